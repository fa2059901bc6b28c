/*
 * Slides the four control groups of a VideoOverlayView in and out. Each show and hide animation is
 * loaded from resources on first use and then reused. Only the bottom hide animation has this
 * object as its listener, so the end of that animation sets the overlay GONE. While the overlay is
 * locked, hiding skips the animations and goes straight to that step.
 */
package com.prisario.gallery.module.video.play.view;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import photo.view.hd.gallery.R;

public class OverlayAnimator implements Animation.AnimationListener {

    /**
     * Hide animations, one per group; cancelAnimations reaches only these four, not the show
     * animations.
     */
    private Animation bottomHideAnim;
    private Animation topHideAnim;
    private Animation leftHideAnim;
    private Animation rightHideAnim;

    /**
     * Show animations, created lazily by showControls and never cancelled here.
     */
    private Animation topShowAnim;
    private Animation leftShowAnim;
    private Animation rightShowAnim;
    private Animation bottomShowAnim;

    private final VideoOverlayView overlay;

    public OverlayAnimator(VideoOverlayView overlay) {
        this.overlay = overlay;
    }

    /**
     * A null field means that animation was never created, so there is nothing to cancel.
     */
    public void cancelAnimations() {
        if (leftHideAnim != null) {
            leftHideAnim.cancel();
        }
        if (topHideAnim != null) {
            topHideAnim.cancel();
        }
        if (rightHideAnim != null) {
            rightHideAnim.cancel();
        }
        if (bottomHideAnim != null) {
            bottomHideAnim.cancel();
        }
    }

    /**
     * Detaches any show or hide animation from each group view so later visibility changes apply
     * at once; VideoOverlayView.setLocked calls this before switching the groups.
     */
    public void clearAnimations() {
        overlay.getLeftGroup().clearAnimation();
        overlay.getTopGroup().clearAnimation();
        overlay.getRightGroup().clearAnimation();
        overlay.getBottomGroup().clearAnimation();
    }

    public void showControls() {
        // A locked overlay keeps its groups gone, so there is nothing to animate in.
        if (overlay.isLocked()) {
            return;
        }
        if (leftShowAnim == null) {
            leftShowAnim = AnimationUtils.loadAnimation(overlay.getContext(), R.anim.anim_group_left_show);
        }
        overlay.getLeftGroup().startAnimation(leftShowAnim);

        if (topShowAnim == null) {
            topShowAnim = AnimationUtils.loadAnimation(overlay.getContext(), R.anim.anim_group_top_show);
        }
        overlay.getTopGroup().startAnimation(topShowAnim);

        if (rightShowAnim == null) {
            rightShowAnim = AnimationUtils.loadAnimation(overlay.getContext(), R.anim.anim_group_right_show);
        }
        overlay.getRightGroup().startAnimation(rightShowAnim);

        if (bottomShowAnim == null) {
            bottomShowAnim = AnimationUtils.loadAnimation(overlay.getContext(), R.anim.anim_group_bottom_show);
        }
        overlay.getBottomGroup().startAnimation(bottomShowAnim);
    }

    public void hideControls() {
        // Locked groups are already gone, so the overlay is hidden at once through the same end
        // handler that the animation would reach.
        if (overlay.isLocked()) {
            onAnimationEnd(null);
            return;
        }
        if (leftHideAnim == null) {
            leftHideAnim = AnimationUtils.loadAnimation(overlay.getContext(), R.anim.anim_group_left_hide);
        }
        overlay.getLeftGroup().startAnimation(leftHideAnim);

        if (topHideAnim == null) {
            topHideAnim = AnimationUtils.loadAnimation(overlay.getContext(), R.anim.anim_group_top_hide);
        }
        overlay.getTopGroup().startAnimation(topHideAnim);

        if (rightHideAnim == null) {
            rightHideAnim = AnimationUtils.loadAnimation(overlay.getContext(), R.anim.anim_group_right_hide);
        }
        overlay.getRightGroup().startAnimation(rightHideAnim);

        if (bottomHideAnim == null) {
            bottomHideAnim = AnimationUtils.loadAnimation(overlay.getContext(), R.anim.anim_group_bottom_hide);
            // The listener is set once, on creation. All four hide animations start together, and
            // the end of this one stands for the end of the whole hide.
            bottomHideAnim.setAnimationListener(this);
        }
        overlay.getBottomGroup().startAnimation(bottomHideAnim);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Passing false makes hide set the view GONE directly, rather than calling back into
        // hideControls and looping.
        overlay.hide(false);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
