/*
 * Container that reports the first touch after it becomes visible through StopListener.onStop,
 * then passes every event on to its children as usual. Setting VISIBLE re-arms it, so each new
 * showing can stop the slideshow once.
 */
package com.prisario.gallery.module.slide.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class SlideTouchLayout extends LinearLayout {
    private StopListener stopListener;
    private boolean stopped;

    public SlideTouchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideTouchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setStopListener(StopListener listener) {
        this.stopListener = listener;
    }


    /**
     * The stopped flag limits onStop to one call per showing; the event is dispatched whether or
     * not the listener fires.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!stopped && stopListener != null) {
            stopListener.onStop();
            stopped = true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility == VISIBLE) {
            stopped = false;
        }
        super.setVisibility(visibility);
    }


    public interface StopListener {
        void onStop();
    }
}
