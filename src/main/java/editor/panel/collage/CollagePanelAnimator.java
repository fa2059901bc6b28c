/*
 * Slides bottom panels in and out by animating the bottom margin of one of two containers: panels
 * whose isScrollable is true go in the top container, others in the bottom container. showPanel
 * swaps the attached root view and sets the container height, then startShow animates the margin
 * from minus the height to 0 and has the activity shrink or restore the collage; hidePanel runs
 * the reverse. The panel stays in the panel field after hiding, so showing it again only replays
 * the slide. Both animators share onAnimationUpdate, which reads the current panel to pick the
 * container.
 */
package editor.panel.collage;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.prisario.photoeditor.activity.CollageActivity;
import com.lb.library.SimpleAnimatorListener;

import photo.editor.core.R;
import app.photo.editor.ui.panel.BottomPanel;

public class CollagePanelAnimator implements ValueAnimator.AnimatorUpdateListener {

    private final CollageActivity activity;
    /**
     * Panel currently attached; null until the first showPanel.
     */
    private BottomPanel panel;
    private final FrameLayout bottomContainer;
    private final FrameLayout topContainer;
    private final FrameLayout.LayoutParams bottomParams;
    private final FrameLayout.LayoutParams topParams;
    protected ValueAnimator showAnimator;
    protected ValueAnimator hideAnimator;

    public CollagePanelAnimator(CollageActivity activity) {
        this.activity = activity;
        bottomContainer = activity.findViewById(R.id.bottom_panel_container);
        bottomParams = (FrameLayout.LayoutParams) bottomContainer.getLayoutParams();
        // Consume touches so they do not reach the views below the panel
        bottomContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        topContainer = activity.findViewById(R.id.top_panel_container);
        topParams = (FrameLayout.LayoutParams) topContainer.getLayoutParams();
        topContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        showAnimator = ObjectAnimator.ofInt();
        showAnimator.addUpdateListener(this);
        // The container becomes visible when the slide-in starts, so every frame of it is seen.
        showAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                (panel.isScrollable() ? topContainer : bottomContainer).setVisibility(View.VISIBLE);
            }
        });
        hideAnimator = ObjectAnimator.ofInt();
        hideAnimator.addUpdateListener(this);
        // The container is hidden only after the slide-out has finished.
        hideAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                (panel.isScrollable() ? topContainer : bottomContainer).setVisibility(View.GONE);
            }
        });
    }

    private void startShow() {
        BottomPanel bottomPanel = panel;
        if (bottomPanel == null) {
            return;
        }
        // Example: for a panel 360 px tall the margin runs from -360 to 0.
        showAnimator.setIntValues(-bottomPanel.getHeight(), 0);
        showAnimator.start();
        // Fixed-height panels shrink the collage, passing which container they use; other panels
        // restore it.
        if (bottomPanel.isFixedHeight()) {
            activity.shrinkCollage(bottomPanel.isScrollable());
        } else {
            activity.restoreCollage();
        }
    }

    public void hidePanel() {
        BottomPanel bottomPanel = panel;
        if (bottomPanel == null) {
            return;
        }
        // panel.hide() runs before the slide-out starts, so the panel's own teardown happens at
        // once.
        bottomPanel.hide();
        hideAnimator.setIntValues(0, -panel.getHeight());
        hideAnimator.start();
        if (bottomPanel.isFixedHeight()) {
            activity.restoreCollage();
        }
    }

    public boolean isPanelShown(BottomPanel panel) {
        if (panel == null) {
            return false;
        } else
            return panel.isScrollable() ? (topContainer.isShown() && this.panel == panel) : (bottomContainer.isShown() && this.panel == panel);
    }

    public boolean isHiding() {
        return hideAnimator.isStarted();
    }

    /**
     * Returns true whenever either container is visible and false otherwise; when no hide is under
     * way and the panel's canClose is false, it also starts hidePanel.
     */
    public boolean isAnimating() {
        if (bottomContainer.getVisibility() == View.VISIBLE || topContainer.getVisibility() == View.VISIBLE) {
            if (hideAnimator.isStarted() || hideAnimator.isRunning()) {
                return true;
            } else {
                if (panel != null && panel.canClose()) {
                    return true;
                }
                hidePanel();
                return true;
            }
        }
        return false;
    }

    public void showPanel(BottomPanel panel) {
        // Switching panels: the old one gets hide() only if it is shown, and its container is
        // emptied and collapsed at once, without animation.
        if (this.panel != panel) {
            if (this.panel != null) {
                if (isPanelShown(this.panel)) {
                    this.panel.hide();
                }
                if (this.panel.isScrollable()) {
                    topContainer.removeAllViews();
                    topParams.height = 0;
                    topParams.bottomMargin = 0;
                    topContainer.setLayoutParams(topParams);
                    topContainer.setVisibility(View.GONE);
                } else {
                    bottomContainer.removeAllViews();
                    bottomParams.height = 0;
                    bottomParams.bottomMargin = 0;
                    bottomContainer.setLayoutParams(bottomParams);
                    bottomContainer.setVisibility(View.GONE);
                }
            }
            this.panel = panel;
            // The new panel must be non-null; its root view is added and its container sized to
            // its height before the slide starts.
            if (panel.isScrollable()) {
                topContainer.addView(panel.getRootView());
                topParams.height = this.panel.getHeight();
                topContainer.setLayoutParams(topParams);
            } else {
                bottomContainer.addView(panel.getRootView());
                bottomParams.height = this.panel.getHeight();
                bottomContainer.setLayoutParams(bottomParams);
            }
            startShow();
        } else if (!isPanelShown(this.panel)) {
            startShow();
        }
        // show() runs on every call, including when the same panel is already visible.
        this.panel.show();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animated value is this frame's bottom margin, applied to the container the current
        // panel uses.
        if (panel.isScrollable()) {
            topParams.bottomMargin = (int) animation.getAnimatedValue();
            topContainer.setLayoutParams(topParams);
        } else {
            bottomParams.bottomMargin = (int) animation.getAnimatedValue();
            bottomContainer.setLayoutParams(bottomParams);
        }
    }
}
