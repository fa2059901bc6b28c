// Stand-in for the maker's utility library (com.lb.library), which no registry serves: only the members the app calls.
package com.lb.library;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

public class WindowUtil {

    /**
     * For the full-screen screens (previews, video, welcome): lets the window lay out into the
     * display cutout on devices that have one (API 28 on).
     */
    public static void setupWindow(Activity activity) {
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(params);
        }
    }
}
