package com.prisario.photoeditor.view.seekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lb.library.DensityUtil;

/**
 * The editor's slider: a horizontal track from min to max (0 to 100 unless a subclass widens it)
 * with a round thumb that follows the finger. The subclass draws the track; this class draws the
 * thumb, keeps the progress and tells the listener. A disabled bar is dimmed and ignores touches.
 */
public abstract class SeekBar extends View {

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float trackHeight;
    protected final float thumbRadius;
    protected int min = 0;
    protected int max = 100;
    private int progress;
    private SeekBarListener listener;

    public SeekBar(Context context) {
        this(context, null);
    }

    public SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackHeight = DensityUtil.dp2px(context, 2f);
        thumbRadius = DensityUtil.dp2px(context, 8f);
        // A layout may give the starting value as android:progress.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.progress});
        progress = a.getInt(0, 0);
        a.recycle();
    }

    public void setOnSeekBarChangeListener(SeekBarListener listener) {
        this.listener = listener;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Sets the progress (kept within min and max) and tells the listener with fromUser false.
     */
    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    private void setProgress(int progress, boolean fromUser) {
        this.progress = Math.max(min, Math.min(max, progress));
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, this.progress, fromUser);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.4f);
    }

    protected float getTrackLeft() {
        return getPaddingLeft() + thumbRadius;
    }

    protected float getTrackRight() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    /**
     * The x of a progress value on the track.
     */
    protected float toX(int value) {
        return getTrackLeft() + (getTrackRight() - getTrackLeft()) * (value - min) / (max - min);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (thumbRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        float thumbX = toX(progress);
        drawTrack(canvas, getTrackLeft(), getTrackRight(), cy, thumbX);
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(null);
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(thumbX, cy, thumbRadius, paint);
    }

    /**
     * Draws the track between left and right at height cy, the thumb being at thumbX.
     */
    protected abstract void drawTrack(Canvas canvas, float left, float right, float cy, float thumbX);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                trackTouch(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                trackTouch(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                trackTouch(event.getX());
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return true;
        }
    }

    private void trackTouch(float x) {
        float fraction = (x - getTrackLeft()) / (getTrackRight() - getTrackLeft());
        fraction = Math.max(0f, Math.min(1f, fraction));
        int value = min + Math.round(fraction * (max - min));
        if (value != progress) {
            setProgress(value, true);
        }
    }
}
