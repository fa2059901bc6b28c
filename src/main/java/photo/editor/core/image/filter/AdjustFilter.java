/*
 * Base for strength-driven pixel filters. apply copies the source's pixels into an ARGB int array,
 * row by row with a stride of the width. It lets the subclass's process change that array in
 * place, but only when progress is not 0. It then writes the array into a new ARGB_8888 bitmap of
 * the same size, so the source bitmap is not written to. Subclasses mostly build a 4x5 colour
 * matrix and pass it to applyColorMatrix, which uses clamp to keep each channel in 0..255.
 */
package photo.editor.core.image.filter;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

import app.core.editor.ui.filter.collage.CollageFilter;

/**
 * A filter with a strength (progress): -100 to 100 when bidirectional, else 0 to 100. A progress
 * of 0 leaves the picture as it is.
 */
public abstract class AdjustFilter extends CollageFilter {

    /**
     * Whether negative strengths are meant for this filter; it is only stored and reported, and
     * apply does not read it.
     */
    private final boolean bidirectional;
    private final int defaultProgress;
    /**
     * Current strength, starting at the default and stored by setProgress as given, with no
     * clamping here.
     */
    private int progress;

    protected AdjustFilter(int name, int thumbnailRes, boolean bidirectional, int defaultProgress) {
        super(name, thumbnailRes);
        this.bidirectional = bidirectional;
        this.defaultProgress = defaultProgress;
        this.progress = defaultProgress;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getDefaultProgress() {
        return defaultProgress;
    }

    public boolean isBidirectional() {
        return bidirectional;
    }

    @Override
    public Bitmap apply(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        // Skipping process at 0 keeps the output an exact pixel copy, with no rounding by the
        // matrix.
        if (progress != 0) {
            process(pixels, width, height, progress);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Changes the pixels (ARGB, row by row) in place for a progress other than 0.
     */
    protected abstract void process(int[] pixels, int width, int height, int progress);

    /**
     * Applies a colour matrix to every pixel, as ColorMatrixColorFilter does.
     */
    protected static void applyColorMatrix(int[] pixels, ColorMatrix colorMatrix) {
        // Row-major 4x5 array: row k holds the weights for r, g, b and a, then a constant added to
        // output channel k.
        float[] m = colorMatrix.getArray();
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            // The unsigned shift keeps alpha in 0..255; with a signed shift, an opaque pixel would
            // give -1.
            int a = c >>> 24;
            int r = (c >> 16) & 0xFF;
            int g = (c >> 8) & 0xFF;
            int b = c & 0xFF;
            // All four outputs are computed from the original r, g, b and a before the pixel is
            // overwritten. For example, a brightness offset of 51 turns r = 200 into 251, and
            // turns 230 into 281, which is clamped to 255.
            int nr = clamp(m[0] * r + m[1] * g + m[2] * b + m[3] * a + m[4]);
            int ng = clamp(m[5] * r + m[6] * g + m[7] * b + m[8] * a + m[9]);
            int nb = clamp(m[10] * r + m[11] * g + m[12] * b + m[13] * a + m[14]);
            int na = clamp(m[15] * r + m[16] * g + m[17] * b + m[18] * a + m[19]);
            pixels[i] = (na << 24) | (nr << 16) | (ng << 8) | nb;
        }
    }

    protected static int clamp(float value) {
        // Values below 0 become 0 and values above 255 become 255. Anything between is rounded to
        // the nearest integer, so 127.5 becomes 128.
        return value < 0 ? 0 : value > 255 ? 255 : Math.round(value);
    }
}
