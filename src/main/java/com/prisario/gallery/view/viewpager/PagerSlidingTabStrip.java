/*
 * Builds one TextView per adapter page into a horizontal LinearLayout and draws an underline
 * beneath the current title. As the pager's page-change listener, it shares currentPosition and
 * currentOffset with onDraw: scrolling slides the line, and selecting recolours the titles and
 * scrolls the strip so the chosen tab is centred. setViewPager needs a pager that already has its
 * adapter, and notifyDataSetChanged must be called again whenever the pages change.
 */
package com.prisario.gallery.view.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.core.base.theme.Theme;
import app.core.base.theme.ThemeManager;

/**
 * The tab titles of a ViewPager (its adapter's page titles), sharing the width, with a line under
 * the current one that follows the swipe. A tap on a title opens its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    /**
     * The scroll view's only child. Its tabs are added in page order, so a child's index equals
     * its page position, which onDraw, updateTabColors and onPageSelected rely on.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;
    private ViewPager viewPager;
    private int currentPosition;
    /**
     * How far, from 0 to 1, the swipe has gone from currentPosition toward the next page.
     */
    private float currentOffset;
    private int selectedTextColor;
    private int normalTextColor;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // fillViewport stretches the container to the viewport so the weights share the full
        // width. setWillNotDraw(false) makes onDraw run so the indicator can be drawn.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // 2 dp converted to pixels; on a display with density 3 this is 6 px.
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        selectedTextColor = theme.getThemeColor();
        normalTextColor = theme.getSecondaryTextColor();
        indicatorPaint.setColor(theme.getThemeColor());
    }

    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            // The old pager is unhooked so its scrolling no longer moves this strip. The current
            // item is read right away so the first draw marks the right tab.
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        currentPosition = pager.getCurrentItem();
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        // Without a pager or an adapter, the strip stays empty and onDraw draws no line.
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // Each tab captures its own position. A tap goes through the pager, which then reports
            // the change in onPageSelected.
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
            // Width 0 with weight 1 gives equal shares: 3 tabs in 900 px get 300 px each.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        updateTabColors();
    }

    /**
     * Colours of the current tab's title and of the others.
     */
    public void setTextColors(int selectedColor, int normalColor) {
        selectedTextColor = selectedColor;
        normalTextColor = normalColor;
        updateTabColors();
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    private void updateTabColors() {
        // The cast holds because the container's only children are the TextViews added in
        // notifyDataSetChanged.
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == currentPosition ? selectedTextColor : normalTextColor);
        }
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing when there are no tabs, or when the position is past the last tab, as can
        // happen if the adapter grew before notifyDataSetChanged ran.
        if (tabsContainer.getChildCount() == 0 || currentPosition >= tabsContainer.getChildCount()) {
            return;
        }
        View tab = tabsContainer.getChildAt(currentPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        // The line slides by linear interpolation: with the tab at 0..300, the next at 300..600
        // and offset 0.25, it is drawn from 75 to 375.
        if (currentOffset > 0 && currentPosition + 1 < tabsContainer.getChildCount()) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left += (next.getLeft() - left) * currentOffset;
            right += (next.getRight() - right) * currentOffset;
        }
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a swipe the pager reports the page on the left together with the offset toward
        // the next one. Only the line moves here; titles are recoloured on selection.
        currentPosition = position;
        currentOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        currentOffset = 0;
        updateTabColors();
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Scrolls so the tab is centred: a 300 px tab at 600 in a 900 px strip scrolls to 600
            // − 300 = 300. HorizontalScrollView keeps the value within its scroll range.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
