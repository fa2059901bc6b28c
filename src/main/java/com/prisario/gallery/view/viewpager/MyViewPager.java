/*
 * Gates a ViewPager's touch handling on one flag. While the flag is off, the pager neither
 * intercepts nor consumes touches, so swipes reach the children and the page stays put, while
 * setCurrentItem still works.
 */
package com.prisario.gallery.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swipe between pages can be switched off; pages can still be changed in code.
 */
public class MyViewPager extends ViewPager {

    private boolean scrollEnabled = true;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    public boolean isScrollEnabled() {
        return scrollEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits: while disabled, the parent's handler is never called, so no drag
        // starts and the event is reported as unhandled.
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onTouchEvent(ev);
    }
}
