package app.core.editor.ui.filter.collage;

import android.graphics.Bitmap;

/**
 * An image filter of the editor (an adjustment, a glitch effect or a group of them), with the
 * name and thumbnail it is listed under (0 when it has none).
 */
public abstract class CollageFilter {

    private final int name;
    private final int thumbnailRes;

    protected CollageFilter(int name, int thumbnailRes) {
        this.name = name;
        this.thumbnailRes = thumbnailRes;
    }

    /**
     * The string resource of the filter's name.
     */
    public int getName() {
        return name;
    }

    public int getThumbnailRes() {
        return thumbnailRes;
    }

    /**
     * A new ARGB_8888 bitmap with the filter applied; the source is left as it is.
     */
    public abstract Bitmap apply(Bitmap source);
}
