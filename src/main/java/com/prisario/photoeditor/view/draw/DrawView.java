package com.prisario.photoeditor.view.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prisario.photoeditor.view.draw.brush.Brush;

import java.util.ArrayList;
import java.util.List;

/**
 * Doodles on a picture: the picture (setBitmap) is shown fitted in the middle and the finger draws
 * with the brush onto a transparent layer the picture's size, so the eraser uncovers the picture
 * again. Each finished stroke goes into the DrawManager history; restore shows a drawing from it
 * (null: the drawing as it was at the start). getResultBitmap is the picture with the doodle.
 */
public class DrawView extends View {

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint copyPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    protected final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private final List<PointF> points = new ArrayList<>();
    private Bitmap background;
    protected Bitmap layer;
    private Canvas layerCanvas;
    /**
     * The drawing that restore(null) goes back to; null for an empty layer.
     */
    protected Bitmap baseLayer;
    private Bitmap strokeStart;
    private Brush brush;
    private PenConfig penConfig;
    protected boolean drawEnabled = true;

    public DrawView(Context context) {
        this(context, null);
    }

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        copyPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    public void setPenConfig(PenConfig penConfig) {
        this.penConfig = penConfig;
    }

    public Brush getBrush() {
        return brush;
    }

    public void setBrush(Brush brush) {
        this.brush = brush;
    }

    /**
     * Sets the picture to draw on, with an empty doodle its size.
     */
    public void setBitmap(Bitmap bitmap) {
        background = bitmap;
        setLayer(Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888));
        baseLayer = null;
        invalidate();
    }

    protected void setLayer(Bitmap bitmap) {
        layer = bitmap;
        layerCanvas = new Canvas(layer);
        updateMatrix();
    }

    /**
     * Shows the drawing state (from DrawManager's undo or redo), or with null the drawing as it was
     * at the start.
     */
    public void restore(Bitmap state) {
        if (layer == null) {
            return;
        }
        Bitmap source = state != null ? state : baseLayer;
        if (source == null) {
            layer.eraseColor(0);
        } else {
            copyInto(source, layer);
        }
        invalidate();
    }

    /**
     * The picture with the doodle on it, at the picture's size.
     */
    public Bitmap getResultBitmap() {
        Bitmap result = background != null ? background.copy(Bitmap.Config.ARGB_8888, true)
                : Bitmap.createBitmap(layer.getWidth(), layer.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(layer, 0, 0, bitmapPaint);
        return result;
    }

    /**
     * Draws source over the whole of target, replacing what target held.
     */
    protected void copyInto(Bitmap source, Bitmap target) {
        new Canvas(target).drawBitmap(source, null, new Rect(0, 0, target.getWidth(), target.getHeight()), copyPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    /**
     * Fits the layer into the view, centred.
     */
    private void updateMatrix() {
        matrix.reset();
        if (layer != null && getWidth() > 0 && getHeight() > 0) {
            matrix.setRectToRect(new RectF(0, 0, layer.getWidth(), layer.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        matrix.invert(inverse);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        if (background != null) {
            canvas.drawBitmap(background, 0, 0, bitmapPaint);
        }
        if (layer != null) {
            canvas.drawBitmap(layer, 0, 0, bitmapPaint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!drawEnabled || brush == null || penConfig == null || layer == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                points.clear();
                points.add(new PointF(x, y));
                strokeStart = layer.copy(Bitmap.Config.ARGB_8888, false);
                drawStroke();
                return true;
            case MotionEvent.ACTION_MOVE:
                PointF last = points.get(points.size() - 1);
                if (Math.hypot(x - last.x, y - last.y) >= penConfig.getTouchTolerance()) {
                    points.add(new PointF(x, y));
                    drawStroke();
                }
                return true;
            case MotionEvent.ACTION_UP:
                points.add(new PointF(x, y));
                drawStroke();
                strokeStart = null;
                DrawManager.getInstance().addState(layer.copy(Bitmap.Config.ARGB_8888, false));
                return true;
            case MotionEvent.ACTION_CANCEL:
                copyInto(strokeStart, layer);
                strokeStart = null;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    /**
     * Draws the whole stroke so far onto the layer as it was when the stroke began, so a
     * see-through pen does not darken where its own segments meet. The points are in view
     * coordinates; the layer canvas maps them (and the pen's sizes) onto the layer.
     */
    private void drawStroke() {
        copyInto(strokeStart, layer);
        layerCanvas.save();
        layerCanvas.concat(inverse);
        brush.draw(layerCanvas, points, penConfig);
        layerCanvas.restore();
        invalidate();
    }
}
