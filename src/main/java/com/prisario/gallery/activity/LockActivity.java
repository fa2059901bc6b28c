/*
 * Shows the lock view and relays its results over the event bus. An unlock, from LockView or a
 * fingerprint success event, posts LockSuccessEvent and finishes. Back posts CancelLockEvent,
 * which DetailPrivacyActivity answers by finishing. Fingerprint listening starts in onResume and
 * is cancelled in onPause and finish. The LockManager listener is added in initViews and removed
 * in onDestroy.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.lock.LockView;
import com.prisario.gallery.view.lock.LockResultListener;
import com.lb.library.TabletUtil;

import app.common.LockManager;
import app.core.gallery.data.event.CancelLockEvent;
import app.core.gallery.data.event.EventBus;
import app.gallery.main.core.event.FingerprintErrorEvent;
import app.gallery.main.core.event.FingerprintSuccessEvent;
import core.app.gallery.data.event.LockSuccessEvent;
import core.app.gallery.model.event.PasswordResetEvent;
import org.greenrobot.eventbus.Subscribe;

import photo.view.hd.gallery.R;

public class LockActivity extends BaseActivity implements LockResultListener, LockManager.LockListener {
    private LockView lockView;

    public static void start(BaseActivity activity) {
        activity.startActivity(new Intent(activity, LockActivity.class));
    }

    @Override
    public void onRetryCountdown(long countdown) {
        // Any exception from showing the countdown is swallowed, so a LockManager callback cannot
        // crash the screen.
        try {
            if (lockView != null) {
                lockView.showRetryCountdown(countdown);
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onUnlockSuccess() {
        EventBus.getInstance().post(new LockSuccessEvent());
        finish();
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void finish() {
        // Stops fingerprint listening on every path that calls finish, such as unlock or password
        // reset.
        if (lockView != null) {
            lockView.cancelFingerprint();
        }
        super.finish();
    }

    @Override
    public void onLockReset() {
        // The listener is registered in initViews only after lockView is assigned, so lockView is
        // set here.
        lockView.resetLock();
        LockManager.getInstance().resetSession();
    }

    @Override
    protected boolean isEventListenerEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Posted before going back, so DetailPrivacyActivity, which subscribes to it, finishes as
        // well.
        EventBus.getInstance().post(new CancelLockEvent());
        super.onBackPressed();
    }

    @Subscribe
    public void onFingerprintError(FingerprintErrorEvent event) {
        if (lockView != null) {
            lockView.tintFingerprintError();
        }
    }

    @Subscribe
    public void onFingerprintSuccess(FingerprintSuccessEvent event) {
        // A fingerprint success takes the same path as an unlock from the lock view.
        onUnlockSuccess();
    }

    @Subscribe
    public void onPasswordReset(PasswordResetEvent event) {
        finish();
    }

    @Subscribe
    public void onLockSuccess(LockSuccessEvent event) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (lockView != null) {
            // The layout is rebuilt on each resume to match whether the device is a tablet.
            lockView.rebuildLayout(TabletUtil.isTablet(this));
            // Posted to the view's queue so fingerprint listening starts after the rebuild, in a
            // later pass of the main loop.
            lockView.post(() -> lockView.startFingerprint());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (lockView != null) {
            lockView.cancelFingerprint();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with addListener in initViews, so LockManager keeps no reference to a destroyed
        // activity.
        LockManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_password_set;
    }

    @Override
    protected void initViews(View contentView, Bundle savedInstanceState) {
        ((CustomToolbarLayout) findViewById(R.id.custom_toolbar_layout)).setup(this, R.string.lock_check_password);
        lockView = findViewById(R.id.lock_view);
        lockView.setResultListener(this);
        LockManager.getInstance().addListener(this);
    }
}
