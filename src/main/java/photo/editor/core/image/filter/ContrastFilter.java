package photo.editor.core.image.filter;

import android.graphics.ColorMatrix;

import photo.view.hd.gallery.R;

/**
 * Contrast: spreads the colours from the middle grey, up to twice at 100, down to flat grey at -100.
 */
public class ContrastFilter extends AdjustFilter {

    public ContrastFilter() {
        super(R.string.editor_filter_contrast, R.drawable.editor_filter_contrast, true, 0);
    }

    @Override
    protected void process(int[] pixels, int width, int height, int progress) {
        float scale = 1 + progress / 100f;
        float offset = 127.5f * (1 - scale);
        applyColorMatrix(pixels, new ColorMatrix(new float[]{
                scale, 0, 0, 0, offset,
                0, scale, 0, 0, offset,
                0, 0, scale, 0, offset,
                0, 0, 0, 1, 0}));
    }
}
