package com.prisario.photoeditor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lb.library.AppHolder;

/**
 * The editor's stored settings.
 */
public class SettingsManager {

    private static final SettingsManager INSTANCE = new SettingsManager();

    public static SettingsManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences getPreferences() {
        return AppHolder.getInstance().getContext().getSharedPreferences("photo_editor_settings", Context.MODE_PRIVATE);
    }

    /**
     * Whether the cutout hint is still to be shown (it is shown once).
     */
    public boolean shouldShowLoading() {
        return getPreferences().getBoolean("show_loading", true);
    }

    public void setShouldShowLoading(boolean show) {
        getPreferences().edit().putBoolean("show_loading", show).apply();
    }
}
