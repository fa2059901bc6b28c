package com.prisario.photoeditor.view.freestyle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The area the freestyle canvas sits in: the canvas keeps the size it is given and is centred
 * here, also when it is larger (it is then scaled down about its centre by the activity).
 */
public class FreestyleSpaceView extends FrameLayout {

    private FrameLayout content;

    public FreestyleSpaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContent(FrameLayout content) {
        this.content = content;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (content != null && content.getLayoutParams() != null && content.getLayoutParams().width > 0
                && content.getLayoutParams().height > 0) {
            content.measure(MeasureSpec.makeMeasureSpec(content.getLayoutParams().width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(content.getLayoutParams().height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (content != null && content.getVisibility() != View.GONE) {
            int width = content.getMeasuredWidth();
            int height = content.getMeasuredHeight();
            int x = (right - left - width) / 2;
            int y = (bottom - top - height) / 2;
            content.layout(x, y, x + width, y + height);
        }
    }
}
