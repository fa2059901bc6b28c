package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.module.AppGlideModule;
import com.prisario.gallery.module.image.SVGModule;

import java.util.Collections;
import java.util.Set;

/**
 * What Glide's annotation processor would write for the app's SVGModule (no processor runs in
 * this build): Glide looks this class up by name and hands it the registry.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final AppGlideModule appGlideModule;

    GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new SVGModule();
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }
}
