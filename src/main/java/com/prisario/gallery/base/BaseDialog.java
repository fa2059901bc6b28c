/*
 * An abstract dialog that sets up its window in onCreate from hooks subclasses can override:
 * background, gravity, offsets, dim, animation, full width and soft-input resizing. It then builds
 * the content from createContentView and caps the window height when getMaxHeight is positive. If
 * the content has a root_layout that is a ConfigurationLinearLayout, the window is resized on each
 * configuration change. show and dismiss add and remove the dialog in the host BaseActivity's
 * popup list when the context is a BaseActivity.
 */
package com.prisario.gallery.base;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;

import com.lb.library.TabletUtil;
import com.lb.library.configuration.ConfigurationLinearLayout;

import app.core.base.theme.ThemeManager;

import app.dialog.DialogUtils;

import photo.view.hd.gallery.R;

public abstract class BaseDialog extends AppCompatDialog {
    protected boolean cancelableOnBack = true;
    protected boolean canceledOnOutside = true;
    protected Context context;
    protected View contentView;

    protected abstract View createContentView();

    protected float getDimAmount() {
        return 0.2F;
    }

    /**
     * Bottom style always wins and gives Gravity.BOTTOM. Otherwise isBottomPosition chooses
     * between DialogUtils.menuGravity and DialogUtils.gravity.
     */
    protected int getGravity() {
        if (isBottomPosition()) {
            return isBottomStyle() ? Gravity.BOTTOM : DialogUtils.menuGravity;
        }
        return isBottomStyle() ? Gravity.BOTTOM : DialogUtils.gravity;
    }

    protected int getOffsetX() {
        return 0;
    }

    protected int getOffsetY() {
        return 0;
    }

    /**
     * Read only in onCreate, which runs once when the dialog is first created. Calling this after
     * the first show does not change the dialog.
     */
    public void setCancelableOnBack(boolean cancel) {
        this.cancelableOnBack = cancel;
    }

    public void setCanceledOnOutside(boolean cancel) {
        this.canceledOnOutside = cancel;
    }

    protected BaseDialog(Context context) {
        super(context);
        this.context = context;
    }

    protected Drawable getBackgroundDrawable() {
        // -1 is the ARGB int 0xFFFFFFFF, an opaque white. Other dialogs take the current theme's
        // dialog background.
        return isFullWidth() ? new ColorDrawable(-1) : ThemeManager.getInstance().getCurrentTheme().getDialogBackground();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(getBackgroundDrawable());
            WindowManager.LayoutParams attr = window.getAttributes();
            attr.gravity = getGravity();
            // A zero offset leaves the window's existing x or y untouched, rather than forcing it
            // to 0.
            if (getOffsetX() != 0) {
                attr.x = getOffsetX();
            }
            if (getOffsetY() != 0) {
                attr.y = getOffsetY();
            }
            attr.dimAmount = getDimAmount();
            attr.windowAnimations = getAnimationStyle();
            // Full-width dialogs span the screen and get the plain color background from
            // getBackgroundDrawable.
            if (isFullWidth()) {
                attr.width = WindowManager.LayoutParams.MATCH_PARENT;
            }
            if (isAdjustResize()) {
                attr.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
            }
            window.setAttributes(attr);
            // Clearing this flag lets an input field inside the dialog bring up the soft keyboard.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        setCancelable(cancelableOnBack);
        setCanceledOnTouchOutside(canceledOnOutside);
        // Created after the window setup. The result must be non-null, because findViewById is
        // called on it next.
        contentView = createContentView();

        View rootView = contentView.findViewById(R.id.root_layout);
        if (rootView instanceof ConfigurationLinearLayout) {
            ((ConfigurationLinearLayout) rootView).setOnConfigurationChangedListener(configuration -> {
                // The smaller screen side is used, so a 1080x2340 screen gives 1080 in either
                // orientation. Full-width dialogs keep MATCH_PARENT.
                int max = Math.min(TabletUtil.getScreenWidth(context), TabletUtil.getScreenHeight(context));
                BaseDialog.this.setWindowSize(isFullWidth() ? WindowManager.LayoutParams.MATCH_PARENT : max, BaseDialog.this.getContentHeight());
            });
        }

        // The height is fixed only when a subclass sets a positive maximum and the content has a
        // root_layout.
        if (getMaxHeight() > 0 && rootView != null && window != null) {
            WindowManager.LayoutParams attr = window.getAttributes();
            attr.height = BaseDialog.this.getContentHeight();
            window.setAttributes(attr);
        }

        setContentView(contentView);
    }

    /**
     * Measures the content and returns its height only when it is uncapped or over the cap. For
     * example, with a maximum of 800 a measured 1000 returns 800 and a measured 600 returns
     * WRAP_CONTENT. A null contentView also gives WRAP_CONTENT.
     */
    protected int getContentHeight() {
        if (contentView != null) {
            contentView.measure(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            int height = contentView.getMeasuredHeight();
            if (getMaxHeight() <= 0) {
                return height;
            }
            int maxHeight = getMaxHeight();
            if (height > maxHeight) {
                return maxHeight;
            }
        }
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Any value of zero or below means no cap.
     */
    protected int getMaxHeight() {
        return -1;
    }

    protected boolean isBottomStyle() {
        return false;
    }

    protected boolean isFullWidth() {
        return false;
    }

    protected boolean isAdjustResize() {
        return false;
    }

    protected boolean isBottomPosition() {
        return false;
    }

    protected int getAnimationStyle() {
        return isBottomStyle() ? R.style.dialog_bottom_anim_style : R.style.libfile_dialog_anim_scale_style;
    }

    public void setWindowSize(int width, int height) {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = width;
            params.height = height;
            window.setAttributes(params);
        }
    }

    @Override
    public void show() {
        super.show();
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).addPopupDialog(this);
        }
    }

    @Override
    public void dismiss() {
        // An exception from the platform dismiss is printed and swallowed, so the removal below
        // still runs and the activity's list does not keep a stale entry.
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).removePopupDialog(this);
        }
    }
}
