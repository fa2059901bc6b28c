/*
 * Draws only the track; the thumb over it is drawn by SeekBar.
 */
package com.prisario.photoeditor.view.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * The plain slider: a grey track, filled in white from its start to the thumb.
 */
public class CustomSeekBar extends SeekBar {

    public CustomSeekBar(Context context) {
        super(context);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawTrack(Canvas canvas, float left, float right, float cy, float thumbX) {
        // The paint is shared with SeekBar's thumb drawing, so any shader is cleared before the
        // plain colours are set.
        paint.setShader(null);
        paint.setColor(0x66FFFFFF);
        canvas.drawRect(left, cy - trackHeight / 2, right, cy + trackHeight / 2, paint);
        paint.setColor(0xFFFFFFFF);
        // Painted after the dim full track so the opaque fill covers it from the left end to the
        // thumb.
        canvas.drawRect(left, cy - trackHeight / 2, thumbX, cy + trackHeight / 2, paint);
    }
}
