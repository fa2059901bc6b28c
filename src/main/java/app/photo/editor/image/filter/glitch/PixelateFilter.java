/*
 * Pixelates the image in place: it cuts the image into square blocks and fills each with the mean
 * of its pixels. The block side grows with the strength.
 */
package app.photo.editor.image.filter.glitch;

import app.photo.editor.image.filter.glitch.adjustable.AdjustableGlitchFilter;
import photo.view.hd.gallery.R;

/**
 * Fills square blocks with their average colour; at 100 a block is a twentieth of the shorter
 * side.
 */
public class PixelateFilter extends AdjustableGlitchFilter {

    public PixelateFilter() {
        super(R.string.editor_glitch_pixelate, R.drawable.editor_glitch_pixelate);
    }

    @Override
    protected void process(int[] pixels, int width, int height, int progress) {
        // The block side is a two-thousandth of the shorter side times progress, but at least 2.
        // For 1000×800 at 50 this gives 800*50/2000 = 20, and at 100 it gives 40, a twentieth of
        // 800.
        int block = Math.max(2, Math.min(width, height) * progress / 2000);
        for (int top = 0; top < height; top += block) {
            for (int left = 0; left < width; left += block) {
                // Blocks on the right and bottom edges are cut at the image border, so they can be
                // narrower or shorter than block.
                int bottom = Math.min(height, top + block);
                int right = Math.min(width, left + block);
                long a = 0, r = 0, g = 0, b = 0;
                for (int y = top; y < bottom; y++) {
                    for (int x = left; x < right; x++) {
                        int c = pixels[y * width + x];
                        // An unsigned shift takes alpha as 0–255; a signed shift would go negative
                        // when the top bit is set.
                        a += c >>> 24;
                        r += (c >> 16) & 0xFF;
                        g += (c >> 8) & 0xFF;
                        b += c & 0xFF;
                    }
                }
                // Uses the clipped size, so edge blocks are averaged over their real pixel count.
                int count = (bottom - top) * (right - left);
                int average = (int) (a / count) << 24 | (int) (r / count) << 16 | (int) (g / count) << 8 | (int) (b / count);
                for (int y = top; y < bottom; y++) {
                    for (int x = left; x < right; x++) {
                        pixels[y * width + x] = average;
                    }
                }
            }
        }
    }
}
