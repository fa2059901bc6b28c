package com.prisario.gallery.view.subscaleview;

import android.graphics.Bitmap;

/**
 * What ScaleImageView shows: a file by path (read in tiles, so large images stay sharp) or a
 * bitmap already decoded. Hands on to the subsampling-scale-image-view library's source.
 */
public final class ImageSource {

    private final com.davemorrissey.labs.subscaleview.ImageSource source;

    private ImageSource(com.davemorrissey.labs.subscaleview.ImageSource source) {
        this.source = source;
    }

    public static ImageSource uri(String path) {
        return new ImageSource(com.davemorrissey.labs.subscaleview.ImageSource.uri(path));
    }

    /** A bitmap the caller keeps: the view does not recycle it. */
    public static ImageSource cachedBitmap(Bitmap bitmap) {
        return new ImageSource(com.davemorrissey.labs.subscaleview.ImageSource.cachedBitmap(bitmap));
    }

    com.davemorrissey.labs.subscaleview.ImageSource getSource() {
        return source;
    }
}
