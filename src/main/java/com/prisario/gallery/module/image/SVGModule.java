/*
 * Registers SVG support with Glide: an InputStream decoder parses streams into SVG objects, and a
 * transcoder turns each SVG into a PictureDrawable. Manifest parsing is off, so modules declared
 * in the manifest are not loaded.
 */
package com.prisario.gallery.module.image;

import android.content.Context;
import android.graphics.drawable.PictureDrawable;

import com.bumptech.glide.Registry;

import java.io.InputStream;

@com.bumptech.glide.annotation.GlideModule
public class SVGModule extends com.bumptech.glide.module.AppGlideModule {
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    @Override
    public void registerComponents(Context context, com.bumptech.glide.Glide glide, Registry registry) {
        registry.register(com.caverock.androidsvg.SVG.class, PictureDrawable.class, new SvgDrawableTranscoder());
        // append places this decoder after the existing InputStream decoders, so those are tried
        // first.
        registry.append(InputStream.class, com.caverock.androidsvg.SVG.class, new SvgStreamDecoder());
    }
}
