/*
 * The mark is sized from the smaller side of the view, so it stays round inside any rectangle.
 * Callers pass the state and a progress from 0 to 1, and each call redraws the view.
 */
package com.prisario.photoeditor.model.download;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The download mark on a resource's cover: an arrow while it is not downloaded (state 0), an empty
 * ring while queued (1), a ring filling with the progress while downloading (2), nothing once
 * downloaded (3).
 */
public class DownloadProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Path arrow = new Path();
    private int state;
    private float progress;

    public DownloadProgressView(Context context) {
        this(context, null);
    }

    public DownloadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    /**
     * From 0 to 1.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (state == 3) {
            // A downloaded item keeps the view in its layout but draws nothing in it.
            return;
        }
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The stroke is a tenth of the smaller side and the ring is inset by it. For a 40-pixel
        // view the stroke is 4 and the radius is 16, so the ring spans 14 to 18 and leaves a
        // 2-pixel margin.
        float radius = size / 2 - stroke;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        // The dark disk reaches the ring's outer edge at radius plus half the stroke, which is 18
        // in that example.
        canvas.drawCircle(cx, cy, radius + stroke / 2, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(0x66ffffff);
        canvas.drawCircle(cx, cy, radius, paint);
        // The pale ring drawn above is the empty track, and the queued state 1 shows only that.
        paint.setColor(0xffffffff);
        if (state == 0) {
            arrow.reset();
            // The arrow is a vertical shaft from half the radius above the centre to half below
            // it, with two head strokes that rise from its tip by a third of the radius.
            arrow.moveTo(cx, cy - radius / 2);
            arrow.lineTo(cx, cy + radius / 2);
            arrow.moveTo(cx - radius / 3, cy + radius / 6);
            arrow.lineTo(cx, cy + radius / 2);
            arrow.lineTo(cx + radius / 3, cy + radius / 6);
            canvas.drawPath(arrow, paint);
        } else if (state == 2) {
            oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
            // The sweep starts at the top (-90 degrees) and runs clockwise; a progress of 0.25
            // fills a quarter of the ring.
            canvas.drawArc(oval, -90, 360 * progress, false, paint);
        }
    }
}
