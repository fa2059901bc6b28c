package com.prisario.gallery.module.video.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

import com.lb.library.AppHolder;

/**
 * The video player's settings, kept in the private preferences file "video_settings": loop mode
 * (0 none, 1 single, 2 all), orientation mode (0 sensor, 1 portrait, 2 landscape), window
 * brightness, the one-time help page, the subtitle style and the subtitle search languages. Colours
 * are ARGB values; a colour of 0 means "none".
 */
public class VideoSettings {

    private static volatile VideoSettings instance;

    private VideoSettings() {
    }

    public static VideoSettings getInstance() {
        if (instance == null) {
            synchronized (VideoSettings.class) {
                if (instance == null) {
                    instance = new VideoSettings();
                }
            }
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return AppHolder.getInstance().getApplication().getSharedPreferences("video_settings", Context.MODE_PRIVATE);
    }

    /**
     * What happens when a video ends: 0 plays the next one and stops after the last, 1 repeats the
     * video, 2 plays the next one and wraps to the first after the last.
     */
    public int getLoopMode() {
        return prefs().getInt("loop_mode", 0);
    }

    public void setLoopMode(int loopMode) {
        prefs().edit().putInt("loop_mode", loopMode).apply();
    }

    public int getOrientationMode() {
        return prefs().getInt("orientation_mode", 0);
    }

    public void setOrientationMode(int orientationMode) {
        prefs().edit().putInt("orientation_mode", orientationMode).apply();
    }

    /**
     * The player window's brightness, 0..1; -1 (the default) follows the system.
     */
    public float getBrightness() {
        return prefs().getFloat("brightness", -1f);
    }

    public void setBrightness(float brightness) {
        prefs().edit().putFloat("brightness", brightness).apply();
    }

    /**
     * True until setHelpShown is called once.
     */
    public boolean isHelpPending() {
        return prefs().getBoolean("help_pending", true);
    }

    public void setHelpShown() {
        prefs().edit().putBoolean("help_pending", false).apply();
    }

    public boolean isSubtitleEnabled() {
        return prefs().getBoolean("subtitle_enabled", true);
    }

    public void setSubtitleEnabled(boolean enabled) {
        prefs().edit().putBoolean("subtitle_enabled", enabled).apply();
    }

    /**
     * The subtitle text colour, opaque; its alpha is getTextAlpha.
     */
    public int getSubtitleColor() {
        return prefs().getInt("subtitle_color", 0xffffffff);
    }

    public void setTextColor(int color) {
        prefs().edit().putInt("subtitle_color", color).apply();
    }

    /**
     * The subtitle typeface style (a Typeface style constant).
     */
    public int getSubtitleStyle() {
        return prefs().getInt("subtitle_style", Typeface.NORMAL);
    }

    /**
     * Text size in sp, 8..64.
     */
    public int getTextSize() {
        return prefs().getInt("subtitle_text_size", 16);
    }

    public void setTextSize(int size) {
        prefs().edit().putInt("subtitle_text_size", size).apply();
    }

    /**
     * Text opacity, 0..1.
     */
    public float getTextAlpha() {
        return prefs().getFloat("subtitle_text_alpha", 1f);
    }

    public void setTextAlpha(float alpha) {
        prefs().edit().putFloat("subtitle_text_alpha", alpha).apply();
    }

    /**
     * The colour behind the text, opaque, or 0 for none; its alpha is getBackgroundAlpha.
     */
    public int getBackgroundColor() {
        return prefs().getInt("subtitle_background_color", 0);
    }

    public void setBackgroundColor(int color) {
        prefs().edit().putInt("subtitle_background_color", color).apply();
    }

    public float getBackgroundAlpha() {
        return prefs().getFloat("subtitle_background_alpha", 0.5f);
    }

    public void setBackgroundAlpha(float alpha) {
        prefs().edit().putFloat("subtitle_background_alpha", alpha).apply();
    }

    /**
     * The colour of the text's outline, or 0 for none.
     */
    public int getStrokeColor() {
        return prefs().getInt("subtitle_stroke_color", 0);
    }

    public void setStrokeColor(int color) {
        prefs().edit().putInt("subtitle_stroke_color", color).apply();
    }

    /**
     * Outline width, 0..20.
     */
    public int getBorderSize() {
        return prefs().getInt("subtitle_border_size", 2);
    }

    public void setBorderSize(int size) {
        prefs().edit().putInt("subtitle_border_size", size).apply();
    }

    public boolean isShadowEnabled() {
        return prefs().getBoolean("subtitle_shadow_enabled", true);
    }

    public void setShadowEnabled(boolean enabled) {
        prefs().edit().putBoolean("subtitle_shadow_enabled", enabled).apply();
    }

    /**
     * Black while the shadow is on, 0 (none) while it is off.
     */
    public int getShadowColor() {
        return isShadowEnabled() ? 0xff000000 : 0;
    }

    /**
     * Shadow radius, 0..10.
     */
    public int getShadowSize() {
        return prefs().getInt("subtitle_shadow_size", 3);
    }

    public void setShadowSize(int size) {
        prefs().edit().putInt("subtitle_shadow_size", size).apply();
    }

    /**
     * Horizontal alignment: 0 left, 1 centre, 2 right.
     */
    public int getAlignment() {
        return prefs().getInt("subtitle_alignment", 1);
    }

    public void setAlignment(int alignment) {
        prefs().edit().putInt("subtitle_alignment", alignment).apply();
    }

    /**
     * How far the subtitle is lifted from the bottom of the video, in pixels.
     */
    public int getSubtitlePosition() {
        return prefs().getInt("subtitle_position", 0);
    }

    public void setSubtitlePosition(int position) {
        prefs().edit().putInt("subtitle_position", position).apply();
    }

    /**
     * The subtitle search languages as "code,name;code,name", or "" before any is chosen.
     */
    public String getSubtitleLanguages() {
        return prefs().getString("subtitle_languages", "");
    }

    public void setSubtitleLanguages(String languages) {
        prefs().edit().putString("subtitle_languages", languages).apply();
    }
}
