/*
 * A FrameLayout card whose rounded, shadowed background comes from one DefaultCardDelegate shared
 * by all instances. Attributes are read once. The delegate then builds the drawable through
 * cardViewHelper, which sets the background, raises the minimum size and applies padding. A theme
 * change rebuilds the drawable with the theme's card colour, unless XML gave an explicit colour.
 * Public padding setters do nothing, so padding is always shadow padding plus XML insets.
 */
package com.prisario.gallery.view.cardview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.common.lib.theme.EventSubscriber;
import app.core.base.theme.Theme;
import app.core.base.theme.ThemeManager;
import attrs.StyleableIds;
import app.common.gallery.module.theme.AlbumEvent;

public class ShapeCardView extends FrameLayout implements EventSubscriber {

    /**
     * The static initializer installs the painter once per class load, before any card is built.
     */
    private static final CardViewDelegate shadowDelegate;

    static {
        shadowDelegate = new DefaultCardDelegate();
        shadowDelegate.setupPainter();
    }

    /**
     * Inset from XML, added on top of the shadow padding in setShadowPadding.
     */
    private final Rect insetPadding = new Rect();
    private final Rect shadowPadding = new Rect();
    private boolean useCompatPadding;
    /**
     * Minimums set by callers. The helper raises the view's minimum only when the drawable needs
     * more than these.
     */
    private int minWidth, minHeight;
    private float cornerRadius;
    private float shadowSize, maxShadowSize;
    private int backgroundColor, shadowStartColor, shadowEndColor;
    /**
     * True when XML sets attribute 3; that colour then stays fixed across theme changes.
     */
    private boolean hasBackgroundAttr;

    public ShapeCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public ShapeCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        ThemeManager.getInstance().register(this);
        TypedArray attr = getResources().obtainAttributes(attrs, StyleableIds.attrsS);
        // Without the attribute, the card colour comes from the current theme.
        hasBackgroundAttr = attr.hasValue(3);
        backgroundColor = attr.getColor(3, ((AlbumEvent) ThemeManager.getInstance().getCurrentTheme()).getCardColor());
        shadowStartColor = attr.getColor(14, 0);
        shadowEndColor = attr.getColor(13, 0);
        cornerRadius = attr.getDimension(4, 0);
        shadowSize = attr.getDimension(5, 0);
        maxShadowSize = attr.getDimension(6, 0);
        attr.getBoolean(8, false);
        useCompatPadding = attr.getBoolean(7, true);
        int padding = attr.getDimensionPixelSize(9, 0);
        // Each side falls back to the shared padding at index 9. Padding 8 with left 12 gives left
        // 12 and 8 on the other three sides.
        insetPadding.left = attr.getDimensionPixelSize(10, padding);
        insetPadding.top = attr.getDimensionPixelSize(12, padding);
        insetPadding.right = attr.getDimensionPixelSize(11, padding);
        insetPadding.bottom = attr.getDimensionPixelSize(2, padding);
        // Keeps shadowSize no larger than maxShadowSize by raising the maximum to match.
        if (shadowSize > maxShadowSize) {
            maxShadowSize = shadowSize;
        }
        minWidth = attr.getDimensionPixelSize(0, 0);
        minHeight = attr.getDimensionPixelSize(1, 0);
        attr.recycle();
        // cardViewHelper is a field initializer, and those run before this constructor body, so it
        // is already set here.
        shadowDelegate.initCard(cardViewHelper, backgroundColor, cornerRadius, shadowSize, maxShadowSize, shadowStartColor, shadowEndColor);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        if (shadowDelegate != null) {
            if (!hasBackgroundAttr) {
                backgroundColor = ((AlbumEvent) theme).getCardColor();
            }
            // Rebuilds the drawable, which resets the background, minimum size and padding.
            shadowDelegate.initCard(cardViewHelper, backgroundColor, cornerRadius, shadowSize, maxShadowSize, shadowStartColor, shadowEndColor);
        }
    }

    public boolean getUseCompatPadding() {
        return useCompatPadding;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(widthMeasureSpec);
        int newWidthSpec = widthMeasureSpec;
        // Only EXACTLY and AT_MOST are raised to the drawable's minimum width, keeping their mode;
        // AT_MOST 20 with a minimum of 30.2 becomes AT_MOST 31. UNSPECIFIED is passed through
        // unchanged.
        if (heightMode == MeasureSpec.EXACTLY || heightMode == MeasureSpec.AT_MOST) {
            int minWidth = (int) Math.ceil(shadowDelegate.getMinWidth(cardViewHelper));
            newWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(minWidth, MeasureSpec.getSize(widthMeasureSpec)), heightMode);
        }
        int newHeightSpec = heightMeasureSpec;
        heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // The height spec is raised the same way, using the drawable's minimum height.
        if (heightMode == MeasureSpec.EXACTLY || heightMode == MeasureSpec.AT_MOST) {
            int minHeight = (int) Math.ceil(shadowDelegate.getMinHeight(cardViewHelper));
            newHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(minHeight, MeasureSpec.getSize(heightMeasureSpec)), heightMode);
        }
        super.onMeasure(newWidthSpec, newHeightSpec);
    }

    @Override
    public void setMinimumHeight(int minHeight) {
        // Recorded so that setMinimumSize in the helper never lowers a caller's minimum.
        this.minHeight = minHeight;
        super.setMinimumHeight(minHeight);
    }

    @Override
    public void setMinimumWidth(int minWidth) {
        this.minWidth = minWidth;
        super.setMinimumWidth(minWidth);
    }

    /**
     * Left empty so callers cannot overwrite the padding the card computes; the helper calls
     * super.setPadding directly.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
    }

    @Override
    public void setPaddingRelative(int start, int top, int end, int bottom) {
    }


    /**
     * The bridge through which the delegate reads and writes this view's background, minimum size
     * and padding.
     */
    private final CardViewCallback cardViewHelper = new CardViewCallback() {

        private Drawable cardBackground;

        @Override
        public void setMinimumSize(int minWidth, int minHeight) {
            // Only raises the minimum. If the caller set 50 and the drawable needs 40, the view
            // keeps 50.
            if (minWidth > ShapeCardView.this.minWidth) {
                ShapeCardView.super.setMinimumWidth(minWidth);
            }
            if (minHeight > ShapeCardView.this.minHeight) {
                ShapeCardView.super.setMinimumHeight(minHeight);
            }
        }

        @Override
        public void setCardBackground(Drawable drawable) {
            // Kept for getCardBackground, which the delegate casts to RoundRectDrawable.
            cardBackground = drawable;
            setBackgroundDrawable(drawable);
        }

        @Override
        public boolean getUseCompatPadding() {
            return ShapeCardView.this.getUseCompatPadding();
        }

        @Override
        public Drawable getCardBackground() {
            return cardBackground;
        }

        @Override
        public void setShadowPadding(int left, int top, int right, int bottom) {
            shadowPadding.set(left, top, right, bottom);
            // Shadow 6 plus inset 8 on a side gives 14px of padding on that side.
            ShapeCardView.super.setPadding(left + insetPadding.left, top + insetPadding.top, right + insetPadding.right, bottom + insetPadding.bottom);
        }
    };

}
