package com.prisario.gallery.module.theme.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;

import app.common.lib.theme.EventSubscriber;
import app.core.base.theme.Theme;
import app.core.base.theme.ThemeManager;

/**
 * An icon that takes the current theme's colour while it is tinted or selected (check marks,
 * select boxes) and its own colours otherwise, following theme changes while attached. A select
 * box can be given a background view (the shade over a thumbnail) that shows while it is
 * selected.
 */
public class ColorImageView extends AppCompatImageView implements EventSubscriber {

    private boolean tinted;
    private View backgroundView;

    public ColorImageView(Context context) {
        super(context);
    }

    public ColorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTinted(boolean tinted) {
        this.tinted = tinted;
        applyTint(ThemeManager.getInstance().getCurrentTheme());
    }

    public void setBackgroundView(View backgroundView) {
        this.backgroundView = backgroundView;
        if (backgroundView != null) {
            backgroundView.setVisibility(isSelected() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (backgroundView != null) {
            backgroundView.setVisibility(selected ? View.VISIBLE : View.GONE);
        }
        applyTint(ThemeManager.getInstance().getCurrentTheme());
    }

    private void applyTint(Theme theme) {
        ImageViewCompat.setImageTintList(this, tinted || isSelected()
                ? ColorStateList.valueOf(theme.getThemeColor()) : null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ThemeManager.getInstance().register(this);
        applyTint(ThemeManager.getInstance().getCurrentTheme());
    }

    @Override
    protected void onDetachedFromWindow() {
        ThemeManager.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        applyTint(theme);
    }
}
