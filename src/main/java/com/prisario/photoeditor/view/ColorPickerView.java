/*
 * Moves a cursor over a picture and reads the colour of the picture under it. moveCursor maps the
 * cursor's view position onto the bitmap in proportion, so the pixel it samples is the one drawn
 * under the cursor even when the picture is stretched. It stores that pixel in the color field,
 * which onDraw uses for the ring and onTouchEvent passes to the listener. startPick depends on the
 * view's current size, so it should run after layout.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lb.library.DensityUtil;

/**
 * An eyedropper over a picture: shows the picture stretched over the view with a ring-shaped
 * cursor. Dragging the cursor picks the colour under it, which the listener hears at every move;
 * lifting the finger ends the pick and asks the listener to hide the picker.
 */
public class ColorPickerView extends View {

    public interface ColorPickerListener {
        void onColorPicked(int color);

        void hideColorPicker();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Rect destRect = new Rect();
    private final float cursorRadius;
    private ColorPickerListener listener;
    private Bitmap sourceBitmap;
    private float cursorX;
    private float cursorY;
    private int color;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cursorRadius = DensityUtil.dp2px(context, 24f);
    }

    public void setListener(ColorPickerListener listener) {
        this.listener = listener;
    }

    public void setSourceBitmap(Bitmap bitmap) {
        this.sourceBitmap = bitmap;
        invalidate();
    }

    /**
     * Puts the cursor in the middle and picks the colour there.
     */
    public void startPick() {
        moveCursor(getWidth() / 2f, getHeight() / 2f);
    }

    private void moveCursor(float x, float y) {
        // Clamping keeps the cursor inside the view when the finger leaves it. Before layout the
        // width is 0, so min gives -1 and max then gives 0.
        cursorX = Math.max(0, Math.min(getWidth() - 1, x));
        cursorY = Math.max(0, Math.min(getHeight() - 1, y));
        // The colour stays 0 (transparent black) when there is no bitmap or the view has no size
        // yet.
        color = 0;
        if (sourceBitmap != null && getWidth() > 0 && getHeight() > 0) {
            // This turns view coordinates into bitmap pixels. For example, x 540 on a 1080-wide
            // view over a 4000-wide bitmap gives column 2000.
            int bx = (int) (cursorX * sourceBitmap.getWidth() / getWidth());
            int by = (int) (cursorY * sourceBitmap.getHeight() / getHeight());
            // The min keeps each index inside the bitmap whatever the rounding gives.
            color = sourceBitmap.getPixel(Math.min(bx, sourceBitmap.getWidth() - 1), Math.min(by, sourceBitmap.getHeight() - 1));
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (sourceBitmap == null) {
            return;
        }
        destRect.set(0, 0, getWidth(), getHeight());
        paint.setStyle(Paint.Style.FILL);
        canvas.drawBitmap(sourceBitmap, null, destRect, paint);
        paint.setStyle(Paint.Style.STROKE);
        // A stroke of half the radius, centred at three quarters of it, fills the band from
        // radius/2 to radius. The two thin white circles drawn next frame that band.
        paint.setStrokeWidth(cursorRadius / 2);
        // Forcing full alpha keeps the ring visible when the picked pixel is transparent: colour 0
        // shows as opaque black.
        paint.setColor(color | 0xFF000000);
        canvas.drawCircle(cursorX, cursorY, cursorRadius * 3 / 4, paint);
        paint.setStrokeWidth(cursorRadius / 12);
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(cursorX, cursorY, cursorRadius, paint);
        canvas.drawCircle(cursorX, cursorY, cursorRadius / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every action returns true, so the view keeps receiving the whole gesture. ACTION_UP does
        // not sample again; it reports the colour taken at the last DOWN or MOVE.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                moveCursor(event.getX(), event.getY());
                if (listener != null) {
                    listener.onColorPicked(color);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onColorPicked(color);
                    listener.hideColorPicker();
                }
                return true;
            default:
                return true;
        }
    }
}
