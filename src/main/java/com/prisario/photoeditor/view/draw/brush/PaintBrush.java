/*
 * Strokes the smoothed path with one reused paint whose width, colour, cap and effects are reset
 * from the pen config on every draw, so no style's settings carry over to the next stroke; the
 * style fixed at construction picks the plain, dashed or two-pass neon variant.
 */
package com.prisario.photoeditor.view.draw.brush;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;

import com.prisario.photoeditor.view.draw.PenConfig;

import java.util.List;

/**
 * A pen that strokes with paint: solid, neon (a glow in the colour around a white core) or dashed.
 */
public class PaintBrush extends Brush {

    public static final int SOLID = 0;
    public static final int NEON = 1;
    public static final int DASH = 2;

    private final int style;
    private final int icon;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PaintBrush(int style, int icon) {
        this.style = style;
        this.icon = icon;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    public int getIcon() {
        return icon;
    }

    @Override
    public void draw(Canvas canvas, List<PointF> points, PenConfig config) {
        float width = config.getStrokeWidth();
        paint.setStrokeWidth(width);
        paint.setColor(config.getPaintColor());
        paint.setMaskFilter(null);
        paint.setPathEffect(null);
        // Dashes get butt caps so each one ends square at its own length; the other styles round
        // their ends and turn taps into dots.
        paint.setStrokeCap(style == DASH ? Paint.Cap.BUTT : Paint.Cap.ROUND);
        if (style == DASH) {
            // Dashes are twice the width long with gaps one and a half widths: width 10 gives 20
            // on and 15 off.
            paint.setPathEffect(new DashPathEffect(new float[]{width * 2, width * 1.5f}, 0));
        } else if (style == NEON) {
            // First pass: the coloured stroke is blurred by its own width to form the glow.
            paint.setMaskFilter(new BlurMaskFilter(width, BlurMaskFilter.Blur.NORMAL));
            canvas.drawPath(createPath(points), paint);
            paint.setMaskFilter(null);
            paint.setStrokeWidth(width / 3);
            // Second pass: a core a third as wide, white but keeping the pen's alpha, drawn over
            // the glow by the shared call below.
            paint.setColor((config.getPaintColor() & 0xFF000000) | 0xFFFFFF);
        }
        canvas.drawPath(createPath(points), paint);
    }
}
