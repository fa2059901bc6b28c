/*
 * A Glide bitmap transformation that rotates each decoded bitmap by a fixed angle, and folds that
 * angle into its cache key so that different angles are cached apart.
 */
package com.prisario.gallery.module.image;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class RotateTransformation extends BitmapTransformation {

    private float degrees;

    /**
     * The constructor is package-private, so only code in this package creates it.
     */
    RotateTransformation(float degrees) {
        this.degrees = degrees;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The digest receives getKey(), so 90f contributes "rotate90.0".
        messageDigest.update(getKey().getBytes());
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The output size comes from the source and the angle, not from outWidth/outHeight: a
        // 400x300 bitmap rotated 90 degrees becomes 300x400.
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
    }

    public String getKey() {
        return "rotate" + degrees;
    }
}
