/*
 * Draws a centred outline box scaled to a ratio's shape, inside 80% of the shorter side of its
 * bounds, with the label centred in white.
 */
package lib.app.editor.ui.freestyle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.lb.library.DensityUtil;
import com.prisario.photoeditor.entity.RatioEntity;

import photo.view.hd.gallery.R;

/**
 * A ratio's preview: an outlined box of that shape with the ratio written in it ("Free" for free
 * size).
 */
class RatioDrawable extends Drawable {

    private final RatioEntity ratio;
    private final String label;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    RatioDrawable(Context context, RatioEntity ratio) {
        this.ratio = ratio;
        // A width of zero or less means free size: the box stays square and the label is the
        // free-size string.
        this.label = ratio.getWidth() <= 0 ? context.getString(R.string.editor_ratio_free) : ratio.getWidth() + ":" + ratio.getHeight();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DensityUtil.dp2px(context, 1.5f));
        paint.setColor(0xFFFFFFFF);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DensityUtil.dp2px(context, 10));
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Example: bounds 100 by 60 give size 48. A 16:9 ratio then keeps w 48 and cuts h to
        // 48*9/16 = 27; a 9:16 ratio keeps h 48 and cuts w to 27.
        float size = Math.min(bounds.width(), bounds.height()) * 0.8f;
        float w = size;
        float h = size;
        if (ratio.getWidth() > 0) {
            if (ratio.getWidth() > ratio.getHeight()) {
                h = size * ratio.getHeight() / ratio.getWidth();
            } else {
                w = size * ratio.getWidth() / ratio.getHeight();
            }
        }
        RectF box = new RectF(bounds.centerX() - w / 2, bounds.centerY() - h / 2, bounds.centerX() + w / 2, bounds.centerY() + h / 2);
        canvas.drawRect(box, paint);
        // ascent is negative and descent positive, so moving the baseline down by half their
        // negated sum centres the glyphs on centerY.
        canvas.drawText(label, bounds.centerX(), bounds.centerY() - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and colour filter go to both paints, so outline and label change together.
        paint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Only the outline and text are painted and the rest is left clear.
        return PixelFormat.TRANSLUCENT;
    }
}
