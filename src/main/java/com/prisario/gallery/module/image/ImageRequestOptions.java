/*
 * Applies the same narrowing as ImageRequestBuilder to Glide's RequestOptions. Each chainable
 * override calls the base method and casts the result back, so option chains stay typed as
 * ImageRequestOptions. Because the class is final, the runtime type of any instance is exactly
 * this class. ImageRequestManager converts other option objects into this type through apply
 * before storing them.
 */
package com.prisario.gallery.module.image;

import android.content.res.Resources;
import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

public final class ImageRequestOptions extends RequestOptions implements Cloneable {

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions apply(@NonNull com.bumptech.glide.request.BaseRequestOptions<?> o) {
        // Copies over only the options set on o and leaves the others untouched. The manager calls
        // it on a fresh instance to convert plain options.
        return (ImageRequestOptions) super.apply(o);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions autoClone() {
        return (ImageRequestOptions) super.autoClone();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions centerCrop() {
        // centerCrop and centerInside always add their transform. The optional variants below skip
        // resource types that have no matching transformation instead of failing.
        return (ImageRequestOptions) super.centerCrop();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions centerInside() {
        return (ImageRequestOptions) super.centerInside();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions decode(@NonNull Class<?> decodeClass) {
        // Restricts decoding to resources of the given class.
        return (ImageRequestOptions) super.decode(decodeClass);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        // Chooses which source or decoded data goes to the disk cache.
        return (ImageRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions dontAnimate() {
        // Turns off the transition animation when the image arrives.
        return (ImageRequestOptions) super.dontAnimate();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions dontTransform() {
        // Removes every transformation, including ones added earlier in the chain.
        return (ImageRequestOptions) super.dontTransform();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions downsample(@NonNull DownsampleStrategy downsampleStrategy) {
        return (ImageRequestOptions) super.downsample(downsampleStrategy);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions error(int i) {
        // Resource id that is drawn when the load fails.
        return (ImageRequestOptions) super.error(i);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions format(@NonNull com.bumptech.glide.load.DecodeFormat decodeFormat) {
        // Chooses the bitmap configuration used when decoding.
        return (ImageRequestOptions) super.format(decodeFormat);
    }

    @NonNull
    @Override
    public ImageRequestOptions lock() {
        super.lock();
        // super.lock returns the same object, so returning this only narrows the type. After
        // locking, changing options throws unless auto-clone is on.
        return this;
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions optionalCenterCrop() {
        return (ImageRequestOptions) super.optionalCenterCrop();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions optionalCenterInside() {
        return (ImageRequestOptions) super.optionalCenterInside();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions optionalCircleCrop() {
        // Crops to a circle when the resource type allows it.
        return (ImageRequestOptions) super.optionalCircleCrop();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions override(@DrawableRes int i) {
        // The single-argument form uses the same value for width and height.
        return (ImageRequestOptions) super.override(i);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions override(int screenWidth, int screenHeight) {
        return (ImageRequestOptions) super.override(screenWidth, screenHeight);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions placeholder(@DrawableRes int resourceId) {
        return (ImageRequestOptions) super.placeholder(resourceId);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions priority(@NonNull com.bumptech.glide.Priority priority) {
        return (ImageRequestOptions) super.priority(priority);
    }

    @NonNull
    @CheckResult
    @Override
    public <Y> ImageRequestOptions set(@NonNull com.bumptech.glide.load.Option<Y> option, @NonNull Y y) {
        // The compiler ties the value's type to the Option's type.
        return (ImageRequestOptions) super.set(option, y);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions signature(@NonNull com.bumptech.glide.load.Key signature) {
        // Becomes part of the cache key, so a new signature misses earlier cached results.
        return (ImageRequestOptions) super.signature(signature);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions sizeMultiplier(float sizeMultiplier) {
        // Accepts values from 0 to 1.
        return (ImageRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions skipMemoryCache(boolean skipMemoryCache) {
        // Passing true bypasses the memory cache for requests using these options.
        return (ImageRequestOptions) super.skipMemoryCache(skipMemoryCache);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions theme(@Nullable Resources.Theme theme) {
        return (ImageRequestOptions) super.theme(theme);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return (ImageRequestOptions) super.transform(transformation);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions useAnimationPool(boolean isTransformationRequired) {
        return (ImageRequestOptions) super.useAnimationPool(isTransformationRequired);
    }

    @NonNull
    @SuppressWarnings({
            "CheckResult",
            "unchecked"
    })
    @Override
    public ImageRequestOptions clone() {
        // Returns an unlocked copy. The suppressions cover the ignored-result and unchecked-cast
        // warnings that the cast raises.
        return (ImageRequestOptions) super.clone();
    }
}
