// Stand-in for the maker's utility library (com.lb.library), which no registry serves: only the members the app calls.
package com.lb.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ActivityUtils {

    /**
     * Hands the activity to AppHolder, so it is known as the top activity even when AppHolder
     * was first initialised inside this activity's onCreate.
     */
    public static void setup(Activity activity) {
        AppHolder.getInstance().onActivityCreated(activity, null);
    }

    public static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
