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
import android.view.View;

import com.prisario.photoeditor.view.cutout.brush.CutoutBrush;
import com.prisario.photoeditor.view.cutout.brush.CutoutEraserBrush;

/**
 * Cuts an object out of a picture by hand. The picture is shown fitted inside the view's edges,
 * through a mask that starts opaque; the eraser brush (the first brush) clears the mask where the
 * finger passes and the restore brush fills it again. The brush works the settings' size above
 * the finger, where a ring shows it. Each finished stroke goes into the CutoutManager history;
 * loadState shows a mask from it (null: the untouched picture). getBitmap is the picture through
 * the mask.
 */
public class CutoutView extends View {

    private final CutoutSettings settings = new CutoutSettings();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint maskedPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint copyPaint = new Paint();
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private final float[] point = new float[2];
    private Bitmap original;
    private Bitmap mask;
    private Canvas maskCanvas;
    private Bitmap strokeStart;
    private Path path;
    private float lastX;
    private float lastY;
    private boolean touching;
    private CutoutBrush brush;

    public CutoutView(Context context) {
        this(context, null);
    }

    public CutoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        brush = new CutoutEraserBrush(context);
        maskedPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        copyPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3f);
        ringPaint.setColor(0xFFFFFFFF);
    }

    public CutoutSettings getSettings() {
        return settings;
    }

    public void setBrush(CutoutBrush brush) {
        this.brush = brush;
    }

    public void setOriginalBitmap(Bitmap bitmap) {
        original = bitmap;
        mask = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        mask.eraseColor(0xFFFFFFFF);
        maskCanvas = new Canvas(mask);
        updateMatrix();
        invalidate();
    }

    /**
     * Shows the mask state (from CutoutManager's undo or redo), or with null the whole picture.
     */
    public void loadState(Bitmap state) {
        if (mask == null) {
            return;
        }
        if (state == null) {
            mask.eraseColor(0xFFFFFFFF);
        } else {
            maskCanvas.drawBitmap(state, 0, 0, copyPaint);
        }
        invalidate();
    }

    /**
     * The picture through the mask, at the picture's size; what was cut away is transparent.
     */
    public Bitmap getBitmap() {
        Bitmap result = mask.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawBitmap(original, 0, 0, maskedPaint);
        return result;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    private void updateMatrix() {
        matrix.reset();
        if (original != null && getWidth() > 0 && getHeight() > 0) {
            RectF box = new RectF(settings.getEdgeLeft(), settings.getEdgeTop(),
                    getWidth() - settings.getEdgeRight(), getHeight() - settings.getEdgeBottom());
            matrix.setRectToRect(new RectF(0, 0, original.getWidth(), original.getHeight()), box, Matrix.ScaleToFit.CENTER);
        }
        matrix.invert(inverse);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (original == null) {
            return;
        }
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.save();
        canvas.concat(matrix);
        canvas.drawBitmap(mask, 0, 0, bitmapPaint);
        canvas.drawBitmap(original, 0, 0, maskedPaint);
        canvas.restore();
        canvas.restoreToCount(layer);
        if (touching) {
            canvas.drawCircle(lastX, lastY, settings.getStrength() / 2f, ringPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mask == null || brush == null) {
            return false;
        }
        // The brush works above the finger.
        float x = event.getX();
        float y = event.getY() - settings.getSize();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                touching = true;
                strokeStart = mask.copy(Bitmap.Config.ARGB_8888, false);
                path = new Path();
                path.moveTo(x, y);
                path.lineTo(x, y);
                lastX = x;
                lastY = y;
                drawStroke();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(x - lastX, y - lastY) >= settings.getStrokeScale()) {
                    path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                    lastX = x;
                    lastY = y;
                    drawStroke();
                }
                return true;
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                drawStroke();
                touching = false;
                strokeStart = null;
                CutoutManager.getInstance().addState(mask.copy(Bitmap.Config.ARGB_8888, false));
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                maskCanvas.drawBitmap(strokeStart, 0, 0, copyPaint);
                touching = false;
                strokeStart = null;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    /**
     * Paints the stroke so far onto the mask as it was when the stroke began. The path is in view
     * coordinates; the brush width (on the screen) is turned into mask pixels.
     */
    private void drawStroke() {
        maskCanvas.drawBitmap(strokeStart, 0, 0, copyPaint);
        point[0] = 1;
        point[1] = 0;
        inverse.mapVectors(point);
        float scale = (float) Math.hypot(point[0], point[1]);
        Path mapped = new Path(path);
        mapped.transform(inverse);
        maskCanvas.drawPath(mapped, brush.getPaint(settings.getStrength() * scale, settings.getFeather()));
        invalidate();
    }
}
