/*
 * Base class for popups layered over the video player activity. show creates the subclass view on
 * the first call, optionally makes it swallow touches and gives it a rounded background, then adds
 * it as the last, centered child of the root, sized by getViewWidth and getViewHeight. hide
 * detaches it and keeps the instance, so a later show reuses the same view. Subclasses supply
 * createView and may override sizing, touch handling, background and the empty lifecycle hooks.
 */
package com.prisario.gallery.module.video.overlay;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.lb.library.BackgroundUtil;
import com.lb.library.DensityUtil;

/**
 * 真正展示效果的视图
 */
public abstract class PlayerOverlay {

	/**
	 * The view is created lazily on the first show and added to the activity root, which must be
	 * a FrameLayout.
	 */
	protected VideoPlayActivity activity;
	protected View view;

	public PlayerOverlay(VideoPlayActivity mActivity) {
		activity = mActivity;
	}

	protected void addToActivity() {
		// 添加到Activity，显示的时候总是从最表面开始显示
		final FrameLayout parent = (FrameLayout) activity.getRootView();
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getViewWidth(), getViewHeight());
		params.gravity = Gravity.CENTER;
		parent.addView(view, parent.getChildCount(), params);
	}

	public void show() {
		if (view == null) {
			view = createView();
			// 不消耗点击事件时，点击会透传到下层视图
			if (consumesTouch()) {
				view.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
			}
			if (needsBackground()) {
				BackgroundUtil.setBackground(view, createBackground());
			}
		}
		// Adding only when detached keeps repeated show calls from adding the same view twice,
		// which addView rejects for a view that already has a parent.
		if (view.getParent() == null) {
			addToActivity();
		}
	}

	protected abstract View createView();

	public void hide() {
		if (isShowing()) {
			// The parent is read from the view rather than the activity root, so removal works
			// wherever the view was attached.
			final ViewGroup parent = (ViewGroup) view.getParent();
			parent.removeView(view);
		}
	}

	protected Drawable createBackground() {
		// The 4 dp value becomes the corner radius of a solid fill with a fixed color.
		final int pad = DensityUtil.dp2px(activity, 4);
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(0x66000000);
		drawable.setCornerRadius(pad);
		return drawable;
	}

	protected int getViewHeight() {
		return FrameLayout.LayoutParams.MATCH_PARENT;
	}

	protected int getViewWidth() {
		return FrameLayout.LayoutParams.MATCH_PARENT;
	}

	/** 是否消费Touch事件，如果为false，Touch事件依然会传递到下层视图 */
	protected boolean consumesTouch() {
		return false;
	}

	public boolean isShowing() {
		// A view that has been created counts as showing only while it has a parent.
		return view != null && view.getParent() != null;
	}

	protected boolean needsBackground() {
		return true;
	}

	/**
	 * These lifecycle hooks do nothing by default; subclasses override the ones they need.
	 */
	public void onResume() {
	}

	public void onPause() {
	}
	public void onConfigChanged(Configuration newConfig) {
	}
}
