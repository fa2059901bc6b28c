/*
 * Tint shifts only the green channel, by half a level per step of progress.
 */
package photo.editor.core.image.filter;

import android.graphics.ColorMatrix;

import photo.view.hd.gallery.R;

/**
 * Tint: towards magenta (less green) above 0, towards green below.
 */
public class TintFilter extends AdjustFilter {

    public TintFilter() {
        super(R.string.editor_filter_tint, R.drawable.editor_filter_tint, true, 0);
    }

    @Override
    protected void process(int[] pixels, int width, int height, int progress) {
        // The green offset is the negative of half the progress: 100 takes 50 from green, and -100
        // adds 50.
        applyColorMatrix(pixels, new ColorMatrix(new float[]{
                1, 0, 0, 0, 0,
                0, 1, 0, 0, -progress * 0.5f,
                0, 0, 1, 0, 0,
                0, 0, 0, 1, 0}));
    }
}
