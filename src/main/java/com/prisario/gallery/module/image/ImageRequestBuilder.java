/*
 * Narrows the return type of Glide's chainable request builder so that each call in a chain keeps
 * returning ImageRequestBuilder with the same transcode type. Most overrides call the base method
 * and cast its result. The cast holds because the base methods return either this builder or a
 * clone of it, and a clone keeps its runtime class. ImageRequestManager creates these builders, so
 * loads started through it can chain the narrowed methods without casts at the call site.
 */
package com.prisario.gallery.module.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.RequestManager;

public class ImageRequestBuilder<TranscodeType>
        extends RequestBuilder<TranscodeType>
        implements Cloneable {
    
    /**
     * Package-private, so builders are created by ImageRequestManager.as in this package. It
     * passes the owning manager and the class to transcode into.
     */
    ImageRequestBuilder(com.bumptech.glide.Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> addListener(@NonNull com.bumptech.glide.request.RequestListener<TranscodeType> targetListener) {
        // Adds one more listener and keeps any set earlier.
        return (ImageRequestBuilder<TranscodeType>) super.addListener(targetListener);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> apply(@NonNull com.bumptech.glide.request.BaseRequestOptions<?> o) {
        // Merges the given options into this builder's own options.
        return (ImageRequestBuilder<TranscodeType>) super.apply(o);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> autoClone() {
        return (ImageRequestBuilder<TranscodeType>) super.autoClone();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> centerCrop() {
        return (ImageRequestBuilder<TranscodeType>) super.centerCrop();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> centerInside() {
        return (ImageRequestBuilder<TranscodeType>) super.centerInside();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> clone() {
        // Returns the narrowed type. The copy keeps this runtime class, which is why the casts
        // after auto-cloned calls succeed.
        return (ImageRequestBuilder<TranscodeType>) super.clone();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> decode(@NonNull Class<?> decodeClass) {
        return (ImageRequestBuilder<TranscodeType>) super.decode(decodeClass);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (ImageRequestBuilder<TranscodeType>) super.diskCacheStrategy(diskCacheStrategy);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> dontAnimate() {
        return (ImageRequestBuilder<TranscodeType>) super.dontAnimate();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> dontTransform() {
        return (ImageRequestBuilder<TranscodeType>) super.dontTransform();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> downsample(@NonNull com.bumptech.glide.load.resource.bitmap.DownsampleStrategy downsampleStrategy) {
        return (ImageRequestBuilder<TranscodeType>) super.downsample(downsampleStrategy);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> error(int i) {
        // Takes a drawable resource id that is shown when the load fails.
        return (ImageRequestBuilder<TranscodeType>) super.error(i);
    }

    @Nullable
    @Override
    public ImageRequestBuilder<TranscodeType> error(@Nullable RequestBuilder<TranscodeType> thumbnailRequest) {
        // Runs the given request when this one fails; a null argument clears any error request set
        // before.
        return (ImageRequestBuilder<TranscodeType>) super.error(thumbnailRequest);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> format(@NonNull com.bumptech.glide.load.DecodeFormat decodeFormat) {
        return (ImageRequestBuilder<TranscodeType>) super.format(decodeFormat);
    }

    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> listener(@Nullable com.bumptech.glide.request.RequestListener<TranscodeType> targetListener) {
        // Replaces every listener set before, where addListener adds one more.
        return (ImageRequestBuilder<TranscodeType>) super.listener(targetListener);
    }

    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> load(@Nullable Uri uri) {
        // Each load overload sets the model this builder fetches and replaces any earlier one. The
        // overloads differ only in the declared model type.
        return (ImageRequestBuilder<TranscodeType>) super.load(uri);
    }

    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> load(@Nullable Integer resourceId) {
        return (ImageRequestBuilder<TranscodeType>) super.load(resourceId);
    }

    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> load(@Nullable Object model) {
        return (ImageRequestBuilder<TranscodeType>) super.load(model);
    }

    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> load(@Nullable String string) {
        return (ImageRequestBuilder<TranscodeType>) super.load(string);
    }

    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> lock() {
        // Not cast, because super.lock already returns this same object; returning this only
        // narrows the type.
        super.lock();
        return this;
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> optionalCenterCrop() {
        return (ImageRequestBuilder<TranscodeType>) super.optionalCenterCrop();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> optionalCenterInside() {
        return (ImageRequestBuilder<TranscodeType>) super.optionalCenterInside();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> optionalCircleCrop() {
        return (ImageRequestBuilder<TranscodeType>) super.optionalCircleCrop();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> override(@DrawableRes int i) {
        // The single-argument form uses the same value for width and height.
        return (ImageRequestBuilder<TranscodeType>) super.override(i);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> override(int screenWidth, int screenHeight) {
        // Forces the decoded size in pixels instead of the target view's size.
        return (ImageRequestBuilder<TranscodeType>) super.override(screenWidth, screenHeight);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> placeholder(@DrawableRes int resourceId) {
        return (ImageRequestBuilder<TranscodeType>) super.placeholder(resourceId);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> priority(@NonNull com.bumptech.glide.Priority priority) {
        return (ImageRequestBuilder<TranscodeType>) super.priority(priority);
    }

    @NonNull
    @CheckResult
    @Override
    public <Y> ImageRequestBuilder<TranscodeType> set(@NonNull com.bumptech.glide.load.Option<Y> option, @NonNull Y y) {
        // Generic over the option's value type, so the compiler requires the value to match the
        // Option's type.
        return (ImageRequestBuilder<TranscodeType>) super.set(option, y);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> signature(@NonNull com.bumptech.glide.load.Key signature) {
        // The signature becomes part of the cache key, so changing it makes cached results for the
        // same model miss.
        return (ImageRequestBuilder<TranscodeType>) super.signature(signature);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        // Scales the target size; Glide accepts values from 0 to 1 and rejects others.
        return (ImageRequestBuilder<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
        // Passing true bypasses the memory cache for this request only.
        return (ImageRequestBuilder<TranscodeType>) super.skipMemoryCache(skipMemoryCache);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> theme(@Nullable Resources.Theme theme) {
        return (ImageRequestBuilder<TranscodeType>) super.theme(theme);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> transform(@NonNull com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        // Takes a Bitmap transformation. The crop helpers above are shortcuts that set built-in
        // ones.
        return (ImageRequestBuilder<TranscodeType>) super.transform(transformation);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> useAnimationPool(boolean isTransformationRequired) {
        // Toggles use of Glide's animation executor pool for this request.
        return (ImageRequestBuilder<TranscodeType>) super.useAnimationPool(isTransformationRequired);
    }

}
