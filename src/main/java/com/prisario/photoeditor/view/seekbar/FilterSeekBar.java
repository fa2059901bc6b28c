package com.prisario.photoeditor.view.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

/**
 * The slider of a filter's strength. A bidirectional filter runs from -100 to 100 and is filled
 * from the middle to the thumb; any other from 0 to 100, filled from the start. In colour mode 1
 * the whole track shows the progress colours (as from cold to warm) instead of the fill.
 */
public class FilterSeekBar extends SeekBar {

    private static final int[] TEMPERATURE_COLORS = {0xFF3D8BFF, 0xFFFFFFFF, 0xFFFFA530};
    private static final int[] TINT_COLORS = {0xFF35D05A, 0xFFFFFFFF, 0xFFE040D8};

    private boolean bidirectional;
    private int[] progressColors = TEMPERATURE_COLORS;
    private int colorMode;

    public FilterSeekBar(Context context) {
        super(context);
    }

    public FilterSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBidirectional(boolean bidirectional) {
        this.bidirectional = bidirectional;
        // The caller sets the new progress next; the listener hears nothing here.
        min = bidirectional ? -100 : 0;
        invalidate();
    }

    public int[] getTemperatureColors() {
        return TEMPERATURE_COLORS;
    }

    public int[] getTintColors() {
        return TINT_COLORS;
    }

    public void setProgressColors(int[] colors) {
        progressColors = colors;
        invalidate();
    }

    /**
     * 0 draws the usual fill, 1 the progress colours along the track.
     */
    public void setProgressColorMode(int mode) {
        colorMode = mode;
        invalidate();
    }

    @Override
    protected void drawTrack(Canvas canvas, float left, float right, float cy, float thumbX) {
        float top = cy - trackHeight / 2;
        float bottom = cy + trackHeight / 2;
        if (colorMode == 1) {
            paint.setShader(new LinearGradient(left, 0, right, 0, progressColors, null, Shader.TileMode.CLAMP));
            canvas.drawRect(left, top, right, bottom, paint);
            paint.setShader(null);
            return;
        }
        paint.setShader(null);
        paint.setColor(0x66FFFFFF);
        canvas.drawRect(left, top, right, bottom, paint);
        paint.setColor(0xFFFFFFFF);
        float start = bidirectional ? toX(0) : left;
        canvas.drawRect(Math.min(start, thumbX), top, Math.max(start, thumbX), bottom, paint);
    }
}
