// Stand-in for the maker's utility library (com.lb.library), which no registry serves: only the members the app calls.
package com.lb.library.permission;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.lb.library.dialog.CommonDialog;

import photo.view.hd.gallery.R;

/**
 * Offers to open the app's system settings screen, where refused permissions can be granted; params
 * without a title or message get the default ones, which say so.
 * Either way the activity's onActivityResult gets the request code: on return from the settings
 * screen, or with RESULT_CANCELED when the user declines.
 */
public class AppSettingsDialog {

    private final Activity activity;
    private final CommonDialog.Params params;
    private final int requestCode;

    private AppSettingsDialog(Builder builder) {
        activity = builder.activity;
        params = builder.params;
        requestCode = builder.requestCode;
    }

    public void show() {
        if (params.title == null) {
            params.title = activity.getString(R.string.permission_settings_title);
        }
        if (params.message == null) {
            params.message = activity.getString(R.string.permission_settings_message);
        }
        params.positiveButtonListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivityForResult(intent, requestCode);
            }
        };
        params.negativeButtonListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    activity.createPendingResult(requestCode, new Intent(), PendingIntent.FLAG_ONE_SHOT)
                            .send(Activity.RESULT_CANCELED);
                } catch (PendingIntent.CanceledException ignore) {
                }
            }
        };
        CommonDialog.show(activity, params);
    }

    public static class Builder {
        private final Activity activity;
        private CommonDialog.Params params = new CommonDialog.Params();
        private int requestCode;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setDialogParams(CommonDialog.Params params) {
            this.params = params;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(this);
        }
    }
}
