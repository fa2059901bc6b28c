package com.prisario.gallery.module.video.cut;

import android.app.Activity;
import android.app.ProgressDialog;

import photo.view.hd.gallery.R;

/**
 * The cut's progress, 0..100 %, shown until the cut ends; it can't be dismissed by the user.
 */
public class CutProgressDialog extends ProgressDialog {

    public CutProgressDialog(Activity activity) {
        super(activity);
        setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        setMax(100);
        setMessage(activity.getString(R.string.video_cut_progress));
        setCancelable(false);
    }
}
