// Stand-in for the maker's utility library (com.lb.library), which no registry serves: only the members the app calls.
package com.lb.library;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class MarketUtil {

    public static String getMarketLink(String packageName) {
        return "market://details?id=" + packageName;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the link in the app that handles it; false when none does.
     */
    public static boolean openLink(Context context, String link) {
        try {
            ActivityUtils.startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
