/*
 * Holds only named int constants: there are no methods, no initialization logic and no mutable
 * state. Each field is a public static final int set from a literal, so it is a compile-time
 * constant that javac copies into every class that reads it, and a changed value only reaches
 * those callers once they are recompiled. The fields form groups keyed by a letter, its case and
 * an optional digit suffix. Ordered by suffix, then lowercase before uppercase, then letter, their
 * values rise strictly, so no two fields share a value.
 */
package app.res;

/**
 * Being final, the class cannot be subclassed. It declares no constructor, so Java supplies a
 * public no-argument one, and an instance would carry no instance state. Fields are read through
 * the class name, as in ResourceIds2.resourceIdA. Every value lies between 2131361796
 * (resourceIdLowerA) and 2131363563 (resourceIdJ7), well below Integer.MAX_VALUE of 2147483647, so
 * int holds them all without overflow.
 */
public final class ResourceIds2 {
  /**
   * The unsuffixed uppercase group runs from 2131362029 for A to 2131362077 for Z. It sits
   * entirely above the unsuffixed lowercase group, whose largest value is 2131362020.
   */
  public static final int resourceIdA = 2131362029;
  /**
   * The suffix-0 uppercase values start at 2131362104, one more than resourceIdLowerZ0
   * (2131362103). They rise by exactly one per letter through N0 at 2131362117, then the steps
   * widen and the group ends at Z0 with 2131362179.
   */
  public static final int resourceIdA0 = 2131362104;
  /**
   * resourceIdA1 is 2131362339, one above resourceIdLowerZ1 (2131362338). The suffix-1 uppercase
   * group ends at Z1 with 2131362431.
   */
  public static final int resourceIdA1 = 2131362339;
  /**
   * resourceIdA2 (2131362500) follows resourceIdLowerZ2 (2131362499) by one, and the suffix-2
   * uppercase group climbs unevenly to Z2 at 2131362600.
   */
  public static final int resourceIdA2 = 2131362500;
  public static final int resourceIdA3 = 2131362651;
  public static final int resourceIdA4 = 2131362769;
  /**
   * resourceIdA5 through resourceIdO5 are fifteen consecutive values, 2131363043 to 2131363057. P5
   * then jumps to 2131363068, and the group ends at Z5 with 2131363123.
   */
  public static final int resourceIdA5 = 2131363043;
  /**
   * resourceIdA6 is 2131363283, directly after resourceIdLowerZ6 (2131363282). The suffix-6
   * uppercase group ends at Z6 with 2131363436.
   */
  public static final int resourceIdA6 = 2131363283;
  /**
   * Suffix 7 exists for uppercase letters A through J only. From K onward the uppercase groups
   * stop at suffix 6, while every lowercase group reaches suffix 7, so code that picks a field by
   * letter and digit has no uppercase K7 to Z7 to find. A7 is 2131363475, one above
   * resourceIdLowerZ7.
   */
  public static final int resourceIdA7 = 2131363475;
  
  /**
   * The unsuffixed lowercase group holds the smallest values here, from 2131361796 for lowerA to
   * 2131362020 for lowerZ. The values rise with the letter but with uneven gaps: lowerB is
   * 2131361797, and then lowerD jumps to 2131361850.
   */
  public static final int resourceIdLowerA = 2131361796;
  /**
   * The suffix-0 lowercase values are contiguous. lowerA0 is 2131362078, one above resourceIdZ,
   * and each following letter adds one, so lowerZ0 is 2131362078 + 25 = 2131362103. Renumbering
   * one of them breaks that run and its link to resourceIdA0.
   */
  public static final int resourceIdLowerA0 = 2131362078;
  /**
   * lowerA1 through lowerC1 are 2131362180 to 2131362182, continuing directly from resourceIdZ0 at
   * 2131362179. The run breaks at lowerD1 (2131362205).
   */
  public static final int resourceIdLowerA1 = 2131362180;
  /**
   * lowerA2 (2131362432) is one above resourceIdZ1 (2131362431). lowerB2 through lowerH2 then run
   * consecutively from 2131362440 to 2131362446.
   */
  public static final int resourceIdLowerA2 = 2131362432;
  /**
   * The suffix-3 lowercase values run consecutively from lowerA3 at 2131362601 to lowerX3 at
   * 2131362624, which is 24 letters. lowerY3 then jumps to 2131362649, and lowerZ3 at 2131362650
   * sits one below resourceIdA3.
   */
  public static final int resourceIdLowerA3 = 2131362601;
  /**
   * lowerA4 (2131362682) follows resourceIdZ3 (2131362681) by one, and the group ends at lowerZ4
   * with 2131362767. resourceIdA4 starts at 2131362769, so no field here holds 2131362768.
   */
  public static final int resourceIdLowerA4 = 2131362682;
  /**
   * lowerA5 at 2131362927 sits 14 above resourceIdZ4 (2131362913). The suffix-5 lowercase group
   * ends at lowerZ5 with 2131363042, directly below resourceIdA5.
   */
  public static final int resourceIdLowerA5 = 2131362927;
  /**
   * lowerA6 through lowerH6 are consecutive, 2131363124 to 2131363131, and start one above
   * resourceIdZ5. The group ends at lowerZ6 with 2131363282.
   */
  public static final int resourceIdLowerA6 = 2131363124;
  /**
   * lowerA7 is 2131363438, two above resourceIdZ6 (2131363436). The suffix-7 lowercase group ends
   * at lowerZ7 with 2131363474.
   */
  public static final int resourceIdLowerA7 = 2131363438;

  /**
   * resourceIdB is resourceIdA + 1 (2131362030). Each field here is a constant expression, so it
   * can serve as a switch case label. Because the values are pairwise distinct, a switch that
   * lists any mix of them as cases raises no duplicate-label error.
   */
  public static final int resourceIdB = 2131362030;
  public static final int resourceIdB0 = 2131362105;
  public static final int resourceIdB1 = 2131362346;
  public static final int resourceIdB2 = 2131362517;
  public static final int resourceIdB3 = 2131362652;
  public static final int resourceIdB4 = 2131362792;
  public static final int resourceIdB5 = 2131363044;
  public static final int resourceIdB6 = 2131363285;
  public static final int resourceIdB7 = 2131363481;
  
  public static final int resourceIdLowerB = 2131361797;
  public static final int resourceIdLowerB0 = 2131362079;
  public static final int resourceIdLowerB1 = 2131362181;
  public static final int resourceIdLowerB2 = 2131362440;
  public static final int resourceIdLowerB3 = 2131362602;
  public static final int resourceIdLowerB4 = 2131362683;
  public static final int resourceIdLowerB5 = 2131362929;
  public static final int resourceIdLowerB6 = 2131363125;
  public static final int resourceIdLowerB7 = 2131363439;

  /**
   * From resourceIdC (2131362054) to resourceIdZ, each uppercase letter adds exactly one, 23 steps
   * in all. The step from B to C, by contrast, is 24.
   */
  public static final int resourceIdC = 2131362054;
  public static final int resourceIdC0 = 2131362106;
  public static final int resourceIdC1 = 2131362347;
  public static final int resourceIdC2 = 2131362522;
  public static final int resourceIdC3 = 2131362653;
  public static final int resourceIdC4 = 2131362796;
  public static final int resourceIdC5 = 2131363045;
  public static final int resourceIdC6 = 2131363286;
  public static final int resourceIdC7 = 2131363483;

  public static final int resourceIdLowerC = 2131361802;
  public static final int resourceIdLowerC0 = 2131362080;
  public static final int resourceIdLowerC1 = 2131362182;
  public static final int resourceIdLowerC2 = 2131362441;
  public static final int resourceIdLowerC3 = 2131362603;
  public static final int resourceIdLowerC4 = 2131362684;
  public static final int resourceIdLowerC5 = 2131362930;
  public static final int resourceIdLowerC6 = 2131363126;
  public static final int resourceIdLowerC7 = 2131363440;

  public static final int resourceIdD = 2131362055;
  public static final int resourceIdD0 = 2131362107;
  public static final int resourceIdD1 = 2131362348;
  public static final int resourceIdD2 = 2131362523;
  public static final int resourceIdD3 = 2131362654;
  public static final int resourceIdD4 = 2131362802;
  public static final int resourceIdD5 = 2131363046;
  public static final int resourceIdD6 = 2131363287;
  public static final int resourceIdD7 = 2131363486;

  public static final int resourceIdLowerD = 2131361850;
  public static final int resourceIdLowerD0 = 2131362081;
  public static final int resourceIdLowerD1 = 2131362205;
  public static final int resourceIdLowerD2 = 2131362442;
  public static final int resourceIdLowerD3 = 2131362604;
  public static final int resourceIdLowerD4 = 2131362685;
  public static final int resourceIdLowerD5 = 2131362945;
  public static final int resourceIdLowerD6 = 2131363127;
  public static final int resourceIdLowerD7 = 2131363441;
  
  public static final int resourceIdE = 2131362056;
  public static final int resourceIdE0 = 2131362108;
  public static final int resourceIdE1 = 2131362349;
  public static final int resourceIdE2 = 2131362526;
  public static final int resourceIdE3 = 2131362655;
  public static final int resourceIdE4 = 2131362809;
  public static final int resourceIdE5 = 2131363047;
  public static final int resourceIdE6 = 2131363288;
  public static final int resourceIdE7 = 2131363487;

  public static final int resourceIdLowerE = 2131361870;
  public static final int resourceIdLowerE0 = 2131362082;
  public static final int resourceIdLowerE1 = 2131362211;
  public static final int resourceIdLowerE2 = 2131362443;
  public static final int resourceIdLowerE3 = 2131362605;
  public static final int resourceIdLowerE4 = 2131362686;
  public static final int resourceIdLowerE5 = 2131362949;
  public static final int resourceIdLowerE6 = 2131363128;
  public static final int resourceIdLowerE7 = 2131363442;

  public static final int resourceIdF = 2131362057;
  public static final int resourceIdF0 = 2131362109;
  public static final int resourceIdF1 = 2131362351;
  public static final int resourceIdF2 = 2131362527;
  /**
   * resourceIdA3 through resourceIdE3 are consecutive, 2131362651 to 2131362655. F3 skips to
   * 2131362658, and J3 (2131362664) through T3 (2131362674) form another unbroken run of eleven.
   */
  public static final int resourceIdF3 = 2131362658;
  public static final int resourceIdF4 = 2131362810;
  public static final int resourceIdF5 = 2131363048;
  public static final int resourceIdF6 = 2131363291;
  public static final int resourceIdF7 = 2131363490;

  public static final int resourceIdLowerF = 2131361872;
  public static final int resourceIdLowerF0 = 2131362083;
  public static final int resourceIdLowerF1 = 2131362218;
  public static final int resourceIdLowerF2 = 2131362444;
  public static final int resourceIdLowerF3 = 2131362606;
  public static final int resourceIdLowerF4 = 2131362687;
  public static final int resourceIdLowerF5 = 2131362950;
  public static final int resourceIdLowerF6 = 2131363129;
  public static final int resourceIdLowerF7 = 2131363446;

  public static final int resourceIdG = 2131362058;
  public static final int resourceIdG0 = 2131362110;
  public static final int resourceIdG1 = 2131362352;
  public static final int resourceIdG2 = 2131362538;
  public static final int resourceIdG3 = 2131362660;
  public static final int resourceIdG4 = 2131362811;
  public static final int resourceIdG5 = 2131363049;
  public static final int resourceIdG6 = 2131363346;
  public static final int resourceIdG7 = 2131363500;
  
  public static final int resourceIdLowerG = 2131361912;
  public static final int resourceIdLowerG0 = 2131362084;
  public static final int resourceIdLowerG1 = 2131362219;
  public static final int resourceIdLowerG2 = 2131362445;
  public static final int resourceIdLowerG3 = 2131362607;
  public static final int resourceIdLowerG4 = 2131362689;
  public static final int resourceIdLowerG5 = 2131362991;
  public static final int resourceIdLowerG6 = 2131363130;
  public static final int resourceIdLowerG7 = 2131363447;

  public static final int resourceIdH = 2131362059;
  public static final int resourceIdH0 = 2131362111;
  public static final int resourceIdH1 = 2131362354;
  public static final int resourceIdH2 = 2131362539;
  public static final int resourceIdH3 = 2131362661;
  public static final int resourceIdH4 = 2131362812;
  public static final int resourceIdH5 = 2131363050;
  public static final int resourceIdH6 = 2131363361;
  public static final int resourceIdH7 = 2131363547;
  
  public static final int resourceIdLowerH = 2131361925;
  public static final int resourceIdLowerH0 = 2131362085;
  public static final int resourceIdLowerH1 = 2131362223;
  public static final int resourceIdLowerH2 = 2131362446;
  public static final int resourceIdLowerH3 = 2131362608;
  public static final int resourceIdLowerH4 = 2131362690;
  public static final int resourceIdLowerH5 = 2131362995;
  public static final int resourceIdLowerH6 = 2131363131;
  public static final int resourceIdLowerH7 = 2131363449;

  public static final int resourceIdI = 2131362060;
  public static final int resourceIdI0 = 2131362112;
  public static final int resourceIdI1 = 2131362366;
  public static final int resourceIdI2 = 2131362541;
  public static final int resourceIdI3 = 2131362662;
  public static final int resourceIdI4 = 2131362813;
  public static final int resourceIdI5 = 2131363051;
  public static final int resourceIdI6 = 2131363362;
  public static final int resourceIdI7 = 2131363557;
  
  public static final int resourceIdLowerI = 2131361927;
  public static final int resourceIdLowerI0 = 2131362086;
  public static final int resourceIdLowerI1 = 2131362224;
  public static final int resourceIdLowerI2 = 2131362448;
  public static final int resourceIdLowerI3 = 2131362609;
  public static final int resourceIdLowerI4 = 2131362691;
  public static final int resourceIdLowerI5 = 2131362998;
  public static final int resourceIdLowerI6 = 2131363152;
  public static final int resourceIdLowerI7 = 2131363450;

  public static final int resourceIdJ = 2131362061;
  public static final int resourceIdJ0 = 2131362113;
  public static final int resourceIdJ1 = 2131362367;
  public static final int resourceIdJ2 = 2131362542;
  public static final int resourceIdJ3 = 2131362664;
  public static final int resourceIdJ4 = 2131362821;
  public static final int resourceIdJ5 = 2131363052;
  public static final int resourceIdJ6 = 2131363363;
  public static final int resourceIdJ7 = 2131363563;
  
  public static final int resourceIdLowerJ = 2131361936;
  public static final int resourceIdLowerJ0 = 2131362087;
  public static final int resourceIdLowerJ1 = 2131362225;
  public static final int resourceIdLowerJ2 = 2131362473;
  public static final int resourceIdLowerJ3 = 2131362610;
  public static final int resourceIdLowerJ4 = 2131362692;
  public static final int resourceIdLowerJ5 = 2131362999;
  public static final int resourceIdLowerJ6 = 2131363153;
  public static final int resourceIdLowerJ7 = 2131363453;

  /**
   * The uppercase K group is the first to stop at suffix 6. Its last value is K6, 2131363364,
   * exactly one above J6.
   */
  public static final int resourceIdK = 2131362062;
  public static final int resourceIdK0 = 2131362114;
  public static final int resourceIdK1 = 2131362368;
  public static final int resourceIdK2 = 2131362546;
  public static final int resourceIdK3 = 2131362665;
  public static final int resourceIdK4 = 2131362822;
  public static final int resourceIdK5 = 2131363053;
  public static final int resourceIdK6 = 2131363364;
  
  /**
   * lowerK (2131361980) lies 44 above lowerJ (2131361936), one of the widest letter-to-letter gaps
   * in the unsuffixed lowercase group. lowerL through lowerP (2131361992 to 2131361996) are then
   * consecutive.
   */
  public static final int resourceIdLowerK = 2131361980;
  public static final int resourceIdLowerK0 = 2131362088;
  public static final int resourceIdLowerK1 = 2131362226;
  public static final int resourceIdLowerK2 = 2131362475;
  public static final int resourceIdLowerK3 = 2131362611;
  public static final int resourceIdLowerK4 = 2131362694;
  public static final int resourceIdLowerK5 = 2131363002;
  public static final int resourceIdLowerK6 = 2131363154;
  public static final int resourceIdLowerK7 = 2131363454;

  public static final int resourceIdL = 2131362063;
  public static final int resourceIdL0 = 2131362115;
  public static final int resourceIdL1 = 2131362384;
  public static final int resourceIdL2 = 2131362559;
  public static final int resourceIdL3 = 2131362666;
  public static final int resourceIdL4 = 2131362823;
  public static final int resourceIdL5 = 2131363054;
  public static final int resourceIdL6 = 2131363376;
  
  public static final int resourceIdLowerL = 2131361992;
  public static final int resourceIdLowerL0 = 2131362089;
  public static final int resourceIdLowerL1 = 2131362231;
  public static final int resourceIdLowerL2 = 2131362477;
  public static final int resourceIdLowerL3 = 2131362612;
  public static final int resourceIdLowerL4 = 2131362697;
  public static final int resourceIdLowerL5 = 2131363003;
  public static final int resourceIdLowerL6 = 2131363169;
  public static final int resourceIdLowerL7 = 2131363455;
  
  public static final int resourceIdM = 2131362064;
  public static final int resourceIdM0 = 2131362116;
  public static final int resourceIdM1 = 2131362385;
  public static final int resourceIdM2 = 2131362581;
  public static final int resourceIdM3 = 2131362667;
  public static final int resourceIdM4 = 2131362824;
  public static final int resourceIdM5 = 2131363055;
  public static final int resourceIdM6 = 2131363380;
  
  public static final int resourceIdLowerM = 2131361993;
  public static final int resourceIdLowerM0 = 2131362090;
  public static final int resourceIdLowerM1 = 2131362239;
  public static final int resourceIdLowerM2 = 2131362478;
  public static final int resourceIdLowerM3 = 2131362613;
  public static final int resourceIdLowerM4 = 2131362698;
  public static final int resourceIdLowerM5 = 2131363006;
  public static final int resourceIdLowerM6 = 2131363172;
  public static final int resourceIdLowerM7 = 2131363456;

  public static final int resourceIdN = 2131362065;
  public static final int resourceIdN0 = 2131362117;
  public static final int resourceIdN1 = 2131362386;
  public static final int resourceIdN2 = 2131362582;
  public static final int resourceIdN3 = 2131362668;
  public static final int resourceIdN4 = 2131362825;
  public static final int resourceIdN5 = 2131363056;
  public static final int resourceIdN6 = 2131363381;
  
  public static final int resourceIdLowerN = 2131361994;
  public static final int resourceIdLowerN0 = 2131362091;
  public static final int resourceIdLowerN1 = 2131362240;
  public static final int resourceIdLowerN2 = 2131362483;
  public static final int resourceIdLowerN3 = 2131362614;
  public static final int resourceIdLowerN4 = 2131362699;
  public static final int resourceIdLowerN5 = 2131363007;
  public static final int resourceIdLowerN6 = 2131363173;
  public static final int resourceIdLowerN7 = 2131363457;

  public static final int resourceIdO = 2131362066;
  /**
   * resourceIdO0 is 2131362122, five above N0 (2131362117), so the consecutive suffix-0 uppercase
   * run ends at N. P0 then jumps further, to 2131362150.
   */
  public static final int resourceIdO0 = 2131362122;
  public static final int resourceIdO1 = 2131362387;
  public static final int resourceIdO2 = 2131362587;
  public static final int resourceIdO3 = 2131362669;
  public static final int resourceIdO4 = 2131362826;
  public static final int resourceIdO5 = 2131363057;
  public static final int resourceIdO6 = 2131363389;
  
  public static final int resourceIdLowerO = 2131361995;
  public static final int resourceIdLowerO0 = 2131362092;
  public static final int resourceIdLowerO1 = 2131362241;
  public static final int resourceIdLowerO2 = 2131362484;
  public static final int resourceIdLowerO3 = 2131362615;
  public static final int resourceIdLowerO4 = 2131362702;
  public static final int resourceIdLowerO5 = 2131363011;
  public static final int resourceIdLowerO6 = 2131363244;
  public static final int resourceIdLowerO7 = 2131363459;

  public static final int resourceIdP = 2131362067;
  public static final int resourceIdP0 = 2131362150;
  public static final int resourceIdP1 = 2131362388;
  public static final int resourceIdP2 = 2131362588;
  public static final int resourceIdP3 = 2131362670;
  /**
   * resourceIdP4 (2131362859) is 33 above O4 (2131362826). This breaks the run from F4
   * (2131362810) through O4, where each letter adds one.
   */
  public static final int resourceIdP4 = 2131362859;
  public static final int resourceIdP5 = 2131363068;
  public static final int resourceIdP6 = 2131363390;
  
  public static final int resourceIdLowerP = 2131361996;
  public static final int resourceIdLowerP0 = 2131362093;
  public static final int resourceIdLowerP1 = 2131362242;
  public static final int resourceIdLowerP2 = 2131362485;
  public static final int resourceIdLowerP3 = 2131362616;
  public static final int resourceIdLowerP4 = 2131362704;
  public static final int resourceIdLowerP5 = 2131363016;
  public static final int resourceIdLowerP6 = 2131363245;
  public static final int resourceIdLowerP7 = 2131363460;
  
  public static final int resourceIdQ = 2131362068;
  public static final int resourceIdQ0 = 2131362159;
  public static final int resourceIdQ1 = 2131362389;
  public static final int resourceIdQ2 = 2131362589;
  public static final int resourceIdQ3 = 2131362671;
  public static final int resourceIdQ4 = 2131362861;
  public static final int resourceIdQ5 = 2131363071;
  public static final int resourceIdQ6 = 2131363411;
  
  public static final int resourceIdLowerQ = 2131362006;
  public static final int resourceIdLowerQ0 = 2131362094;
  public static final int resourceIdLowerQ1 = 2131362243;
  public static final int resourceIdLowerQ2 = 2131362486;
  public static final int resourceIdLowerQ3 = 2131362617;
  public static final int resourceIdLowerQ4 = 2131362705;
  public static final int resourceIdLowerQ5 = 2131363018;
  public static final int resourceIdLowerQ6 = 2131363271;
  public static final int resourceIdLowerQ7 = 2131363461;

  public static final int resourceIdR = 2131362069;
  public static final int resourceIdR0 = 2131362160;
  public static final int resourceIdR1 = 2131362390;
  public static final int resourceIdR2 = 2131362590;
  public static final int resourceIdR3 = 2131362672;
  public static final int resourceIdR4 = 2131362862;
  public static final int resourceIdR5 = 2131363080;
  public static final int resourceIdR6 = 2131363412;
  
  public static final int resourceIdLowerR = 2131362010;
  public static final int resourceIdLowerR0 = 2131362095;
  public static final int resourceIdLowerR1 = 2131362259;
  public static final int resourceIdLowerR2 = 2131362487;
  public static final int resourceIdLowerR3 = 2131362618;
  public static final int resourceIdLowerR4 = 2131362706;
  public static final int resourceIdLowerR5 = 2131363027;
  public static final int resourceIdLowerR6 = 2131363274;
  public static final int resourceIdLowerR7 = 2131363462;

  public static final int resourceIdS = 2131362070;
  public static final int resourceIdS0 = 2131362161;
  public static final int resourceIdS1 = 2131362391;
  public static final int resourceIdS2 = 2131362591;
  public static final int resourceIdS3 = 2131362673;
  public static final int resourceIdS4 = 2131362867;
  public static final int resourceIdS5 = 2131363081;
  public static final int resourceIdS6 = 2131363417;
  
  public static final int resourceIdLowerS = 2131362011;
  public static final int resourceIdLowerS0 = 2131362096;
  public static final int resourceIdLowerS1 = 2131362263;
  public static final int resourceIdLowerS2 = 2131362488;
  public static final int resourceIdLowerS3 = 2131362619;
  public static final int resourceIdLowerS4 = 2131362707;
  public static final int resourceIdLowerS5 = 2131363030;
  public static final int resourceIdLowerS6 = 2131363275;
  public static final int resourceIdLowerS7 = 2131363463;

  public static final int resourceIdT = 2131362071;
  public static final int resourceIdT0 = 2131362164;
  public static final int resourceIdT1 = 2131362399;
  public static final int resourceIdT2 = 2131362592;
  public static final int resourceIdT3 = 2131362674;
  public static final int resourceIdT4 = 2131362869;
  public static final int resourceIdT5 = 2131363117;
  public static final int resourceIdT6 = 2131363419;
  
  /**
   * lowerT through lowerZ, 2131362014 to 2131362020, are consecutive. lowerZ is the largest
   * unsuffixed lowercase value and sits nine below resourceIdA.
   */
  public static final int resourceIdLowerT = 2131362014;
  public static final int resourceIdLowerT0 = 2131362097;
  public static final int resourceIdLowerT1 = 2131362264;
  public static final int resourceIdLowerT2 = 2131362491;
  public static final int resourceIdLowerT3 = 2131362620;
  public static final int resourceIdLowerT4 = 2131362711;
  public static final int resourceIdLowerT5 = 2131363036;
  public static final int resourceIdLowerT6 = 2131363276;
  public static final int resourceIdLowerT7 = 2131363464;

  public static final int resourceIdU = 2131362072;
  public static final int resourceIdU0 = 2131362168;
  public static final int resourceIdU1 = 2131362402;
  public static final int resourceIdU2 = 2131362594;
  public static final int resourceIdU3 = 2131362676;
  public static final int resourceIdU4 = 2131362873;
  public static final int resourceIdU5 = 2131363118;
  public static final int resourceIdU6 = 2131363420;
  
  public static final int resourceIdLowerU = 2131362015;
  public static final int resourceIdLowerU0 = 2131362098;
  /**
   * lowerU1 (2131362325) is 61 above lowerT1 (2131362264). lowerU1 through lowerX1 (2131362328)
   * are then consecutive.
   */
  public static final int resourceIdLowerU1 = 2131362325;
  public static final int resourceIdLowerU2 = 2131362492;
  public static final int resourceIdLowerU3 = 2131362621;
  public static final int resourceIdLowerU4 = 2131362712;
  public static final int resourceIdLowerU5 = 2131363037;
  public static final int resourceIdLowerU6 = 2131363277;
  public static final int resourceIdLowerU7 = 2131363465;

  public static final int resourceIdV = 2131362073;
  public static final int resourceIdV0 = 2131362173;
  public static final int resourceIdV1 = 2131362403;
  public static final int resourceIdV2 = 2131362596;
  public static final int resourceIdV3 = 2131362677;
  public static final int resourceIdV4 = 2131362878;
  public static final int resourceIdV5 = 2131363119;
  public static final int resourceIdV6 = 2131363432;
  
  public static final int resourceIdLowerV = 2131362016;
  public static final int resourceIdLowerV0 = 2131362099;
  public static final int resourceIdLowerV1 = 2131362326;
  public static final int resourceIdLowerV2 = 2131362493;
  public static final int resourceIdLowerV3 = 2131362622;
  /**
   * lowerV4 (2131362727) is 15 above lowerU4 (2131362712). The suffix-4 lowercase steps then widen
   * to 24 for lowerW4 and 8 for lowerX4.
   */
  public static final int resourceIdLowerV4 = 2131362727;
  public static final int resourceIdLowerV5 = 2131363038;
  public static final int resourceIdLowerV6 = 2131363278;
  public static final int resourceIdLowerV7 = 2131363466;

  public static final int resourceIdW = 2131362074;
  public static final int resourceIdW0 = 2131362175;
  public static final int resourceIdW1 = 2131362404;
  public static final int resourceIdW2 = 2131362597;
  public static final int resourceIdW3 = 2131362678;
  public static final int resourceIdW4 = 2131362898;
  public static final int resourceIdW5 = 2131363120;
  public static final int resourceIdW6 = 2131363433;
  
  public static final int resourceIdLowerW = 2131362017;
  public static final int resourceIdLowerW0 = 2131362100;
  public static final int resourceIdLowerW1 = 2131362327;
  public static final int resourceIdLowerW2 = 2131362494;
  public static final int resourceIdLowerW3 = 2131362623;
  public static final int resourceIdLowerW4 = 2131362751;
  public static final int resourceIdLowerW5 = 2131363039;
  public static final int resourceIdLowerW6 = 2131363279;
  public static final int resourceIdLowerW7 = 2131363468;

  public static final int resourceIdX = 2131362075;
  public static final int resourceIdX0 = 2131362177;
  public static final int resourceIdX1 = 2131362414;
  public static final int resourceIdX2 = 2131362598;
  public static final int resourceIdX3 = 2131362679;
  public static final int resourceIdX4 = 2131362905;
  public static final int resourceIdX5 = 2131363121;
  public static final int resourceIdX6 = 2131363434;
  
  public static final int resourceIdLowerX = 2131362018;
  public static final int resourceIdLowerX0 = 2131362101;
  public static final int resourceIdLowerX1 = 2131362328;
  public static final int resourceIdLowerX2 = 2131362496;
  public static final int resourceIdLowerX3 = 2131362624;
  public static final int resourceIdLowerX4 = 2131362759;
  public static final int resourceIdLowerX5 = 2131363040;
  public static final int resourceIdLowerX6 = 2131363280;
  public static final int resourceIdLowerX7 = 2131363470;

  public static final int resourceIdY = 2131362076;
  public static final int resourceIdY0 = 2131362178;
  public static final int resourceIdY1 = 2131362415;
  public static final int resourceIdY2 = 2131362599;
  public static final int resourceIdY3 = 2131362680;
  public static final int resourceIdY4 = 2131362912;
  public static final int resourceIdY5 = 2131363122;
  public static final int resourceIdY6 = 2131363435;
  
  public static final int resourceIdLowerY = 2131362019;
  public static final int resourceIdLowerY0 = 2131362102;
  public static final int resourceIdLowerY1 = 2131362337;
  public static final int resourceIdLowerY2 = 2131362498;
  public static final int resourceIdLowerY3 = 2131362649;
  public static final int resourceIdLowerY4 = 2131362764;
  public static final int resourceIdLowerY5 = 2131363041;
  public static final int resourceIdLowerY6 = 2131363281;
  public static final int resourceIdLowerY7 = 2131363473;

  /**
   * resourceIdZ (2131362077) is the largest unsuffixed uppercase value, and lowerA0 follows it by
   * one. resourceIdZ6 (2131363436) is the largest uppercase value with a suffix from K onward.
   */
  public static final int resourceIdZ = 2131362077;
  public static final int resourceIdZ0 = 2131362179;
  public static final int resourceIdZ1 = 2131362431;
  public static final int resourceIdZ2 = 2131362600;
  public static final int resourceIdZ3 = 2131362681;
  public static final int resourceIdZ4 = 2131362913;
  public static final int resourceIdZ5 = 2131363123;
  public static final int resourceIdZ6 = 2131363436;
  
  public static final int resourceIdLowerZ = 2131362020;
  public static final int resourceIdLowerZ0 = 2131362103;
  public static final int resourceIdLowerZ1 = 2131362338;
  public static final int resourceIdLowerZ2 = 2131362499;
  public static final int resourceIdLowerZ3 = 2131362650;
  public static final int resourceIdLowerZ4 = 2131362767;
  public static final int resourceIdLowerZ5 = 2131363042;
  public static final int resourceIdLowerZ6 = 2131363282;
  /**
   * lowerZ7, 2131363474, is the largest lowercase value and sits one below resourceIdA7. A new
   * field given a value in this range would have to avoid every value already taken to keep the
   * values distinct.
   */
  public static final int resourceIdLowerZ7 = 2131363474;
}
