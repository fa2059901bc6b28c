// Stand-in for the maker's utility library (com.lb.library), which no registry serves: only the members the app calls.
package com.lb.library;

import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;

public class DrawableUtil {

    /**
     * A ProgressBar drawable: the track, the secondary progress and the progress, each a plain
     * colour.
     */
    public static Drawable createProgressDrawable(int backgroundColor, int progressColor, int secondaryProgressColor) {
        LayerDrawable drawable = new LayerDrawable(new Drawable[]{
                new ColorDrawable(backgroundColor),
                new ClipDrawable(new ColorDrawable(secondaryProgressColor), Gravity.START, ClipDrawable.HORIZONTAL),
                new ClipDrawable(new ColorDrawable(progressColor), Gravity.START, ClipDrawable.HORIZONTAL)
        });
        drawable.setId(0, android.R.id.background);
        drawable.setId(1, android.R.id.secondaryProgress);
        drawable.setId(2, android.R.id.progress);
        return drawable;
    }
}
