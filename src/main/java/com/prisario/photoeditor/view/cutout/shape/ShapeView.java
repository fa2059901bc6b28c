/*
 * Draws one CutoutShape as a filled tile: setShape and setChecked store state and request a
 * redraw, and onDraw asks the shape for a path fitted to the content box inside the padding and
 * paints it.
 */
package com.prisario.photoeditor.view.cutout.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A shape's tile in the shape list: the shape filled inside the padding, white, or in the accent
 * colour while checked.
 */
public class ShapeView extends View {

    /**
     * One paint is reused for every draw; only its colour changes with the checked state, and its
     * default fill style makes the path solid.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CutoutShape shape;
    private boolean checked;

    public ShapeView(Context context) {
        super(context);
    }

    public ShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShape(CutoutShape shape) {
        this.shape = shape;
        invalidate();
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A tile with no shape set stays blank.
        if (shape == null) {
            return;
        }
        paint.setColor(checked ? 0xFF1E88E5 : 0xFFFFFFFF);
        // The box is rebuilt from the current size and padding on every draw, so the path follows
        // any resize.
        RectF bounds = new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        canvas.drawPath(shape.getPath(bounds), paint);
    }
}
