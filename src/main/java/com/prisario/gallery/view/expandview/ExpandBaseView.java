/*
 * Lets a vertically scrolling child be pulled past its top or bottom edge to reveal a panel whose
 * height follows the drag and then snaps into place. onInterceptTouchEvent claims a move once it
 * passes the touch slop toward the active panel while the child can scroll no further that way.
 * onTouchEvent then feeds each move delta to doMovement, and on release calls moveUp, which picks
 * the target state for playAnimation. The panel height, lastHeight and the child's translation are
 * kept in step by doMovement, both animator listeners and resetView, and showBottom chooses which
 * side all of them act on.
 */
package com.prisario.gallery.view.expandview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Keep;
import androidx.viewpager2.widget.ViewPager2;

import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.lb.library.DensityUtil;

/**
 * Subclasses supply the two panel views: getTopExpandView is called from the constructor and
 * getBottomExpandView from onFinishInflate.
 */
public abstract class ExpandBaseView extends FrameLayout {
    public static final int REGAINED = 0; // 初始状态
    public static final int EXPANDING = 1; // 处于展开中
    public static final int EXPANDED = 2; // 展开状态

    protected View expandHeaderView;
    protected ObjectAnimator headerAnim, bottomAnim;

    protected View expandBottomView;
    protected GalleryRecyclerView mChildView;
    /**
     * Snap height in pixels (30dp). A release below it collapses the panel; a release at or above
     * it settles the panel back to this height.
     */
    protected int expandViewHeight;

    /**
     * checkMoveState writes this during drags and playAnimation writes it on release; both
     * animator listeners read it on every frame to pick their formula.
     */
    protected int expandState = REGAINED;
    /**
     * Current height of whichever panel showBottom selects; drags add to it, while resetView and
     * showBottom set it back to 0.
     */
    protected int lastHeight;

    /**
     * Raw screen Y of the last recorded event, so the deltas are not affected by the child's
     * translation.
     */
    private int lastY;
    private final int mTouchSlop;
    /**
     * false selects the top panel, grown by pulling down; true selects the bottom panel, grown by
     * pulling up.
     */
    private boolean showBottom;

    private ViewPager2 mViewPager;
    private boolean isExpandEnabled = true;

    public ExpandBaseView(Context context) {
        this(context, null);
    }

    public ExpandBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        expandViewHeight = DensityUtil.dp2px(getContext(), 30.0F);

        // Adding the header here, before any XML children, makes it the first child.
        initExpandHeaderView();
        initAnimator();
    }

    /**
     * Below expandViewHeight the drag counts as EXPANDING, otherwise as EXPANDED; the guards skip
     * repeat setExpandState calls, which subclasses may override.
     */
    private void checkMoveState() {
        if (lastHeight < expandViewHeight) {
            if (expandState != EXPANDING) {
                setExpandState(EXPANDING);
            }
        } else if (expandState != EXPANDED) {
            setExpandState(EXPANDED);
        }
    }

    /**
     * moveY is the raw finger delta since the last event, and only half of it is applied: a 40px
     * downward move grows the top panel by 20px, and with the sign flipped a 40px upward move
     * (moveY -40) grows the bottom panel by 20px. Heights clamp at 0, and drags are ignored while
     * either animator runs.
     */
    private void doMovement(float moveY) {
        if (headerAnim.isRunning() || bottomAnim.isRunning()) {
            return;
        }
        ViewGroup.LayoutParams layoutParams;
        final View view;
        if (showBottom) {
            FrameLayout.LayoutParams params = (LayoutParams) expandBottomView.getLayoutParams();
            lastHeight = params.height = (int) Math.max(0, lastHeight - moveY * 0.5);
            checkMoveState();
            // A negative translation lifts the child by the panel height, so the bottom panel
            // shows beneath it.
            mChildView.setTranslationY(-lastHeight);
            layoutParams = params;
            view = expandBottomView;
        } else {
            FrameLayout.LayoutParams params = (LayoutParams) expandHeaderView.getLayoutParams();
            lastHeight = params.height = (int) Math.max(0, lastHeight + moveY * 0.5);
            checkMoveState();
            mChildView.setTranslationY(lastHeight);
            layoutParams = params;
            view = expandHeaderView;
        }
        view.setLayoutParams(layoutParams);
        // Input stays off until moveUp turns it back on at release, so the pager cannot change
        // pages in the middle of a pull.
        if (mViewPager != null && mViewPager.isUserInputEnabled()) {
            mViewPager.setUserInputEnabled(false); // 禁止viewpager滚动
        }
        invalidate();
    }

    /**
     * Both animators target the empty setPercent and do their work in update listeners. Each frame
     * removes a fraction of the remaining distance from the current height: at value 0.5 a 20px
     * header collapsing becomes 10px, and a 40px header settling to a 30px expandViewHeight
     * becomes 35px. At value 1 the height lands exactly on 0 or on expandViewHeight.
     */
    private void initAnimator() {
        headerAnim = ObjectAnimator.ofFloat(this, "percent", 0f, 1f);
        headerAnim.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            FrameLayout.LayoutParams params = (LayoutParams) expandHeaderView.getLayoutParams();
            if (expandState == REGAINED) {
                params.height = params.height - (int) (value * params.height);
            } else if (expandState == EXPANDED) {
                params.height = params.height - (int) (value * (params.height - expandViewHeight));
            }

            mChildView.setTranslationY(params.height);
            expandHeaderView.setLayoutParams(params);
            // Reaching 0 hands over to resetView, which sets REGAINED and lastHeight to 0; any
            // other height is copied into lastHeight so the next drag continues from it.
            if (params.height == 0) {
                resetView();
            } else {
                lastHeight = params.height;
            }
        });

        // This one runs from 1 to 0, so 1 - value grows from 0 to 1 and the bottom panel follows
        // the same formulas as the header.
        bottomAnim = ObjectAnimator.ofFloat(this, "percent", 1f, 0f);
        bottomAnim.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            FrameLayout.LayoutParams params = (LayoutParams) expandBottomView.getLayoutParams();
            if (expandState == REGAINED) {
                params.height -= (int) ((1 - value) * params.height);
            } else if (expandState == EXPANDED) {
                params.height = params.height - (int) ((1 - value) * (params.height - expandViewHeight));
            }
            mChildView.setTranslationY(-params.height);
            expandBottomView.setLayoutParams(params);
            if (params.height == 0) {
                resetView();
            } else {
                lastHeight = params.height;
            }
        });
    }


    private void initExpandHeaderView() {
        expandHeaderView = getTopExpandView();
        // Height 0 keeps the header hidden until the first drag.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, expandViewHeight);
        params.height = 0;
        addView(expandHeaderView, params);
        lastHeight = 0;
    }

    /**
     * Runs on ACTION_UP or ACTION_CANCEL. A release still short of expandViewHeight collapses over
     * 500ms; any other state settles at EXPANDED over 300ms. While either animator runs it returns
     * early, so the pager's input stays as doMovement left it.
     */
    private void moveUp() {
        if (headerAnim.isRunning() | bottomAnim.isRunning()) {
            return;
        }
        int duration;
        int state;
        if (expandState == EXPANDING) {
            duration = 500;
            state = REGAINED;
        } else {
            duration = 300;
            state = EXPANDED;
        }
        playAnimation(duration, state);
        if (mViewPager != null) {
            mViewPager.setUserInputEnabled(true); // 打开viewpager 滚动
        }
    }

    public void bindWithViewPager(ViewPager2 mViewPager) {
        this.mViewPager = mViewPager;
    }

    /**
     * True when the child cannot scroll further toward the active panel: past its top when the
     * header is in use, or past its bottom when showBottom is set.
     */
    public boolean canScroll() {
        return showBottom ? !mChildView.canScrollVertically(1) : !mChildView.canScrollVertically(-1);
    }

    protected abstract View getBottomExpandView();

    public int getExpandState() {
        return expandState;
    }

    protected abstract View getTopExpandView();

    public boolean isExpandEnabled() {
        return isExpandEnabled;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs only after inflation from XML, so expandBottomView exists only for views built that
        // way. It is added last, so it draws above the XML children, pinned to the bottom with
        // height 0.
        expandBottomView = getBottomExpandView();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, expandViewHeight);
        params.gravity = Gravity.BOTTOM;
        params.height = 0;
        addView(expandBottomView, params);
    }

    /**
     * Intercepts only a move that passes mTouchSlop, measured from the last recorded Y, toward the
     * active panel while the child sits at that edge. Returning true skips the lastY update, so
     * the first doMovement delta includes the slop distance. Any other move past the slop while
     * EXPANDED collapses the panel instead, and other actions return without recording Y.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isExpandEnabled) {
            return false;
        }
        int action = ev.getAction();
        int currY = (int) ev.getRawY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(currY - lastY) < mTouchSlop) {
                    return false;
                }
                if (showBottom) { // 展示底部view的时候，只判断下滑动
                    if (currY < lastY && canScroll()) {
                        return true;
                    }
                    if (expandState == EXPANDED) {
                        regainView();
                    }
                } else { // 展示头部view的时候，只判断上滑动
                    if (currY > lastY && canScroll()) {
                        return true;
                    }
                    if (expandState == EXPANDED) {
                        regainView();
                    }
                }
                break;
            default:
                return false;
        }
        lastY = currY;
        return false;
    }

    /**
     * Consumes every event so the rest of the gesture keeps arriving here. Each move passes the
     * delta since the previous event to doMovement, and a release goes to moveUp without recording
     * Y.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isExpandEnabled) {
            return false;
        }
        int currY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                doMovement(currY - lastY);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                moveUp();
                return true;
            default:
                return true;
        }
        lastY = currY;
        return true;
    }

    // 播放平移动画
    protected void playAnimation(int duration, int expandState) {
        // The state is set before the start because the update listeners read expandState on every
        // frame to choose between collapsing to 0 and settling at expandViewHeight. Only the
        // active side's animator starts, and only if it is not already running.
        this.expandState = expandState;
        if (showBottom && !bottomAnim.isRunning()) { // 处于底部
            bottomAnim.start();
            bottomAnim.setDuration(duration);
        } else if (!showBottom && !headerAnim.isRunning()) { // 处于顶部
            headerAnim.start();
            headerAnim.setDuration(duration);
        }
    }

    // 收缩view
    public void regainView() {
        // Posting runs the collapse on a later pass of the current thread's Looper instead of
        // inside the caller, such as an intercept or showBottom. The no-argument Handler needs
        // that thread to have a Looper.
        new Handler().post(() -> playAnimation(300, REGAINED));
    }

    /**
     * Collapses only the active panel, at once and without animation, and marks the view REGAINED.
     */
    protected void resetView() {
        expandState = REGAINED;
        LayoutParams params;
        final View view;
        if (showBottom) {
            params = (LayoutParams) expandBottomView.getLayoutParams();
            params.height = 0;
            view = expandBottomView;
        } else {
            params = (LayoutParams) expandHeaderView.getLayoutParams();
            params.height = 0;
            view = expandHeaderView;
        }
        lastHeight = 0;
        view.setLayoutParams(params);
        invalidate();
    }

    // recyclerView 里面设置当前view
    public void setChildView(GalleryRecyclerView childView) {
        // Must be set before the first drag, because doMovement, canScroll and the animator
        // listeners use mChildView without a null check.
        mChildView = childView;
    }

    // 禁止 & 启用滑动
    public void setExpandEnabled(boolean expandEnabled) {
        // Either call posts a collapse: disabling closes any open panel, and enabling only resets
        // a panel that is already collapsed.
        isExpandEnabled = expandEnabled;
        regainView();
    }

    protected void setExpandState(int expandState) {
        this.expandState = expandState;
    }

    @Keep
    public void setPercent(float percent) {
    }

    /**
     * The collapse is posted, but the side switch and the zeroing of both panels happen at once,
     * so the posted animation meets the newly chosen side at height 0. Passing the current value
     * only posts the collapse.
     */
    public void showBottom(boolean showBottom) {
        regainView();
        if (this.showBottom != showBottom) {
            this.showBottom = showBottom;
            lastHeight = 0;
            FrameLayout.LayoutParams params = (LayoutParams) expandBottomView.getLayoutParams();
            params.height = 0;
            expandBottomView.setLayoutParams(params);

            params = (LayoutParams) expandHeaderView.getLayoutParams();
            params.height = 0;
            expandHeaderView.setLayoutParams(params);
        }
    }
}
