/*
 * Scroller that, while scrollEnabled is true, replaces every requested scroll duration with a
 * fixed 1000 ms; when it is false both startScroll forms behave as in Scroller.
 */
package com.prisario.gallery.module.slide.viewpager;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class SpeedScroller extends Scroller {

    private int duration = 1000;
    private boolean scrollEnabled;

    public SpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    /**
     * When disabled, the four-argument form keeps Scroller's default duration.
     */
    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {

        if (scrollEnabled)
            super.startScroll(startX, startY, dx, dy, duration);
        else {
            super.startScroll(startX, startY, dx, dy);
        }
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {

        super.startScroll(startX, startY, dx, dy, scrollEnabled ? this.duration : duration);
    }
}
