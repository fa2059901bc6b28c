/*
 * Splits the colour channels sideways: each pixel takes its red from further right and its blue
 * from further left, and keeps its own alpha and green.
 */
package app.photo.editor.image.filter.glitch;

import app.photo.editor.image.filter.glitch.adjustable.AdjustableGlitchFilter;
import photo.view.hd.gallery.R;

/**
 * Moves the red channel left and the blue channel right, by up to a tenth of the width.
 */
public class RgbShiftFilter extends AdjustableGlitchFilter {

    public RgbShiftFilter() {
        super(R.string.editor_glitch_rgb_shift, R.drawable.editor_glitch_rgb_shift);
    }

    @Override
    protected void process(int[] pixels, int width, int height, int progress) {
        // The shift is width × progress / 1000 pixels, at least 1. For a 1000-wide image at 100 it
        // is 100, a tenth of the width.
        int shift = Math.max(1, width * progress / 1000);
        // Reads come from an unchanged copy. Otherwise the blue read at x − shift would pick up a
        // pixel already rewritten earlier in the row.
        int[] source = pixels.clone();
        for (int y = 0; y < height; y++) {
            int row = y * width;
            for (int x = 0; x < width; x++) {
                // Reading from the right moves red to the left. Near the right edge the last
                // column is repeated.
                int red = source[row + Math.min(width - 1, x + shift)] & 0x00FF0000;
                int blue = source[row + Math.max(0, x - shift)] & 0x000000FF;
                pixels[row + x] = (source[row + x] & 0xFF00FF00) | red | blue;
            }
        }
    }
}
