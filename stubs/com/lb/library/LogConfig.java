// Stand-in for the maker's utility library (com.lb.library), which no registry serves: only the members the app calls.
package com.lb.library;

import android.util.Log;

public class LogConfig {

    public static boolean DEBUG = false;

    public static void logException(String tag, Throwable throwable) {
        if (DEBUG) {
            Log.e(tag, String.valueOf(throwable), throwable);
        }
    }
}
