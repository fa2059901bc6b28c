// Stand-in for the maker's ad library (com.prisario.adv), which no registry serves: it shows no ad.
package com.prisario.adv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.lb.library.callback.SizeListener;

/**
 * An empty container that reports a height of 0.
 */
public class BannerAdsContainer extends FrameLayout {

    public BannerAdsContainer(Context context) {
        super(context);
    }

    public BannerAdsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY));
    }

    /**
     * The empty banner never changes size, so the listener is never called.
     */
    public void setSizeListener(SizeListener listener) {
    }
}
