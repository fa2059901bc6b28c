package com.prisario.gallery.module.image;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.bumptech.glide.load.n.a0.e_2;
import com.bumptech.glide.load.p.d.f_2;

import java.security.MessageDigest;

public class RotateTransformation extends f_2 {

    private float degrees;

    RotateTransformation(float degrees) {
        this.degrees = degrees;
    }

    @Override
    public void a(MessageDigest messageDigest) {
        // The key carries the angle, e.g. "rotate90.0", so each angle's result is cached apart.
        messageDigest.update(getKey().getBytes());
    }

    @Override
    protected Bitmap c(e_2 pool, Bitmap toTransform, int outWidth, int outHeight) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The requested out size is ignored; the matrix resizes the output, so 90 degrees turns
        // 400x300 into 300x400.
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
    }

    public String getKey() {
        return "rotate" + degrees;
    }
}
