/*
 * Saturation blends each pixel between its grey value and its full colour using the platform's
 * saturation matrix.
 */
package photo.editor.core.image.filter;

import android.graphics.ColorMatrix;

import photo.view.hd.gallery.R;

/**
 * Saturation: doubles the colour at 100, grey at -100.
 */
public class SaturationFilter extends AdjustFilter {

    public SaturationFilter() {
        super(R.string.editor_filter_saturation, R.drawable.editor_filter_saturation, true, 0);
    }

    @Override
    protected void process(int[] pixels, int width, int height, int progress) {
        ColorMatrix colorMatrix = new ColorMatrix();
        // -100 gives 0 (grey), 0 would give 1 (unchanged) and 100 gives 2; for example, -50 gives
        // 0.5, half the colour.
        colorMatrix.setSaturation(1 + progress / 100f);
        applyColorMatrix(pixels, colorMatrix);
    }
}
