/*
 * Erases along the smoothed path built by Brush, with a round-capped stroke whose width comes from
 * the pen config.
 */
package com.prisario.photoeditor.view.draw.brush;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.prisario.photoeditor.view.draw.PenConfig;

import java.util.List;

import photo.view.hd.gallery.R;

/**
 * Rubs out the doodle along the stroke, as wide as the pen; the picture under the doodle stays.
 */
public class EraserBrush extends Brush {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public EraserBrush(Context context) {
        paint.setStyle(Paint.Style.STROKE);
        // Round caps make a tap, drawn as a path of no length, rub out a dot.
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // CLEAR makes the covered pixels of the target transparent instead of painting them, so
        // the paint's colour and alpha play no part.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    public int getIcon() {
        return R.drawable.draw_eraser;
    }

    @Override
    public void draw(Canvas canvas, List<PointF> points, PenConfig config) {
        // Width is set on every draw, so a size change applies to the next stroke.
        paint.setStrokeWidth(config.getStrokeWidth());
        canvas.drawPath(createPath(points), paint);
    }
}
