/*
 * Draws a radar: four concentric rings and four lines through the centre in the theme colour, then
 * a sweep-gradient disc rotated by a shared matrix. A Handler on the main looper adds 3 degrees to
 * the rotation and posts itself again after 20ms. start() clears any queued tick and begins the
 * loop, and stop() removes the queued tick. The view measures itself as a square, and the theme
 * colour is read only once, in the constructor.
 */
package com.prisario.gallery.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import app.core.base.theme.ThemeManager;

public class RadarView extends View {

    private final Paint sweepPaint;
    /**
     * Centred on the origin, which onDraw moves to the view's centre. It fades from transparent
     * white to the theme colour around the full circle.
     */
    private final Shader sweepShader;
    private final Paint linePaint;
    private final Matrix rotateMatrix;
    private int radius;
    /**
     * Grows by 3 degrees per tick, so one turn takes 120 ticks, about 2.4 seconds at 20ms each.
     */
    private int rotation = 0;
    private final Handler rotateHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            rotation = rotation + 3;
            RadarView.this.postInvalidate();
            // The matrix is rebuilt from the total angle on every tick instead of adding a small
            // step, so rounding errors never pile up.
            rotateMatrix.reset();
            rotateMatrix.preRotate(rotation, 0, 0);
            // Re-posting itself keeps the animation going until stop() or start() removes the
            // queued message.
            rotateHandler.sendEmptyMessageDelayed(1, 20);
        }
    };

    public RadarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        sweepPaint.setColor(Color.WHITE);
        sweepPaint.setStyle(Paint.Style.FILL);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(ThemeManager.getInstance().getCurrentTheme().getThemeColor());
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2);
        sweepShader = new SweepGradient(0, 0, 0x00ffffff, ThemeManager.getInstance().getCurrentTheme().getThemeColor());
        rotateMatrix = new Matrix();
    }


    // orientation 1 adds the horizontal paddings (width), any other value the vertical ones (height)
    private int measureDimension(int orientation, int dimension, int measureSpec) {
        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        // EXACTLY takes the larger of the default and the given size, so an exact 150 still
        // measures 200. In other modes the result is the padding plus the default, ignoring any
        // AT_MOST bound: padding 10+10 gives 220 even under AT_MOST 150.
        if (mode == MeasureSpec.EXACTLY) {
            result = Math.max(dimension, size);
        } else {
            if (orientation == 1) {
                result = getPaddingLeft() + getPaddingRight() + dimension;
            } else {
                result = getPaddingTop() + getPaddingBottom() + dimension;
            }
        }
        return result;
    }

    public void start() {
        // Removing the queued tick first means calling start() twice doesn't run two loops at
        // double speed.
        rotateHandler.removeMessages(1);
        rotateHandler.sendEmptyMessage(1);
    }

    public void stop() {
        rotateHandler.removeMessages(1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        sweepPaint.setShader(null);
        // radius is half of the smaller side, so this moves the origin to the centre of the
        // square.
        canvas.translate(radius, radius);
        for (int i = 1; i <= 4; i++) {
            // Rings sit at quarters of radius - 1, so the 2px stroke stays inside the view. For
            // radius 100 they fall at 24.75, 49.5, 74.25 and 99.
            canvas.drawCircle(0, 0, (float) (i * 1d / 4 * (radius - 1)), linePaint);
        }
        canvas.drawLine(-radius, 0, radius, 0, linePaint);
        canvas.drawLine(0, radius, 0, -radius, linePaint);
        // radius / √2 on both axes puts the diagonal ends on the circle at 45 degrees.
        canvas.drawLine(-(float) (radius / Math.sqrt(2)), -(float) (radius / Math.sqrt(2)), (float) (radius / Math.sqrt(2)), (float) (radius / Math.sqrt(2)), linePaint);
        canvas.drawLine((float) (radius / Math.sqrt(2)), -(float) (radius / Math.sqrt(2)), -(float) (radius / Math.sqrt(2)), (float) (radius / Math.sqrt(2)), linePaint);

        sweepPaint.setShader(sweepShader);
        // Applied after the translation, so the sweep turns about the centre.
        canvas.concat(rotateMatrix);
        canvas.drawCircle(0, 0, radius, sweepPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = measureDimension(1, 200, widthMeasureSpec);
        int height = measureDimension(0, 200, heightMeasureSpec);
        // Taking the smaller of the two measured sizes keeps the view square.
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        radius = Math.min(w / 2, h / 2);
    }
}
