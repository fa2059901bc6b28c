package com.prisario.photoeditor.manager;

import android.app.Activity;
import android.content.Intent;

import com.prisario.photoeditor.manager.params.PhotoSelectParams;

/**
 * Settings and entry points of the editor.
 */
public class AppConfig {

    /**
     * Whether starting a frame, template or group download also shows its progress dialog.
     */
    public static boolean showDownloadDialog = true;

    /**
     * Opens the editor's photo picker; its result comes back under requestCode.
     */
    public static void openPhotoSelect(Activity activity, int requestCode, PhotoSelectParams params) {
        Intent intent = new Intent().setClassName(activity, "com.prisario.photoeditor.activity.PhotoSelectActivity");
        intent.putExtra(PhotoSelectParams.EXTRA_PARAMS, params);
        activity.startActivityForResult(intent, requestCode);
    }
}
