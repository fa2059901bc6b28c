/*
 * Holds fixed int identifiers as compile-time constants that other code reads directly, with no
 * methods, no mutable state and no call order. Every value has the upper half 0x7F10, and the
 * lower halves form seven adjoining bands in which no value repeats. The suffix-less idThreeLower
 * fields start at 0x0000, followed by the suffix-less idThreeA–Z fields at 0x0020–0x0039, then the
 * two sets ending in 0, then the two sets ending in 1. Last come the idThreeLower fields ending in
 * 2, at 0x00A6–0x00BB. Values rise with the letter inside each band, but a few skipped values mean
 * a letter's position does not always give its value.
 */
package app.res;

/**
 * Resource ID constants.
 */
public final class ResourceIdsThree {

    /**
     * idThreeA to idThreeZ step by exactly one, from 0x0020 to 0x0039, so here a base value equals
     * 0x0020 plus the letter's position, e.g. idThreeK is 0x0020 + 10 = 0x002A. As compile-time
     * constants, these values are copied into reading classes, which must be recompiled to see a
     * change.
     */
    public static final int idThreeA                                = 0x7F100020;
    /**
     * 0x0056 is one above idThreeLowerZ0 (0x0055), so this 0 band starts exactly where the
     * idThreeLower 0 band ends.
     */
    public static final int idThreeA0                               = 0x7F100056;
    /**
     * 0x008B is one above idThreeLowerZ1 (0x008A); the 1 values of idThreeA–Z end at idThreeZ1
     * (0x00A5), one below idThreeLowerA2.
     */
    public static final int idThreeA1                               = 0x7F10008B;

    public static final int idThreeB                                = 0x7F100021;
    public static final int idThreeB0                               = 0x7F100057;
    public static final int idThreeB1                               = 0x7F10008C;

    public static final int idThreeC                                = 0x7F100022;
    public static final int idThreeC0                               = 0x7F100058;
    public static final int idThreeC1                               = 0x7F10008D;

    public static final int idThreeD                                = 0x7F100023;
    public static final int idThreeD0                               = 0x7F100059;
    public static final int idThreeD1                               = 0x7F10008E;

    public static final int idThreeE                                = 0x7F100024;
    public static final int idThreeE0                               = 0x7F10005A;
    public static final int idThreeE1                               = 0x7F10008F;

    public static final int idThreeF                                = 0x7F100025;
    public static final int idThreeF0                               = 0x7F10005B;
    public static final int idThreeF1                               = 0x7F100090;

    public static final int idThreeG                                = 0x7F100026;
    public static final int idThreeG0                               = 0x7F10005C;
    public static final int idThreeG1                               = 0x7F100091;

    public static final int idThreeH                                = 0x7F100027;
    public static final int idThreeH0                               = 0x7F10005D;
    public static final int idThreeH1                               = 0x7F100092;

    public static final int idThreeI                                = 0x7F100028;
    public static final int idThreeI0                               = 0x7F10005E;
    public static final int idThreeI1                               = 0x7F100093;

    public static final int idThreeJ                                = 0x7F100029;
    public static final int idThreeJ0                               = 0x7F10005F;
    /**
     * idThreeJ1 (0x0095) is two above idThreeI1 (0x0093), and 0x0094 is the only value the
     * idThreeA–Z 1 band skips.
     */
    public static final int idThreeJ1                               = 0x7F100095;

    public static final int idThreeK                                = 0x7F10002A;
    public static final int idThreeK0                               = 0x7F100060;
    public static final int idThreeK1                               = 0x7F100096;

    public static final int idThreeL                                = 0x7F10002B;
    public static final int idThreeL0                               = 0x7F100061;
    public static final int idThreeL1                               = 0x7F100097;

    public static final int idThreeM                                = 0x7F10002C;
    public static final int idThreeM0                               = 0x7F100062;
    public static final int idThreeM1                               = 0x7F100098;

    public static final int idThreeN                                = 0x7F10002D;
    public static final int idThreeN0                               = 0x7F100063;
    public static final int idThreeN1                               = 0x7F100099;

    public static final int idThreeO                                = 0x7F10002E;
    public static final int idThreeO0                               = 0x7F100064;
    public static final int idThreeO1                               = 0x7F10009A;

    public static final int idThreeP                                = 0x7F10002F;
    public static final int idThreeP0                               = 0x7F100065;
    public static final int idThreeP1                               = 0x7F10009B;

    public static final int idThreeQ                                = 0x7F100030;
    /**
     * idThreeQ0 (0x0067) is two above idThreeP0 (0x0065), the only break in the 0 values of
     * idThreeA–Z.
     */
    public static final int idThreeQ0                               = 0x7F100067;
    public static final int idThreeQ1                               = 0x7F10009C;

    public static final int idThreeR                                = 0x7F100031;
    public static final int idThreeR0                               = 0x7F100068;
    public static final int idThreeR1                               = 0x7F10009D;

    public static final int idThreeS                                = 0x7F100032;
    public static final int idThreeS0                               = 0x7F100069;
    public static final int idThreeS1                               = 0x7F10009E;

    public static final int idThreeT                                = 0x7F100033;
    public static final int idThreeT0                               = 0x7F10006A;
    public static final int idThreeT1                               = 0x7F10009F;

    public static final int idThreeU                                = 0x7F100034;
    public static final int idThreeU0                               = 0x7F10006B;
    public static final int idThreeU1                               = 0x7F1000A0;

    public static final int idThreeV                                = 0x7F100035;
    public static final int idThreeV0                               = 0x7F10006C;
    public static final int idThreeV1                               = 0x7F1000A1;

    public static final int idThreeW                                = 0x7F100036;
    public static final int idThreeW0                               = 0x7F10006D;
    public static final int idThreeW1                               = 0x7F1000A2;

    public static final int idThreeX                                = 0x7F100037;
    public static final int idThreeX0                               = 0x7F10006E;
    public static final int idThreeX1                               = 0x7F1000A3;

    public static final int idThreeY                                = 0x7F100038;
    public static final int idThreeY0                               = 0x7F10006F;
    public static final int idThreeY1                               = 0x7F1000A4;

    /**
     * idThreeZ (0x0039), idThreeZ0 (0x0070) and idThreeZ1 (0x00A5) are each one below the first
     * value of the next band, so no band boundary here leaves a hole.
     */
    public static final int idThreeZ                                = 0x7F100039;
    public static final int idThreeZ0                               = 0x7F100070;
    public static final int idThreeZ1                               = 0x7F1000A5;

    /**
     * The suffix-less idThreeLower fields start the class at 0x0000 and run without a gap to
     * idThreeLowerR at 0x0011.
     */
    public static final int idThreeLowerA                           = 0x7F100000;
    /**
     * 0x003A is one above idThreeZ (0x0039), and the idThreeLower 0 values run unbroken from here
     * to idThreeLowerV0 at 0x004F.
     */
    public static final int idThreeLowerA0                          = 0x7F10003A;
    /**
     * 0x0071 is one above idThreeZ0 (0x0070), and the idThreeLower 1 values run 0x0071–0x008A with
     * no gap.
     */
    public static final int idThreeLowerA1                          = 0x7F100071;
    /**
     * Only idThreeLowerA to idThreeLowerT have a field ending in 2; these twenty values,
     * 0x00A6–0x00BB, are the highest in the class.
     */
    public static final int idThreeLowerA2                          = 0x7F1000A6;

    public static final int idThreeLowerB                           = 0x7F100001;
    public static final int idThreeLowerB0                          = 0x7F10003B;
    public static final int idThreeLowerB1                          = 0x7F100072;
    public static final int idThreeLowerB2                          = 0x7F1000A7;

    public static final int idThreeLowerC                           = 0x7F100002;
    public static final int idThreeLowerC0                          = 0x7F10003C;
    public static final int idThreeLowerC1                          = 0x7F100073;
    public static final int idThreeLowerC2                          = 0x7F1000A8;

    public static final int idThreeLowerD                           = 0x7F100003;
    public static final int idThreeLowerD0                          = 0x7F10003D;
    public static final int idThreeLowerD1                          = 0x7F100074;
    public static final int idThreeLowerD2                          = 0x7F1000A9;

    public static final int idThreeLowerE                           = 0x7F100004;
    public static final int idThreeLowerE0                          = 0x7F10003E;
    public static final int idThreeLowerE1                          = 0x7F100075;
    public static final int idThreeLowerE2                          = 0x7F1000AA;

    public static final int idThreeLowerF                           = 0x7F100005;
    public static final int idThreeLowerF0                          = 0x7F10003F;
    public static final int idThreeLowerF1                          = 0x7F100076;
    public static final int idThreeLowerF2                          = 0x7F1000AB;

    public static final int idThreeLowerG                           = 0x7F100006;
    public static final int idThreeLowerG0                          = 0x7F100040;
    public static final int idThreeLowerG1                          = 0x7F100077;
    /**
     * idThreeLowerG2 (0x00AE) skips 0x00AC and 0x00AD after idThreeLowerF2 (0x00AB), the only
     * break in the 2 values.
     */
    public static final int idThreeLowerG2                          = 0x7F1000AE;

    public static final int idThreeLowerH                           = 0x7F100007;
    public static final int idThreeLowerH0                          = 0x7F100041;
    public static final int idThreeLowerH1                          = 0x7F100078;
    public static final int idThreeLowerH2                          = 0x7F1000AF;

    public static final int idThreeLowerI                           = 0x7F100008;
    public static final int idThreeLowerI0                          = 0x7F100042;
    public static final int idThreeLowerI1                          = 0x7F100079;
    public static final int idThreeLowerI2                          = 0x7F1000B0;

    public static final int idThreeLowerJ                           = 0x7F100009;
    public static final int idThreeLowerJ0                          = 0x7F100043;
    public static final int idThreeLowerJ1                          = 0x7F10007A;
    public static final int idThreeLowerJ2                          = 0x7F1000B1;

    public static final int idThreeLowerK                           = 0x7F10000A;
    public static final int idThreeLowerK0                          = 0x7F100044;
    public static final int idThreeLowerK1                          = 0x7F10007B;
    public static final int idThreeLowerK2                          = 0x7F1000B2;

    public static final int idThreeLowerL                           = 0x7F10000B;
    public static final int idThreeLowerL0                          = 0x7F100045;
    public static final int idThreeLowerL1                          = 0x7F10007C;
    public static final int idThreeLowerL2                          = 0x7F1000B3;

    public static final int idThreeLowerM                           = 0x7F10000C;
    public static final int idThreeLowerM0                          = 0x7F100046;
    public static final int idThreeLowerM1                          = 0x7F10007D;
    public static final int idThreeLowerM2                          = 0x7F1000B4;

    public static final int idThreeLowerN                           = 0x7F10000D;
    public static final int idThreeLowerN0                          = 0x7F100047;
    public static final int idThreeLowerN1                          = 0x7F10007E;
    public static final int idThreeLowerN2                          = 0x7F1000B5;

    public static final int idThreeLowerO                           = 0x7F10000E;
    public static final int idThreeLowerO0                          = 0x7F100048;
    public static final int idThreeLowerO1                          = 0x7F10007F;
    public static final int idThreeLowerO2                          = 0x7F1000B6;

    public static final int idThreeLowerP                           = 0x7F10000F;
    public static final int idThreeLowerP0                          = 0x7F100049;
    public static final int idThreeLowerP1                          = 0x7F100080;
    public static final int idThreeLowerP2                          = 0x7F1000B7;

    public static final int idThreeLowerQ                           = 0x7F100010;
    public static final int idThreeLowerQ0                          = 0x7F10004A;
    public static final int idThreeLowerQ1                          = 0x7F100081;
    public static final int idThreeLowerQ2                          = 0x7F1000B8;

    public static final int idThreeLowerR                           = 0x7F100011;
    public static final int idThreeLowerR0                          = 0x7F10004B;
    public static final int idThreeLowerR1                          = 0x7F100082;
    public static final int idThreeLowerR2                          = 0x7F1000B9;

    /**
     * idThreeLowerS (0x0016) is five above idThreeLowerR (0x0011), so no field holds
     * 0x0012–0x0015.
     */
    public static final int idThreeLowerS                           = 0x7F100016;
    public static final int idThreeLowerS0                          = 0x7F10004C;
    public static final int idThreeLowerS1                          = 0x7F100083;
    public static final int idThreeLowerS2                          = 0x7F1000BA;

    /**
     * idThreeLowerT (0x0018) also skips 0x0017, so counting from idThreeLowerA fails here: T is at
     * position 19 from zero, which would give 0x0013, not 0x0018.
     */
    public static final int idThreeLowerT                           = 0x7F100018;
    public static final int idThreeLowerT0                          = 0x7F10004D;
    public static final int idThreeLowerT1                          = 0x7F100084;
    public static final int idThreeLowerT2                          = 0x7F1000BB;

    /**
     * From idThreeLowerU on, each group has three fields and no member ending in 2.
     */
    public static final int idThreeLowerU                           = 0x7F100019;
    public static final int idThreeLowerU0                          = 0x7F10004E;
    public static final int idThreeLowerU1                          = 0x7F100085;

    public static final int idThreeLowerV                           = 0x7F10001A;
    public static final int idThreeLowerV0                          = 0x7F10004F;
    public static final int idThreeLowerV1                          = 0x7F100086;

    public static final int idThreeLowerW                           = 0x7F10001B;
    /**
     * idThreeLowerW0 (0x0051) skips 0x0050 and idThreeLowerX0 skips 0x0052, yet the 0 band still
     * ends at 0x0055, one below idThreeA0.
     */
    public static final int idThreeLowerW0                          = 0x7F100051;
    public static final int idThreeLowerW1                          = 0x7F100087;

    public static final int idThreeLowerX                           = 0x7F10001C;
    public static final int idThreeLowerX0                          = 0x7F100053;
    public static final int idThreeLowerX1                          = 0x7F100088;

    public static final int idThreeLowerY                           = 0x7F10001D;
    public static final int idThreeLowerY0                          = 0x7F100054;
    public static final int idThreeLowerY1                          = 0x7F100089;

    /**
     * idThreeLowerZ (0x001F) skips 0x001E after idThreeLowerY (0x001D) and sits one below
     * idThreeA, the first suffix-less idThree value.
     */
    public static final int idThreeLowerZ                           = 0x7F10001F;
    public static final int idThreeLowerZ0                          = 0x7F100055;
    public static final int idThreeLowerZ1                          = 0x7F10008A;
}
