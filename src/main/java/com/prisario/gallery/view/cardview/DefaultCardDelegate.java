/*
 * Builds a RoundRectDrawable as a card's background and reports its minimum size and shadow
 * padding back to the view through CardViewCallback. initCard creates the drawable, passes on the
 * view's compat-padding flag, installs it as the background, then calls updateShadowPadding.
 * setupPainter replaces RoundRectDrawable's static painter. The new painter fills a rounded
 * rectangle with four quarter arcs and three overlapping rectangles.
 */
package com.prisario.gallery.view.cardview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

class DefaultCardDelegate implements CardViewDelegate {
    /**
     * Scratch rect reused on every paint instead of allocating a new one per draw.
     */
    final RectF arcRect = new RectF();

    private RoundRectDrawable createDrawable(int backgroundColor, float radius, float shadowSize, float maxShadowSize, int shadowStartColor, int shadowEndColor) {
        return new RoundRectDrawable(backgroundColor, radius, shadowSize, maxShadowSize, shadowStartColor, shadowEndColor);
    }

    private RoundRectDrawable getCardDrawable(CardViewCallback callback) {
        return (RoundRectDrawable) callback.getCardBackground();
    }

    @Override
    public void setupPainter() {
        // The painter is static, so this changes how every RoundRectDrawable is painted.
        RoundRectDrawable.painter = new RoundRectDrawable.RoundRectPainter() {
            @Override
            public void draw(Canvas canvas, RectF bounds, float radius, Paint paint) {
                final float twoRadius = radius * 2;
                // Distance between the centres of opposite corner arcs. For bounds 100x60 and
                // radius 8 this gives 83 across and 43 down.
                final float innerBounds = bounds.width() - twoRadius - 1;
                final float innerBoundsH = bounds.height() - twoRadius - 1;
                // Below 1px the corners are skipped and the centre rect covers the whole bounds:
                // its top offset is 0 and its bottom reaches past bounds.bottom.
                if (radius >= 1f) {
                    final float roundedXRadius = radius + .5f;
                    arcRect.set(-roundedXRadius, -roundedXRadius, roundedXRadius, roundedXRadius);
                    int saved = canvas.save();
                    // Starts at the top-left corner. Each later translate followed by a 90-degree
                    // rotate steps clockwise to the next corner and turns the axes, so the same
                    // 180–270 degree arc draws each corner.
                    canvas.translate(bounds.left + roundedXRadius, bounds.top + roundedXRadius);
                    canvas.drawArc(arcRect, 180, 90, true, paint);
                    canvas.translate(innerBounds, 0);
                    canvas.rotate(90);
                    canvas.drawArc(arcRect, 180, 90, true, paint);
                    // After the first rotation the x-axis points down, so this translation moves
                    // to the bottom-right corner using the height span.
                    canvas.translate(innerBoundsH, 0);
                    canvas.rotate(90);
                    canvas.drawArc(arcRect, 180, 90, true, paint);
                    canvas.translate(innerBounds, 0);
                    canvas.rotate(90);
                    canvas.drawArc(arcRect, 180, 90, true, paint);
                    canvas.restoreToCount(saved);
                    //draw top and bottom pieces
                    canvas.drawRect(bounds.left + roundedXRadius - 1f, bounds.top,
                            bounds.right - roundedXRadius + 1f,
                            bounds.top + roundedXRadius, paint);
                    // Like the top strip, this spans the gap between arcs and is widened 1px on
                    // each side so it overlaps them.
                    canvas.drawRect(bounds.left + roundedXRadius - 1f,
                            bounds.bottom - roundedXRadius + 1f, bounds.right - roundedXRadius + 1f,
                            bounds.bottom, paint);
                }
                // center
                canvas.drawRect(bounds.left, bounds.top + Math.max(0, radius - 1), bounds.right,
                        bounds.bottom - radius + 1, paint);
            }
        };
    }

    @Override
    public void initCard(CardViewCallback callback, int backgroundColor, float radius, float shadowSize, float maxShadowSize, int shadowStartColor, int shadowEndColor) {
        RoundRectDrawable drawable = createDrawable(backgroundColor, radius, shadowSize, maxShadowSize, shadowStartColor, shadowEndColor);
        // Compat padding is taken from the view before the background is set.
        drawable.setAddPadding(callback.getUseCompatPadding());
        callback.setCardBackground(drawable);
        updateShadowPadding(callback);
    }

    @Override
    public float getMinWidth(CardViewCallback callback) {
        return getCardDrawable(callback).getMinWidth();
    }

    @Override
    public float getMinHeight(CardViewCallback callback) {
        return getCardDrawable(callback).getMinHeight();
    }

    public void updateShadowPadding(CardViewCallback callback) {
        Rect shadowPadding = new Rect();
        getCardDrawable(callback).getShadowPadding(shadowPadding);
        // Rounding up keeps fractional minimum sizes from ending up too small.
        callback.setMinimumSize((int) Math.ceil(getMinWidth(callback)), (int) Math.ceil(getMinHeight(callback)));
        callback.setShadowPadding(shadowPadding.left, shadowPadding.top, shadowPadding.right, shadowPadding.bottom);
    }
}
