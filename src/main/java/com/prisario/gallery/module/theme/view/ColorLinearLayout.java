/*
 * Tints the layout's own background with the theme colour through an SRC_IN colour filter, so the
 * background keeps its shape and alpha but takes the colour. It registers with the theme manager
 * when attached and unregisters when detached, applying the current theme at attach time. Theme
 * changes that reach onThemeChanged are applied the same way, and setUseThemeColor reapplies at
 * once.
 */
package com.prisario.gallery.module.theme.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.common.lib.theme.EventSubscriber;
import app.core.base.theme.Theme;
import app.core.base.theme.ThemeManager;

/**
 * A LinearLayout whose background takes the current theme's colour, following theme changes
 * while attached, unless told not to.
 */
public class ColorLinearLayout extends LinearLayout implements EventSubscriber {

    /**
     * On by default; turning it off clears the filter rather than just leaving the last tint in
     * place.
     */
    private boolean useThemeColor = true;

    public ColorLinearLayout(Context context) {
        super(context);
    }

    public ColorLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setUseThemeColor(boolean useThemeColor) {
        this.useThemeColor = useThemeColor;
        // Applies immediately, even while detached, using the manager's current theme.
        applyTheme(ThemeManager.getInstance().getCurrentTheme());
    }

    private void applyTheme(Theme theme) {
        Drawable background = getBackground();
        // With no background there is nothing to tint; a background set later is tinted only at
        // the next attach, theme change or setUseThemeColor.
        if (background == null) {
            return;
        }
        if (useThemeColor) {
            // mutate() keeps the filter on this view's drawable instead of the state shared with
            // other drawables loaded from the same resource.
            background.mutate().setColorFilter(theme.getThemeColor(), PorterDuff.Mode.SRC_IN);
        } else {
            background.mutate().clearColorFilter();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ThemeManager.getInstance().register(this);
        // Applied here because changes made while detached were not heard.
        applyTheme(ThemeManager.getInstance().getCurrentTheme());
    }

    @Override
    protected void onDetachedFromWindow() {
        ThemeManager.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        applyTheme(theme);
    }
}
