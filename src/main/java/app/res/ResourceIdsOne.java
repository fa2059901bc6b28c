/*
 * Holds fixed int identifiers as compile-time constants that other code reads directly, with no
 * methods, no mutable state and no call order. Every value has the upper half 0x7F0D, and no two
 * fields share a value. Sorted by value, the fields fall into six bands. The suffix-less
 * idOneLower fields come first, then the suffix-less idOneA–Z fields, then the same two sets
 * ending in 0, then the two sets ending in 1. Each band adjoins the one below it except the last.
 * Within a band values rise with the letter but skip values, so no value can be computed from a
 * letter's position.
 */
package app.res;

/**
 * Resource ID constants.
 */
public final class ResourceIdsOne {

    /**
     * Each field is a static final int with a constant initializer, so javac copies the value into
     * every class that reads it, and a changed value reaches those classes only after they are
     * recompiled. 0x00AB is one above idOneLowerZ (0x00AA), so the two suffix-less bands form one
     * run, 0x001E–0x00D2.
     */
    public static final int idOneA                                  = 0x7F0D00AB;
    /**
     * 0x0101 is one above idOneLowerZ0 (0x0100), so the two bands ending in 0 form one run,
     * 0x00D3–0x012C.
     */
    public static final int idOneA0                                 = 0x7F0D0101;
    /**
     * Unlike the other band starts, 0x015A does not adjoin the band below: idOneLowerZ1 ends at
     * 0x0150, and no field of this class holds 0x0151–0x0159.
     */
    public static final int idOneA1                                 = 0x7F0D015A;

    public static final int idOneB                                  = 0x7F0D00AC;
    public static final int idOneB0                                 = 0x7F0D0102;
    public static final int idOneB1                                 = 0x7F0D015B;

    /**
     * The base values skip 0x00AD between idOneB (0x00AC) and idOneC, and idOneC0 likewise skips
     * 0x0103 after idOneB0 (0x0102), so neighbouring letters do not always differ by one.
     */
    public static final int idOneC                                  = 0x7F0D00AE;
    public static final int idOneC0                                 = 0x7F0D0104;
    public static final int idOneC1                                 = 0x7F0D015C;

    public static final int idOneD                                  = 0x7F0D00AF;
    public static final int idOneD0                                 = 0x7F0D0105;
    /**
     * The 1 values widen here: idOneD1 (0x015F) is three above idOneC1 (0x015C), and idOneE1 and
     * idOneF1 then step by 7 and 17 to 0x0166 and 0x0177.
     */
    public static final int idOneD1                                 = 0x7F0D015F;

    public static final int idOneE                                  = 0x7F0D00B0;
    public static final int idOneE0                                 = 0x7F0D0106;
    public static final int idOneE1                                 = 0x7F0D0166;

    public static final int idOneF                                  = 0x7F0D00B1;
    public static final int idOneF0                                 = 0x7F0D0108;
    /**
     * From idOneF1 (0x0177) the 1 values rise by exactly one through idOneM1 (0x017E), the longest
     * unbroken run in that band.
     */
    public static final int idOneF1                                 = 0x7F0D0177;

    public static final int idOneG                                  = 0x7F0D00B2;
    public static final int idOneG0                                 = 0x7F0D0109;
    public static final int idOneG1                                 = 0x7F0D0178;

    public static final int idOneH                                  = 0x7F0D00B3;
    public static final int idOneH0                                 = 0x7F0D010A;
    public static final int idOneH1                                 = 0x7F0D0179;

    public static final int idOneI                                  = 0x7F0D00B4;
    public static final int idOneI0                                 = 0x7F0D010B;
    public static final int idOneI1                                 = 0x7F0D017A;

    public static final int idOneJ                                  = 0x7F0D00B5;
    /**
     * idOneJ0 (0x010E) is three above idOneI0 (0x010B); adding one to idOneI0 gives 0x010C, which
     * no field here holds.
     */
    public static final int idOneJ0                                 = 0x7F0D010E;
    public static final int idOneJ1                                 = 0x7F0D017B;

    public static final int idOneK                                  = 0x7F0D00B6;
    public static final int idOneK0                                 = 0x7F0D010F;
    public static final int idOneK1                                 = 0x7F0D017C;

    public static final int idOneL                                  = 0x7F0D00B7;
    public static final int idOneL0                                 = 0x7F0D0110;
    public static final int idOneL1                                 = 0x7F0D017D;

    public static final int idOneM                                  = 0x7F0D00B8;
    public static final int idOneM0                                 = 0x7F0D0111;
    public static final int idOneM1                                 = 0x7F0D017E;

    public static final int idOneN                                  = 0x7F0D00B9;
    public static final int idOneN0                                 = 0x7F0D0112;
    /**
     * idOneN1 (0x0183) leaves 0x017F–0x0182 without a field after idOneM1, while idOneN and
     * idOneN0 stay one above idOneM and idOneM0.
     */
    public static final int idOneN1                                 = 0x7F0D0183;

    public static final int idOneO                                  = 0x7F0D00BA;
    public static final int idOneO0                                 = 0x7F0D0114;
    public static final int idOneO1                                 = 0x7F0D0184;

    public static final int idOneP                                  = 0x7F0D00BC;
    public static final int idOneP0                                 = 0x7F0D0116;
    public static final int idOneP1                                 = 0x7F0D0185;

    /**
     * The base values jump from idOneP (0x00BC) to 0x00C3, and idOneQ1 (0x0191) is twelve above
     * idOneP1 (0x0185).
     */
    public static final int idOneQ                                  = 0x7F0D00C3;
    public static final int idOneQ0                                 = 0x7F0D0118;
    public static final int idOneQ1                                 = 0x7F0D0191;

    public static final int idOneR                                  = 0x7F0D00C7;
    public static final int idOneR0                                 = 0x7F0D011E;
    public static final int idOneR1                                 = 0x7F0D0194;

    public static final int idOneS                                  = 0x7F0D00C8;
    public static final int idOneS0                                 = 0x7F0D011F;
    /**
     * idOneS1 (0x01D1) is 61 above idOneR1 (0x0194), the largest step between neighbouring values
     * anywhere in this class.
     */
    public static final int idOneS1                                 = 0x7F0D01D1;

    public static final int idOneT                                  = 0x7F0D00C9;
    public static final int idOneT0                                 = 0x7F0D0120;
    public static final int idOneT1                                 = 0x7F0D01D2;

    public static final int idOneU                                  = 0x7F0D00CA;
    public static final int idOneU0                                 = 0x7F0D0121;
    /**
     * idOneU1 (0x01DB) is nine above idOneT1 (0x01D2); two further steps of one reach idOneW1 at
     * 0x01DD, the highest value in the class.
     */
    public static final int idOneU1                                 = 0x7F0D01DB;

    public static final int idOneV                                  = 0x7F0D00CB;
    public static final int idOneV0                                 = 0x7F0D0122;
    public static final int idOneV1                                 = 0x7F0D01DC;

    public static final int idOneW                                  = 0x7F0D00CE;
    public static final int idOneW0                                 = 0x7F0D0123;
    public static final int idOneW1                                 = 0x7F0D01DD;

    /**
     * idOneX, idOneY and idOneZ have only two fields each, so the 1 band ends with idOneW1.
     */
    public static final int idOneX                                  = 0x7F0D00D0;
    public static final int idOneX0                                 = 0x7F0D0124;

    public static final int idOneY                                  = 0x7F0D00D1;
    public static final int idOneY0                                 = 0x7F0D0127;

    public static final int idOneZ                                  = 0x7F0D00D2;
    /**
     * idOneZ0 (0x012C) closes the 0 values of idOneA–Z, and idOneLowerA1 takes the next value,
     * 0x012D.
     */
    public static final int idOneZ0                                 = 0x7F0D012C;

    /**
     * The suffix-less idOneLower fields hold the lowest values in the class, 0x001E–0x00AA, all
     * below every suffix-less idOne field.
     */
    public static final int idOneLowerA                             = 0x7F0D001E;
    /**
     * 0x00D3 is one above idOneZ (0x00D2), so sorting by value puts idOneLowerA0 directly after
     * idOneZ.
     */
    public static final int idOneLowerA0                            = 0x7F0D00D3;
    /**
     * 0x012D is one above idOneZ0 (0x012C); the 1 values of the idOneLower groups then run
     * 0x012D–0x0150.
     */
    public static final int idOneLowerA1                            = 0x7F0D012D;

    /**
     * idOneLowerB (0x0023) is five above idOneLowerA (0x001E), while idOneLowerB to idOneLowerD
     * step by one.
     */
    public static final int idOneLowerB                             = 0x7F0D0023;
    public static final int idOneLowerB0                            = 0x7F0D00D4;
    public static final int idOneLowerB1                            = 0x7F0D012F;

    public static final int idOneLowerC                             = 0x7F0D0024;
    public static final int idOneLowerC0                            = 0x7F0D00D7;
    public static final int idOneLowerC1                            = 0x7F0D0130;

    public static final int idOneLowerD                             = 0x7F0D0025;
    public static final int idOneLowerD0                            = 0x7F0D00D8;
    public static final int idOneLowerD1                            = 0x7F0D0131;

    public static final int idOneLowerE                             = 0x7F0D0028;
    public static final int idOneLowerE0                            = 0x7F0D00D9;
    public static final int idOneLowerE1                            = 0x7F0D0132;

    public static final int idOneLowerF                             = 0x7F0D0029;
    public static final int idOneLowerF0                            = 0x7F0D00DA;
    public static final int idOneLowerF1                            = 0x7F0D0134;

    /**
     * idOneLowerG (0x0030) is seven above idOneLowerF (0x0029).
     */
    public static final int idOneLowerG                             = 0x7F0D0030;
    public static final int idOneLowerG0                            = 0x7F0D00DB;
    public static final int idOneLowerG1                            = 0x7F0D0137;

    public static final int idOneLowerH                             = 0x7F0D0031;
    public static final int idOneLowerH0                            = 0x7F0D00DC;
    public static final int idOneLowerH1                            = 0x7F0D0138;

    public static final int idOneLowerI                             = 0x7F0D0034;
    public static final int idOneLowerI0                            = 0x7F0D00DE;
    public static final int idOneLowerI1                            = 0x7F0D0139;

    public static final int idOneLowerJ                             = 0x7F0D0035;
    public static final int idOneLowerJ0                            = 0x7F0D00DF;
    public static final int idOneLowerJ1                            = 0x7F0D013C;

    /**
     * idOneLowerK (0x0042) is thirteen above idOneLowerJ (0x0035).
     */
    public static final int idOneLowerK                             = 0x7F0D0042;
    public static final int idOneLowerK0                            = 0x7F0D00E0;
    public static final int idOneLowerK1                            = 0x7F0D013E;

    public static final int idOneLowerL                             = 0x7F0D0043;
    public static final int idOneLowerL0                            = 0x7F0D00E1;
    public static final int idOneLowerL1                            = 0x7F0D013F;

    public static final int idOneLowerM                             = 0x7F0D0044;
    public static final int idOneLowerM0                            = 0x7F0D00E4;
    public static final int idOneLowerM1                            = 0x7F0D0140;

    public static final int idOneLowerN                             = 0x7F0D0047;
    public static final int idOneLowerN0                            = 0x7F0D00E5;
    public static final int idOneLowerN1                            = 0x7F0D0141;

    public static final int idOneLowerO                             = 0x7F0D0048;
    public static final int idOneLowerO0                            = 0x7F0D00E6;
    public static final int idOneLowerO1                            = 0x7F0D0142;

    /**
     * idOneLowerP (0x0076) is 46 above idOneLowerO (0x0048), and the base values keep widening
     * through idOneLowerS at 0x00A3.
     */
    public static final int idOneLowerP                             = 0x7F0D0076;
    public static final int idOneLowerP0                            = 0x7F0D00E7;
    public static final int idOneLowerP1                            = 0x7F0D0143;

    public static final int idOneLowerQ                             = 0x7F0D0080;
    public static final int idOneLowerQ0                            = 0x7F0D00EA;
    public static final int idOneLowerQ1                            = 0x7F0D0144;

    public static final int idOneLowerR                             = 0x7F0D0085;
    public static final int idOneLowerR0                            = 0x7F0D00EB;
    public static final int idOneLowerR1                            = 0x7F0D0145;

    /**
     * From idOneLowerS to idOneLowerZ the base values run 0x00A3–0x00AA without a gap, ending one
     * below idOneA.
     */
    public static final int idOneLowerS                             = 0x7F0D00A3;
    public static final int idOneLowerS0                            = 0x7F0D00EC;
    public static final int idOneLowerS1                            = 0x7F0D0146;

    public static final int idOneLowerT                             = 0x7F0D00A4;
    public static final int idOneLowerT0                            = 0x7F0D00ED;
    public static final int idOneLowerT1                            = 0x7F0D0147;

    public static final int idOneLowerU                             = 0x7F0D00A5;
    /**
     * idOneLowerU0 (0x00F7) is ten above idOneLowerT0 (0x00ED), yet idOneLowerT1 and idOneLowerU1
     * stay consecutive at 0x0147 and 0x0148.
     */
    public static final int idOneLowerU0                            = 0x7F0D00F7;
    public static final int idOneLowerU1                            = 0x7F0D0148;

    public static final int idOneLowerV                             = 0x7F0D00A6;
    public static final int idOneLowerV0                            = 0x7F0D00F8;
    public static final int idOneLowerV1                            = 0x7F0D0149;

    public static final int idOneLowerW                             = 0x7F0D00A7;
    public static final int idOneLowerW0                            = 0x7F0D00FD;
    public static final int idOneLowerW1                            = 0x7F0D014A;

    public static final int idOneLowerX                             = 0x7F0D00A8;
    public static final int idOneLowerX0                            = 0x7F0D00FE;
    public static final int idOneLowerX1                            = 0x7F0D014C;

    public static final int idOneLowerY                             = 0x7F0D00A9;
    public static final int idOneLowerY0                            = 0x7F0D00FF;
    public static final int idOneLowerY1                            = 0x7F0D014F;

    public static final int idOneLowerZ                             = 0x7F0D00AA;
    public static final int idOneLowerZ0                            = 0x7F0D0100;
    /**
     * idOneLowerZ1 (0x0150) closes the idOneLower 1 values, reached from idOneLowerW1 (0x014A) by
     * steps of 2, 3 and 1.
     */
    public static final int idOneLowerZ1                            = 0x7F0D0150;
}
