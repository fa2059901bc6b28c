/*
 * Holds two fixed int identifiers with the upper half 0x7F0E and lower halves 0x0000 and 0x0007.
 */
package app.res;

/**
 * Resource ID constants.
 */
public final class ResourceIdsTwo {

    public static final int idTwoLowerA                             = 0x7F0E0000;
    public static final int idTwoLowerB                             = 0x7F0E0007;
}
