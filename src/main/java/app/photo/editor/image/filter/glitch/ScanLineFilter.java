/*
 * Darkens rows in bands of four: rows 0–1 stay as they are, and rows 2–3, 6–7 and so on are scaled
 * down. Alpha is kept.
 */
package app.photo.editor.image.filter.glitch;

import app.photo.editor.image.filter.glitch.adjustable.AdjustableGlitchFilter;
import photo.view.hd.gallery.R;

/**
 * Darkens every other pair of rows, by up to 60%.
 */
public class ScanLineFilter extends AdjustableGlitchFilter {

    public ScanLineFilter() {
        super(R.string.editor_glitch_scan_lines, R.drawable.editor_glitch_scan_lines);
    }

    @Override
    protected void process(int[] pixels, int width, int height, int progress) {
        // At progress 100 the factor is 0.4 (60% darker); at 50 it is 0.7; at 0 it is 1.
        float factor = 1 - progress / 100f * 0.6f;
        for (int y = 2; y < height; y += 4) {
            // end stops at the last row, so an image with an odd height only darkens the one row
            // it has left.
            for (int i = y * width, end = Math.min(height, y + 2) * width; i < end; i++) {
                int c = pixels[i];
                pixels[i] = (c & 0xFF000000)
                        | (clamp(((c >> 16) & 0xFF) * factor) << 16)
                        | (clamp(((c >> 8) & 0xFF) * factor) << 8)
                        | clamp((c & 0xFF) * factor);
            }
        }
    }
}
