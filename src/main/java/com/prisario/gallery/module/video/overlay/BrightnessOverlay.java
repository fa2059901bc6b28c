/*
 * Brightness popup for the video player, built from a layout with an icon, a text and a thumbless
 * seek bar tinted with the theme color, and shown centered with no background. Brightness is held
 * as a 0 to 1 fraction in the window's screenBrightness attribute and copied into VideoSettings;
 * when the window has no override (-1), the system setting on a 0 to 255 scale is read instead. A
 * gesture calls onBrightnessDelta, which shows the popup, moves the bar, writes the window
 * brightness and updates text and icon. addToActivity resyncs the bar each time the popup is
 * added.
 */
package com.prisario.gallery.module.video.overlay;

import android.app.Activity;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.math.MathUtils;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.module.video.player.VideoSettings;
import com.prisario.gallery.module.video.play.view.SeekBarNoThumb;
import com.lb.library.LogConfig;

import app.common.ViewUtils;

import photo.view.hd.gallery.R;

public class BrightnessOverlay extends PlayerOverlay {
	private ImageView icon;
	private TextView tipText;
	private SeekBarNoThumb seekBar;

	public BrightnessOverlay(VideoPlayActivity mActivity) {
		super(mActivity);
	}

	/**
	 * 修改当前窗口亮度，并保存至设置
	 * 
	 * @param activity 当前窗口
	 * @param screenBrightness 新的亮度
	 */
	public static void setScreenBrightness(Activity activity, float screenBrightness) {
		Window window = activity.getWindow();
		// Without a window or attributes nothing changes, and the value is not saved to settings
		// either.
		if (window == null) {
			return;
		}
		WindowManager.LayoutParams mLayoutParams = window.getAttributes();
		if (mLayoutParams == null) {
			return;
		}
		mLayoutParams.screenBrightness = screenBrightness;
		// The attributes have to be written back for the window to take the new brightness.
		window.setAttributes(mLayoutParams);
		VideoSettings.getInstance().setBrightness(screenBrightness);
	}

	/**
	 * 获取当前亮度：先从窗口中获取亮度，没有则从系统设置获取
	 * 
	 * @param activity 当前窗口
	 * @return 当前亮度
	 */
	public static float getScreenBrightness(Activity activity) {
		Window window = activity.getWindow();
		float screenBrightness = -1;
		if (window != null) {
			WindowManager.LayoutParams mLayoutParams = window.getAttributes();
			if (mLayoutParams != null) {
				screenBrightness = mLayoutParams.screenBrightness;
			}
		}
		// A value of -1 means the window has no brightness override, so the system value is scaled
		// instead; for example, 128 gives about 0.502. A missing setting defaults to 1.
		if (screenBrightness == -1) {
			// 从系统设置中取
			try {
				int systemBrightness = Settings.System.getInt(activity.getContentResolver(),
								Settings.System.SCREEN_BRIGHTNESS, 1);
				screenBrightness = systemBrightness / 255f;
			} catch (Exception localException) {
				if (LogConfig.DEBUG) {
					localException.printStackTrace();
				}
			}
		}
		// Still -1 only when reading the system setting threw, in which case 0 is returned.
		if (screenBrightness == -1) {
			return 0;
		} else {
			return screenBrightness;
		}
	}

	/**
	 * 设置当前亮度
	 */
	public void setBrightness(Activity activity, float brightness) {
		// 取系统值
		if (brightness == -1) {
			// Passing -1 keeps the current effective brightness while saving it as an explicit
			// window value.
			brightness = getScreenBrightness(activity);
		}
		setScreenBrightness(activity, brightness);
	}

	/**
	 * 按增量调整当前亮度
	 */
	public void onBrightnessDelta(float delta) {
		show();
		// The bar's fraction plus the delta is clamped to 0 to 1; for example, progress 40 of 100
		// with delta 0.25 gives 0.65, so progress becomes 65 and the text shows 65%.
		float brightness = MathUtils.clamp((float) seekBar.getProgress()
						/ (float) seekBar.getMax() + delta, 0, 1);
		seekBar.setProgress((int) (brightness * seekBar.getMax()));
		int brightnessInt = (int) (brightness * 100);
		String str;
		// The percentage is truncated, so anything below 0.01 shows the off label.
		if (brightnessInt == 0) {
			str = activity.getString(R.string.cl_brightness) + ":" +  activity.getString(R.string.off);
		} else {
			str = activity.getString(R.string.cl_brightness) + ":" +   brightnessInt + "%";
		}
		applyBrightness(delta, brightness);
		tipText.setText(str);
		int iconId = getBrightnessIcon(brightness);
		// A zero icon id from an overriding getBrightnessIcon hides the icon.
		if (iconId != 0) {
			icon.setImageResource(iconId);
		} else {
			icon.setVisibility(View.GONE);
		}
	}

	protected void applyBrightness(float delta, float brightness) {
		Window window = activity.getWindow();
		if (window == null) {
			return;
		}
		WindowManager.LayoutParams mLayoutParams = window.getAttributes();
		if (mLayoutParams == null) {
			return;
		}
		// Same write as setScreenBrightness, minus its null checks on the activity.
		mLayoutParams.screenBrightness = brightness;
		window.setAttributes(mLayoutParams);
		VideoSettings.getInstance().setBrightness(brightness);
	}

	@Override
	protected void addToActivity() {
		super.addToActivity();
		// Syncs the bar after the view is added, so it reflects brightness changed elsewhere since
		// the popup was last shown.
		seekBar.setProgress((int) (getCurrentBrightness() * seekBar.getMax()));
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	protected View createView() {
		// Inflated without a parent; the layout params come from PlayerOverlay.addToActivity.
		View view = activity.getLayoutInflater().inflate(R.layout.layout_video_player_brightness_tip, null);
		icon = view.findViewById(R.id.video_play_tip_image);
		tipText = view.findViewById(R.id.video_play_tip_text);
		seekBar = view.findViewById(R.id.video_play_tip_progress);
		seekBar.setProgressColor(ViewUtils.getThemeColor(activity));
		return view;
	}

	@Override
	public void hide() {
		super.hide();
	}

	@Override
	protected int getViewHeight() {
		return FrameLayout.LayoutParams.WRAP_CONTENT;
	}

	@Override
	protected int getViewWidth() {
		return FrameLayout.LayoutParams.WRAP_CONTENT;
	}

	@Override
	protected boolean needsBackground() {
		// Skips the rounded background that PlayerOverlay.show would otherwise apply.
		return false;
	}

	/** 根据亮度取合适的图标 */
	protected int getBrightnessIcon(float brightness) {
		// Below half brightness the low icon is used, otherwise the high icon.
		if (brightness < 0.5f) {
			return R.drawable.video_ic_player_brightness_low;
		} else {
			return R.drawable.video_ic_player_brightness_high;
		}
	}

	/**
	 * 获取当前亮度 0-1
	 */
	protected float getCurrentBrightness() {
		float screenBrightness = -1;
		Window window = activity.getWindow();
		if (window != null) {
			WindowManager.LayoutParams mLayoutParams = window.getAttributes();
			if (mLayoutParams != null) {
				// Scaled to 0 to 255, so a window with no override (-1) becomes -255 and triggers
				// the system read; for example, 0.4 becomes 102 and returns 0.4.
				screenBrightness = mLayoutParams.screenBrightness * 255;
			}
		}
		if (screenBrightness == -255) {
			// 从系统设置中取
			try {
				int systemBrightness = Settings.System.getInt(activity.getContentResolver(),
								Settings.System.SCREEN_BRIGHTNESS, 1);
				screenBrightness = systemBrightness;
			} catch (Exception localException) {
				if (LogConfig.DEBUG) {
					localException.printStackTrace();
				}
			}
		}
		if (screenBrightness == -1) {
			return 0;
		} else {
			return screenBrightness / 255;
		}
	}
}
