package com.prisario.gallery.module.image;

import android.content.Context;
import android.graphics.drawable.PictureDrawable;

import com.bumptech.glide.j;

import java.io.InputStream;

/**
 * Adds SVG support to the registry. Streams are decoded into the androidsvg type, which is then
 * transcoded into a PictureDrawable.
 */
public class SVGModule extends com.bumptech.glide.q.a_2 {
    @Override
    public boolean c() {
        return false;
    }

    @Override
    public void a(Context context, com.bumptech.glide.c_2 glide, j registry) {
        registry.q(com.caverock.androidsvg.h_2.class, PictureDrawable.class, new SvgDrawableTranscoder());
        registry.c(InputStream.class, com.caverock.androidsvg.h_2.class, new SvgStreamDecoder());
    }
}
