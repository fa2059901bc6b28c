/*
 * A splash screen that runs only as the task root and gates entry to MainActivity. It shows the
 * privacy policy when PrivacyPolicy requires it, then checks storage permission; once that is held
 * it initializes analytics, ads and media preloading and, 1500 ms later, shows the entry ad, whose
 * callback opens MainActivity and ends this screen. If storage permission is still incomplete
 * after a grant, the app settings dialog opens, and coming back from it without permission, or
 * rejecting the policy, ends the screen. The handler's pending messages are cleared on navigation
 * and on destruction.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.privacy.PrivacyPolicy;
import com.prisario.privacy.PrivacyPolicyCallback;
import com.prisario.privacy.PrivacyPolicyConfig;
import com.lb.library.AndroidUtil;
import com.lb.library.WindowUtil;
import com.lb.library.permission.AppSettingsDialog;
import com.lb.library.permission.PermissionRequest;
import com.lb.library.permission.PermissionManager;

import app.dialog.ThemeStyles;
import app.gallery.album.AdManager;
import app.data.repository.MediaManager;
import app.core.base.theme.ThemeManager;

import java.util.List;

import photo.view.hd.gallery.R;

public class WelcomeActivity extends BaseGalleryActivity {

	/**
	 * Bound to the creating thread's looper; message 9527 shows the entry ad, whose callback moves
	 * on to MainActivity.
	 */
	private final Handler handler = new Handler(Looper.myLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 9527) {
				AdManager.showEnterAd(WelcomeActivity.this, () -> goToMainActivity());
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_welcome;
	}

	@Override
	protected boolean onPreCreate(Bundle savedInstanceState) {
		// Launched into an existing task, the screen ends itself at once and returns before the
		// base class setup.
		if (!isTaskRoot()) {
			AndroidUtil.end(this);
			return true;
		}
		return super.onPreCreate(savedInstanceState);
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		// Every storage permission is checked, not only those just granted, so a partial grant
		// still opens the settings dialog.
		if (PermissionManager.hasPermissions(this, BaseActivity.getStoragePermissions())) {
			startAppServices();
		} else {
			showPermissionRationale(requestCode, perms);
		}
	}

	@Override
	protected boolean needsStoragePermission() {
		return false;
	}

	@Override
	public void showPermissionRationale(int requestCode, List<String> perms) {
		AppSettingsDialog.Builder builder = new AppSettingsDialog.Builder(this);
		builder.setDialogParams(ThemeStyles.applyDialogStyle(this));
		// Request code 2000 brings the result back to onActivityResult below.
		builder.setRequestCode(2000);
		builder.build().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Back from the settings screen: continue if storage permission is now held, otherwise
		// close.
		if (requestCode == 2000) {
			if (PermissionManager.hasPermissions(this, BaseActivity.getStoragePermissions())) {
				startAppServices();
			} else {
				finish();
			}
		}
	}

	private void requestStoragePermission() {
		if (!PermissionManager.hasPermissions(this, BaseActivity.getStoragePermissions())) {
			PermissionRequest.Builder request = new PermissionRequest.Builder(this,
					2000, BaseActivity.getStoragePermissions());
			request.setDialogParams(ThemeStyles.applyDialogStyle(this));
			PermissionManager.request(request.build());
		} else {
			startAppServices();
		}
	}

	private void goToMainActivity() {
		// Cleared first so no queued message can show the entry ad again after navigation.
		handler.removeCallbacksAndMessages(null);
		AndroidUtil.start(this, MainActivity.class);
		AndroidUtil.end(this);
	}

	@Override
	protected void initViews(View rootView, Bundle savedInstanceState) {
		super.initViews(rootView, savedInstanceState);
		WindowUtil.setupWindow(this);
		enterFullscreen();

		// The policy comes first; storage permission is requested only after acceptance, and
		// rejection ends the activity.
		if (PrivacyPolicy.shouldShow(this)) {
			PrivacyPolicy.show(this, ThemeManager.getInstance().getCurrentTheme().getPrimaryColor(), ThemeManager.getInstance().getCurrentTheme().getThemeColor(), new PrivacyPolicyCallback() {
				@Override
				public PrivacyPolicyConfig createConfig() {
					PrivacyPolicyConfig privacy = new PrivacyPolicyConfig();
					privacy.setUrl("https://docs.example/gallery/AppPrivacy.html");
					privacy.setChineseUrl("https://docs.example/gallery/AppPrivacy_cn.html");
					privacy.setBackground(new ColorDrawable(ThemeManager.getInstance().getCurrentTheme().getBackgroundColor()));
					privacy.setTextColor(ThemeManager.getInstance().getCurrentTheme().getTextColor());
					privacy.setSecondaryTextColor(ThemeManager.getInstance().getCurrentTheme().getSecondaryTextColor());
					privacy.setDividerColor(ThemeManager.getInstance().getCurrentTheme().getDividerColor());
					privacy.setButtonColor(ThemeManager.getInstance().getCurrentTheme().getButtonColor());
					privacy.setTitle(getString(R.string.privacy_policy_title));
					return privacy;
				}

				@Override
				public void onRejected() {
					AndroidUtil.end(WelcomeActivity.this);
				}

				@Override
				public void onAccepted() {
					requestStoragePermission();
				}
			});
		} else {
			requestStoragePermission();
		}
	}

	private void startAppServices() {
		FirebaseAnalytics.getInstance(this);
		AdManager.init(getApplicationContext());
		MediaManager.getInstance().preload();
		// After 1500 ms the handler shows the entry ad, which leads to MainActivity.
		handler.sendEmptyMessageDelayed(9527, 1500L);
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
