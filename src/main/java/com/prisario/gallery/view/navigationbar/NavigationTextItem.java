/*
 * A tab that shows its selected state by putting a theme-colored shape behind the label and
 * switching to a separate selected text color. The shape drawable is loaded once at construction
 * and recolored through a LightingColorFilter whenever the theme changes. setSelected either puts
 * the shape on the label or removes it. The view registers with ThemeManager only while attached,
 * and casts each incoming Theme to AlbumEvent.
 */
package com.prisario.gallery.view.navigationbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.gallery.module.theme.AlbumEvent;

import app.core.base.theme.Theme;
import app.core.base.theme.ThemeManager;
import app.common.lib.theme.EventSubscriber;

import androidx.appcompat.content.res.AppCompatResources;

import photo.view.hd.gallery.R;

public class NavigationTextItem extends LinearLayout implements EventSubscriber {

    private final TextView nameView;
    private final Drawable backgroundDrawable;
    private int backgroundColor;
    private int selectedTextColor;
    private int normalTextColor;

    public NavigationTextItem(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.NavigationTextItem);
        final AlbumEvent theme = (AlbumEvent) ThemeManager.getInstance().getCurrentTheme();
        int name = a.getResourceId(R.styleable.NavigationTextItem_navTextName, R.string.app_name);
        // The default of 12 is in pixels, because it is applied with COMPLEX_UNIT_PX.
        int textSize = a.getDimensionPixelSize(R.styleable.NavigationTextItem_navTextTextSize, 12);
        // Selected text defaults to white and onThemeChanged never changes it; only normal text and
        // background follow the theme.
        selectedTextColor = a.getColor(R.styleable.NavigationTextItem_navTextSelectedTextColor, Color.WHITE);
        normalTextColor = a.getColor(R.styleable.NavigationTextItem_navTextNormalTextColor, theme.getSecondaryTextColor());
        a.recycle();
        inflate(getContext(), R.layout.layout_navigation_text, this);
        nameView = findViewById(R.id.navigation_item_name);
        nameView.setText(name);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // The background color always comes from the theme; there is no attribute to override it.
        backgroundColor = theme.getThemeColor();
        backgroundDrawable = AppCompatResources.getDrawable(context, R.drawable.shape_navigation_bg);
        // If the shape resource yields no drawable, a selected item simply shows no background.
        if (backgroundDrawable != null) {
            // The filter multiplies the shape's RGB by the theme color, so white shape artwork
            // becomes that color.
            backgroundDrawable.setColorFilter(new LightingColorFilter(backgroundColor, 1));
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        AlbumEvent albumEvent = (AlbumEvent) theme;
        normalTextColor = albumEvent.getSecondaryTextColor();
        backgroundColor = albumEvent.getThemeColor();
        if (backgroundDrawable != null) {
            // The same drawable instance is recolored, so if it is already on the label it changes
            // without being set again.
            backgroundDrawable.setColorFilter(new LightingColorFilter(backgroundColor, 1));
        }
        // Re-applying the selection refreshes the normal text color on an unselected label.
        setSelected(isSelected());
    }

    @Override
    protected void onAttachedToWindow() {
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
        if (selected) {
            nameView.setTextColor(selectedTextColor);
            nameView.setBackground(backgroundDrawable);
        } else {
            nameView.setTextColor(normalTextColor);
            // Clearing the background leaves unselected labels with no shape at all, not a
            // transparent one.
            nameView.setBackground(null);
        }
        invalidate();
    }
}
