package com.prisario.photoeditor.view.sticker.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;

/**
 * A sticker on a StickerView: content of its own width and height, placed on the view by its
 * matrix (moved, scaled and turned by touch).
 */
public abstract class StickerBase {

    protected final Context context;
    protected final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private final float[] point = new float[2];

    public StickerBase(Context context) {
        this.context = context;
    }

    public abstract int getWidth();

    public abstract int getHeight();

    /**
     * Draws the content in its own coordinates, (0, 0) to (width, height).
     */
    protected abstract void drawContent(Canvas canvas);

    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        drawContent(canvas);
        canvas.restore();
    }

    public Matrix getMatrix() {
        return matrix;
    }

    /**
     * Whether the view point (x, y) lies on the sticker.
     */
    public boolean contains(float x, float y) {
        matrix.invert(inverse);
        point[0] = x;
        point[1] = y;
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }

    /**
     * Where a point of the content (in its own coordinates) is on the view.
     */
    public PointF mapPoint(float x, float y) {
        point[0] = x;
        point[1] = y;
        matrix.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    public PointF getMappedCenter() {
        return mapPoint(getWidth() / 2f, getHeight() / 2f);
    }

    /**
     * The scale the sticker is shown at.
     */
    public float getScale() {
        PointF origin = mapPoint(0, 0);
        PointF right = mapPoint(1, 0);
        return (float) Math.hypot(right.x - origin.x, right.y - origin.y);
    }

    /**
     * The angle the sticker is turned by, in degrees.
     */
    public float getRotation() {
        PointF origin = mapPoint(0, 0);
        PointF right = mapPoint(1, 0);
        return (float) Math.toDegrees(Math.atan2(right.y - origin.y, right.x - origin.x));
    }
}
