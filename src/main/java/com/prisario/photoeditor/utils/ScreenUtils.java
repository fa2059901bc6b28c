package com.prisario.photoeditor.utils;

import android.util.DisplayMetrics;

import com.lb.library.AppHolder;

/**
 * Screen sizes that the editor renders for.
 */
public class ScreenUtils {

    private static final ScreenUtils INSTANCE = new ScreenUtils();

    public static ScreenUtils getInstance() {
        return INSTANCE;
    }

    private DisplayMetrics getMetrics() {
        return AppHolder.getInstance().getContext().getResources().getDisplayMetrics();
    }

    /**
     * The width of a saved picture: twice the screen's shorter side.
     */
    public int getSaveWidth() {
        DisplayMetrics metrics = getMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels) * 2;
    }

    public int getScreenHeight() {
        return getMetrics().heightPixels;
    }
}
