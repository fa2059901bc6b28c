/*
 * Makes the list stand in for its empty view and gives it a fast-scroll thumb. A data observer is
 * moved onto each new adapter in setAdapter, and each count change it reports swaps the list and
 * the empty view and can scroll back to the top. Vertical scrolling shows the thumb and restarts a
 * hide timer. A touch down on the thumb sets draggingThumb, which sends later moves to
 * onTouchEvent to jump through the list and keeps the thumb shown until release. draw places the
 * thumb from the scroll offset on every frame, and adds a section-title bubble while dragging when
 * the adapter implements SelectionListener.
 */
package com.prisario.gallery.view.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.base.theme.ThemeManager;

/**
 * The gallery's list: shows its empty view instead of itself while the adapter has no items, and
 * draws a fast-scroll thumb at the right edge while a long list scrolls; dragging the thumb jumps
 * through the list, with the section title of sectioned adapters beside it.
 */
public class GalleryRecyclerView extends RecyclerView {

    /**
     * Milliseconds the thumb stays visible after the last scroll or after the thumb is released.
     */
    private static final long THUMB_HIDE_DELAY = 1500;

    private View emptyView;
    private boolean fastScrollEnabled = true;
    private boolean alwaysScrollToTop;
    /**
     * Set by scrolling and cleared by hideThumb or by disabling fast scroll; draw and the touch
     * hit test both require it.
     */
    private boolean thumbShown;
    /**
     * True from a touch down on the thumb until UP or CANCEL; while set, this view handles every
     * touch itself and scrolling does not post the hide timer.
     */
    private boolean draggingThumb;
    /**
     * Reused and recomputed by updateThumbRect before each draw and hit test, so no rectangle is
     * allocated per frame.
     */
    private final RectF thumbRect = new RectF();
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bubbleTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int thumbWidth;
    private final int thumbHeight;
    /**
     * invalidate is needed so that draw runs again and the thumb is no longer painted.
     */
    private final Runnable hideThumb = () -> {
        thumbShown = false;
        invalidate();
    };

    /**
     * Range changes and moves are not overridden, so they trigger neither the empty-view check nor
     * the scroll to top; neither changes the item count.
     */
    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            onDataChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onDataChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onDataChanged();
        }
    };

    public GalleryRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public GalleryRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GalleryRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        thumbWidth = dp(6);
        thumbHeight = dp(48);
        bubbleTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        bubbleTextPaint.setColor(0xFFFFFFFF);
    }

    /**
     * The cast truncates: dp(6) at density 2.625 is 15.75, which gives 15 px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // The old adapter is unregistered so its notifications stop toggling this view.
        Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(dataObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
        // This runs after super.setAdapter so that getAdapter already returns the new adapter.
        updateEmptyView();
    }

    /**
     * The empty view shows while the adapter is missing or empty; the list shows otherwise.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    public void setFastScrollVisibility(boolean visible) {
        fastScrollEnabled = visible;
        if (!visible) {
            thumbShown = false;
        }
        invalidate();
    }

    /**
     * With this on, the list goes back to its first item whenever its data changes.
     */
    public void setAlwaysScrollToTop(boolean alwaysScrollToTop) {
        this.alwaysScrollToTop = alwaysScrollToTop;
    }

    private void onDataChanged() {
        updateEmptyView();
        if (alwaysScrollToTop) {
            scrollToPosition(0);
        }
    }

    /**
     * Does nothing until setEmptyView is called. For example, an adapter with 0 items makes the
     * empty view VISIBLE and this list GONE.
     */
    private void updateEmptyView() {
        if (emptyView == null) {
            return;
        }
        boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    /**
     * A list counts as long only when its scroll range is over twice its height: a 1000 px tall
     * view needs a range above 2000.
     */
    private boolean canFastScroll() {
        return fastScrollEnabled && getAdapter() != null
                && computeVerticalScrollRange() > getHeight() * 2;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Ignores calls with no vertical movement.
        if (dy != 0 && canFastScroll()) {
            thumbShown = true;
            // Removing the pending hide before posting a new one makes the thumb hide 1500 ms
            // after the last scroll, not after the first.
            removeCallbacks(hideThumb);
            if (!draggingThumb) {
                postDelayed(hideThumb, THUMB_HIDE_DELAY);
            }
        }
    }

    /**
     * Maps the scroll offset onto the track. For example, offset 500 of range 2000 gives fraction
     * 0.25; with a 1000 px height, no padding and a 100 px thumb the travel is 900, so the top is
     * 225. The thumb sits 2 dp in from the right edge.
     */
    private void updateThumbRect() {
        int range = computeVerticalScrollRange() - computeVerticalScrollExtent();
        float fraction = range <= 0 ? 0 : computeVerticalScrollOffset() / (float) range;
        float travel = getHeight() - getPaddingTop() - getPaddingBottom() - thumbHeight;
        float top = getPaddingTop() + travel * Math.max(0, Math.min(1, fraction));
        thumbRect.set(getWidth() - thumbWidth - dp(2), top, getWidth() - dp(2), top + thumbHeight);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // The thumb is drawn after super.draw so it sits on top of the items.
        super.draw(canvas);
        if (!thumbShown || !canFastScroll()) {
            return;
        }
        updateThumbRect();
        // The theme colour is read on every draw, so a theme change shows at the next redraw.
        int color = ThemeManager.getInstance().getCurrentTheme().getThemeColor();
        thumbPaint.setColor(color);
        canvas.drawRoundRect(thumbRect, thumbWidth / 2f, thumbWidth / 2f, thumbPaint);
        if (draggingThumb && getAdapter() instanceof SelectionListener) {
            String title = ((SelectionListener) getAdapter()).getSectionName(firstVisiblePosition());
            if (!TextUtils.isEmpty(title)) {
                float padding = dp(10);
                float textWidth = bubbleTextPaint.measureText(title);
                float right = thumbRect.left - dp(8);
                // The bubble's right edge is 8 dp left of the thumb. It is the text width plus 10
                // dp on each side wide and 36 dp tall, and its top lines up with the thumb.
                RectF bubble = new RectF(right - textWidth - padding * 2, thumbRect.top,
                        right, thumbRect.top + dp(36));
                bubblePaint.setColor(color);
                canvas.drawRoundRect(bubble, dp(4), dp(4), bubblePaint);
                Paint.FontMetrics metrics = bubbleTextPaint.getFontMetrics();
                // FontMetrics top is negative, so subtracting half of (bottom + top) from the
                // centre puts the middle of the text's extent on the bubble's middle.
                canvas.drawText(title, bubble.left + padding,
                        bubble.centerY() - (metrics.bottom + metrics.top) / 2f, bubbleTextPaint);
            }
        }
    }

    /**
     * Returns 0 for an empty list. A child that reports NO_POSITION (-1) is also clamped to 0.
     */
    private int firstVisiblePosition() {
        return getChildCount() == 0 ? 0 : Math.max(0, getChildAdapterPosition(getChildAt(0)));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // The thumb is hit-tested only on ACTION_DOWN while it is visible. The hit zone runs from
        // 16 dp left of the thumb to the right edge, within the thumb's height. Returning true
        // takes the gesture from the children.
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN && thumbShown && canFastScroll()) {
            updateThumbRect();
            if (e.getX() >= thumbRect.left - dp(16) && e.getY() >= thumbRect.top && e.getY() <= thumbRect.bottom) {
                draggingThumb = true;
                removeCallbacks(hideThumb);
                return true;
            }
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Without a thumb drag, touches scroll the list as usual.
        if (!draggingThumb) {
            return super.onTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float travel = getHeight() - getPaddingTop() - getPaddingBottom() - thumbHeight;
                // The finger's y is offset by half the thumb height so the thumb's centre follows
                // the finger. For example, with padding 0, thumbHeight 100 and travel 900, y = 500
                // gives (500 - 50) / 900 = 0.5, which is position 50 of 101 items.
                float fraction = travel <= 0 ? 0 : (e.getY() - getPaddingTop() - thumbHeight / 2f) / travel;
                fraction = Math.max(0, Math.min(1, fraction));
                int target = Math.round(fraction * (getAdapter().getItemCount() - 1));
                // scrollToPositionWithOffset with offset 0 puts the target at the top; plain
                // scrollToPosition only scrolls until the target is visible.
                if (getLayoutManager() instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(target, 0);
                } else {
                    scrollToPosition(target);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                draggingThumb = false;
                // The hide timer is only started on release, so the thumb stays up for the whole
                // drag.
                postDelayed(hideThumb, THUMB_HIDE_DELAY);
                invalidate();
                break;
            default:
                break;
        }
        // Every event of a thumb drag is consumed, including the ones ignored by the switch.
        return true;
    }
}
