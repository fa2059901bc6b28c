// Stand-in for the maker's utility library (com.lb.library), which no registry serves: only the members the app calls.
package com.lb.library;

/**
 * Facts about OPPO's ColorOS that the app's permission adapter asks. Which ColorOS versions they
 * hold for is not known from the app's files: the stand-in answers so that the adapter's own
 * checks run (restricted, notification check required, no defaults assumed).
 */
public class OppoUtil {

    public static boolean isUnrestricted() {
        return false;
    }

    public static boolean isFloatFirst() {
        return false;
    }

    public static boolean isShortcutRestrictedByDefault() {
        return false;
    }

    public static boolean isNotificationCheckRequired() {
        return true;
    }
}
