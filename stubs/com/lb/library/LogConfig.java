// Stand-in for the maker's utility library (com.lb.library), which no registry serves: only the members the app calls.
package com.lb.library;

import android.util.Log;

public class LogConfig {

    public static boolean DEBUG = false;

    public static void d(String tag, Throwable throwable) {
        if (DEBUG) {
            Log.e(tag, String.valueOf(throwable), throwable);
        }
    }

    public static void log(String tag, String message) {
        if (DEBUG) {
            Log.d(tag, message);
        }
    }

    public static void log(String message) {
        log("LogConfig", message);
    }
}
