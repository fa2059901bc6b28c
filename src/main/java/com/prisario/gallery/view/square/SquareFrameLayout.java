/*
 * Measures itself so that one side comes from the parent's measure spec and the other is derived
 * from a SquareRatio. Both sides are then passed to FrameLayout as EXACTLY, so the children are
 * laid out inside that fixed box.
 */
package com.prisario.gallery.view.square;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A FrameLayout that is square, or keeps the ratio it is given: the side the parent sets stays,
 * the other follows the ratio.
 */
public class SquareFrameLayout extends FrameLayout {

    /**
     * By default the width is fixed and the ratio is 1, so the height copies the width and the
     * view is square.
     */
    private SquareRatio ratio = SquareRatio.of(SquareRatio.WIDTH, 1f);

    public SquareFrameLayout(Context context) {
        super(context);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRatio(SquareRatio ratio) {
        this.ratio = ratio;
        // The size depends on the ratio, so a new layout pass is requested; otherwise the new
        // shape would wait for some unrelated relayout.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio.getFixedSide() == SquareRatio.HEIGHT) {
            int height = View.MeasureSpec.getSize(heightMeasureSpec);
            // Height is fixed: width = height × ratio. For example, height 300 with ratio 1.5
            // gives width 450.
            int width = Math.round(height * ratio.getRatio());
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            // Width is fixed: height = width / ratio. For example, width 400 with ratio 4/3 gives
            // 300. A ratio of 0 or below falls back to a square, which avoids dividing by zero.
            int height = ratio.getRatio() <= 0 ? width : Math.round(width / ratio.getRatio());
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }
}
