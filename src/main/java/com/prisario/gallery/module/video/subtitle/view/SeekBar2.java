/*
 * Keeps an int progress in 0..max and draws it along the axis that vertical picks; setProgress,
 * setMax and touch tracking all go through one private setter that clamps the value, redraws and
 * tells the listener with a fromUser flag. Drawing and touch share the same geometry: the track
 * runs from thumbRadius to the view's length minus thumbRadius, so the thumb circle stays inside
 * the view at either end. A touch first claims the gesture from the parent and calls
 * onStartTrackingTouch, each move updates progress, and lifting or cancelling applies the last
 * position before onStopTrackingTouch.
 */
package com.prisario.gallery.module.video.subtitle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lb.library.DensityUtil;

/**
 * A plain seek bar of the subtitle settings: a track, the progress part and a round thumb,
 * horizontal (0 on the left) or vertical (0 at the bottom). Touching anywhere on it moves the thumb
 * there.
 */
public class SeekBar2 extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Track thickness and thumb radius are fixed in pixels at construction, from 3dp and 8dp.
     */
    private final int trackWidth;
    private final int thumbRadius;
    private int max = 100;
    private int progress;
    private boolean vertical;
    private OnSeekBarChangeListener listener;

    public SeekBar2(Context context) {
        this(context, null);
    }

    public SeekBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackWidth = DensityUtil.dp2px(context, 3);
        thumbRadius = DensityUtil.dp2px(context, 8);
    }

    public int getMax() {
        return max;
    }

    /**
     * Re-runs the setter so a progress above the new max is clamped down, which tells the listener
     * with fromUser false.
     */
    public void setMax(int max) {
        this.max = max;
        setProgress(progress);
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Clamped to 0..max; the listener is told (not from the user) when the value changes.
     */
    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    public boolean isVertical() {
        return vertical;
    }

    public void setVertical(boolean vertical) {
        this.vertical = vertical;
        invalidate();
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    /**
     * An equal value after clamping changes nothing and fires no callback, e.g. setting 150 twice
     * with max 100 reports 100 only once.
     */
    private void setProgress(int progress, boolean fromUser) {
        progress = Math.max(0, Math.min(progress, max));
        if (this.progress != progress) {
            this.progress = progress;
            invalidate();
            if (listener != null) {
                listener.onProgressChanged(this, progress, fromUser);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The cross-axis size is the thumb's diameter plus the top and bottom padding; the main
        // axis takes whatever the parent offers.
        int size = thumbRadius * 2 + getPaddingTop() + getPaddingBottom();
        int width = vertical ? size : getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = vertical ? getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec) : size;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A max of 0 or less draws the thumb at the zero end instead of dividing by zero.
        float ratio = max > 0 ? (float) progress / max : 0;
        float length = (vertical ? getHeight() : getWidth()) - thumbRadius * 2;
        float center = (vertical ? getWidth() : getHeight()) / 2f;
        float start = thumbRadius;
        float end = thumbRadius + length;
        // Example: horizontal, width 216px, radius 8px gives a length of 200, so progress 25 of
        // 100 puts the thumb at 8 + 50 = 58; vertical mirrors this so 0 sits at the bottom.
        float thumb = vertical ? end - length * ratio : start + length * ratio;
        paint.setStrokeWidth(trackWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(0x66ffffff);
        drawLine(canvas, start, end, center);
        paint.setColor(0xff1fc46f);
        // The filled part runs from the zero end to the thumb, which for a vertical bar is from
        // the thumb down to the bottom.
        drawLine(canvas, vertical ? thumb : start, vertical ? end : thumb, center);
        paint.setColor(0xffffffff);
        if (vertical) {
            canvas.drawCircle(center, thumb, thumbRadius, paint);
        } else {
            canvas.drawCircle(thumb, center, thumbRadius, paint);
        }
    }

    private void drawLine(Canvas canvas, float from, float to, float center) {
        if (vertical) {
            canvas.drawLine(center, from, center, to, paint);
        } else {
            canvas.drawLine(from, center, to, center, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                setPressed(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                trackTouch(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                trackTouch(event);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The release point is applied too, so a lift without a preceding move still lands
                // there.
                trackTouch(event);
                setPressed(false);
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return true;
        }
    }

    private void trackTouch(MotionEvent event) {
        float length = (vertical ? getHeight() : getWidth()) - thumbRadius * 2;
        // Example: height 216, radius 8 gives a length of 200; a vertical touch at y = 58 yields
        // 200 − 50 = 150, so progress 75 of 100; touches past either end are clamped by the
        // setter.
        float offset = vertical ? length - (event.getY() - thumbRadius) : event.getX() - thumbRadius;
        setProgress(Math.round(offset / length * max), true);
    }

    public interface OnSeekBarChangeListener {
        void onProgressChanged(SeekBar2 seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekBar2 seekBar);

        void onStopTrackingTouch(SeekBar2 seekBar);
    }
}
