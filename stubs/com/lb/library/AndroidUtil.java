// Stand-in for the maker's utility library (com.lb.library), which no registry serves: only the members the app calls.
package com.lb.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class AndroidUtil {

    // MyApplication passes a number whose meaning the stand-in does not know: it is kept as given
    // and nothing here checks anything with it.
    private static int appValue;

    public static void init(Context context, int value) {
        appValue = value;
    }

    public static void start(Context context, Class<?> activityClass) {
        ActivityUtils.startActivity(context, new Intent(context, activityClass));
    }

    public static void end(Activity activity) {
        activity.finish();
    }
}
