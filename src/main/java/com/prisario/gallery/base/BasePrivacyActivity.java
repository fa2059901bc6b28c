/*
 * Shows the lock screen again when this activity restarts after being stopped for over 500 ms.
 * This happens only if either lock setting is on, a password is set, and the top activity is this
 * one or an AlbumImageActivity.
 */
package com.prisario.gallery.base;

import android.app.Activity;
import android.os.SystemClock;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.LockActivity;
import com.lb.library.AppHolder;

import app.common.AppPrefs;
import app.common.ImageActions;

public abstract class BasePrivacyActivity extends BasePreviewActivity {

    /**
     * elapsedRealtime at the last stop, recorded only while a lock setting is on. It stays 0 until
     * then, and a 0 skips the check.
     */
    private long lastStopTime;

    @Override
    protected void onRestart() {
        super.onRestart();
        if ((AppPrefs.getInstance().isLockImmediately() || AppPrefs.getInstance().isLockWhenLeaveFolder())) {
            long now = SystemClock.elapsedRealtime();
            // ask for the password again only after a real stop, not a quick restart
            if (lastStopTime > 0 && (now - lastStopTime > 500)) {
                final Activity activity = AppHolder.getInstance().getTopActivity();
                // The class names are compared as strings, so any top activity whose class string
                // contains AlbumImageActivity's also qualifies.
                if ((activity == this
                        || activity.getClass().toString().contains(AlbumImageActivity.class.toString()))
                        && ImageActions.isPasswordSet()) {
                    LockActivity.start(this);
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (AppPrefs.getInstance().isLockImmediately() || AppPrefs.getInstance().isLockWhenLeaveFolder()) {
            lastStopTime = SystemClock.elapsedRealtime();
        }
    }
}
