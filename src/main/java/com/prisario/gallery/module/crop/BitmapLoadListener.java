package com.prisario.gallery.module.crop;

import android.graphics.Bitmap;

/**
 * Receives the bitmap MaxImageView cut out, or hears that it could not.
 */
public interface BitmapLoadListener {

    void onBitmapLoaded(Bitmap bitmap);

    void onFailed();
}
