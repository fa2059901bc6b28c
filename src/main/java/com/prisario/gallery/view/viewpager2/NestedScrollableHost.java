/*
 * Wraps one scrollable child placed inside a ViewPager2 page and decides, on each touch it sees,
 * whether the enclosing pager may take over the gesture. onInterceptTouchEvent passes every event
 * to handleTouchEvent. That method climbs the parents to the nearest ViewPager2, reads its
 * orientation, and sets requestDisallowInterceptTouchEvent according to whether the first child
 * can still scroll along that axis. The down position is kept in lastTouchX/lastTouchY and
 * compared with each later move event.
 */
package com.prisario.gallery.view.viewpager2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.ViewPager2;

public class NestedScrollableHost extends FrameLayout {

    private float lastTouchX;
    private float lastTouchY;
    /**
     * Scaled touch slop in pixels; a weighted move must exceed it before any decision is made.
     */
    private final int touchSlop;

    public NestedScrollableHost(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    private boolean canScrollInDirection(int orientation, float motionValue) {
        // The sign is flipped because a finger moving right or down (positive value) scrolls
        // content toward its start; for example, 1.0 becomes direction -1. A value of 0 gives
        // direction 0.
        int direction = -(int) Math.signum(motionValue);
        View childView = getChildView();
        // Any other orientation counts as not scrollable.
        if (orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
            return childView != null && childView.canScrollHorizontally(direction);
        }
        if (orientation != ViewPager2.ORIENTATION_VERTICAL) {
            return false;
        }
        return childView != null && childView.canScrollVertically(direction);
    }

    private View getChildView() {
        // Only the first child is ever checked for scrolling.
        if (getChildCount() > 0) {
            return getChildAt(0);
        }
        return null;
    }

    /**
     * Recurses up the parent chain and returns null once it reaches a parent that is not a View,
     * or null.
     */
    private ViewPager2 findViewPager(ViewParent viewParent) {
        if (!(viewParent instanceof View)) {
            return null;
        }
        View view = (View) viewParent;
        if (view instanceof ViewPager2) {
            return (ViewPager2) view;
        }
        return findViewPager(view.getParent());
    }

    private void handleTouchEvent(MotionEvent motionEvent) {
        ViewPager2 viewPager = findViewPager(getParent());
        if (viewPager == null) {
            return;
        }
        int orientation = viewPager.getOrientation();
        // If the child cannot scroll either way on the pager's axis, nothing is changed and the
        // pager behaves normally.
        if (canScrollInDirection(orientation, -1.0f) || canScrollInDirection(orientation, 1.0f)) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                this.lastTouchX = motionEvent.getX();
                this.lastTouchY = motionEvent.getY();
                // On down, parents are barred from intercepting until a move shows which axis the
                // gesture follows.
                getParent().requestDisallowInterceptTouchEvent(true);
                return;
            }
            if (motionEvent.getAction() != MotionEvent.ACTION_MOVE) {
                return;
            }
            // Both deltas are measured from the down position, not from the previous move.
            float dx = motionEvent.getX() - this.lastTouchX;
            float dy = motionEvent.getY() - this.lastTouchY;
            boolean isHorizontal = orientation == ViewPager2.ORIENTATION_HORIZONTAL;
            // Movement along the pager's own axis counts only half
            float scaledDx = Math.abs(dx) * (isHorizontal ? 0.5f : 1.0f);
            float scaledDy = Math.abs(dy) * (isHorizontal ? 1.0f : 0.5f);
            int slop = this.touchSlop;
            // Example with a horizontal pager and slop 16: dx 40 and dy 10 give scaledDx 20 and
            // scaledDy 10. 20 exceeds 16 and the gesture is not across the pager, so the else
            // branch decides.
            if (scaledDx > slop || scaledDy > slop) {
                if (isHorizontal == (scaledDy > scaledDx)) {
                    // Gesture runs across the pager: let the parents intercept it
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    // Along the pager's axis, parents stay blocked only while the child can still
                    // scroll in the finger's direction; at the child's edge the pager gets the
                    // gesture.
                    getParent().requestDisallowInterceptTouchEvent(canScrollInDirection(orientation, isHorizontal ? dx : dy));
                }
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        handleTouchEvent(motionEvent);
        // Never intercepts on its own account, so children keep receiving events.
        return super.onInterceptTouchEvent(motionEvent);
    }
}
