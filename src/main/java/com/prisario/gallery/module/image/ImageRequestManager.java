/*
 * Makes every request started through this manager produce ImageRequestBuilder instead of Glide's
 * plain builder. The as method is where builders are created. asBitmap, asDrawable, asGif and the
 * load overloads go through the base class, and the casts on them rely on the base class building
 * through as. Default options passed to setRequestOptions are converted to ImageRequestOptions
 * before being stored.
 */
package com.prisario.gallery.module.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class ImageRequestManager extends RequestManager {

    public ImageRequestManager(com.bumptech.glide.Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @NonNull
    @Override
    public <ResourceType> ImageRequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // glide and context are fields inherited from RequestManager. Passing this lets the
        // builder's requests be tracked by this manager.
        return new ImageRequestBuilder<>(glide, this, resourceClass, context);
    }

    @NonNull
    @Override
    public ImageRequestBuilder<Bitmap> asBitmap() {
        return (ImageRequestBuilder<Bitmap>) super.asBitmap();
    }

    @NonNull
    @Override
    public ImageRequestBuilder<Drawable> asDrawable() {
        return (ImageRequestBuilder<Drawable>) super.asDrawable();
    }

    @NonNull
    @Override
    public ImageRequestBuilder<com.bumptech.glide.load.resource.gif.GifDrawable> asGif() {
        return (ImageRequestBuilder<com.bumptech.glide.load.resource.gif.GifDrawable>) super.asGif();
    }

    @NonNull
    @Override
    public ImageRequestBuilder<Drawable> load(@Nullable Integer resourceId) {
        // The load overloads start from a Drawable builder, which gives them the Drawable type.
        return (ImageRequestBuilder<Drawable>) super.load(resourceId);
    }

    @NonNull
    @Override
    public ImageRequestBuilder<Drawable> load(@Nullable Object model) {
        return (ImageRequestBuilder<Drawable>) super.load(model);
    }

    @NonNull
    @Override
    public ImageRequestBuilder<Drawable> load(@Nullable String url) {
        return (ImageRequestBuilder<Drawable>) super.load(url);
    }

    // Plain options are wrapped so later chained calls keep returning ImageRequestOptions
    @Override
    protected void setRequestOptions(@NonNull RequestOptions options) {
        // An instance already of the subclass is kept as it is. Anything else is copied by
        // applying it onto a fresh ImageRequestOptions.
        super.setRequestOptions(options instanceof ImageRequestOptions
                ? (ImageRequestOptions) options
                : new ImageRequestOptions().apply(options));
    }

}
