package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lb.library.DensityUtil;

/**
 * Shows the size of a pen while it is being changed: a white dot of the pen's diameter (in
 * pixels) with a dark rim, in the middle of the view.
 */
public class DoodlePenPreviewView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float rimWidth;
    private int penSize;

    public DoodlePenPreviewView(Context context) {
        this(context, null);
    }

    public DoodlePenPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rimWidth = DensityUtil.dp2px(context, 1f);
    }

    public void setPenSize(int size) {
        penSize = size;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = penSize / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(rimWidth);
        paint.setColor(0x99000000);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
