/*
 * Gives every ViewPager page transform a fixed three-step order. resetView clears what an earlier
 * transform left on the page view, applyTransform sets the effect, and transformExtra runs last as
 * an empty hook. Subclasses switch the default fade and the scroll cancellation through
 * isFadeEnabled and isTranslationFixed.
 */
package com.prisario.gallery.module.slide.viewpager;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 页面翻页效果基本抽象类，aosp中提供了ViewPager.PageTransformer
 */
public abstract class BasePageTransformer implements ViewPager.PageTransformer {

    protected abstract void applyTransform(View page, float position);

    protected boolean isFadeEnabled() {
        return true;
    }

    protected boolean isTranslationFixed() {
        return false;
    }

    @Override
    public void transformPage(View page, float position) {

        resetView(page, position);
        applyTransform(page, position);
        transformExtra(page, position);
    }

    protected void transformExtra(View page, float position) {

    }

    protected void resetView(View view, float position) {
        view.setRotationX(0);
        view.setRotationY(0);
        view.setRotation(0);
        view.setScaleX(1);
        view.setScaleY(1);
        view.setPivotX(0);
        view.setPivotY(0);
        view.setTranslationY(0);
        // Unless fixed, this cancels the pager's own scroll so every page draws in the same spot;
        // width 1000 at position 0.3 gives -300.
        view.setTranslationX(isTranslationFixed() ? 0 : -view.getWidth() * position);

        if (isFadeEnabled()) {
            // Only pages strictly between -1 and 1 start visible; applyTransform may override this
            // alpha.
            view.setAlpha(!(position <= -1.0f || position >= 1.0f) ? 1f : 0f);
            view.setEnabled(false);
        } else {
            view.setEnabled(true);
            view.setAlpha(1);
        }
    }
}
