/*
 * Builds launch intents for the photo editor activity, naming it by a class-name string and
 * carrying an EditorParams with the picture path plus a mode number. The three public openers
 * differ only in the mode they pass, and only the cutout opener adds an extra of its own. Each
 * starts the activity for a result under the caller's request code.
 */
package com.prisario.photoeditor.utils;

import android.app.Activity;
import android.content.Intent;

import com.prisario.photoeditor.manager.params.EditorParams;

/**
 * Opens the single-photo editor in one of its tool modes on a picture, for a result: the edit
 * tools answer with "MOSAIC_PATH", the adjuster (crop) with "CROP_PATH", the cutout with
 * "CUTOUT_PATH".
 */
public class ImageIntents {

    /**
     * The activity must read these extras under the same key strings.
     */
    public static final String EXTRA_MODE = "key_editor_mode";
    public static final String EXTRA_CUTOUT_TYPE = "key_cutout_type";
    /**
     * Mode values put under EXTRA_MODE; each opener passes exactly one of them.
     */
    public static final int MODE_EDIT = 1;
    public static final int MODE_ADJUST = 2;
    public static final int MODE_CUTOUT = 3;

    public static void openPhotoEditor(Activity activity, String path, int requestCode) {
        activity.startActivityForResult(createIntent(activity, path, MODE_EDIT), requestCode);
    }

    public static void openPhotoAdjuster(Activity activity, String path, int requestCode) {
        activity.startActivityForResult(createIntent(activity, path, MODE_ADJUST), requestCode);
    }

    public static void openCutout(Activity activity, String path, int type, int requestCode) {
        Intent intent = createIntent(activity, path, MODE_CUTOUT);
        // The type goes in unchecked, in addition to the shared extras.
        intent.putExtra(EXTRA_CUTOUT_TYPE, type);
        activity.startActivityForResult(intent, requestCode);
    }

    private static Intent createIntent(Activity activity, String path, int mode) {
        EditorParams params = new EditorParams();
        params.setImagePath(path);
        // The class is named by a string, so renaming or moving the activity is not caught at
        // compile time.
        Intent intent = new Intent().setClassName(activity, "com.prisario.photoeditor.activity.PhotoEditorActivity");
        intent.putExtra(EditorParams.EXTRA_PARAMS, params);
        intent.putExtra(EXTRA_MODE, mode);
        return intent;
    }
}
