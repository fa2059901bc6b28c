/*
 * Places the picture with one matrix that fits it, centred, in the view, and keeps the shape's
 * square in view coordinates. layoutImage rebuilds both once the picture and the view size are
 * both known. Touches go to the scale detector first, and then drag or resize that square. onDraw
 * reads the square directly on screen, while getBitmap maps it back through the inverted matrix
 * into picture pixels.
 */
package com.prisario.photoeditor.view.cutout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.prisario.photoeditor.view.cutout.shape.CutoutShape;

/**
 * Cuts a picture with a shape. With shape type 2 the picture is dimmed outside the shape, which
 * the finger drags and two fingers resize; with type 1 the whole picture is kept. The listener
 * hears every move of the shape. getBitmap is the part inside the shape (type 2, transparent
 * around it) or the whole picture (type 1).
 */
public class CutoutShapeView extends View {

    public interface ShapeListener {
        void resetConfirm();
    }

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Maps picture pixels to view pixels; only layoutImage sets it, so it stays the identity until
     * both a picture and a size exist.
     */
    private final Matrix matrix = new Matrix();
    private final RectF imageRect = new RectF();
    /**
     * The shape's square in view coordinates; nothing keeps it inside imageRect, so part of it can
     * lie off the picture.
     */
    private final RectF shapeRect = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private ShapeListener listener;
    private Bitmap original;
    private CutoutShape shape;
    /**
     * Only 2 enables the shape; any other value draws and returns the whole picture and ignores
     * touches.
     */
    private int shapeType = 2;
    /**
     * Position of the dragging pointer, updated on every move, even during a pinch, so a drag
     * resumes without a jump.
     */
    private float lastX;
    private float lastY;

    public CutoutShapeView(Context context) {
        this(context, null);
    }

    public CutoutShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(3f);
        outlinePaint.setColor(0xFFFFFFFF);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scales about the centre and keeps a square at least 20 px a side: side 200 with
                // factor 1.1 becomes 220, while factor 0.05 gives 10, raised to 20 (half 10).
                float factor = detector.getScaleFactor();
                float cx = shapeRect.centerX();
                float cy = shapeRect.centerY();
                float half = Math.max(20f, shapeRect.width() * factor) / 2;
                shapeRect.set(cx - half, cy - half, cx + half, cy + half);
                shapeChanged();
                return true;
            }
        });
    }

    public void setListener(ShapeListener listener) {
        this.listener = listener;
    }

    public void setOriginalBitmap(Bitmap bitmap) {
        original = bitmap;
        layoutImage();
    }

    public int getShapeType() {
        return shapeType;
    }

    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }

    public CutoutShape getShape() {
        return shape;
    }

    public void setShape(CutoutShape shape) {
        this.shape = shape;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    /**
     * Fits the picture in the view and puts the shape, a square 60% of the picture's shorter
     * side, in its middle.
     */
    private void layoutImage() {
        // Called from both setOriginalBitmap and onSizeChanged; whichever comes second does the
        // layout, and each call puts the shape back in the centre.
        if (original == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        matrix.setRectToRect(new RectF(0, 0, original.getWidth(), original.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        imageRect.set(0, 0, original.getWidth(), original.getHeight());
        matrix.mapRect(imageRect);
        // 0.3 of the shorter side is half of a 60% square: a picture shown 500 by 400 gets a 240
        // by 240 square.
        float half = Math.min(imageRect.width(), imageRect.height()) * 0.3f;
        shapeRect.set(imageRect.centerX() - half, imageRect.centerY() - half, imageRect.centerX() + half, imageRect.centerY() + half);
        invalidate();
    }

    private void shapeChanged() {
        invalidate();
        if (listener != null) {
            listener.resetConfirm();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (original == null) {
            return;
        }
        if (shapeType != 2 || shape == null) {
            bitmapPaint.setAlpha(255);
            canvas.drawBitmap(original, matrix, bitmapPaint);
            return;
        }
        // Dims the whole picture to 80 of 255, and then redraws it at full opacity only inside the
        // shape.
        bitmapPaint.setAlpha(80);
        canvas.drawBitmap(original, matrix, bitmapPaint);
        bitmapPaint.setAlpha(255);
        Path path = shape.getPath(shapeRect);
        // The offscreen layer holds only the shape, so SRC_IN keeps the picture only where the
        // shape was drawn, not wherever the dimmed picture already lies.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawPath(path, shapePaint);
        bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(original, matrix, bitmapPaint);
        // Cleared so the plain draws of the next frame are not masked.
        bitmapPaint.setXfermode(null);
        canvas.restoreToCount(layer);
        canvas.drawPath(path, outlinePaint);
    }

    /**
     * The cut picture at the picture's resolution.
     */
    public Bitmap getBitmap() {
        if (shapeType != 2 || shape == null) {
            return original.copy(Bitmap.Config.ARGB_8888, true);
        }
        // Maps the screen square back into picture pixels: a 1000 by 800 picture shown at half
        // size turns a 240 square into 480 by 480.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        RectF rect = new RectF(shapeRect);
        inverse.mapRect(rect);
        // Rounded and kept at least 1 px, since createBitmap rejects a zero width or height.
        Bitmap result = Bitmap.createBitmap(Math.max(1, Math.round(rect.width())), Math.max(1, Math.round(rect.height())), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawPath(shape.getPath(new RectF(0, 0, result.getWidth(), result.getHeight())), shapePaint);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Shifting by the square's top left puts that part of the picture under the shape; where
        // the square lies off the picture, the result stays transparent.
        canvas.drawBitmap(original, -rect.left, -rect.top, paint);
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets other views take the gesture when there is nothing to move.
        if (original == null || shapeType != 2) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // With a second finger down the gesture is a pinch, so moving the square as well
                // would fight the resize.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    shapeRect.offset(event.getX() - lastX, event.getY() - lastY);
                    shapeChanged();
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // After a finger lifts, the other one becomes pointer 0, so its position is stored
                // now to avoid a jump on the next move.
                int staying = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(staying);
                lastY = event.getY(staying);
                return true;
            default:
                return true;
        }
    }
}
