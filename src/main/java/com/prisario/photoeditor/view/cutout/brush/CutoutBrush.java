package com.prisario.photoeditor.view.cutout.brush;

import android.graphics.BlurMaskFilter;
import android.graphics.Paint;

/**
 * A brush of the cutout: paints on the mask of the picture (opaque where the picture is kept).
 */
public abstract class CutoutBrush {

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected CutoutBrush() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(0xFFFFFFFF);
    }

    /**
     * The paint for a stroke of width (in mask pixels), its edge softened by feather (a share of
     * the radius).
     */
    public Paint getPaint(float width, float feather) {
        paint.setStrokeWidth(width);
        float blur = width / 2 * feather;
        paint.setMaskFilter(blur > 0 ? new BlurMaskFilter(blur, BlurMaskFilter.Blur.NORMAL) : null);
        return paint;
    }
}
