// Stand-in for the maker's utility library (com.lb.library), which no registry serves: only the members the app calls.
package com.lb.library;

import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

public class SystemSettings {

    /**
     * Drawing over other apps needs the user's permission (API 23 on).
     */
    public static boolean isOverlayRequired() {
        return Build.VERSION.SDK_INT >= 23;
    }

    public static boolean isNotificationEnabled() {
        return NotificationManagerCompat.from(AppHolder.getInstance().getContext()).areNotificationsEnabled();
    }
}
