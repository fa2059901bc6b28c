/*
 * A LinearLayout whose background is a rounded shape chosen by a corner attribute and by day or
 * night theme, then tinted with the theme colour. The theme is applied at construction and again
 * on attach, so it is current even if it changed while detached. The view is registered with
 * ThemeManager while attached and unregistered on detach.
 */
package com.prisario.gallery.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.common.lib.theme.EventSubscriber;
import app.core.base.theme.Theme;
import app.core.base.theme.ThemeManager;
import attrs.StyleableIds;
import app.common.gallery.module.theme.AlbumEvent;

import androidx.appcompat.content.res.AppCompatResources;

import photo.view.hd.gallery.R;

/**
 * 设置里有圆角的布局
 */
public class SettingCornerModuleLayout extends LinearLayout implements EventSubscriber {

    /**
     * Read from attribute index 0 with default 0. A value of 2 picks the large-corner shape, 1 the
     * medium one, and any other value the plain one.
     */
    final int corner;

    public SettingCornerModuleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingCornerModuleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = getResources().obtainAttributes(attrs, StyleableIds.attrsR);
        corner = ta.getInt(0, 0);
        ta.recycle();
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
    }

    private int dayBackgroundRes() {
        if (corner == 2) {
            return R.drawable.shape_setting_module_day_bg_large_corner;
        } else if (corner == 1) {
            return R.drawable.shape_setting_module_day_bg_medium_corner;
        } else {
            return R.drawable.shape_setting_module_day_bg;
        }
    }

    private int nightBackgroundRes() {
        if (corner == 2) {
            return R.drawable.shape_setting_module_night_bg_large_corner;
        } else if (corner == 1) {
            return R.drawable.shape_setting_module_night_bg_medium_corner;
        } else {
            return R.drawable.shape_setting_module_night_bg;
        }
    }


    @Override
    public void onThemeChanged(Theme theme) {
        // The cast requires the current theme to be an AlbumEvent; any other Theme throws
        // ClassCastException.
        AlbumEvent publicTheme = (AlbumEvent) theme;
        int background = publicTheme.getThemeColor();
        Drawable drawable = publicTheme.isDarkTheme() ? AppCompatResources.getDrawable(getContext(), nightBackgroundRes())
                : AppCompatResources.getDrawable(getContext(), dayBackgroundRes());
        if (drawable != null) {
            // Multiplies each RGB channel by the theme colour's channel over 255, then adds the
            // int 1 as an RGB colour (blue +1, clamped at 255). A white shape therefore takes on
            // the theme colour.
            drawable.setColorFilter(new LightingColorFilter(background, 1));
            setBackground(drawable);
        }
    }


    @Override
    protected void onAttachedToWindow() {
        // Registering before re-applying means a theme change after this point still arrives as an
        // event.
        ThemeManager.getInstance().register(this);
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering stops the manager from holding and notifying a detached view.
        ThemeManager.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }
}
