/*
 * A container of tab views kept in sync with a ViewPager. Page changes select the matching child,
 * and a child click selects it and jumps the pager without animation. During a scroll it can
 * cross-fade the two neighbouring NavigationItem or NavigationDotItem children. Child index is
 * assumed to equal page index, except that AppConfig.compactNavigation folds higher pages onto the
 * last child. setViewPager should be called after the children exist, because click listeners go
 * only to children present at that moment.
 */
package com.prisario.gallery.view.navigationbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.prisario.gallery.module.theme.view.ColorLinearLayout;

import photo.view.hd.gallery.R;
import app.common.AppConfig;

public class NavigationLayout extends ColorLinearLayout implements ViewPager.OnPageChangeListener {

    private boolean animateScroll;
    /**
     * Never changed in this class. For example, with the compact flag and 5 children, page 6
     * selects child 4.
     */
    private int maxSelectIndex = 4;
    private ViewPager pager;

    public NavigationLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.NavigationLayout);
        animateScroll = a.getBoolean(R.styleable.NavigationLayout_navLayoutAnimateScroll, false);
        a.recycle();
    }

    public void selectIndex(int index) {
        // with the flag set, every page from maxSelectIndex on selects the last tab
        if (AppConfig.compactNavigation && index >= maxSelectIndex) {
            index = getChildCount() - 1;
        }

        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(false);
        }
        // index must be a valid child index; past the end, getChildAt returns null and this line
        // throws.
        getChildAt(index).setSelected(true);
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        viewPager.addOnPageChangeListener(this);
        // Matches the tab to the pager's current page right away, before any page event arrives.
        selectIndex(pager.getCurrentItem());

        for (int i = 0; i < getChildCount(); i++) {
            final int index = i;
            getChildAt(i).setOnClickListener(view -> {
                // While the layout is disabled, clicks neither change the selection nor move the
                // pager.
                if (isEnabled()) {
                    selectIndex(index);
                    if (pager != null) {
                        pager.setCurrentItem(index, false);
                    }
                }


            });
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // This runs only between pages, with animateScroll on and a right-hand neighbour present.
        // For example, at position 1 with offset 0.25, child 1 gets alpha 191.25 (progress 0.75)
        // and child 2 gets 63.75 (0.25). Only the left child's type is checked, and the right
        // child is cast to that same type.
        if (positionOffset > 0 && animateScroll && position + 1 < getChildCount()) {
            View child = getChildAt(position);
            if (child instanceof NavigationItem) {
                ((NavigationItem) getChildAt(position)).setSelectedAlpha(255 * (1 - positionOffset));
                ((NavigationItem) getChildAt(position + 1)).setSelectedAlpha(255 * positionOffset);
            } else if (child instanceof NavigationDotItem) {
                ((NavigationDotItem) getChildAt(position)).setProgress(1 - positionOffset);
                ((NavigationDotItem) getChildAt(position + 1)).setProgress(positionOffset);
            }
        }
    }

    @Override
    public void onPageSelected(int arg0) {
        selectIndex(arg0);
    }
}
