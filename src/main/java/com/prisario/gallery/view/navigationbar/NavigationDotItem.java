/*
 * A tab made of a text label and a tinted dot, used as a child of NavigationLayout. When selected,
 * the dot is fully visible and the label is enlarged and opaque; setProgress blends between the
 * two states while the pager scrolls. The label color comes from an attribute or the current theme
 * at construction. While attached, the view registers with ThemeManager so onThemeChanged can
 * refresh the label color. Every Theme it receives is cast to AlbumEvent, so any other Theme type
 * throws ClassCastException.
 */
package com.prisario.gallery.view.navigationbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import app.common.gallery.module.theme.AlbumEvent;

import app.core.base.theme.Theme;
import app.core.base.theme.ThemeManager;
import app.common.lib.theme.EventSubscriber;

import photo.view.hd.gallery.R;

public class NavigationDotItem extends LinearLayout implements EventSubscriber {

    private final TextView nameView;
    private final ImageView dotView;
    private int textColor;

    public NavigationDotItem(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.NavigationDotItem);
        final AlbumEvent theme = (AlbumEvent) ThemeManager.getInstance().getCurrentTheme();
        int name = a.getResourceId(R.styleable.NavigationDotItem_navDotName, R.string.app_name);
        // The default of 12 is in pixels, not sp, because it is applied below with
        // COMPLEX_UNIT_PX.
        int textSize = a.getDimensionPixelSize(R.styleable.NavigationDotItem_navDotTextSize, 12);
        // navDotTextColor can override the theme-derived text color, but onThemeChanged always
        // replaces it with the theme color.
        textColor = a.getColor(R.styleable.NavigationDotItem_navDotTextColor, getThemeColor(theme));
        a.recycle();
        inflate(getContext(), R.layout.layout_navigation_dot, this);
        nameView = findViewById(R.id.navigation_item_name);
        nameView.setText(name);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        nameView.setTextColor(textColor);
        dotView = findViewById(R.id.navigation_item_dot);
        // The dot is tinted from the theme only here; onThemeChanged does not retint it.
        ImageViewCompat.setImageTintList(dotView, ColorStateList.valueOf(theme.getThemeColor()));
    }

    @Override
    public void onThemeChanged(Theme theme) {
        AlbumEvent albumEvent = (AlbumEvent) theme;
        textColor = getThemeColor(albumEvent);
        nameView.setTextColor(textColor);
        // Re-running setSelected with the current state resets dot alpha and label scale and alpha
        // after the theme swap.
        setSelected(isSelected());
    }

    public void setProgress(float progress) {
        // progress is expected in 0..1 and is used directly as the dot alpha. For example, 0.4
        // gives dot alpha 0.4, label scale 1.04 and label alpha 0.7.
        dotView.setAlpha(progress);
        // With progress 0 the scale is 1 and label alpha 0.5. With progress 1 the scale is 1.1
        // and alpha 1, matching the selected state set by setSelected.
        float scale = progress * 0.1f + 1;
        nameView.setScaleX(scale);
        nameView.setScaleY(scale);
        nameView.setAlpha(progress * 0.5f + 0.5f);
    }

    public int getThemeColor(AlbumEvent theme) {
        // Light themes get a fixed dark label color; other themes use the theme's own text color.
        return theme.isLightTheme() ? 0xFF021733 : theme.getTextColor();
    }

    @Override
    protected void onAttachedToWindow() {
        // Registration lasts only while attached, so a detached item misses theme changes until it
        // is attached again.
        ThemeManager.getInstance().register(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        ThemeManager.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // The dot is either fully shown or fully hidden here; only setProgress produces values in
        // between.
        dotView.setAlpha(selected ? 1f : 0f);
        nameView.setScaleX(selected ? 1.1f : 1f);
        nameView.setScaleY(selected ? 1.1f : 1f);
        nameView.setAlpha(selected ? 1f : 0.5f);
    }
}
