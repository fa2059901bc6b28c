/*
 * A tab made of a text label and a line view. Selecting it colors the label with the selected
 * color and shows the line. Deselecting it uses the normal color and sets the line to GONE. Colors
 * come from attributes or the current theme at construction, and are replaced by theme colors when
 * ThemeManager notifies the attached view.
 */
package com.prisario.gallery.view.navigationbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.gallery.module.theme.AlbumEvent;

import app.core.base.theme.Theme;
import app.core.base.theme.ThemeManager;
import app.common.lib.theme.EventSubscriber;

import photo.view.hd.gallery.R;

public class NavigationLineItem extends LinearLayout implements EventSubscriber {

    private final TextView nameView;
    private final ImageView lineView;
    private int selectedColor;
    private int normalColor;

    public NavigationLineItem(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.NavigationLineItem);
        final AlbumEvent theme = (AlbumEvent) ThemeManager.getInstance().getCurrentTheme();
        int name = a.getResourceId(R.styleable.NavigationLineItem_navLineName, R.string.app_name);
        // The default of 12 is in pixels, because nameView applies it with COMPLEX_UNIT_PX.
        int textSize = a.getDimensionPixelSize(R.styleable.NavigationLineItem_navLineTextSize, 12);
        selectedColor = a.getColor(R.styleable.NavigationLineItem_navLineSelectedColor, theme.getThemeColor());
        normalColor = a.getColor(R.styleable.NavigationLineItem_navLineNormalColor, theme.getSecondaryTextColor());
        a.recycle();
        inflate(getContext(), R.layout.layout_navigation_line, this);
        nameView = findViewById(R.id.navigation_item_name);
        nameView.setText(name);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        lineView = findViewById(R.id.navigation_item_line);
        // The line always carries selectedColor; selection changes only its visibility.
        lineView.setBackgroundColor(selectedColor);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        AlbumEvent albumEvent = (AlbumEvent) theme;
        selectedColor = albumEvent.getThemeColor();
        normalColor = albumEvent.getSecondaryTextColor();
        lineView.setBackgroundColor(selectedColor);
        // Re-applying the current selection pushes the new label color onto nameView.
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
        nameView.setTextColor(selected ? selectedColor : normalColor);
        // GONE removes the line from layout, so the item's measured height can change with
        // selection, unlike INVISIBLE.
        lineView.setVisibility(selected ? View.VISIBLE : View.GONE);
        invalidate();

    }
}
