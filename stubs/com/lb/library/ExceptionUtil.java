// Stand-in for the maker's utility library (com.lb.library), which no registry serves: only the members the app calls.
package com.lb.library;

import android.util.Log;

public class ExceptionUtil {

    public static String format(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }
}
