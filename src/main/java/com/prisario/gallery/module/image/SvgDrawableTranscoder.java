package com.prisario.gallery.module.image;

import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;

import com.bumptech.glide.load.n.v;
import com.bumptech.glide.load.p.b_2;
import com.bumptech.glide.load.p.i.e_2;
import com.caverock.androidsvg.SVG;

public class SvgDrawableTranscoder implements e_2<SVG, PictureDrawable> {

    @Override
    public v<PictureDrawable> a(v<SVG> toTranscode, com.bumptech.glide.load.i options) {
        // Renders the parsed SVG into a Picture; the requested width and height are not applied
        // here.
        Picture picture = toTranscode.get().renderToPicture();
        PictureDrawable drawable = new PictureDrawable(picture);
        return new b_2<>(drawable);
    }
}
