/*
 * Declares fixed integer identifiers, one group per letter in upper and lower case, each group
 * holding a bare name plus numbered variants from 0 upward. No code here reads or combines them;
 * other classes use them by name. Each field is a static final int with a literal initializer, so
 * Java treats it as a constant and copies its value into every class that uses it, and a changed
 * value reaches those classes only when they are recompiled. The values fall into numeric bands by
 * suffix, lowercase then uppercase, and no two bands overlap, so every value in the class is
 * distinct.
 */
package app.res;

/**
 * All members are static, so the class keeps no instance state. With no explicit constructor, Java
 * supplies a public no-argument one, and an instance would carry nothing.
 */
public final class ResourceIds {
    /**
     * Uppercase bare names run without a break from resIdA at 2131230969 to resIdZ at 2131230994,
     * one step per letter. The band starts one above resIdLowerZ (2131230968) and ends one below
     * resIdLowerA0 (2131230995). Inside any group the value rises with the suffix, bare name
     * lowest.
     */
    public final static int resIdA  = 2131230969;
    /**
     * Uppercase suffix-0 values run without a break from 2131231021 here to resIdZ0 at 2131231046,
     * right after resIdLowerZ0 at 2131231020.
     */
    public final static int resIdA0 = 2131231021;
    /**
     * Uppercase suffix-1 values are also unbroken, 2131231073 through resIdZ1 at 2131231098, and
     * sit just above the lowercase suffix-1 band.
     */
    public final static int resIdA1 = 2131231073;
    /**
     * Uppercase suffix-2 values are not contiguous. A2 to F2 run 2131231125 to 2131231130. G2
     * jumps to 2131231136 and runs to O2 at 2131231144. P2 is 2131231146, then Q2 and R2 are
     * 2131231174 and 2131231175. S2 through Z2 run 2131231178 to 2131231185, ending one below
     * resIdLowerA3.
     */
    public final static int resIdA2 = 2131231125;
    /**
     * Uppercase suffix-3 values are unbroken, 2131231266 to resIdZ3 at 2131231291, starting one
     * above resIdLowerZ3 at 2131231265.
     */
    public final static int resIdA3 = 2131231266;
    /**
     * Uppercase suffix-4 values are unbroken only from A4 to S4, 2131231318 to 2131231336. From T4
     * the steps widen, through 2131231372, 2131231374 and others, up to Z4 at 2131231438. That is
     * still below resIdLowerA5 at 2131231451, so the bands stay apart.
     */
    public final static int resIdA4 = 2131231318;
    /**
     * Uppercase suffix-5 values run 2131231516 to 2131231531 for A5 to P5. Q5 skips to 2131231533,
     * R5 to X5 continue without a break to 2131231540, and Y5 and Z5 are 2131231545 and
     * 2131231547.
     */
    public final static int resIdA5 = 2131231516;
    /**
     * Uppercase suffix-6 values rise through every letter with uneven steps, from 2131231629 here
     * to 2131231751 at resIdZ6. The band begins one above resIdLowerZ6 (2131231628), so any new
     * value placed between two letters must stay inside that span.
     */
    public final static int resIdA6 = 2131231629;
    /**
     * Uppercase suffix-7 values exist only for A through T. A7 to G7 run without a break from
     * 2131231803. Later steps are uneven, reaching 2131231893 at resIdT7, the largest value in the
     * class.
     */
    public final static int resIdA7 = 2131231803;

    /**
     * The B group sits exactly one above the A group at every suffix; for example, resIdB4 is
     * 2131231319 against resIdA4 at 2131231318, and resIdB7 is 2131231804 against 2131231803.
     */
    public final static int resIdB  = 2131230970;
    public final static int resIdB0 = 2131231022;
    public final static int resIdB1 = 2131231074;
    public final static int resIdB2 = 2131231126;
    public final static int resIdB3 = 2131231267;
    public final static int resIdB4 = 2131231319;
    public final static int resIdB5 = 2131231517;
    public final static int resIdB6 = 2131231630;
    public final static int resIdB7 = 2131231804;

    /**
     * resIdC6 is 2131231632, two above resIdB6, so no constant in the class holds 2131231631; the
     * other suffixes stay one above group B.
     */
    public final static int resIdC  = 2131230971;
    public final static int resIdC0 = 2131231023;
    public final static int resIdC1 = 2131231075;
    public final static int resIdC2 = 2131231127;
    public final static int resIdC3 = 2131231268;
    public final static int resIdC4 = 2131231320;
    public final static int resIdC5 = 2131231518;
    public final static int resIdC6 = 2131231632;
    public final static int resIdC7 = 2131231805;

    /**
     * resIdD6 at 2131231638 is six above resIdC6, the first wide step in the uppercase suffix-6
     * band; D's other values keep the one-step pattern.
     */
    public final static int resIdD  = 2131230972;
    public final static int resIdD0 = 2131231024;
    public final static int resIdD1 = 2131231076;
    public final static int resIdD2 = 2131231128;
    public final static int resIdD3 = 2131231269;
    public final static int resIdD4 = 2131231321;
    public final static int resIdD5 = 2131231519;
    public final static int resIdD6 = 2131231638;
    public final static int resIdD7 = 2131231806;

    public final static int resIdE  = 2131230973;
    public final static int resIdE0 = 2131231025;
    public final static int resIdE1 = 2131231077;
    public final static int resIdE2 = 2131231129;
    public final static int resIdE3 = 2131231270;
    public final static int resIdE4 = 2131231322;
    public final static int resIdE5 = 2131231520;
    public final static int resIdE6 = 2131231639;
    public final static int resIdE7 = 2131231807;

    public final static int resIdF  = 2131230974;
    public final static int resIdF0 = 2131231026;
    public final static int resIdF1 = 2131231078;
    public final static int resIdF2 = 2131231130;
    public final static int resIdF3 = 2131231271;
    public final static int resIdF4 = 2131231323;
    public final static int resIdF5 = 2131231521;
    public final static int resIdF6 = 2131231640;
    public final static int resIdF7 = 2131231808;

    /**
     * resIdG2 is 2131231136, six above resIdF2 at 2131231130, so the uppercase suffix-2 band
     * breaks between F and G while G's other suffixes stay one above F.
     */
    public final static int resIdG  = 2131230975;
    public final static int resIdG0 = 2131231027;
    public final static int resIdG1 = 2131231079;
    public final static int resIdG2 = 2131231136;
    public final static int resIdG3 = 2131231272;
    public final static int resIdG4 = 2131231324;
    public final static int resIdG5 = 2131231522;
    public final static int resIdG6 = 2131231642;
    public final static int resIdG7 = 2131231809;

    /**
     * resIdH7 at 2131231814 is five above resIdG7, which ends the unbroken start of the uppercase
     * suffix-7 band.
     */
    public final static int resIdH  = 2131230976;
    public final static int resIdH0 = 2131231028;
    public final static int resIdH1 = 2131231080;
    public final static int resIdH2 = 2131231137;
    public final static int resIdH3 = 2131231273;
    public final static int resIdH4 = 2131231325;
    public final static int resIdH5 = 2131231523;
    public final static int resIdH6 = 2131231643;
    public final static int resIdH7 = 2131231814;

    public final static int resIdI  = 2131230977;
    public final static int resIdI0 = 2131231029;
    public final static int resIdI1 = 2131231081;
    public final static int resIdI2 = 2131231138;
    public final static int resIdI3 = 2131231274;
    public final static int resIdI4 = 2131231326;
    public final static int resIdI5 = 2131231524;
    public final static int resIdI6 = 2131231648;
    public final static int resIdI7 = 2131231818;

    public final static int resIdJ  = 2131230978;
    public final static int resIdJ0 = 2131231030;
    public final static int resIdJ1 = 2131231082;
    public final static int resIdJ2 = 2131231139;
    public final static int resIdJ3 = 2131231275;
    public final static int resIdJ4 = 2131231327;
    public final static int resIdJ5 = 2131231525;
    public final static int resIdJ6 = 2131231663;
    public final static int resIdJ7 = 2131231819;

    /**
     * resIdK7 at 2131231833 is fourteen above resIdJ7 (2131231819). From here to resIdQ7 at
     * 2131231839 the suffix-7 values run without a break again.
     */
    public final static int resIdK  = 2131230979;
    public final static int resIdK0 = 2131231031;
    public final static int resIdK1 = 2131231083;
    public final static int resIdK2 = 2131231140;
    public final static int resIdK3 = 2131231276;
    public final static int resIdK4 = 2131231328;
    public final static int resIdK5 = 2131231526;
    public final static int resIdK6 = 2131231668;
    public final static int resIdK7 = 2131231833;

    public final static int resIdL  = 2131230980;
    public final static int resIdL0 = 2131231032;
    public final static int resIdL1 = 2131231084;
    public final static int resIdL2 = 2131231141;
    public final static int resIdL3 = 2131231277;
    public final static int resIdL4 = 2131231329;
    public final static int resIdL5 = 2131231527;
    public final static int resIdL6 = 2131231669;
    public final static int resIdL7 = 2131231834;

    public final static int resIdM  = 2131230981;
    public final static int resIdM0 = 2131231033;
    public final static int resIdM1 = 2131231085;
    public final static int resIdM2 = 2131231142;
    public final static int resIdM3 = 2131231278;
    public final static int resIdM4 = 2131231330;
    public final static int resIdM5 = 2131231528;
    public final static int resIdM6 = 2131231672;
    public final static int resIdM7 = 2131231835;

    public final static int resIdN  = 2131230982;
    public final static int resIdN0 = 2131231034;
    public final static int resIdN1 = 2131231086;
    public final static int resIdN2 = 2131231143;
    public final static int resIdN3 = 2131231279;
    public final static int resIdN4 = 2131231331;
    public final static int resIdN5 = 2131231529;
    public final static int resIdN6 = 2131231675;
    public final static int resIdN7 = 2131231836;

    public final static int resIdO  = 2131230983;
    public final static int resIdO0 = 2131231035;
    public final static int resIdO1 = 2131231087;
    public final static int resIdO2 = 2131231144;
    public final static int resIdO3 = 2131231280;
    public final static int resIdO4 = 2131231332;
    public final static int resIdO5 = 2131231530;
    public final static int resIdO6 = 2131231678;
    public final static int resIdO7 = 2131231837;

    /**
     * Group P has two wide steps: resIdP2 at 2131231146 is two above O2, and resIdP6 at 2131231690
     * is twelve above O6.
     */
    public final static int resIdP  = 2131230984;
    public final static int resIdP0 = 2131231036;
    public final static int resIdP1 = 2131231088;
    public final static int resIdP2 = 2131231146;
    public final static int resIdP3 = 2131231281;
    public final static int resIdP4 = 2131231333;
    public final static int resIdP5 = 2131231531;
    public final static int resIdP6 = 2131231690;
    public final static int resIdP7 = 2131231838;

    /**
     * resIdQ2 at 2131231174 is twenty-eight above resIdP2, the widest step in the uppercase
     * suffix-2 band. resIdQ6 jumps thirty-six, from 2131231690 to 2131231726.
     */
    public final static int resIdQ  = 2131230985;
    public final static int resIdQ0 = 2131231037;
    public final static int resIdQ1 = 2131231089;
    public final static int resIdQ2 = 2131231174;
    public final static int resIdQ3 = 2131231282;
    public final static int resIdQ4 = 2131231334;
    public final static int resIdQ5 = 2131231533;
    public final static int resIdQ6 = 2131231726;
    public final static int resIdQ7 = 2131231839;

    /**
     * resIdR7 at 2131231845 is six above resIdQ7. Group R's other values sit one above group Q,
     * except R2, where the step is one, from 2131231174 to 2131231175.
     */
    public final static int resIdR  = 2131230986;
    public final static int resIdR0 = 2131231038;
    public final static int resIdR1 = 2131231090;
    public final static int resIdR2 = 2131231175;
    public final static int resIdR3 = 2131231283;
    public final static int resIdR4 = 2131231335;
    public final static int resIdR5 = 2131231534;
    public final static int resIdR6 = 2131231727;
    public final static int resIdR7 = 2131231845;

    public final static int resIdS  = 2131230987;
    public final static int resIdS0 = 2131231039;
    public final static int resIdS1 = 2131231091;
    public final static int resIdS2 = 2131231178;
    public final static int resIdS3 = 2131231284;
    public final static int resIdS4 = 2131231336;
    public final static int resIdS5 = 2131231535;
    public final static int resIdS6 = 2131231728;
    public final static int resIdS7 = 2131231846;

    /**
     * T is the last uppercase group with a suffix-7 constant. resIdT4 at 2131231372 breaks the
     * unbroken suffix-4 run that ended at S4 (2131231336).
     */
    public final static int resIdT  = 2131230988;
    public final static int resIdT0 = 2131231040;
    public final static int resIdT1 = 2131231092;
    public final static int resIdT2 = 2131231179;
    public final static int resIdT3 = 2131231285;
    public final static int resIdT4 = 2131231372;
    public final static int resIdT5 = 2131231536;
    public final static int resIdT6 = 2131231729;
    public final static int resIdT7 = 2131231893;

    /**
     * Groups U through Z hold eight constants each, bare name plus suffixes 0 to 6, and their
     * suffix-4 and suffix-6 steps are uneven.
     */
    public final static int resIdU  = 2131230989;
    public final static int resIdU0 = 2131231041;
    public final static int resIdU1 = 2131231093;
    public final static int resIdU2 = 2131231180;
    public final static int resIdU3 = 2131231286;
    public final static int resIdU4 = 2131231374;
    public final static int resIdU5 = 2131231537;
    public final static int resIdU6 = 2131231733;

    public final static int resIdV  = 2131230990;
    public final static int resIdV0 = 2131231042;
    public final static int resIdV1 = 2131231094;
    public final static int resIdV2 = 2131231181;
    public final static int resIdV3 = 2131231287;
    public final static int resIdV4 = 2131231378;
    public final static int resIdV5 = 2131231538;
    public final static int resIdV6 = 2131231747;

    public final static int resIdW  = 2131230991;
    public final static int resIdW0 = 2131231043;
    public final static int resIdW1 = 2131231095;
    public final static int resIdW2 = 2131231182;
    public final static int resIdW3 = 2131231288;
    public final static int resIdW4 = 2131231379;
    public final static int resIdW5 = 2131231539;
    public final static int resIdW6 = 2131231748;

    public final static int resIdX  = 2131230992;
    public final static int resIdX0 = 2131231044;
    public final static int resIdX1 = 2131231096;
    public final static int resIdX2 = 2131231183;
    public final static int resIdX3 = 2131231289;
    public final static int resIdX4 = 2131231382;
    public final static int resIdX5 = 2131231540;
    public final static int resIdX6 = 2131231749;

    public final static int resIdY  = 2131230993;
    public final static int resIdY0 = 2131231045;
    public final static int resIdY1 = 2131231097;
    public final static int resIdY2 = 2131231184;
    public final static int resIdY3 = 2131231290;
    public final static int resIdY4 = 2131231388;
    public final static int resIdY5 = 2131231545;
    public final static int resIdY6 = 2131231750;

    /**
     * Group Z caps most uppercase bands. resIdZ4 at 2131231438 is the top of suffix 4, and resIdZ6
     * at 2131231751 sits one below resIdLowerA7 (2131231752).
     */
    public final static int resIdZ  = 2131230994;
    public final static int resIdZ0 = 2131231046;
    public final static int resIdZ1 = 2131231098;
    public final static int resIdZ2 = 2131231185;
    public final static int resIdZ3 = 2131231291;
    public final static int resIdZ4 = 2131231438;
    public final static int resIdZ5 = 2131231547;
    public final static int resIdZ6 = 2131231751;

    /**
     * Lowercase bare names hold the lowest values in the class, starting at 2131230884 here.
     * resIdLowerA to resIdLowerE run without a break to 2131230888, and the rest rise with gaps up
     * to 2131230968, one below resIdA.
     */
    public final static int resIdLowerA  = 2131230884;
    /**
     * Lowercase suffix-0 values run without a break from 2131230995 here to resIdLowerZ0 at
     * 2131231020, between the uppercase bare band and the uppercase suffix-0 band.
     */
    public final static int resIdLowerA0 = 2131230995;
    /**
     * Lowercase suffix-1 values run without a break, 2131231047 to 2131231072, starting one above
     * resIdZ0.
     */
    public final static int resIdLowerA1 = 2131231047;
    /**
     * Lowercase suffix-2 values run without a break, 2131231099 to 2131231124, ending one below
     * resIdA2.
     */
    public final static int resIdLowerA2 = 2131231099;
    /**
     * Lowercase suffix-3 values run without a break for a through f, 2131231186 to 2131231191. G3
     * and H3 jump to 2131231214 and 2131231233, and i3 and j3 follow at 2131231234 and 2131231235.
     * From k3 they run without a break, 2131231250 to 2131231265.
     */
    public final static int resIdLowerA3 = 2131231186;
    /**
     * Lowercase suffix-4 values are unbroken, 2131231292 to 2131231317, starting one above resIdZ3
     * (2131231291).
     */
    public final static int resIdLowerA4 = 2131231292;
    /**
     * Lowercase suffix-5 values start at 2131231451 with uneven steps through g5 at 2131231493.
     * From h5 at 2131231497 they run without a break to z5 at 2131231515, one below resIdA5.
     */
    public final static int resIdLowerA5 = 2131231451;
    /**
     * Lowercase suffix-6 values start at 2131231550. b6 through j6 run without a break from
     * 2131231554 to 2131231562, and later steps vary up to z6 at 2131231628.
     */
    public final static int resIdLowerA6 = 2131231550;
    /**
     * Lowercase suffix-7 values run without a break from 2131231752 to o7 at 2131231766. After
     * that the steps widen, up to z7 at 2131231802, one below resIdA7.
     */
    public final static int resIdLowerA7 = 2131231752;

    public final static int resIdLowerB  = 2131230885;
    public final static int resIdLowerB0 = 2131230996;
    public final static int resIdLowerB1 = 2131231048;
    public final static int resIdLowerB2 = 2131231100;
    public final static int resIdLowerB3 = 2131231187;
    public final static int resIdLowerB4 = 2131231293;
    public final static int resIdLowerB5 = 2131231454;
    public final static int resIdLowerB6 = 2131231554;
    public final static int resIdLowerB7 = 2131231753;

    public final static int resIdLowerC  = 2131230886;
    public final static int resIdLowerC0 = 2131230997;
    public final static int resIdLowerC1 = 2131231049;
    public final static int resIdLowerC2 = 2131231101;
    public final static int resIdLowerC3 = 2131231188;
    public final static int resIdLowerC4 = 2131231294;
    public final static int resIdLowerC5 = 2131231455;
    public final static int resIdLowerC6 = 2131231555;
    public final static int resIdLowerC7 = 2131231754;

    public final static int resIdLowerD  = 2131230887;
    public final static int resIdLowerD0 = 2131230998;
    public final static int resIdLowerD1 = 2131231050;
    public final static int resIdLowerD2 = 2131231102;
    public final static int resIdLowerD3 = 2131231189;
    public final static int resIdLowerD4 = 2131231295;
    public final static int resIdLowerD5 = 2131231480;
    public final static int resIdLowerD6 = 2131231556;
    public final static int resIdLowerD7 = 2131231755;

    public final static int resIdLowerE  = 2131230888;
    public final static int resIdLowerE0 = 2131230999;
    public final static int resIdLowerE1 = 2131231051;
    public final static int resIdLowerE2 = 2131231103;
    public final static int resIdLowerE3 = 2131231190;
    public final static int resIdLowerE4 = 2131231296;
    public final static int resIdLowerE5 = 2131231482;
    public final static int resIdLowerE6 = 2131231557;
    public final static int resIdLowerE7 = 2131231756;

    /**
     * resIdLowerF at 2131230899 is eleven above resIdLowerE, the first break in the lowercase bare
     * run.
     */
    public final static int resIdLowerF  = 2131230899;
    public final static int resIdLowerF0 = 2131231000;
    public final static int resIdLowerF1 = 2131231052;
    public final static int resIdLowerF2 = 2131231104;
    public final static int resIdLowerF3 = 2131231191;
    public final static int resIdLowerF4 = 2131231297;
    public final static int resIdLowerF5 = 2131231488;
    public final static int resIdLowerF6 = 2131231558;
    public final static int resIdLowerF7 = 2131231757;

    /**
     * resIdLowerG3 at 2131231214 is twenty-three above resIdLowerF3, and resIdLowerG at 2131230908
     * is nine above resIdLowerF.
     */
    public final static int resIdLowerG  = 2131230908;
    public final static int resIdLowerG0 = 2131231001;
    public final static int resIdLowerG1 = 2131231053;
    public final static int resIdLowerG2 = 2131231105;
    public final static int resIdLowerG3 = 2131231214;
    public final static int resIdLowerG4 = 2131231298;
    public final static int resIdLowerG5 = 2131231493;
    public final static int resIdLowerG6 = 2131231559;
    public final static int resIdLowerG7 = 2131231758;

    public final static int resIdLowerH  = 2131230909;
    public final static int resIdLowerH0 = 2131231002;
    public final static int resIdLowerH1 = 2131231054;
    public final static int resIdLowerH2 = 2131231106;
    public final static int resIdLowerH3 = 2131231233;
    public final static int resIdLowerH4 = 2131231299;
    public final static int resIdLowerH5 = 2131231497;
    public final static int resIdLowerH6 = 2131231560;
    public final static int resIdLowerH7 = 2131231759;

    /**
     * resIdLowerI at 2131230940 is thirty-one above resIdLowerH, the widest step among the
     * lowercase bare names.
     */
    public final static int resIdLowerI  = 2131230940;
    public final static int resIdLowerI0 = 2131231003;
    public final static int resIdLowerI1 = 2131231055;
    public final static int resIdLowerI2 = 2131231107;
    public final static int resIdLowerI3 = 2131231234;
    public final static int resIdLowerI4 = 2131231300;
    public final static int resIdLowerI5 = 2131231498;
    public final static int resIdLowerI6 = 2131231561;
    public final static int resIdLowerI7 = 2131231760;

    public final static int resIdLowerJ  = 2131230944;
    public final static int resIdLowerJ0 = 2131231004;
    public final static int resIdLowerJ1 = 2131231056;
    public final static int resIdLowerJ2 = 2131231108;
    public final static int resIdLowerJ3 = 2131231235;
    public final static int resIdLowerJ4 = 2131231301;
    public final static int resIdLowerJ5 = 2131231499;
    public final static int resIdLowerJ6 = 2131231562;
    public final static int resIdLowerJ7 = 2131231761;

    public final static int resIdLowerK  = 2131230945;
    public final static int resIdLowerK0 = 2131231005;
    public final static int resIdLowerK1 = 2131231057;
    public final static int resIdLowerK2 = 2131231109;
    public final static int resIdLowerK3 = 2131231250;
    public final static int resIdLowerK4 = 2131231302;
    public final static int resIdLowerK5 = 2131231500;
    public final static int resIdLowerK6 = 2131231575;
    public final static int resIdLowerK7 = 2131231762;

    public final static int resIdLowerL  = 2131230946;
    public final static int resIdLowerL0 = 2131231006;
    public final static int resIdLowerL1 = 2131231058;
    public final static int resIdLowerL2 = 2131231110;
    public final static int resIdLowerL3 = 2131231251;
    public final static int resIdLowerL4 = 2131231303;
    public final static int resIdLowerL5 = 2131231501;
    public final static int resIdLowerL6 = 2131231577;
    public final static int resIdLowerL7 = 2131231763;

    public final static int resIdLowerM  = 2131230947;
    public final static int resIdLowerM0 = 2131231007;
    public final static int resIdLowerM1 = 2131231059;
    public final static int resIdLowerM2 = 2131231111;
    public final static int resIdLowerM3 = 2131231252;
    public final static int resIdLowerM4 = 2131231304;
    public final static int resIdLowerM5 = 2131231502;
    public final static int resIdLowerM6 = 2131231580;
    public final static int resIdLowerM7 = 2131231764;

    public final static int resIdLowerN  = 2131230948;
    public final static int resIdLowerN0 = 2131231008;
    public final static int resIdLowerN1 = 2131231060;
    public final static int resIdLowerN2 = 2131231112;
    public final static int resIdLowerN3 = 2131231253;
    public final static int resIdLowerN4 = 2131231305;
    public final static int resIdLowerN5 = 2131231503;
    public final static int resIdLowerN6 = 2131231581;
    public final static int resIdLowerN7 = 2131231765;

    public final static int resIdLowerO  = 2131230949;
    public final static int resIdLowerO0 = 2131231009;
    public final static int resIdLowerO1 = 2131231061;
    public final static int resIdLowerO2 = 2131231113;
    public final static int resIdLowerO3 = 2131231254;
    public final static int resIdLowerO4 = 2131231306;
    public final static int resIdLowerO5 = 2131231504;
    public final static int resIdLowerO6 = 2131231582;
    public final static int resIdLowerO7 = 2131231766;

    public final static int resIdLowerP  = 2131230950;
    public final static int resIdLowerP0 = 2131231010;
    public final static int resIdLowerP1 = 2131231062;
    public final static int resIdLowerP2 = 2131231114;
    public final static int resIdLowerP3 = 2131231255;
    public final static int resIdLowerP4 = 2131231307;
    public final static int resIdLowerP5 = 2131231505;
    public final static int resIdLowerP6 = 2131231585;
    public final static int resIdLowerP7 = 2131231769;

    public final static int resIdLowerQ  = 2131230951;
    public final static int resIdLowerQ0 = 2131231011;
    public final static int resIdLowerQ1 = 2131231063;
    public final static int resIdLowerQ2 = 2131231115;
    public final static int resIdLowerQ3 = 2131231256;
    public final static int resIdLowerQ4 = 2131231308;
    public final static int resIdLowerQ5 = 2131231506;
    public final static int resIdLowerQ6 = 2131231588;
    public final static int resIdLowerQ7 = 2131231770;

    /**
     * resIdLowerR6 at 2131231606 is eighteen above resIdLowerQ6, and resIdLowerR at 2131230957 is
     * six above resIdLowerQ.
     */
    public final static int resIdLowerR  = 2131230957;
    public final static int resIdLowerR0 = 2131231012;
    public final static int resIdLowerR1 = 2131231064;
    public final static int resIdLowerR2 = 2131231116;
    public final static int resIdLowerR3 = 2131231257;
    public final static int resIdLowerR4 = 2131231309;
    public final static int resIdLowerR5 = 2131231507;
    public final static int resIdLowerR6 = 2131231606;
    public final static int resIdLowerR7 = 2131231771;

    public final static int resIdLowerS  = 2131230958;
    public final static int resIdLowerS0 = 2131231013;
    public final static int resIdLowerS1 = 2131231065;
    public final static int resIdLowerS2 = 2131231117;
    public final static int resIdLowerS3 = 2131231258;
    public final static int resIdLowerS4 = 2131231310;
    public final static int resIdLowerS5 = 2131231508;
    public final static int resIdLowerS6 = 2131231607;
    public final static int resIdLowerS7 = 2131231772;

    public final static int resIdLowerT  = 2131230959;
    public final static int resIdLowerT0 = 2131231014;
    public final static int resIdLowerT1 = 2131231066;
    public final static int resIdLowerT2 = 2131231118;
    public final static int resIdLowerT3 = 2131231259;
    public final static int resIdLowerT4 = 2131231311;
    public final static int resIdLowerT5 = 2131231509;
    public final static int resIdLowerT6 = 2131231610;
    public final static int resIdLowerT7 = 2131231777;

    public final static int resIdLowerU  = 2131230963;
    public final static int resIdLowerU0 = 2131231015;
    public final static int resIdLowerU1 = 2131231067;
    public final static int resIdLowerU2 = 2131231119;
    public final static int resIdLowerU3 = 2131231260;
    public final static int resIdLowerU4 = 2131231312;
    public final static int resIdLowerU5 = 2131231510;
    public final static int resIdLowerU6 = 2131231612;
    public final static int resIdLowerU7 = 2131231779;

    public final static int resIdLowerV  = 2131230964;
    public final static int resIdLowerV0 = 2131231016;
    public final static int resIdLowerV1 = 2131231068;
    public final static int resIdLowerV2 = 2131231120;
    public final static int resIdLowerV3 = 2131231261;
    public final static int resIdLowerV4 = 2131231313;
    public final static int resIdLowerV5 = 2131231511;
    public final static int resIdLowerV6 = 2131231623;
    public final static int resIdLowerV7 = 2131231780;

    public final static int resIdLowerW  = 2131230965;
    public final static int resIdLowerW0 = 2131231017;
    public final static int resIdLowerW1 = 2131231069;
    public final static int resIdLowerW2 = 2131231121;
    public final static int resIdLowerW3 = 2131231262;
    public final static int resIdLowerW4 = 2131231314;
    public final static int resIdLowerW5 = 2131231512;
    public final static int resIdLowerW6 = 2131231625;
    public final static int resIdLowerW7 = 2131231782;

    public final static int resIdLowerX  = 2131230966;
    public final static int resIdLowerX0 = 2131231018;
    public final static int resIdLowerX1 = 2131231070;
    public final static int resIdLowerX2 = 2131231122;
    public final static int resIdLowerX3 = 2131231263;
    public final static int resIdLowerX4 = 2131231315;
    public final static int resIdLowerX5 = 2131231513;
    public final static int resIdLowerX6 = 2131231626;
    public final static int resIdLowerX7 = 2131231791;

    public final static int resIdLowerY  = 2131230967;
    public final static int resIdLowerY0 = 2131231019;
    public final static int resIdLowerY1 = 2131231071;
    public final static int resIdLowerY2 = 2131231123;
    public final static int resIdLowerY3 = 2131231264;
    public final static int resIdLowerY4 = 2131231316;
    public final static int resIdLowerY5 = 2131231514;
    public final static int resIdLowerY6 = 2131231627;
    public final static int resIdLowerY7 = 2131231800;

    /**
     * Group lowercase z holds the top of each lowercase band. Each value, from resIdLowerZ at
     * 2131230968 to resIdLowerZ7 at 2131231802, sits one below the uppercase A value of the same
     * suffix.
     */
    public final static int resIdLowerZ  = 2131230968;
    public final static int resIdLowerZ0 = 2131231020;
    public final static int resIdLowerZ1 = 2131231072;
    public final static int resIdLowerZ2 = 2131231124;
    public final static int resIdLowerZ3 = 2131231265;
    public final static int resIdLowerZ4 = 2131231317;
    public final static int resIdLowerZ5 = 2131231515;
    public final static int resIdLowerZ6 = 2131231628;
    public final static int resIdLowerZ7 = 2131231802;
}
