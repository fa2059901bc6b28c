/*
 * A tab with an icon above a label, drawn entirely in onDraw. The selected and normal icons share
 * the same bounds, and the label is painted twice in the two colors. Both are cross-faded by
 * selectedAlpha (0..255): setSelected snaps it to 0 or 255, while setSelectedAlpha lets
 * NavigationLayout set in-between values during a pager scroll. Colors come from attributes or the
 * current theme, reach the icons as LightingColorFilters, and are replaced by theme colors in
 * onThemeChanged while the view is attached. onSizeChanged must run before drawing, because it
 * gives the icons their bounds and the label its baseline.
 */
package com.prisario.gallery.view.navigationbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.lb.library.DensityUtil;

import app.common.gallery.module.theme.AlbumEvent;

import app.core.base.theme.Theme;
import app.core.base.theme.ThemeManager;
import app.common.lib.theme.EventSubscriber;

import androidx.appcompat.content.res.AppCompatResources;

import photo.view.hd.gallery.R;

public class NavigationItem extends AppCompatTextView implements EventSubscriber {

    private final Drawable normalIcon, selectedIcon;
    private int normalColor, selectedColor;
    private float textBaseline;
    private int selectedAlpha;
    private Paint textPaint;
    private boolean bold;

    public NavigationItem(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.NavigationItem);
        int selectedIconId = a.getResourceId(R.styleable.NavigationItem_navItemSelectedIcon, R.drawable.ic_launcher);
        int normalIconId = a.getResourceId(R.styleable.NavigationItem_navItemNormalIcon, R.drawable.ic_launcher);
        selectedIcon = AppCompatResources.getDrawable(getContext(), selectedIconId);
        if (selectedIcon != null) {
            // mutate() gives this view its own drawable state, so the color filter and alpha set
            // here do not leak into other users of the same resource.
            selectedIcon.mutate();
        }
        normalIcon = AppCompatResources.getDrawable(getContext(), normalIconId);
        if (normalIcon != null) {
            normalIcon.mutate();
        }
        final AlbumEvent theme = (AlbumEvent) ThemeManager.getInstance().getCurrentTheme();
        // Without the attributes, selected uses the theme color and normal uses the theme's
        // secondary text color.
        selectedColor = a.getColor(R.styleable.NavigationItem_navItemSelectedColor, theme.getThemeColor());
        normalColor = a.getColor(R.styleable.NavigationItem_navItemNormalColor, theme.getSecondaryTextColor());
        bold = a.getBoolean(R.styleable.NavigationItem_navItemBold, false);
        a.recycle();
        initViews();

    }

    /**
     * The two alphas always sum to 255. With selectedAlpha 102, the selected icon draws at 102 and
     * the normal icon at 153 on top of it.
     */
    private void drawIcons(Canvas canvas) {
        selectedIcon.setAlpha(selectedAlpha);
        selectedIcon.draw(canvas);
        normalIcon.setAlpha(255 - selectedAlpha);
        normalIcon.draw(canvas);
    }

    private void drawText(Canvas canvas) {
        textPaint.setColor(normalColor);
        textPaint.setAlpha(255 - selectedAlpha);
        // Fake bold is applied on every draw regardless of the bold attribute; that attribute only
        // chooses the medium typeface.
        textPaint.setFakeBoldText(true);
        // The normal-color pass is drawn first, then the selected-color pass at the same spot, so
        // the two labels cross-fade in place.
        canvas.drawText(getText().toString(), getWidth() / 2f, DensityUtil.getTextBaseline(textPaint, textBaseline), textPaint);
        textPaint.setColor(selectedColor);
        textPaint.setAlpha(selectedAlpha);
        canvas.drawText(getText().toString(), getWidth() / 2f, DensityUtil.getTextBaseline(textPaint, textBaseline), textPaint);
    }

    private void initViews() {
        // LightingColorFilter multiplies each pixel's RGB by the given color, so white icon
        // artwork takes on that color.
        selectedIcon.setColorFilter(new LightingColorFilter(selectedColor, 1));
        normalIcon.setColorFilter(new LightingColorFilter(normalColor, 1));
        textPaint = new Paint();
        if (bold) {
            textPaint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        }
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(getTextSize());
        textPaint.setTextAlign(Paint.Align.CENTER);
        setBackground(AppCompatResources.getDrawable(getContext(), R.drawable.square_click_bg_selector));
        // An item that is already selected starts fully selected; otherwise selectedAlpha keeps
        // its default of 0.
        if (isSelected()) {
            selectedAlpha = 255;
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        AlbumEvent albumEvent = (AlbumEvent) theme;
        selectedColor = albumEvent.getThemeColor();
        // Only the stored colors and the icon filters change here; drawText reads the new colors
        // on the next draw.
        selectedIcon.setColorFilter(new LightingColorFilter(selectedColor, 1));
        normalColor = albumEvent.getSecondaryTextColor();
        normalIcon.setColorFilter(new LightingColorFilter(normalColor, 1));
    }

    public void setSelectedAlpha(float currentSelectedAlpha) {
        // Fractions are truncated. For example, NavigationLayout passing 255 * 0.7 = 178.5 stores
        // 178.
        this.selectedAlpha = (int) currentSelectedAlpha;
        invalidate();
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
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so the TextView's own text rendering is replaced by these
        // two passes; the background is still drawn by View.
        drawText(canvas);
        drawIcons(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Worked example, assuming 1 px per dp: with h 56, iconSize 24, textSize 12 and
        // marginBottom 8, the icon top is (56-24-12-8)/2 = 6. The baseline value is (56+24+12+8)/2
        // - 6 - 4 = 40.
        int iconSize = (int) getResources().getDimension(R.dimen.bottom_main_icon_size);
        float textSize = getTextSize();
        int marginBottom = DensityUtil.dp2px(getContext(), 8);
        Rect rect = new Rect(0, 0, iconSize, iconSize);
        // The icon, margin and text form one block centered vertically; the icon is also centered
        // horizontally.
        rect.offsetTo((w - iconSize) / 2, (int) ((h - iconSize - textSize - marginBottom) / 2f));
        selectedIcon.setBounds(rect);
        normalIcon.setBounds(rect);
        textBaseline = (h + iconSize + textSize + marginBottom) / 2f - (textSize / 2f) - DensityUtil.dp2px(getContext(), 4f);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Any partial cross-fade left from a scroll is discarded here.
        selectedAlpha = selected ? 255 : 0;
        invalidate();
    }
}
