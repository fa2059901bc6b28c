/*
 * Every starter builds an explicit intent for a screen in the com.prisario.photoeditor.activity
 * package and starts it for a result. The class is looked up in the calling activity's own
 * package. The four editors that take only params go through start. The template collage builds
 * its intent itself because it adds a second extra. The freestyle start also turns off the
 * screen-change animation.
 */
package com.prisario.photoeditor.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import com.prisario.photoeditor.manager.params.CollageParams;
import com.prisario.photoeditor.manager.params.FreestyleParams;
import com.prisario.photoeditor.manager.params.MultiFitParams;
import com.prisario.photoeditor.manager.params.SaveParams;
import com.prisario.photoeditor.manager.params.StitchParams;

/**
 * Starts the editors that combine several photos. Each gets its params under
 * SaveParams.EXTRA_PARAMS and answers under requestCode.
 */
public class PhotoEditorLauncher {

    public static void startCollage(Activity activity, int requestCode, CollageParams params) {
        start(activity, "CollageActivity", requestCode, params);
    }

    public static void startFreestyle(Activity activity, int requestCode, FreestyleParams params) {
        start(activity, "FreestyleActivity", requestCode, params);
        // This is called right after the start so that it applies to this launch; zero for both
        // animations makes the freestyle screen appear without a transition.
        activity.overridePendingTransition(0, 0);
    }

    public static void startStitch(Activity activity, int requestCode, StitchParams params) {
        start(activity, "StitchActivity", requestCode, params);
    }

    public static void startMultiFit(Activity activity, int requestCode, MultiFitParams params) {
        start(activity, "MultiFitActivity", requestCode, params);
    }

    /**
     * The template collage: params' photos laid into template (a collage template, passed under
     * "key_collage_template").
     */
    public static void startTemplate(Activity activity, int requestCode, CollageParams params, Parcelable template) {
        Intent intent = new Intent().setClassName(activity, "com.prisario.photoeditor.activity.TemplateActivity");
        intent.putExtra(SaveParams.EXTRA_PARAMS, params);
        // The template travels as its own extra beside the params, so it is not part of the
        // CollageParams parcel.
        intent.putExtra("key_collage_template", template);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Here screen is a bare class name that is appended to the activity package, such as
     * "StitchActivity".
     */
    private static void start(Activity activity, String screen, int requestCode, SaveParams params) {
        Intent intent = new Intent().setClassName(activity, "com.prisario.photoeditor.activity." + screen);
        intent.putExtra(SaveParams.EXTRA_PARAMS, params);
        activity.startActivityForResult(intent, requestCode);
    }
}
