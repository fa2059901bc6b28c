/*
 * A DialogFragment base that draws a full-screen, themed dialog with rounded top corners. Its
 * color is DialogUtils.colorWhite on a light theme and colorDark otherwise. It lets the window
 * extend into short-edge display cutouts and keeps itself in the host BaseActivity's managed list
 * from onCreateView until onDestroy.
 */
package com.prisario.gallery.base;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.prisario.base.activity.BActivity;
import com.prisario.base.activity.BDialogFragment;
import com.lb.library.DensityUtil;

import app.core.base.theme.ThemeManager;
import app.common.gallery.module.theme.AlbumEvent;

import app.dialog.DialogUtils;

public abstract class BaseThemedDialog extends BDialogFragment<BActivity> {
    @Override
    public boolean isFullScreenEnabled() {
        return true;
    }

    @Override
    protected float[] getCornerRadii() {
        // The eight values are x/y pairs in the order top-left, top-right, bottom-right,
        // bottom-left. Only the two top corners are rounded.
        float radius = DensityUtil.dp2px(hostActivity, DialogUtils.textSize);
        return new float[]{radius, radius, radius, radius, 0, 0, 0, 0};
    }

    @Override
    protected boolean isBackgroundTransparent() {
        return true;
    }

    @Override
    public int getThemeColor() {
        AlbumEvent item = (AlbumEvent) ThemeManager.getInstance().getCurrentTheme();
        return item.isLightTheme() ? DialogUtils.colorWhite : DialogUtils.colorDark;
    }

    @Override
    protected void applyWindowAttributes(WindowManager.LayoutParams attributes) {
        // The cutout mode field exists only from API 28. It is set before the parent applies the
        // attributes.
        if (Build.VERSION.SDK_INT >= 28) {
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        super.applyWindowAttributes(attributes);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Added each time the view is created and removed in onDestroy. The cast assumes the host
        // is a BaseActivity.
        if (hostActivity != null) {
            ((BaseActivity) hostActivity).addManagedDialog(this);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected Drawable createBackground() {
        return new ColorDrawable(getThemeColor());
    }

    @Override
    public void onDestroy() {
        if (hostActivity != null) {
            ((BaseActivity) hostActivity).removeManagedDialog(this);
        }
        super.onDestroy();
    }
}
