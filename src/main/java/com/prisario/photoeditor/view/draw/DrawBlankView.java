package com.prisario.photoeditor.view.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

/**
 * A transparent doodle layer over an editor's canvas, the size of the view. It takes touches only
 * while drawing is enabled (the doodle panel is open) and lets them through otherwise. apply keeps
 * the doodle drawn so far: a later restore(null) goes back to it.
 */
public class DrawBlankView extends DrawView {

    public DrawBlankView(Context context) {
        this(context, null);
    }

    public DrawBlankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        drawEnabled = false;
    }

    public void setDrawEnabled(boolean enabled) {
        drawEnabled = enabled;
    }

    public void apply() {
        if (layer != null) {
            baseLayer = layer.copy(Bitmap.Config.ARGB_8888, false);
        }
    }

    /**
     * The layer follows the view's size; a doodle already drawn is stretched to the new size.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w > 0 && h > 0) {
            Bitmap old = layer;
            setLayer(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
            if (old != null) {
                copyInto(old, layer);
            }
            if (baseLayer != null) {
                Bitmap base = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                copyInto(baseLayer, base);
                baseLayer = base;
            }
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
