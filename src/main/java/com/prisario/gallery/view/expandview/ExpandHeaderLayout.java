/*
 * Pull-down header that works on its own: when the scrollable content is at its top, a downward
 * drag grows an inflated header from 0 up to a quarter of the screen height, and a release snaps
 * it fully open or closed. onInterceptTouchEvent decides when to take the gesture and sets
 * dragging. From then on, dispatchTouchEvent sends events straight to onTouchEvent, which resizes
 * the header through moveHeader and settles it on release. moveHeader, the animator listener and
 * reset keep currentHeight, the header's layout height and followView's translation equal, and
 * setState reports full expansion or collapse to the listener.
 */
package com.prisario.gallery.view.expandview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lb.library.TabletUtil;

import photo.view.hd.gallery.R;

/**
 * 可展开 / 收起的 header 容器：内容在顶部时往下拉会展开 header，松手后自动吸附到展开或收起状态。
 * <p>
 * 通过 onInterceptTouchEvent 获取拖动手势，并在 dispatchTouchEvent 中接管后续的触摸事件。
 */
public class ExpandHeaderLayout extends FrameLayout {
    /**
     * 初始状态
     */
    private static final int STATE_INIT = 0;
    /**
     * 展开中
     */
    private static final int STATE_EXPANDING = 1;
    /**
     * 已展开
     */
    private static final int STATE_EXPANDED = 2;

    /**
     * Only setState writes it; the animator listener reads it on every frame.
     */
    protected int state = STATE_INIT;
    protected ObjectAnimator changeAnim;
    /**
     * A quarter of the screen height in pixels; half of this value is the snap threshold.
     */
    protected int maxHeight;
    private final int touchSlop;
    protected int currentHeight;
    private int lastY;
    /**
     * Set by onInterceptTouchEvent and cleared on each ACTION_DOWN.
     */
    private boolean dragging;
    /**
     * When null, isContentAtTop returns false, so a pull-down from the collapsed state is never
     * intercepted.
     */
    private View scrollableView;
    private View headerView;
    private TextView titleView;
    private HeaderExpandListener listener;
    /**
     * Optional view moved down by the header height so that it sits just below the header.
     */
    private View followView;

    public ExpandHeaderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        maxHeight = TabletUtil.getScreenHeight(getContext()) / 4;
        initHeaderView();
        initAnimator();
    }

    /** 根据当前高度更新展开状态 */
    private void updateExpandState(boolean up) {
        // With maxHeight 500, a height of 0 is INIT, 1 to 249 is EXPANDING, and 250 or more is
        // EXPANDED. The guards stop the listener from being called again while the state holds.
        if (currentHeight <= 0) {
            if (state != STATE_INIT) {
                setState(STATE_INIT);
            }
        } else if (currentHeight < maxHeight / 2) {
            if (state != STATE_EXPANDING) {
                setState(STATE_EXPANDING);
            }
        } else {
            if (state != STATE_EXPANDED) {
                setState(STATE_EXPANDED);
            }
        }
    }

    /**
     * 移动Header 高度。
     * 
     * @param move 移动大小
     */
    private void moveHeader(float move) {
        if (changeAnim.isRunning()) {
            return;
        }
        LayoutParams params = (LayoutParams) headerView.getLayoutParams();
        // The delta is applied one to one and clamped to 0..maxHeight: at 480 with maxHeight 500,
        // a 40px pull stops at 500.
        params.height = currentHeight = (int) Math.min(maxHeight, Math.max(0, currentHeight + move));
        updateExpandState(move < 0);
        if (followView != null) {
            followView.setTranslationY(currentHeight);
        }
        headerView.setLayoutParams(params);
    }

    private void initAnimator() {
        changeAnim = ObjectAnimator.ofFloat(this, "changing", 0f, 1f);
        // Each frame removes a fraction of the remaining distance from the current height. At
        // value 0.5, collapsing from 300 gives 150, and expanding from 300 toward 500 gives 400.
        // At value 1 the height lands exactly on 0 or maxHeight, and in EXPANDING it is left
        // unchanged.
        changeAnim.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            LayoutParams params = (LayoutParams) headerView.getLayoutParams();
            if (state == STATE_INIT) {
                params.height = params.height - (int) (value * params.height);
            } else if (state == STATE_EXPANDED) {
                params.height = params.height - (int) (value * (params.height - maxHeight));
            }
            if (followView != null) {
                followView.setTranslationY(params.height);
            }
            headerView.setLayoutParams(params);
            // reset runs at 0, and currentHeight takes the new height in either case.
            if (params.height == 0) {
                reset();
            }
            currentHeight = params.height;
        });
    }

    private void initHeaderView() {
        headerView = FrameLayout.inflate(getContext(), R.layout.layout_expand_header_item, null);
        titleView = headerView.findViewById(R.id.expand_title_name);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0);
        addView(headerView, params);
        currentHeight = 0;
    }

    /** 自动吸附到展开或收起状态 */
    private void settle() {
        if (changeAnim.isRunning()) {
            return;
        }
        // With maxHeight 500, a release at 249 collapses over 500ms, and a release at 250 expands
        // fully over 300ms.
        if (currentHeight < maxHeight / 2) {
            animateTo(500, STATE_INIT);
        } else {
            animateTo(300, STATE_EXPANDED);
        }
    }

    /**
     * 作用是判断内容是否已经滚到最顶部，用于控制父容器的下拉 / 收起行为。
     *
     * @return true 表示滚动视图已滚动到最上边或不可见，false 表示没有滚动视图或还能继续向上滚动。
     */
    public boolean isContentAtTop() {
        return scrollableView != null
                && (!scrollableView.canScrollVertically(-1)
                        || scrollableView.getVisibility() != VISIBLE);
    }

    /**
     * While dragging, MOVE, UP and CANCEL skip the normal dispatch and go straight to
     * onTouchEvent. Once the header is back in INIT, they are also forwarded to scrollableView so
     * the content keeps scrolling within the same gesture.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    onTouchEvent(event);
                    if (state == STATE_INIT) {
                        scrollableView.dispatchTouchEvent(event);
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /** 平滑地让 header 展开或收起到指定状态。 */
    protected void animateTo(int duration, int state) {
        // The state is set before the animator starts because the listener reads it on every
        // frame. A call made while the animator runs changes the target but not the duration.
        setState(state);
        if (!changeAnim.isRunning()) {
            changeAnim.start();
            changeAnim.setDuration(duration);
        }
    }

    /** 直接收起 header，不带动画。 */
    protected void reset() {
        setState(STATE_INIT);
        currentHeight = 0;
        LayoutParams params = (LayoutParams) headerView.getLayoutParams();
        params.height = 0;
        headerView.setLayoutParams(params);
        if (followView != null) {
            followView.setTranslationY(currentHeight);
        }
    }

    /** 更新当前状态并回调监听。 */
    protected void setState(int state) {
        this.state = state;
        if (listener != null) {
            if (state == STATE_EXPANDED) {
                listener.onExpanded();
            } else if (state == STATE_INIT) {
                listener.onRegained();
            }
        }
    }

    /**
     * Takes the gesture after the touch slop when the drag is downward with the content at its
     * top, or in any direction once the header is partly or fully open. Returning true skips the
     * lastY update, so the first moveHeader delta includes the slop distance.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int currY = (int) event.getRawY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(currY - lastY) < touchSlop) {
                    return false;
                }
                if (currY > lastY && isContentAtTop()) {
                    dragging = true;
                    return true;
                } else if (state == STATE_EXPANDED) {
                    dragging = true;
                    return true;
                } else if (state == STATE_EXPANDING) {
                    dragging = true;
                    return true;
                }
                break;
            default:
                return false;
        }
        lastY = currY;
        return false;
    }

    /**
     * Consumes every event. Moves resize the header by the delta since the previous event, and
     * release or cancel settles it without recording Y.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int currY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                moveHeader(currY - lastY);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                settle();
                return true;
            default:
                return true;
        }
        lastY = currY;
        return true;
    }

    /** 展开/收缩监听。 */
    public interface HeaderExpandListener {
        /** 已完全展开 */
        void onExpanded();

        /** 已恢复初始状态 */
        void onRegained();
    }
}
