package com.prisario.gallery.module.image;

import android.content.res.Resources;
import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.m;
import com.bumptech.glide.load.n.j;
import com.bumptech.glide.load.p.d.l;
import com.bumptech.glide.s.i;

/**
 * Overrides each chained option method only to narrow its return type, so chains keep returning
 * ImageRequestOptions. A chain method added to the superclass without an override here returns the
 * base type. Each cast assumes the superclass hands back an instance of this class.
 */
public final class ImageRequestOptions extends i implements Cloneable {

    /**
     * o may be any options subclass. The merged result is still cast to this type.
     */
    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions a(@NonNull com.bumptech.glide.s.a_2<?> o) {
        return (ImageRequestOptions) super.a(o);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions b() {
        return (ImageRequestOptions) super.b();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions c() {
        return (ImageRequestOptions) super.c();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions d() {
        return (ImageRequestOptions) super.d();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions f(@NonNull Class<?> decodeClass) {
        return (ImageRequestOptions) super.f(decodeClass);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions g(@NonNull j diskCacheStrategy) {
        return (ImageRequestOptions) super.g(diskCacheStrategy);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions h() {
        return (ImageRequestOptions) super.h();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions i() {
        return (ImageRequestOptions) super.i();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions j(@NonNull l downsampleStrategy) {
        return (ImageRequestOptions) super.j(downsampleStrategy);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions k(int i) {
        return (ImageRequestOptions) super.k(i);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions l(@NonNull com.bumptech.glide.load.b_2 decodeFormat) {
        return (ImageRequestOptions) super.l(decodeFormat);
    }

    /**
     * Returns this directly after the super call instead of casting its result.
     */
    @NonNull
    @Override
    public ImageRequestOptions P() {
        super.P();
        return this;
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions Q() {
        return (ImageRequestOptions) super.Q();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions R() {
        return (ImageRequestOptions) super.R();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions S() {
        return (ImageRequestOptions) super.S();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions V(@DrawableRes int i) {
        return (ImageRequestOptions) super.V(i);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions W(int screenWidth, int screenHeight) {
        return (ImageRequestOptions) super.W(screenWidth, screenHeight);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions X(@DrawableRes int resourceId) {
        return (ImageRequestOptions) super.X(resourceId);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions Y(@NonNull com.bumptech.glide.h_2 priority) {
        return (ImageRequestOptions) super.Y(priority);
    }

    @NonNull
    @CheckResult
    @Override
    public <Y> ImageRequestOptions e0(@NonNull com.bumptech.glide.load.h_2<Y> option, @NonNull Y y) {
        return (ImageRequestOptions) super.e0(option, y);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions f0(@NonNull com.bumptech.glide.load.g_2 signature) {
        return (ImageRequestOptions) super.f0(signature);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions g0(float sizeMultiplier) {
        return (ImageRequestOptions) super.g0(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions h0(boolean skipMemoryCache) {
        return (ImageRequestOptions) super.h0(skipMemoryCache);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions i0(@Nullable Resources.Theme theme) {
        return (ImageRequestOptions) super.i0(theme);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions j0(@NonNull m<Bitmap> transformation) {
        return (ImageRequestOptions) super.j0(transformation);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions n0(boolean isTransformationRequired) {
        return (ImageRequestOptions) super.n0(isTransformationRequired);
    }

    /**
     * The cast relies on super.clone() keeping the runtime class.
     */
    @NonNull
    @SuppressWarnings({
            "CheckResult",
            "unchecked"
    })
    @Override
    public ImageRequestOptions clone() {
        return (ImageRequestOptions) super.clone();
    }
}
