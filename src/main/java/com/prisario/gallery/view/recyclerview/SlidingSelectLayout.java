/*
 * Adds slide-to-select to the first RecyclerView child. While selection is enabled and a listener
 * is set, interception remembers the cell under a touch down and takes the gesture on the first
 * mostly sideways move past the touch slop. After that, onTouchEvent maps each move to a cell,
 * reports the range, and starts or stops autoScroll near the top or bottom edge until UP, CANCEL
 * or disabling ends the slide. If the slide starts on a full-span row, onSectionClick is reported
 * instead and no slide begins.
 */
package com.prisario.gallery.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Wraps the grid and, while selection is enabled, selects a range of cells when the finger slides
 * sideways over them: a sideways move from a cell starts the slide, each cell the finger reaches
 * reports the range from the first cell to it, and the list scrolls while the finger stays near
 * its top or bottom edge. Vertical moves scroll the list as usual.
 */
public class SlidingSelectLayout extends FrameLayout {

    public interface OnSlideListener {
        /** The cells from start to end (either order) are under the slide. */
        void selectRange(int start, int end);

        void onSlideStart(int position);

        void onSlideEnd();

        /** A slide began on a row that spans the whole grid, such as a section header. */
        void onSectionClick(int position);
    }

    /**
     * Interception only happens while this is set; with it null, touches pass through unchanged.
     */
    private OnSlideListener listener;
    private boolean selectionEnabled;
    private final int touchSlop;
    private final int edgeSize;
    /**
     * downX and downY stay fixed from ACTION_DOWN and are used to tell a sideways slide from a
     * vertical scroll.
     */
    private float downX;
    private float downY;
    /**
     * The latest finger point. autoScroll reads it again, because cells move under a finger that
     * stays still.
     */
    private float lastY;
    private float lastX;
    private boolean sliding;
    /**
     * startPosition anchors the range; lastPosition is the end last reported, which stops repeat
     * reports for the same cell.
     */
    private int startPosition = RecyclerView.NO_POSITION;
    private int lastPosition = RecyclerView.NO_POSITION;
    /**
     * Pixels scrolled per frame: negative scrolls up, 0 means no auto-scroll.
     */
    private int scrollStep;
    /**
     * Runs on each animation frame. It scrolls, then hit-tests the last finger point again so
     * cells that scroll under the finger join the range. It stops itself once the slide ends, the
     * step is 0 or no RecyclerView is found.
     */
    private final Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            RecyclerView recyclerView = findRecyclerView();
            if (!sliding || scrollStep == 0 || recyclerView == null) {
                return;
            }
            recyclerView.scrollBy(0, scrollStep);
            slideTo(lastX, lastY);
            postOnAnimation(this);
        }
    };

    public SlidingSelectLayout(Context context) {
        this(context, null);
    }

    public SlidingSelectLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingSelectLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // touchSlop is the system distance a finger must move before it counts as a drag. edgeSize
        // is the 48 dp auto-scroll band.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        edgeSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
    }

    public void setOnSlideListener(OnSlideListener listener) {
        this.listener = listener;
    }

    /**
     * Sliding selects only while enabled (in selection mode); a slide in progress ends when it is
     * turned off.
     */
    public void setSelectionEnabled(boolean enabled) {
        selectionEnabled = enabled;
        if (!enabled && sliding) {
            endSlide();
        }
    }

    public boolean isSelectionEnabled() {
        return selectionEnabled;
    }

    /**
     * Looked up on every call; only the first RecyclerView among the direct children is used.
     */
    private RecyclerView findRecyclerView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RecyclerView) {
                return (RecyclerView) child;
            }
        }
        return null;
    }

    /** The adapter position of the cell under a point of this layout, or NO_POSITION. */
    private int positionAt(float x, float y) {
        RecyclerView recyclerView = findRecyclerView();
        if (recyclerView == null) {
            return RecyclerView.NO_POSITION;
        }
        // findChildViewUnder takes the RecyclerView's own coordinates, so its offset inside this
        // layout is subtracted.
        View child = recyclerView.findChildViewUnder(x - recyclerView.getLeft(), y - recyclerView.getTop());
        return child == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(child);
    }

    private boolean isFullSpan(int position) {
        RecyclerView recyclerView = findRecyclerView();
        if (recyclerView == null || !(recyclerView.getLayoutManager() instanceof GridLayoutManager)) {
            return false;
        }
        GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
        // With a single-column grid every cell would fill the row, so a span count above 1 is
        // required before a cell counts as a header.
        return manager.getSpanCount() > 1
                && manager.getSpanSizeLookup().getSpanSize(position) >= manager.getSpanCount();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!selectionEnabled || listener == null) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // ACTION_DOWN is not intercepted, so the RecyclerView still gets the gesture and
                // can scroll until a slide takes over.
                downX = ev.getX();
                downY = ev.getY();
                sliding = false;
                startPosition = positionAt(downX, downY);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                // With a slop of 24, dx 30 and dy 10 starts a slide, while dx 30 and dy 40 leaves
                // the move to the list. The touch must also have begun on a cell.
                if (!sliding && dx > touchSlop && dx > dy && startPosition != RecyclerView.NO_POSITION) {
                    if (isFullSpan(startPosition)) {
                        listener.onSectionClick(startPosition);
                        // Clearing the start cell stops later moves in the same gesture from
                        // reporting again.
                        startPosition = RecyclerView.NO_POSITION;
                        break;
                    }
                    startSlide();
                    // Returning true takes the gesture: the RecyclerView is sent a cancel and
                    // later events come to onTouchEvent.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void startSlide() {
        sliding = true;
        lastPosition = startPosition;
        // Parent views stop intercepting for the rest of this gesture.
        getParent().requestDisallowInterceptTouchEvent(true);
        listener.onSlideStart(startPosition);
        // The first range holds only the starting cell.
        listener.selectRange(startPosition, startPosition);
    }

    private void slideTo(float x, float y) {
        int position = positionAt(x, y);
        // Gaps, the cell already reported and full-span rows are skipped. The range still runs
        // from the start cell, so a header between the two cells lies inside it.
        if (position != RecyclerView.NO_POSITION && position != lastPosition && !isFullSpan(position)) {
            lastPosition = position;
            listener.selectRange(startPosition, position);
        }
    }

    /**
     * Clears all slide state and stops auto-scroll. The listener is checked because this can run
     * from setSelectionEnabled.
     */
    private void endSlide() {
        sliding = false;
        scrollStep = 0;
        removeCallbacks(autoScroll);
        startPosition = RecyclerView.NO_POSITION;
        lastPosition = RecyclerView.NO_POSITION;
        if (listener != null) {
            listener.onSlideEnd();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!sliding) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                lastX = event.getX();
                lastY = event.getY();
                slideTo(lastX, lastY);
                int step = 0;
                // The step is a quarter of the band per frame: 48 dp at density 3 is 144 px, so 36
                // px each frame while the finger is within 144 px of an edge.
                if (lastY < edgeSize) {
                    step = -edgeSize / 4;
                } else if (lastY > getHeight() - edgeSize) {
                    step = edgeSize / 4;
                }
                // The callback is reposted only when the step changes, and the old one is removed
                // first, so one autoScroll chain runs at a time.
                if (step != scrollStep) {
                    scrollStep = step;
                    removeCallbacks(autoScroll);
                    if (step != 0) {
                        postOnAnimation(autoScroll);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endSlide();
                break;
            default:
                break;
        }
        // Every event is consumed while sliding.
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops pending frame callbacks once the view leaves the window.
        removeCallbacks(autoScroll);
        super.onDetachedFromWindow();
    }
}
