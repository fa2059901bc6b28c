package com.prisario.gallery.module.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.m;
import com.bumptech.glide.manager.l;
import com.bumptech.glide.manager.r;
import com.bumptech.glide.s.i;

/**
 * Hands out ImageRequestBuilder instances so requests started here chain on the app's builder and
 * options types.
 */
public class ImageRequestManager extends m {

    public ImageRequestManager(com.bumptech.glide.c_2 glide, l lifecycle, r treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @NonNull
    @Override
    public <ResourceType> ImageRequestBuilder<ResourceType> d(@NonNull Class<ResourceType> resourceClass) {
        // Every builder created here is an ImageRequestBuilder. The casts in the methods below
        // hold only if the superclass creates its builders through this method.
        return new ImageRequestBuilder<>(a, this, resourceClass, b);
    }

    @NonNull
    @Override
    public ImageRequestBuilder<Bitmap> f() {
        return (ImageRequestBuilder<Bitmap>) super.f();
    }

    @NonNull
    @Override
    public ImageRequestBuilder<Drawable> k() {
        return (ImageRequestBuilder<Drawable>) super.k();
    }

    @NonNull
    @Override
    public ImageRequestBuilder<com.bumptech.glide.load.p.h.c_2> l() {
        return (ImageRequestBuilder<com.bumptech.glide.load.p.h.c_2>) super.l();
    }

    @NonNull
    @Override
    public ImageRequestBuilder<Drawable> r(@Nullable Integer resourceId) {
        return (ImageRequestBuilder<Drawable>) super.r(resourceId);
    }

    @NonNull
    @Override
    public ImageRequestBuilder<Drawable> s(@Nullable Object model) {
        return (ImageRequestBuilder<Drawable>) super.s(model);
    }

    @NonNull
    @Override
    public ImageRequestBuilder<Drawable> t(@Nullable String url) {
        return (ImageRequestBuilder<Drawable>) super.t(url);
    }

    // Plain options are wrapped so later chained calls keep returning ImageRequestOptions
    @Override
    protected void y(@NonNull i options) {
        // An argument that already is ImageRequestOptions is passed on unchanged. Any other
        // options object is merged into a fresh instance.
        super.y(options instanceof ImageRequestOptions
                ? (ImageRequestOptions) options
                : new ImageRequestOptions().a(options));
    }

}
