/*
 * Keeps an angle in progress and draws a ruler that slides so the current value sits under a fixed
 * cursor. update is the single place that stores the value, redraws and tells the listener. Drags
 * call it with fromUser true, and setProgress calls it with false, either directly or on each
 * frame of a 200 ms ValueAnimator. A new drag or another setProgress cancels any running animation
 * first, so only one source changes progress at a time.
 */
package com.prisario.photoeditor.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lb.library.DensityUtil;

/**
 * A ruler for an angle from -45 to 45 degrees: the ticks slide under a fixed cursor in the middle,
 * one tick per degree, a long tick every 5. Dragging the ruler changes the progress.
 */
public class CursorSeekBar extends View {

    /**
     * These bounds clamp progress in both setProgress and drags, and set the range of ticks drawn.
     */
    private static final float MIN = -45f;
    private static final float MAX = 45f;

    public interface OnProgressChangeListener {
        void onStartTracking(CursorSeekBar cursorSeekBar);

        void onProgressChanged(CursorSeekBar cursorSeekBar, float progress, boolean fromUser);

        void onStopTracking(CursorSeekBar cursorSeekBar);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One degree equals tickSpacing pixels, both when drawing ticks and when turning drag distance
     * into degrees.
     */
    private final float tickSpacing;
    private float progress;
    private float lastX;
    private ValueAnimator animator;
    private OnProgressChangeListener listener;

    public CursorSeekBar(Context context) {
        this(context, null);
    }

    public CursorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        tickSpacing = DensityUtil.dp2px(context, 8f);
        paint.setStrokeWidth(DensityUtil.dp2px(context, 1f));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(DensityUtil.dp2px(context, 11f));
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Moves the ruler to progress, sliding there when animate is set; the listener hears each
     * step with fromUser false.
     */
    public void setProgress(float progress, boolean animate) {
        // Cancelling stops an earlier slide from sending more values after the new target is set.
        if (animator != null) {
            animator.cancel();
        }
        // Only the target needs clamping: animated values lie between the current progress and the
        // target, and both are in range.
        float target = Math.max(MIN, Math.min(MAX, progress));
        if (!animate) {
            update(target, false);
            return;
        }
        // The animation starts from the value shown now. For example, going from 10 to -45 passes
        // through every value in between, and the listener hears each step.
        animator = ValueAnimator.ofFloat(this.progress, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                update((float) animation.getAnimatedValue(), false);
            }
        });
        animator.start();
    }

    public void setProgress(int progress, boolean animate) {
        setProgress((float) progress, animate);
    }

    private void update(float value, boolean fromUser) {
        progress = value;
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, progress, fromUser);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float bottom = getHeight() - getPaddingBottom();
        float shortTick = getHeight() / 5f;
        paint.setColor(0x99FFFFFF);
        for (int degree = (int) MIN; degree <= MAX; degree++) {
            // The tick whose degree equals progress falls on the cursor. With progress 10, the
            // tick for 12 sits two spacings to the right of the cursor; ticks outside the view are
            // skipped.
            float x = cx + (degree - progress) * tickSpacing;
            if (x < 0 || x > getWidth()) {
                continue;
            }
            // In Java, -10 % 5 is 0 and -3 % 5 is -3, so negative multiples of 5 also get the long
            // tick.
            float length = degree % 5 == 0 ? shortTick * 2 : shortTick;
            canvas.drawLine(x, bottom - length, x, bottom, paint);
        }
        paint.setColor(0xFFFFFFFF);
        // The cursor line is three short ticks tall. The label above it rounds the value, so 12.6
        // shows as 13°.
        canvas.drawLine(cx, bottom - shortTick * 3, cx, bottom, paint);
        canvas.drawText(Math.round(progress) + "°", cx, bottom - shortTick * 3 - paint.getTextSize() / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (animator != null) {
                    animator.cancel();
                }
                // This stops a scrolling parent from taking over the horizontal drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                // Drags are applied as changes since the previous event, measured from this x.
                lastX = event.getX();
                if (listener != null) {
                    listener.onStartTracking(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging the ruler to the left brings higher values under the cursor.
                float value = progress - (event.getX() - lastX) / tickSpacing;
                lastX = event.getX();
                // For example, progress 0 with the finger moving 16 px right and an 8 px spacing
                // gives -2. The value is clamped before update, so dragging past an end holds at
                // ±45.
                update(Math.max(MIN, Math.min(MAX, value)), true);
                return true;
            // Tracking ends on both UP and CANCEL, even when the finger never moved.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTracking(this);
                }
                return true;
            default:
                return true;
        }
    }
}
