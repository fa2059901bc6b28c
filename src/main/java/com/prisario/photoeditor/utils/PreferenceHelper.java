/*
 * Keeps one timestamp per online config under its own key in the private preference file
 * "photo_editor_config". Every get/update pair goes through the shared getTime and updateTime
 * helpers, so a caller can compare a stored time with the current clock.
 */
package com.prisario.photoeditor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lb.library.AppHolder;

/**
 * When each online config (resource, template, decorate, font) was last asked from the server,
 * in milliseconds; 0 before the first request.
 */
public class PreferenceHelper {

    private static final PreferenceHelper INSTANCE = new PreferenceHelper();

    public static PreferenceHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Looked up through the app-wide context on each call, so the singleton holds no context of
     * its own.
     */
    private SharedPreferences getPreferences() {
        return AppHolder.getInstance().getContext().getSharedPreferences("photo_editor_config", Context.MODE_PRIVATE);
    }

    private long getTime(String key) {
        // A key that was never written reads as 0.
        return getPreferences().getLong(key, 0);
    }

    private void updateTime(String key) {
        // apply() writes to disk in the background, but the in-memory value changes at once, so a
        // following get already sees the new time.
        getPreferences().edit().putLong(key, System.currentTimeMillis()).apply();
    }

    public long getResourceRequestTime() {
        return getTime("resource_request_time");
    }

    public void updateResourceRequestTime() {
        updateTime("resource_request_time");
    }

    public long getTemplateRequestTime() {
        return getTime("template_request_time");
    }

    public void updateTemplateRequestTime() {
        updateTime("template_request_time");
    }

    public long getDecorateRequestTime() {
        return getTime("decorate_request_time");
    }

    public void updateDecorateRequestTime() {
        updateTime("decorate_request_time");
    }

    public long getFontRequestTime() {
        return getTime("font_request_time");
    }

    public void updateFontRequestTime() {
        updateTime("font_request_time");
    }
}
