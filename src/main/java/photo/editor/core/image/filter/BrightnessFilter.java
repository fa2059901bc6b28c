/*
 * Brightness adds one offset to red, green and blue alike and leaves alpha as it is.
 */
package photo.editor.core.image.filter;

import android.graphics.ColorMatrix;

import photo.view.hd.gallery.R;

/**
 * Brightness: adds up to half the colour range at 100, takes it away at -100.
 */
public class BrightnessFilter extends AdjustFilter {

    public BrightnessFilter() {
        super(R.string.editor_filter_brightness, R.drawable.editor_filter_brightness, true, 0);
    }

    @Override
    protected void process(int[] pixels, int width, int height, int progress) {
        // 1.275 per step makes 100 give +127.5 (half of 255) and -100 give -127.5; for example, 40
        // gives 51.
        float offset = progress * 1.275f;
        applyColorMatrix(pixels, new ColorMatrix(new float[]{
                1, 0, 0, 0, offset,
                0, 1, 0, 0, offset,
                0, 0, 1, 0, offset,
                0, 0, 0, 1, 0}));
    }
}
