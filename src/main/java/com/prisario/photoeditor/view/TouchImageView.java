/*
 * Draws the picture through three matrices. fitMatrix centres and fits the drawable to the view
 * and is rebuilt by resetZoom whenever the drawable or the size changes. userMatrix collects
 * pinches and drags in view coordinates. drawMatrix is rebuilt from the two by apply after every
 * change and handed to the ImageView. scale follows userMatrix's total zoom so the pinch limits
 * can be kept.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that fits its picture in the middle and lets the user pinch it larger (up to the
 * maximum scale, never below the fitted size) and drag it around while enlarged. A single tap is a
 * click.
 */
public class TouchImageView extends AppCompatImageView {

    private final Matrix fitMatrix = new Matrix();
    private final Matrix userMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF rect = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    /**
     * This is a multiple of the fitted size. Changing it does not change the current zoom.
     */
    private float maxScale = 3f;
    private float scale = 1f;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamping the factor keeps scale between 1 and maxScale. For example, at scale
                // 2.5 with maxScale 3, a detector factor of 1.5 is cut to 1.2, and scale becomes
                // exactly 3.
                float factor = Math.max(1f / scale, Math.min(maxScale / scale, detector.getScaleFactor()));
                scale *= factor;
                // Scaling about the focus point keeps the spot between the fingers in place.
                userMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The detector reports distances as previous minus current position, so they are
                // negated to make the picture follow the finger.
                userMatrix.postTranslate(-distanceX, -distanceY);
                apply();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetZoom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetZoom();
    }

    /**
     * Shows the picture fitted again, unzoomed.
     */
    public void resetZoom() {
        Drawable drawable = getDrawable();
        // Before layout, or for a drawable with no intrinsic width, the method returns and the
        // previous matrices stay as they are.
        if (drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0) {
            return;
        }
        fitMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        userMatrix.reset();
        scale = 1f;
        apply();
    }

    /**
     * Keeps the enlarged picture covering the view where it is larger than it, and centred where it
     * is smaller, then shows it.
     */
    private void apply() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        // The fit is applied first, so user zoom and moves act in view coordinates.
        drawMatrix.set(fitMatrix);
        drawMatrix.postConcat(userMatrix);
        rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawMatrix.mapRect(rect);
        // For example, a picture 1500 px wide in a 1080 px view with its left edge at 100 gets dx
        // -100, which puts that edge back at 0.
        float dx = rect.width() <= getWidth() ? getWidth() / 2f - rect.centerX()
                : rect.left > 0 ? -rect.left : rect.right < getWidth() ? getWidth() - rect.right : 0;
        float dy = rect.height() <= getHeight() ? getHeight() / 2f - rect.centerY()
                : rect.top > 0 ? -rect.top : rect.bottom < getHeight() ? getHeight() - rect.bottom : 0;
        // The correction also goes into userMatrix, so later gestures start from the corrected
        // position instead of snapping back on each event.
        userMatrix.postTranslate(dx, dy);
        drawMatrix.postTranslate(dx, dy);
        setImageMatrix(drawMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Drags and taps are not passed on during a pinch, so a two-finger gesture only zooms.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }
}
