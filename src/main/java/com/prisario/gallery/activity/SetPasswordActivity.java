/*
 * Hosts the lock view for setting, changing, resetting or switching the lock password and for
 * guarding the security question setup. Each static starter puts one flag and a request code into
 * the intent (plain 0, security 1, reset 2, change 3, set-other 4), and initViews turns the flags
 * into the LockView mode. In change, set-other and security modes the current lock must be
 * unlocked first, which ends in onUnlockSuccess, also reached through a fingerprint success event.
 * A saved password ends in onPasswordSaved. Fingerprint scanning starts in onResume and is
 * cancelled in onPause and finish.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.lock.LockResultListener;
import com.prisario.gallery.view.lock.LockView;
import com.lb.library.AndroidUtil;
import com.lb.library.TabletUtil;
import com.lb.library.ToastUtil;

import app.core.gallery.data.event.CancelLockEvent;
import app.core.gallery.data.event.EventBus;
import app.gallery.main.core.event.FingerprintErrorEvent;
import app.gallery.main.core.event.FingerprintSuccessEvent;
import app.core.gallery.data.event.LockPrivateEvent;
import core.app.gallery.model.event.PasswordResetEvent;
import app.common.AppPrefs;
import app.common.ImageActions;
import app.common.LockManager;
import org.greenrobot.eventbus.Subscribe;

import photo.view.hd.gallery.R;

public class SetPasswordActivity extends BaseActivity implements LockResultListener, LockManager.LockListener {
    private LockView lockView;
    private boolean isChange;
    private boolean isReset;
    private boolean isSetOther;
    private boolean isSecurity;

    private CustomToolbarLayout toolbarLayout;

    public static void startSetPassword(BaseActivity activity) {
        activity.startActivityForResult(new Intent(activity, SetPasswordActivity.class), 0);
    }

    public static void startChangePassword(BaseActivity activity) {
        Intent intent = new Intent(activity, SetPasswordActivity.class);
        intent.putExtra("is_change", true);
        activity.startActivityForResult(intent, 3);
    }

    /**
     * The default update_password is kept for change mode. For example, set-other with number
     * style 1 is neither reset nor change, so it shows lock_password_title; reset with pattern
     * style shows pattern_reset_pwd. Security mode ignores the style.
     */
    private void updateTitle() {
        int titleResId = R.string.update_password;
        if (isSecurity) {
            if (ImageActions.hasRecoveryInfo()) {
                titleResId = R.string.reset_secrecy;
            } else {
                titleResId = R.string.set_secrecy;
            }
        } else {
            if (AppPrefs.getInstance().getLockStyle() == 1) {
                if (isReset) {
                    titleResId = R.string.number_reset_pwd;
                } else if (!isChange) {
                    titleResId = R.string.lock_password_title;
                }
            } else {
                if (isReset) {
                    titleResId = R.string.pattern_reset_pwd;
                } else if (!isChange) {
                    titleResId = R.string.lock_password_title;
                }
            }
        }
        toolbarLayout.setTitle(getString(titleResId));
    }

    public static void startSecuritySetup(BaseActivity activity) {
        Intent intent = new Intent(activity, SetPasswordActivity.class);
        intent.putExtra("is_security", true);
        activity.startActivityForResult(intent, 1);
    }

    public static void startResetPassword(BaseActivity activity) {
        Intent intent = new Intent(activity, SetPasswordActivity.class);
        intent.putExtra("is_reset", true);
        activity.startActivityForResult(intent, 2);
    }

    public static void startSetOtherPassword(BaseActivity activity) {
        Intent intent = new Intent(activity, SetPasswordActivity.class);
        intent.putExtra("is_set_other", true);
        activity.startActivityForResult(intent, 4);
    }

    @Override
    public void onRetryCountdown(final long second) {
        // Any exception thrown while updating the view is ignored.
        try {
            if (lockView != null) {
                lockView.showRetryCountdown(second);
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onUnlockSuccess() {
        // Listening stops at the first success so later lock callbacks don't run this flow again.
        LockManager.getInstance().removeListener(this);
        // Change mode moves on to forget mode once the old lock is verified, the same mode reset
        // starts in.
        if (isChange) {
            lockView.enterForgetMode();
            return;
        }
        if (isSetOther) {
            lockView.switchLockType();
            return;
        }
        // Security mode opens SetSecurityActivity, in reset mode if a question already exists, and
        // reports RESULT_OK so SecuritySettingActivity refreshes. Plain mode does nothing here.
        if (isSecurity) {
            if (ImageActions.hasRecoveryInfo()) {
                SetSecurityActivity.startReset(this);
            } else {
                startActivityForResult(new Intent(this, SetSecurityActivity.class), 0);
            }
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void finish() {
        // Cancels any running fingerprint scan on every close path, including the event-driven
        // ones.
        if (lockView != null) {
            lockView.cancelFingerprint();
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Removed here as well, because initViews may have added the listener without any unlock
        // succeeding.
        LockManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onLockReset() {
        // Clears the view and starts a fresh LockManager session.
        lockView.resetLock();
        LockManager.getInstance().resetSession();
    }

    @Subscribe
    public void onCancelLock(CancelLockEvent event) {
        finish();
    }

    @Subscribe
    public void onFingerprintError(FingerprintErrorEvent event) {
        if (lockView != null) {
            lockView.tintFingerprintError();
        }
    }

    @Subscribe
    public void onFingerprintSuccess(FingerprintSuccessEvent event) {
        onUnlockSuccess();
    }

    @Subscribe
    public void onLockPrivate(LockPrivateEvent event) {
        openLockScreen();
    }

    /**
     * onPasswordSaved posts this event too, so any other open instance closes as well.
     */
    @Subscribe
    public void onPasswordReset(PasswordResetEvent event) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (lockView != null) {
            lockView.rebuildLayout(TabletUtil.isTablet(this));
            // Reset mode, reached from the security question check, does not start fingerprint
            // scanning.
            if (!isReset) {
                // Posted so scanning starts after the rebuilt layout has been queued.
                lockView.post(new Runnable() {
                    @Override
                    public void run() {
                        lockView.startFingerprint();
                    }
                });
            }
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
    public void onPasswordSaved() {
        ToastUtil.show(this, isChange ? R.string.pwd_modify_success : R.string.pwd_save_success);
        // Reset, change and set-other report RESULT_OK and start a new session; any other mode
        // goes on to SetSecurityActivity to create a question.
        if (isReset || isChange || isSetOther) {
            LockManager.getInstance().resetSession();
            setResult(RESULT_OK);
        } else {
            AndroidUtil.start(this, SetSecurityActivity.class);
        }
        // The event refreshes SecuritySettingActivity and finishes every SetPasswordActivity, this
        // one included; finish is still called directly.
        EventBus.getInstance().post(PasswordResetEvent.create());
        finish();
    }

    @Override
    protected boolean isEventListenerEnabled() {
        return true;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        isReset = getIntent().getBooleanExtra("is_reset", false);
        isChange = getIntent().getBooleanExtra("is_change", false);
        isSetOther = getIntent().getBooleanExtra("is_set_other", false);
        isSecurity = getIntent().getBooleanExtra("is_security", false);

        toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setup(this, R.string.lock_password_title);
        updateTitle();

        lockView = findViewById(R.id.lock_view);
        lockView.setResultListener(this);
        // Reset wins over the other flags; change, set-other and security share change mode and
        // differ only in onUnlockSuccess.
        if (isReset) {
            lockView.enterForgetMode();
        } else if (isChange || isSetOther || isSecurity) {
            lockView.enableChangeMode();
        }
        // Only the modes that must verify the current lock listen to LockManager.
        if (isChange || isSetOther || isSecurity) {
            LockManager.getInstance().addListener(this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_password_set;
    }

}
