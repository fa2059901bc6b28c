/*
 * Draws a rounded rectangle with a triangle tail below it, both filled with one translucent paint.
 * getPadding tells the hosting view how far to keep its content from the rounded corners and out
 * of the tail area.
 */
package app.widget.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.lb.library.DensityUtil;

/**
 * The background of the cutout's first-use hint: a dark, see-through speech bubble whose tail
 * points down from the middle of its bottom edge.
 */
public class LoadingDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Corner radius and tail size are both 8 dp, turned into pixels once for the given context.
     */
    private final float radius;
    private final float tail;

    public LoadingDrawable(Context context) {
        paint.setColor(0xCC000000);
        radius = DensityUtil.dp2px(context, 8f);
        tail = DensityUtil.dp2px(context, 8f);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The body stops tail pixels above the bottom of the bounds; that strip is left for the
        // triangle.
        RectF body = new RectF(bounds.left, bounds.top, bounds.right, bounds.bottom - tail);
        canvas.drawRoundRect(body, radius, radius, paint);
        Path path = new Path();
        // The triangle's base is 2 × tail wide and centred on the body's bottom edge; its tip
        // touches the bounds' bottom. For bounds 0–200 × 0–100 and tail 16 px, the body ends at 84
        // and the triangle runs from x 84 to 116, with its tip at (100, 100).
        path.moveTo(body.centerX() - tail, body.bottom);
        path.lineTo(body.centerX(), bounds.bottom);
        path.lineTo(body.centerX() + tail, body.bottom);
        path.close();
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean getPadding(Rect padding) {
        int inset = (int) radius;
        // Content is inset by the radius on every side, plus the tail at the bottom, so it stays
        // clear of the corners and the tail. Returning true tells the view that padding was set.
        padding.set(inset, inset, inset, inset + (int) tail);
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        // Asks for a redraw so an alpha or filter change shows at once.
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
