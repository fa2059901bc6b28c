/*
 * Shows a fixed-height bottom panel with two tabbed pages, an AdjustPage and a CollageFilterPanel,
 * that both work on one CollageView. The pager's page listener keeps currentPage in step with the
 * selected tab and switches each page's own controls on or off. show and hide bracket a session:
 * show locks item selection on the view and refreshes both pages, and hide unlocks it, calls
 * applyAdjustments and then closes whichever page is current. The confirm button asks the activity
 * to close the bottom panel.
 */
package editor.panel.collage;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.base.BasePanel;
import com.prisario.photoeditor.utils.ViewUtils;
import com.prisario.photoeditor.view.collage.CollageView;
import com.prisario.photoeditor.view.viewpager.NoScrollViewPager;
import com.prisario.photoeditor.view.viewpager.TabIndicatorDrawable;
import com.lb.library.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import photo.view.hd.gallery.R;
import photo.editor.adapter.PanelPagerAdapter;
import app.photo.editor.ui.panel.BottomPanel;

public class CollageAdjustPanel implements BottomPanel, View.OnClickListener {
    private CollageActivity activity;
    private View rootView;
    private CollageView collageView;
    private TabLayout tab;
    private NoScrollViewPager viewPager;
    private List<BasePanel> pages;
    private List<String> pageTitles;
    /**
     * Page currently in view. It starts as the adjust page and only onPageSelected updates it, so
     * show, hide and canClose act on the tab the user last picked.
     */
    private BasePanel currentPage;

    public CollageAdjustPanel(CollageActivity activity, CollageView collageView) {
        super();
        this.activity = activity;
        this.collageView = collageView;
        rootView = activity.getLayoutInflater().inflate(R.layout.tabPanel, null);
        // The cancel button is hidden, so confirm is the only button on this panel that closes it.
        rootView.findViewById(R.id.cancelButton).setVisibility(View.GONE);
        ImageView confirmBtn = rootView.findViewById(R.id.confirmButton);
        confirmBtn.setImageResource(R.drawable.confirmIcon);
        confirmBtn.setOnClickListener(this);
        tab = rootView.findViewById(R.id.tabLayout);
        viewPager = rootView.findViewById(R.id.viewPager);
        AdjustPage adjustPage = new AdjustPage(activity, collageView);
        CollageFilterPanel filterPanel = new CollageFilterPanel(activity, collageView);
        // Order matters: the page listener casts index 0 to AdjustPage and index 1 to
        // CollageFilterPanel.
        pages = new ArrayList<>();
        pages.add(adjustPage);
        pages.add(filterPanel);
        pageTitles = new ArrayList<>();
        pageTitles.add(activity.getString(R.string.adjustTab));
        pageTitles.add(activity.getString(R.string.filterTab));
        viewPager.setAdapter(new PanelPagerAdapter(activity, pages, pageTitles));
        // Swiping and animated page changes are off, so the page changes only through tab taps or
        // selectTab.
        viewPager.setScrollEnabled(false);
        viewPager.setSmoothScrollEnabled(false);
        tab.setupWithViewPager(viewPager);
        tab.setSelectedTabIndicator(new TabIndicatorDrawable(activity, DensityUtil.dp2px(activity, 60f), DensityUtil.dp2px(activity, 2f)));
        ViewUtils.disableTabTooltips(tab);
        // Insets the tab row by 60dp on each side; the cast assumes the tab's parent in the
        // inflated layout is a LinearLayout.
        LinearLayout.LayoutParams tabParam = (LinearLayout.LayoutParams) tab.getLayoutParams();
        tabParam.leftMargin = DensityUtil.dp2px(activity, 60f);
        tabParam.rightMargin = DensityUtil.dp2px(activity, 60f);
        tab.setLayoutParams(tabParam);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = pages.get(position);
                // Moving to the filter page hides the adjust controls. The filter panel is visible
                // only while position is 1, so going back to 0 hides it again.
                if (position == 1) {
                    ((AdjustPage) pages.get(0)).setControlsVisible(false);
                }
                ((CollageFilterPanel) pages.get(1)).setPanelVisible(position == 1);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        currentPage = pages.get(0);
    }

    @Override
    public boolean canClose() {
        // Delegates to the visible page, so the result is whatever that page's onBackPressed
        // reports.
        if (currentPage.onBackPressed()) {
            return true;
        }
        return false;
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public int getHeight() {
        // dp is converted to pixels, so the panel keeps the same physical height on every screen
        // density.
        return DensityUtil.dp2px(activity, 148);
    }

    @Override
    public boolean isFixedHeight() {
        return true;
    }

    @Override
    public boolean isScrollable() {
        return false;
    }

    @Override
    public void show() {
        // Item selection on the collage is off while this panel is open; hide turns it back on.
        collageView.setItemSelectable(false);
        collageView.invalidate();
        // Refreshes every page, not only the visible one, so switching tabs later shows current
        // values.
        for (int i = 0, size = pages.size(); i < size; i++) {
            pages.get(i).refresh();
        }
        // hide makes the filter panel invisible, so it has to be shown again here when it is the
        // current page.
        if (currentPage instanceof CollageFilterPanel) {
            ((CollageFilterPanel) currentPage).setPanelVisible(true);
        }
    }

    public void selectTab(int index) {
        // ViewPager fires onPageSelected only when the item actually changes; that call updates
        // currentPage and page visibility.
        viewPager.setCurrentItem(index);
    }

    @Override
    public void hide() {
        collageView.setItemSelectable(true);
        collageView.invalidate();
        // Adjustments are applied before the current page is closed, so leaving from either tab
        // commits them.
        collageView.applyAdjustments();
        if (currentPage instanceof AdjustPage) {
            currentPage.onBackPressed();
        } else if (currentPage instanceof CollageFilterPanel) {
            ((CollageFilterPanel) currentPage).setPanelVisible(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button is registered with this listener, so any click here asks the
        // activity to close the bottom panel.
        activity.closeBottomPanel();
    }
}
