/*
 * Temperature moves red and blue by the same amount in opposite directions; green and alpha stay
 * as they are.
 */
package photo.editor.core.image.filter;

import android.graphics.ColorMatrix;

import photo.view.hd.gallery.R;

/**
 * Colour temperature: warmer (more red, less blue) above 0, cooler below.
 */
public class TemperatureFilter extends AdjustFilter {

    public TemperatureFilter() {
        super(R.string.editor_filter_temperature, R.drawable.editor_filter_temperature, true, 0);
    }

    @Override
    protected void process(int[] pixels, int width, int height, int progress) {
        // Half a level per step: progress 100 adds 50 to red and takes 50 from blue, and -100 does
        // the reverse.
        float shift = progress * 0.5f;
        applyColorMatrix(pixels, new ColorMatrix(new float[]{
                1, 0, 0, 0, shift,
                0, 1, 0, 0, 0,
                0, 0, 1, 0, -shift,
                0, 0, 0, 1, 0}));
    }
}
