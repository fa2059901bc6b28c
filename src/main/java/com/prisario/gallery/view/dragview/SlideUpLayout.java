/*
 * Touch events reach onInterceptTouchEvent first. It records the down point and takes over the
 * gesture once it turns clearly vertical and no zoomed image lies under it. From then on
 * onTouchEvent moves the content by the finger's vertical distance through applyOffset, which also
 * sets the fade. On release the distance is compared with a fifth of the layout's height to pick
 * dismiss, details or neither, and animateBack replays applyOffset down to zero. setTargets and
 * setSlideListener must be called first, since without a content view or a listener no drag
 * starts.
 */
package com.prisario.gallery.view.dragview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo viewer's vertical drag: dragging the photo down moves it with the finger while the
 * background and the fixed bars fade, and far enough closes the viewer; dragging it up far enough
 * asks for the details. Anything short of that springs back. A zoomed photo keeps its own drag.
 */
public class SlideUpLayout extends FrameLayout {

    /**
     * Called from onTouchEvent on an ACTION_UP only: onDismiss when the drag ended more than the
     * trigger distance downward, onDetails when it ended that far upward.
     */
    public interface SlideListener {
        void onDismiss();

        void onDetails();
    }

    /**
     * Share of the layout's height a release must pass to count; on a layout 2000 px tall that is
     * 400 px either way.
     */
    private static final float TRIGGER_FRACTION = 0.2f;

    private SlideListener listener;
    private View backgroundView;
    private View contentView;
    private final List<View> fixedViews = new ArrayList<>();
    /**
     * Distance in pixels the finger must move vertically before the gesture can be taken from the
     * children.
     */
    private final int touchSlop;
    /**
     * Point of the last ACTION_DOWN in this layout's coordinates. Every offset is measured from
     * downY, so once the drag begins the content jumps to the full distance, slop included.
     */
    private float downX;
    private float downY;
    /**
     * Set only when the gesture is intercepted, and cleared on release or cancel; while it is
     * false, onTouchEvent leaves events to FrameLayout.
     */
    private boolean dragging;
    /**
     * Last spring-back animation, kept so a new drag can stop it before it sets the offset again.
     */
    private ValueAnimator backAnimator;

    public SlideUpLayout(Context context) {
        this(context, null);
    }

    public SlideUpLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideUpLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSlideListener(SlideListener listener) {
        this.listener = listener;
    }

    /**
     * background fades as the drag goes on; content follows the finger.
     */
    public void setTargets(View background, View content) {
        this.backgroundView = background;
        this.contentView = content;
    }

    /** A view that stays where it is and fades out during a drag. */
    public void addFixedView(View view) {
        // Adding the same view twice is ignored, so each fixed view is faded once per offset.
        if (view != null && !fixedViews.contains(view)) {
            fixedViews.add(view);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Multi-touch gestures such as pinch zoom, and a layout not yet given its content and
        // listener, keep the default handling.
        if (contentView == null || listener == null || ev.getPointerCount() > 1) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // A new gesture starts undecided, whatever the last one ended as.
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                // Vertical movement must pass the slop and be more than twice the horizontal one.
                // For example, dx 10 px and dy 25 px qualifies when the slop is under 25, while dx
                // 15 and dy 25 does not. The zoom test uses the down point, where the finger first
                // landed.
                if (dy > touchSlop && dy > dx * 2 && !isZoomedAt(this, (int) downX, (int) downY)) {
                    dragging = true;
                    if (backAnimator != null) {
                        // Stops a spring-back still running so its updates do not overwrite the
                        // finger's offset.
                        backAnimator.cancel();
                    }
                    // Returning true sends this gesture's following events to onTouchEvent and
                    // cancels it for the child that had it.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /** Whether a zoomed image lies under the point, which then pans instead. */
    private static boolean isZoomedAt(ViewGroup group, int x, int y) {
        // Walks children from the last added, which is drawn on top. When an upper child under the
        // point is not zoomed, it keeps checking lower ones under the same point.
        Rect rect = new Rect();
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }
            // getHitRect gives the child's bounds in this group's coordinates, the same space as x
            // and y.
            child.getHitRect(rect);
            if (!rect.contains(x, y)) {
                continue;
            }
            if (child instanceof SubsamplingScaleImageView) {
                SubsamplingScaleImageView image = (SubsamplingScaleImageView) child;
                // A scale more than 1% above the minimum counts as zoomed, so a scale at or within
                // 1% of the minimum still allows the drag. The subsampling view is checked only
                // once it is ready.
                if (image.isReady() && image.getScale() > image.getMinScale() * 1.01f) {
                    return true;
                }
            } else if (child instanceof uk.co.senab.photoview.PhotoView) {
                uk.co.senab.photoview.PhotoView image = (uk.co.senab.photoview.PhotoView) child;
                if (image.getScale() > image.getMinimumScale() * 1.01f) {
                    return true;
                }
            } else if (child instanceof ViewGroup
                    && isZoomedAt((ViewGroup) child, x - child.getLeft() + child.getScrollX(), y - child.getTop() + child.getScrollY())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return super.onTouchEvent(event);
        }
        // Positive when the finger is below where it went down, negative when above.
        float offset = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                applyOffset(offset);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Example on a layout 2000 px tall: a release at offset 450 dismisses, at -450
                // asks for details and springs back, and at 300 only springs back. A cancel never
                // triggers either callback.
                float trigger = getHeight() * TRIGGER_FRACTION;
                // On dismiss no spring-back runs, so the content is left at its current offset.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && offset > trigger) {
                    listener.onDismiss();
                } else {
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && -offset > trigger) {
                        listener.onDetails();
                    }
                    // Runs for details too, so the photo returns to place while the details are
                    // requested.
                    animateBack(offset);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void applyOffset(float offset) {
        contentView.setTranslationY(offset);
        // The fade reaches full at half the height. On a 2000 px layout an offset of 500 gives
        // fraction 0.5, background alpha 127 and fixed views at 0.5; 1000 or more fades them
        // fully. A height of 0 leaves everything opaque.
        float fraction = getHeight() == 0 ? 0 : Math.min(1f, Math.abs(offset) / (getHeight() / 2f));
        if (backgroundView != null && backgroundView.getBackground() != null) {
            // Only the background drawable's alpha changes, so the view itself stays visible.
            backgroundView.getBackground().setAlpha((int) (255 * (1 - fraction)));
        }
        for (View view : fixedViews) {
            view.setAlpha(1 - fraction);
        }
    }

    private void animateBack(float from) {
        // Starts from the current offset and reaches 0 in 200 ms. Each frame goes through
        // applyOffset, so the fade undoes along with the position.
        backAnimator = ValueAnimator.ofFloat(from, 0f);
        backAnimator.setDuration(200);
        backAnimator.addUpdateListener(animation -> applyOffset((float) animation.getAnimatedValue()));
        backAnimator.start();
    }
}
