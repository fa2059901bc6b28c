/*
 * Draws a full-width translucent rounded track on each invalidate, then a rounded bar over it
 * whose width is progress/max of the view's width. Each setter stores its value and invalidates.
 */
package com.prisario.gallery.module.video.play.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A display-only horizontal bar with no thumb: a translucent track and the progress part in the
 * progress colour, as in the volume and brightness tips.
 */
public class SeekBarNoThumb extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progressColor = 0xffffffff;
    private int max = 100;
    private int progress;

    public SeekBarNoThumb(Context context) {
        super(context);
    }

    public SeekBarNoThumb(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgressColor(int color) {
        progressColor = color;
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Clamped to 0..max.
     */
    public void setProgress(int progress) {
        // The clamp uses the current max, so call setMax before setProgress. With max 100, 130
        // becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of half the height makes both ends semicircles.
        float radius = getHeight() / 2f;
        paint.setColor(0x4dffffff);
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, paint);
        // max > 0 keeps the division defined; progress 0 draws only the track. With width 200,
        // progress 25 and max 100, the bar is 50 px wide.
        if (max > 0 && progress > 0) {
            paint.setColor(progressColor);
            canvas.drawRoundRect(0, 0, getWidth() * (float) progress / max, getHeight(), radius, radius, paint);
        }
    }
}
