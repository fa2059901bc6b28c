/*
 * Animates the padding of a parent view it is given. An ObjectAnimator runs setScaleView from 0 to
 * 1 over 200ms. When selected, the padding grows from 0 to 16dp; when not selected, it shrinks
 * from 16dp to 0.
 */
package com.prisario.gallery.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;
import androidx.appcompat.widget.AppCompatImageView;

import com.lb.library.DensityUtil;

public class ScaleAnimImageView extends AppCompatImageView {

    private View mParentView;
    private ObjectAnimator mAnimator;
    private boolean isSelected;

    public ScaleAnimImageView(Context context) {
        super(context);
    }

    public ScaleAnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleAnimImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Keep
    public void setScaleView(float scale) {
        if (mParentView != null) {
            int padding = DensityUtil.dp2px(getContext(), 16f);
            // With 16dp = 48px and scale 0.5, both branches give 24px. At scale 1, selected gives
            // 48 and not selected gives 0.
            padding = isSelected ? (int) (padding * scale) : (int) (padding * (1 - scale));
            mParentView.setPadding(padding, padding, padding, padding);
        }
    }

    public void startScale(View view, boolean selected, boolean animator) {
        mParentView = view;
        isSelected = selected;
        if (animator) {
            if (mAnimator == null) {
                // Created once and reused. The name "scaleView" resolves to setScaleView, which
                // @Keep preserves.
                mAnimator = ObjectAnimator.ofFloat(this, "scaleView", 0f, 1f);
                mAnimator.setDuration(200);
            }
            mAnimator.start();
        } else {
            // Without animation, the end state is applied at once.
            setScaleView(1);
        }
    }

}
