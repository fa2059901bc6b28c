package com.prisario.photoeditor.view.cutout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lb.library.DensityUtil;

/**
 * The frame around a cutout: behind its children it shows a grey and white checkerboard (so the
 * cut-away parts show as see-through) while the grid is toggled on, or always while enabled.
 */
public class AlphaFrameLayout extends FrameLayout {

    private final Paint paint = new Paint();
    private final int cell;
    private boolean alphaShown;
    private boolean alphaEnabled;

    public AlphaFrameLayout(Context context) {
        this(context, null);
    }

    public AlphaFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        cell = DensityUtil.dp2px(context, 8f);
        setWillNotDraw(false);
    }

    public void toggle() {
        alphaShown = !alphaShown;
        invalidate();
    }

    public boolean isAlphaShown() {
        return alphaShown;
    }

    public void setAlphaEnabled(boolean enabled) {
        alphaEnabled = enabled;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!alphaShown && !alphaEnabled) {
            return;
        }
        for (int y = 0; y < getHeight(); y += cell) {
            for (int x = 0; x < getWidth(); x += cell) {
                paint.setColor(((x / cell + y / cell) % 2 == 0) ? 0xFFFFFFFF : 0xFFCCCCCC);
                canvas.drawRect(x, y, x + cell, y + cell, paint);
            }
        }
    }
}
