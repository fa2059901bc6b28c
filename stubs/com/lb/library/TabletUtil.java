// Stand-in for the maker's utility library (com.lb.library), which no registry serves: only the members the app calls.
package com.lb.library;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen size and shape. A tablet is a screen whose shorter side is at least 600dp.
 */
public class TabletUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static int getMinTabletWidth(Context context) {
        return DensityUtil.dp2px(context, 600);
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Highest height for a dialog's content in portrait: half the screen's longer side.
     */
    public static int getPortraitHeightLimit(Context context) {
        return Math.max(getScreenWidth(context), getScreenHeight(context)) / 2;
    }

    /**
     * Highest height for a dialog's content in landscape: half the screen's shorter side.
     */
    public static int getLandscapeHeightLimit(Context context) {
        return Math.min(getScreenWidth(context), getScreenHeight(context)) / 2;
    }
}
