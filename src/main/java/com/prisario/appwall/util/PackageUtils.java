/*
 * Two package checks: whether the app is in the foreground, and whether a given package name is
 * installed.
 */
package com.prisario.appwall.util;

import android.app.Application;
import android.content.Context;

import com.lb.library.AppHolder;
import com.lb.library.AppUtils;

public class PackageUtils {

    public static boolean isAppForeground() {
        Application application = AppHolder.getInstance().getApplication();
        // A null application counts as not in the foreground.
        if (application != null && AppUtils.isForeground(application)) {
            return true;
        }
        return false;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // The app's own package counts as installed without a lookup. A failed lookup, such as
            // an unknown name, returns false.
            if ((context.getPackageName().equals(packageName)) || context.getPackageManager().getPackageInfo(packageName, 16384) != null) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
