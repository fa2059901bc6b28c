/*
 * Vignette scales each pixel's red, green and blue by a factor that falls with the squared
 * distance from the image centre; alpha is kept.
 */
package photo.editor.core.image.filter;

import photo.view.hd.gallery.R;

/**
 * Vignette: darkens towards the corners, by up to 80% at progress 100.
 */
public class VignetteFilter extends AdjustFilter {

    public VignetteFilter() {
        super(R.string.editor_filter_vignette, R.drawable.editor_filter_vignette, false, 0);
    }

    @Override
    protected void process(int[] pixels, int width, int height, int progress) {
        float cx = width / 2f;
        float cy = height / 2f;
        // This is the squared half-diagonal, the largest squared distance, so the ratio on the
        // next lines stays between 0 and 1.
        float maxDistance = cx * cx + cy * cy;
        float strength = progress / 100f * 0.8f;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Distances are measured from pixel centres, so the corner pixels come out just
                // inside the half-diagonal.
                float dx = x + 0.5f - cx;
                float dy = y + 0.5f - cy;
                // At progress 100, strength is 0.8: a centre pixel keeps a factor of about 1, and
                // a corner pixel's factor is just above 0.2.
                float factor = 1 - strength * (dx * dx + dy * dy) / maxDistance;
                int i = y * width + x;
                int c = pixels[i];
                pixels[i] = (c & 0xFF000000)
                        | (clamp(((c >> 16) & 0xFF) * factor) << 16)
                        | (clamp(((c >> 8) & 0xFF) * factor) << 8)
                        | clamp((c & 0xFF) * factor);
            }
        }
    }
}
