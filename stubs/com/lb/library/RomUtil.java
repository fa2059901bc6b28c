// Stand-in for the maker's utility library (com.lb.library), which no registry serves: only the members the app calls.
package com.lb.library;

import android.os.Build;

/**
 * Which maker's Android build the device runs, from Build.MANUFACTURER.
 */
public class RomUtil {

    public static boolean isMiui() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isHuawei() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isOppo() {
        return "OPPO".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isVivo() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    // Which builds the next three stand for is not known from the app's files; the stand-in
    // matches none, so PermissionAdapter falls through to its default adapter.
    public static boolean isAlternateRom() {
        return false;
    }

    public static boolean isExtendedRom() {
        return false;
    }

    public static boolean usesDefaultHelper() {
        return false;
    }
}
