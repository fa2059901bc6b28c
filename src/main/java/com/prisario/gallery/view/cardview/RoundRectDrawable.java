/*
 * Draws a card background as a rounded rectangle inset inside its bounds, leaving room for a
 * shadow built from four quarter-ring corner pieces and four edge strips. onBoundsChange works out
 * cardBounds and draw uses it, so the bounds must be set before drawing. The same insets, rounded
 * up and widened when padding is added, are reported through getPadding so content stays inside
 * the card.
 */
package com.prisario.gallery.view.cardview;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * A rounded rectangle in the card colour over a soft shadow that fades from the start to the end
 * colour. The shadow reaches maxShadowSize to the sides and 1.5 times that below and above; the
 * card itself is painted by the shared painter.
 */
class RoundRectDrawable extends Drawable {

    interface RoundRectPainter {
        void draw(Canvas canvas, RectF bounds, float radius, Paint paint);
    }

    /**
     * Shared by every instance; while it is null the fill falls back to canvas.drawRoundRect.
     */
    static RoundRectPainter painter;

    private static final float SHADOW_MULTIPLIER = 1.5f;
    private static final double COS_45 = Math.cos(Math.toRadians(45));

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private final Paint cornerShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private final Paint edgeShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private final RectF cardBounds = new RectF();
    private final float radius;
    private final float shadowSize;
    private final float maxShadowSize;
    private final int shadowStartColor;
    private final int shadowEndColor;
    private boolean addPadding;

    RoundRectDrawable(int backgroundColor, float radius, float shadowSize, float maxShadowSize, int shadowStartColor, int shadowEndColor) {
        // Sizes are rounded to whole pixels, so a radius of 4.6 becomes 5, and maxShadowSize is
        // never below shadowSize.
        this.radius = (int) (radius + .5f);
        this.shadowSize = (int) (shadowSize + .5f);
        this.maxShadowSize = (int) (Math.max(shadowSize, maxShadowSize) + .5f);
        this.shadowStartColor = shadowStartColor;
        this.shadowEndColor = shadowEndColor;
        paint.setColor(backgroundColor);
        cornerShadowPaint.setStyle(Paint.Style.FILL);
        edgeShadowPaint.setAntiAlias(false);
    }

    /** With padding added, the content also keeps clear of the rounded corners. */
    void setAddPadding(boolean addPadding) {
        this.addPadding = addPadding;
        invalidateSelf();
    }

    float getMinWidth() {
        // The content must hold two corners of radius plus half the shadow: radius 8 and
        // maxShadowSize 4 give 2*max(4, 10) = 20, plus 8 of shadow, so 28.
        float content = 2 * Math.max(maxShadowSize, radius + maxShadowSize / 2);
        return content + 2 * maxShadowSize;
    }

    float getMinHeight() {
        // The same as the width with the shadow scaled by 1.5: radius 8 and maxShadowSize 4 give
        // 2*max(4, 11) = 22, plus 12, so 34.
        float content = 2 * Math.max(maxShadowSize, radius + maxShadowSize * SHADOW_MULTIPLIER / 2);
        return content + 2 * maxShadowSize * SHADOW_MULTIPLIER;
    }

    void getShadowPadding(Rect into) {
        // Rounded up so the padding covers the whole shadow band: maxShadowSize 3 gives a vertical
        // 4.5, padded as 5.
        int vertical = (int) Math.ceil(verticalPadding());
        int horizontal = (int) Math.ceil(horizontalPadding());
        into.set(horizontal, vertical, horizontal, vertical);
    }

    private float verticalPadding() {
        // (1 - cos 45°) * radius, about 0.29 of the radius, is how far the corner arc's midpoint
        // lies inside the square corner.
        return (float) (maxShadowSize * SHADOW_MULTIPLIER + (addPadding ? (1 - COS_45) * radius : 0));
    }

    private float horizontalPadding() {
        return (float) (maxShadowSize + (addPadding ? (1 - COS_45) * radius : 0));
    }

    @Override
    public boolean getPadding(Rect padding) {
        getShadowPadding(padding);
        return true;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        float vertical = maxShadowSize * SHADOW_MULTIPLIER;
        // Matches the padding without the corner part.
        cardBounds.set(bounds.left + maxShadowSize, bounds.top + vertical, bounds.right - maxShadowSize, bounds.bottom - vertical);
    }

    @Override
    public void draw(Canvas canvas) {
        if (shadowSize > 0) {
            // The shadow falls a little below the card.
            int saved = canvas.save();
            canvas.translate(0, shadowSize / 2);
            drawShadow(canvas);
            canvas.restoreToCount(saved);
        }
        if (painter != null) {
            painter.draw(canvas, cardBounds, radius, paint);
        } else {
            canvas.drawRoundRect(cardBounds, radius, radius, paint);
        }
    }

    private void drawShadow(Canvas canvas) {
        float inset = radius;
        float outer = radius + shadowSize;
        int[] colors = {shadowStartColor, shadowStartColor, shadowEndColor};
        // One corner piece: a quarter ring around the corner's centre, fading outwards.
        Path corner = new Path();
        corner.setFillType(Path.FillType.EVEN_ODD);
        RectF innerArc = new RectF(-inset, -inset, inset, inset);
        RectF outerArc = new RectF(-outer, -outer, outer, outer);
        corner.moveTo(-inset, 0);
        corner.rLineTo(-shadowSize, 0);
        corner.arcTo(outerArc, 180f, 90f, false);
        corner.arcTo(innerArc, 270f, -90f, false);
        corner.close();
        // The corner gradient keeps the start colour out to the card edge at inset, then fades
        // towards outer; radius 8 and shadow 4 give a stop of 8/12. RadialGradient rejects a
        // radius of 0, hence the Math.max.
        float start = outer > 0 ? inset / outer : 0;
        cornerShadowPaint.setShader(new RadialGradient(0, 0, Math.max(outer, 1), colors, new float[]{0f, start, 1f}, Shader.TileMode.CLAMP));
        edgeShadowPaint.setShader(new LinearGradient(0, -inset, 0, -outer, colors, new float[]{0f, 0f, 1f}, Shader.TileMode.CLAMP));
        // Length of the straight edge between two corners; when the card is no longer than two
        // radii it is 0 or less and only the corners are drawn.
        float width = cardBounds.width() - 2 * inset;
        float height = cardBounds.height() - 2 * inset;
        // Walks the four corners clockwise, rotating 90 degrees at each, with the edge after it.
        float[][] corners = {
                {cardBounds.left + inset, cardBounds.top + inset, 0, width},
                {cardBounds.right - inset, cardBounds.top + inset, 90, height},
                {cardBounds.right - inset, cardBounds.bottom - inset, 180, width},
                {cardBounds.left + inset, cardBounds.bottom - inset, 270, height}};
        for (float[] c : corners) {
            int saved = canvas.save();
            // The corner's centre becomes the origin and the rotation turns the top-left piece
            // into this corner, so one path and one strip serve all four.
            canvas.translate(c[0], c[1]);
            canvas.rotate(c[2]);
            canvas.drawPath(corner, cornerShadowPaint);
            if (c[3] > 0) {
                canvas.drawRect(0, -outer, c[3], -inset, edgeShadowPaint);
            }
            canvas.restoreToCount(saved);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha reaches all three paints so the shadow fades with the card, while the colour
        // filter is set only on the card fill.
        paint.setAlpha(alpha);
        cornerShadowPaint.setAlpha(alpha);
        edgeShadowPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
