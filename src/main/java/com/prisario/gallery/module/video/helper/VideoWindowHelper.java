package com.prisario.gallery.module.video.helper;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.prisario.gallery.module.video.player.VideoSettings;

/**
 * Window settings of the full-screen screens: the player's brightness, keeping the screen on, and
 * laying the content out behind translucent system bars.
 */
public class VideoWindowHelper {

    /**
     * On: the window takes the player's stored brightness (VideoSettings, -1 follows the system).
     * Off: the window follows the system brightness again.
     */
    public static void applyWindowFlags(Activity activity, boolean enable) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.screenBrightness = enable ? VideoSettings.getInstance().getBrightness()
                : WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        window.setAttributes(params);
    }

    /**
     * Keeps the screen on while a preview is shown (videos and slide shows run in it).
     */
    public static void setPreviewMode(Activity activity, boolean enable) {
        setFlag(activity, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, enable);
    }

    /**
     * Lays the content out under the status and navigation bars, which stay shown.
     */
    public static void setFullScreenLayout(Activity activity, boolean enable) {
        View decorView = activity.getWindow().getDecorView();
        int layoutFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        int flags = decorView.getSystemUiVisibility();
        decorView.setSystemUiVisibility(enable ? flags | layoutFlags : flags & ~layoutFlags);
    }

    public static void setStatusBarTranslucent(Activity activity, boolean enable) {
        setFlag(activity, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, enable);
    }

    public static void setNavigationBarTranslucent(Activity activity, boolean enable) {
        setFlag(activity, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, enable);
    }

    private static void setFlag(Activity activity, int flag, boolean enable) {
        if (enable) {
            activity.getWindow().addFlags(flag);
        } else {
            activity.getWindow().clearFlags(flag);
        }
    }
}
