// Stand-in for the maker's utility library (com.lb.library), which no registry serves: only the members the app calls.
package com.lb.library.progress;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * One shared progress dialog: show replaces the one shown before, hideProgress closes it.
 */
public class ProgressHelper {

    private static ProgressDialog dialog;

    public static void show(Activity activity, String message) {
        hideProgress();
        dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void hideProgress() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
