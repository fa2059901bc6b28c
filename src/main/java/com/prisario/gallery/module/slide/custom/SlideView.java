/*
 * Runs a slideshow inside a RelativeLayout by cross-animating the image views held in imageViews.
 * The view at position 0 plays an out animation while the view at position 1 plays an in
 * animation. When the in animation ends, nextImage moves the outgoing view to the back of the
 * list, hides it and loads the next entity into it. One second later animateCurrent starts the
 * following pair. Entities are taken round-robin through index and count. transitionType selects
 * either one fixed animation pair or, for 0, a new random pair from five on each transition. Only
 * in animations report to this view's listener, so each transition makes one nextImage call.
 */
package com.prisario.gallery.module.slide.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.image.GalleryImageLoader;
import com.prisario.gallery.module.slide.custom.animation.AccelerateFlipAnimation;
import com.prisario.gallery.module.slide.custom.animation.DecelerateFlipAnimation;
import com.prisario.gallery.module.slide.custom.animation.FlipFadeInAnimation;
import com.prisario.gallery.module.slide.custom.animation.FlipFadeOutAnimation;

import app.common.AppConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import photo.view.hd.gallery.R;

public class SlideView extends RelativeLayout implements Animation.AnimationListener {

    /**
     * Position of the next entity to load; it wraps to 0 once it reaches count.
     */
    private int index;
    private int count;
    private boolean running;
    private Random random;
    /**
     * 0 picks a random effect per transition, 1 to 5 select fixed pairs, and any other value falls
     * back to the fade pair through the switch defaults.
     */
    private int transitionType;
    /**
     * Index into inAnimations and outAnimations, from 0 to 4; set by chooseRandomAnim and read
     * only when transitionType is 0.
     */
    private int animIndex;
    private List<ImageEntity> entities;
    private List<ImageView> imageViews;
    private Animation outAnimation;
    private List<Animation> outAnimations;
    private List<Animation> inAnimations;
    private Animation inAnimation;

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The wrap check runs before the read, so with count 3 an index of 3 becomes 0 and the fourth
     * load shows the first entity again; count must be above 0 and no larger than entities.size().
     */
    private void loadImage(ImageView imageView) {
        if (index >= count) {
            index = 0;
        }
        ImageEntity entity = entities.get(index);
        GalleryImageLoader.loadImage(getContext(), entity, imageView);
        index++;
    }

    private void chooseRandomAnim() {
        if (transitionType == 0) {
            if (random == null) {
                random = new Random();
            }
            // nextInt(5) gives 0 to 4, matching the five entries in both animation lists, and the
            // same index picks the in and out halves of one effect.
            animIndex = random.nextInt(5);
        }
    }

    private void nextImage() {
        // The view at position 0 has just finished its out animation; hiding it before it moves to
        // the end keeps the reload unseen, and onAnimationStart restores its alpha when it next
        // plays an in animation.
        ImageView imageView = imageViews.get(0);
        imageView.setAlpha(0f);
        imageView.clearAnimation();
        imageViews.remove(imageView);
        imageViews.add(imageView);
        loadImage(imageView);
        // animateCurrent runs one second after the swap, so each image rests on screen for that
        // second between transitions; the running check there ends the chain.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                animateCurrent();
            }
        },1000);
    }

    private void animateCurrent() {
        if (!running) {
            return;
        }
        ImageView current = imageViews.get(0);
        current.setAlpha(1f);
        // Clearing both views drops any leftover finished animation before the new pair starts.
        current.clearAnimation();
        ImageView next = imageViews.get(1);
        next.clearAnimation();
        // The random pick must come before the two getters, because both read animIndex.
        chooseRandomAnim();
        current.startAnimation(getOutAnimation());
        next.startAnimation(getInAnimation());
    }

    public Animation getInAnimation() {
        if (transitionType == 0) {
            if (inAnimations == null) {
                inAnimations = new ArrayList<>();
                // slideDuration is in seconds, so 3 gives 3000 ms; the list is built once and
                // reused, with this view as listener on every in animation.
                long duration = AppConfig.slideDuration * 1000L;
                inAnimations.add(AnimationUtils.loadAnimation(getContext(), R.anim.anim_slideshow_fade_in));
                inAnimations.add(AnimationUtils.loadAnimation(getContext(), R.anim.anim_slideshow_slide_in));
                inAnimations.add(new FlipFadeInAnimation());
                inAnimations.add(new AccelerateFlipAnimation());
                inAnimations.add(AnimationUtils.loadAnimation(getContext(), R.anim.anim_slideshow_card_in));
                for (Animation animation : inAnimations) {
                    animation.setDuration(duration);
                    animation.setAnimationListener(this);
                }
            }
            return inAnimations.get(animIndex);
        }
        // Fixed modes build one animation on first use and return the same instance afterwards;
        // case 1 shares its branch with default.
        if (inAnimation == null) {
            switch (transitionType) {
                case 1:
                default:
                    inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_slideshow_fade_in);
                    break;
                case 2:
                    inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_slideshow_slide_in);
                    break;
                case 3:
                    inAnimation = new FlipFadeInAnimation();
                    break;
                case 4:
                    inAnimation = new AccelerateFlipAnimation();
                    break;
                case 5:
                    inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_slideshow_card_in);
                    break;
            }
            inAnimation.setDuration(AppConfig.slideDuration * 1000L);
            inAnimation.setAnimationListener(this);
        }
        return inAnimation;
    }


    public Animation getOutAnimation() {
        if (transitionType == 0) {
            if (outAnimations == null) {
                outAnimations = new ArrayList<>();
                // Out animations get no listener, so their end never calls nextImage; only the
                // paired in animation drives the cycle.
                long duration = AppConfig.slideDuration * 1000L;
                outAnimations.add(AnimationUtils.loadAnimation(getContext(), R.anim.anim_slideshow_fade_out));
                outAnimations.add(AnimationUtils.loadAnimation(getContext(), R.anim.anim_slideshow_slide_out));
                outAnimations.add(new FlipFadeOutAnimation());
                outAnimations.add(new DecelerateFlipAnimation());
                outAnimations.add(AnimationUtils.loadAnimation(getContext(), R.anim.anim_slideshow_card_out));
                for (Animation animation : outAnimations) {
                    animation.setDuration(duration);
                }
            }
            return outAnimations.get(animIndex);
        }
        if (outAnimation == null) {
            switch (transitionType) {
                case 1:
                default:
                    outAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_slideshow_fade_out);
                    break;
                case 2:
                    outAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_slideshow_slide_out);
                    break;
                case 3:
                    outAnimation = new FlipFadeOutAnimation();
                    break;
                case 4:
                    outAnimation = new DecelerateFlipAnimation();
                    break;
                case 5:
                    outAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_slideshow_card_out);
                    break;
            }
            outAnimation.setDuration(AppConfig.slideDuration * 1000L);
        }
        return outAnimation;
    }

    /**
     * Fires when an in animation starts and makes the incoming view visible again after nextImage
     * set its alpha to 0.
     */
    @Override
    public void onAnimationStart(Animation animation) {
        long time = System.currentTimeMillis();
        ImageView next = imageViews.get(1);
        next.setAlpha(1f);
    }

    /**
     * Each completed in animation rotates the views and schedules the next pair.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        nextImage();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
