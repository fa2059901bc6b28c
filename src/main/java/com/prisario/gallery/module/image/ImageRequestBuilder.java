package com.prisario.gallery.module.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.l;
import com.bumptech.glide.load.n.j;
import com.bumptech.glide.m;

/**
 * Narrows every chained builder method to return ImageRequestBuilder, so chains stay on this type.
 * A superclass chain method left without an override here returns the base builder. Each cast
 * assumes the superclass returns this same builder or a copy of this class.
 */
public class ImageRequestBuilder<TranscodeType>
        extends l<TranscodeType>
        implements Cloneable {
    
    /**
     * Package-private, so only code in this package, such as ImageRequestManager, can create
     * builders.
     */
    ImageRequestBuilder(com.bumptech.glide.c_2 glide, m requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> o0(@NonNull com.bumptech.glide.s.h_2<TranscodeType> targetListener) {
        return (ImageRequestBuilder<TranscodeType>) super.o0(targetListener);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> a(@NonNull com.bumptech.glide.s.a_2<?> o) {
        return (ImageRequestBuilder<TranscodeType>) super.a(o);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> b() {
        return (ImageRequestBuilder<TranscodeType>) super.b();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> c() {
        return (ImageRequestBuilder<TranscodeType>) super.c();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> d() {
        return (ImageRequestBuilder<TranscodeType>) super.d();
    }

    /**
     * The cast relies on super.clone() keeping the runtime class.
     */
    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> clone() {
        return (ImageRequestBuilder<TranscodeType>) super.clone();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> f(@NonNull Class<?> decodeClass) {
        return (ImageRequestBuilder<TranscodeType>) super.f(decodeClass);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> g(@NonNull j diskCacheStrategy) {
        return (ImageRequestBuilder<TranscodeType>) super.g(diskCacheStrategy);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> h() {
        return (ImageRequestBuilder<TranscodeType>) super.h();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> i() {
        return (ImageRequestBuilder<TranscodeType>) super.i();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> j(@NonNull com.bumptech.glide.load.p.d.l downsampleStrategy) {
        return (ImageRequestBuilder<TranscodeType>) super.j(downsampleStrategy);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> k(int i) {
        return (ImageRequestBuilder<TranscodeType>) super.k(i);
    }

    @Nullable
    @Override
    public ImageRequestBuilder<TranscodeType> v0(@Nullable l<TranscodeType> thumbnailRequest) {
        return (ImageRequestBuilder<TranscodeType>) super.v0(thumbnailRequest);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> l(@NonNull com.bumptech.glide.load.b_2 decodeFormat) {
        return (ImageRequestBuilder<TranscodeType>) super.l(decodeFormat);
    }

    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> D0(@Nullable com.bumptech.glide.s.h_2<TranscodeType> targetListener) {
        return (ImageRequestBuilder<TranscodeType>) super.D0(targetListener);
    }

    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> E0(@Nullable Uri uri) {
        return (ImageRequestBuilder<TranscodeType>) super.E0(uri);
    }

    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> F0(@Nullable Integer resourceId) {
        return (ImageRequestBuilder<TranscodeType>) super.F0(resourceId);
    }

    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> G0(@Nullable Object model) {
        return (ImageRequestBuilder<TranscodeType>) super.G0(model);
    }

    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> H0(@Nullable String string) {
        return (ImageRequestBuilder<TranscodeType>) super.H0(string);
    }

    /**
     * Returns this directly after the super call instead of casting its result.
     */
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> P() {
        super.P();
        return this;
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> Q() {
        return (ImageRequestBuilder<TranscodeType>) super.Q();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> R() {
        return (ImageRequestBuilder<TranscodeType>) super.R();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> S() {
        return (ImageRequestBuilder<TranscodeType>) super.S();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> V(@DrawableRes int i) {
        return (ImageRequestBuilder<TranscodeType>) super.V(i);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> W(int screenWidth, int screenHeight) {
        return (ImageRequestBuilder<TranscodeType>) super.W(screenWidth, screenHeight);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> X(@DrawableRes int resourceId) {
        return (ImageRequestBuilder<TranscodeType>) super.X(resourceId);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> Y(@NonNull com.bumptech.glide.h_2 priority) {
        return (ImageRequestBuilder<TranscodeType>) super.Y(priority);
    }

    /**
     * The value type Y must match the option's type parameter.
     */
    @NonNull
    @CheckResult
    @Override
    public <Y> ImageRequestBuilder<TranscodeType> e0(@NonNull com.bumptech.glide.load.h_2<Y> option, @NonNull Y y) {
        return (ImageRequestBuilder<TranscodeType>) super.e0(option, y);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> f0(@NonNull com.bumptech.glide.load.g_2 signature) {
        return (ImageRequestBuilder<TranscodeType>) super.f0(signature);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> g0(float sizeMultiplier) {
        return (ImageRequestBuilder<TranscodeType>) super.g0(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> h0(boolean skipMemoryCache) {
        return (ImageRequestBuilder<TranscodeType>) super.h0(skipMemoryCache);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> i0(@Nullable Resources.Theme theme) {
        return (ImageRequestBuilder<TranscodeType>) super.i0(theme);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> j0(@NonNull com.bumptech.glide.load.m<Bitmap> transformation) {
        return (ImageRequestBuilder<TranscodeType>) super.j0(transformation);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> n0(boolean isTransformationRequired) {
        return (ImageRequestBuilder<TranscodeType>) super.n0(isTransformationRequired);
    }

}
