package com.prisario.gallery.view.photoview;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * The viewer for GIF and SVG images: zoom and pan come from the PhotoView library. Animation runs
 * only in GIF mode; otherwise an animated drawable is held at its first frame.
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

    private boolean gifMode;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public PhotoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    public void setGifMode(boolean gifMode) {
        this.gifMode = gifMode;
    }

    public boolean isGifMode() {
        return gifMode;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (!gifMode && drawable instanceof Animatable) {
            // The loader starts the animation after handing the drawable over, so it is stopped
            // once that has happened.
            post(() -> {
                if (!gifMode && getDrawable() == drawable) {
                    ((Animatable) drawable).stop();
                }
            });
        }
    }
}
