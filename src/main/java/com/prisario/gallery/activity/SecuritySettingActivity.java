/*
 * Shows and edits the lock settings: lock style (pattern or number), the fingerprint switch, when
 * the private area locks again, and the security question entry. Each click writes to AppPrefs and
 * then calls refreshState, which rebuilds every icon from the stored values, so the icons only
 * mirror preferences. Choices that need a password or question first hand off to
 * SetPasswordActivity. The screen refreshes again when that returns RESULT_OK or when a
 * password-reset or security-finished event arrives.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.view.lock.FingerprintHelper;

import app.dialog.FingerprintGuideDialog;
import app.core.gallery.data.event.CancelLockEvent;
import app.core.gallery.data.event.LockPrivateEvent;
import core.app.gallery.model.event.PasswordResetEvent;
import app.photo.gallery.album.event.SecuritySetFinishEvent;
import app.common.AppPrefs;
import app.common.ImageActions;
import org.greenrobot.eventbus.Subscribe;

import photo.view.hd.gallery.R;

/**
 * 安全设置界面
 */
public class SecuritySettingActivity extends BaseGalleryActivity implements View.OnClickListener {

    private ImageView patternLockIcon;
    private ImageView numberLockIcon;
    private ImageView fingerprintIcon;
    private ImageView leaveFolderLockIcon;
    private ImageView leaveAppLockIcon;
    private ImageView lockLaterIcon;
    private TextView changeSecurityText;

    /**
     * Derives all icons from AppPrefs. The three timing options come from two flags, and
     * leave-folder wins: folder=true selects the folder option whatever lockImmediately holds;
     * otherwise immediate=true selects leave-app and false selects lock-later.
     */
    private void refreshState() {
        // lock style 1 = number lock, otherwise pattern lock
        if (AppPrefs.getInstance().getLockStyle() == 1) {
            numberLockIcon.setSelected(true);
            patternLockIcon.setSelected(false);
        } else {
            numberLockIcon.setSelected(false);
            patternLockIcon.setSelected(true);
        }
        fingerprintIcon.setSelected(FingerprintHelper.isFingerprintEnabled(this));

        if (AppPrefs.getInstance().isLockWhenLeaveFolder()) {
            leaveFolderLockIcon.setSelected(true);
            leaveAppLockIcon.setSelected(false);
            lockLaterIcon.setSelected(false);
        } else {
            leaveFolderLockIcon.setSelected(false);
            if (!AppPrefs.getInstance().isLockImmediately()) {
                leaveAppLockIcon.setSelected(false);
                lockLaterIcon.setSelected(true);
            } else {
                leaveAppLockIcon.setSelected(true);
                lockLaterIcon.setSelected(false);
            }
        }

        // The label says reset once recovery info exists and set before that, matching
        // SetPasswordActivity.updateTitle.
        if (ImageActions.hasRecoveryInfo()) {
            changeSecurityText.setText(R.string.reset_secrecy);
        } else {
            changeSecurityText.setText(R.string.set_secrecy);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When request 2005 comes back and fingerprints are now enrolled, the option is switched
        // on whatever the result code.
        if (requestCode == 2005) {
            if (FingerprintHelper.hasEnrolledFingerprints(this)) {
                AppPrefs.getInstance().setFingerprintEnabled(true);
                refreshState();
            }
        }
        if (resultCode == RESULT_OK) {
            refreshState();
        }
    }

    @Subscribe
    public void onCancelLock(CancelLockEvent event) {
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pattern_lock_style_layout) {
            // Pattern style needs an existing pattern password; otherwise the set-other flow
            // (request 4) starts and nothing is written here.
            if (TextUtils.isEmpty(AppPrefs.getInstance().getPassword())) {
                SetPasswordActivity.startSetOtherPassword(this);
                return;
            }
            // Style 0 is pattern; refreshState treats any value other than 1 as pattern.
            AppPrefs.getInstance().setLockStyle(0);
        } else if (id == R.id.number_lock_style_layout) {
            if (TextUtils.isEmpty(AppPrefs.getInstance().getSafeNumberPassword())) {
                SetPasswordActivity.startSetOtherPassword(this);
                return;
            }
            AppPrefs.getInstance().setLockStyle(1);
        } else if (id == R.id.fingerprint_switch) {
            if (!FingerprintHelper.hasEnrolledFingerprints(this)) {
                new FingerprintGuideDialog(this).show();
                return;
            }
            // The icon mirrors the stored flag after each refresh, so negating it flips the
            // preference.
            AppPrefs.getInstance().setFingerprintEnabled(!fingerprintIcon.isSelected());
        } else if (id == R.id.lock_when_leave_folder_layout) {
            // Only the folder flag is written; for example, after lock-later (immediate=false) the
            // pair becomes folder=true, immediate=false, and refreshState selects the folder icon
            // alone because it checks that flag first.
            AppPrefs.getInstance().setLockWhenLeaveFolder(true);
        } else if (id == R.id.lock_when_leave_app_layout) {
            // Both flags are written so a previous leave-folder choice is cleared.
            AppPrefs.getInstance().setLockImmediately(true);
            AppPrefs.getInstance().setLockWhenLeaveFolder(false);
        } else if (id == R.id.lock_later_layout) {
            AppPrefs.getInstance().setLockImmediately(false);
            AppPrefs.getInstance().setLockWhenLeaveFolder(false);
        } else if (id == R.id.change_security_layout) {
            // These rows only launch SetPasswordActivity and return without refreshing; the
            // refresh comes later through onActivityResult or the events below.
            SetPasswordActivity.startSecuritySetup(this);
            return;
        } else if (id == R.id.change_password_layout) {
            SetPasswordActivity.startChangePassword(this);
            return;
        } else {
            return;
        }
        refreshState();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_gift, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Subscribe
    public void onLockPrivate(LockPrivateEvent event) {
        openLockScreen();
    }

    /**
     * SetPasswordActivity posts this after saving a password.
     */
    @Subscribe
    public void onPasswordReset(PasswordResetEvent event) {
        refreshState();
    }

    /**
     * SetSecurityActivity posts this after saving a question, which turns the label from set to
     * reset.
     */
    @Subscribe
    public void onSecruitySetFinish(SecuritySetFinishEvent event) {
        refreshState();
    }

    @Override
    protected boolean isEventListenerEnabled() {
        return true;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        super.initViews(rootView, savedInstanceState);
        toolbarLayout.setTitle(getString(R.string.security_settings));

        findViewById(R.id.pattern_lock_style_layout).setOnClickListener(this);
        patternLockIcon = findViewById(R.id.pattern_lock_style_icon);

        findViewById(R.id.number_lock_style_layout).setOnClickListener(this);
        numberLockIcon = findViewById(R.id.number_lock_style_icon);

        fingerprintIcon = findViewById(R.id.fingerprint_switch);
        fingerprintIcon.setOnClickListener(this);
        // The switch field is still bound when the row is hidden, because refreshState sets it
        // unconditionally.
        if (!FingerprintHelper.isFingerprintSupported(this)) {
            findViewById(R.id.fingerprint_view).setVisibility(View.GONE);
        }

        findViewById(R.id.lock_when_leave_folder_layout).setOnClickListener(this);
        leaveFolderLockIcon = findViewById(R.id.lock_when_leave_folder_icon);

        findViewById(R.id.lock_when_leave_app_layout).setOnClickListener(this);
        leaveAppLockIcon = findViewById(R.id.lock_when_leave_app_icon);

        findViewById(R.id.lock_later_layout).setOnClickListener(this);
        lockLaterIcon = findViewById(R.id.lock_later_icon);

        findViewById(R.id.change_security_layout).setOnClickListener(this);
        changeSecurityText = findViewById(R.id.change_security_text);

        findViewById(R.id.change_password_layout).setOnClickListener(this);

        // Runs last because it uses every view field bound above.
        refreshState();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_security_settings;
    }

}
