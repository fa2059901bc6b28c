/*
 * Hosts a shape panel and an effect panel as two tabs over a non-swipeable ViewPager and passes
 * the bottom-panel lifecycle on to them. currentPanel follows the selected page and decides what
 * canClose, hide and show do. On a page change the shape panel stops editing when the effect page
 * opens, and the effect panel is active only while its page is shown. The Done button only asks
 * the activity to close the panel.
 */
package freestyle.panel;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import photo.view.hd.gallery.R;
import photo.editor.adapter.PanelPagerAdapter;
import app.photo.editor.ui.panel.BottomPanel;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.base.BasePanel;
import com.prisario.photoeditor.utils.ViewUtils;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.prisario.photoeditor.view.viewpager.NoScrollViewPager;
import com.prisario.photoeditor.view.viewpager.TabIndicatorDrawable;
import com.lb.library.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class FreestylePanel implements BottomPanel,  View.OnClickListener {
    private FreestyleActivity activity;
    private FreeStyleView freeStyleView;

    private NoScrollViewPager viewPager;
    private TabLayout tabLayout;

    private View panelView;
    private List<BasePanel> panels;
    private List<String> titles;
    /**
     * Starts on page 0 and is updated by the page listener.
     */
    private BasePanel currentPanel;

    public FreestylePanel(FreestyleActivity activity, FreeStyleView freeStyleView) {
        this.activity = activity;
        this.freeStyleView = freeStyleView;

        panelView = activity.getLayoutInflater().inflate(R.layout.freestylePanel, null);
        // Only Done is shown; closing goes through onClick.
        panelView.findViewById(R.id.btnClose).setVisibility(View.GONE);
        ImageView done = panelView.findViewById(R.id.btnDone);
        done.setImageResource(R.drawable.doneIcon);
        done.setOnClickListener(this);
        tabLayout = panelView.findViewById(R.id.tabLayout);
        viewPager = panelView.findViewById(R.id.viewPager);

        FreestyleShapePanel shapePanel = new FreestyleShapePanel(activity, freeStyleView);
        FreestyleEffectPanel effectPanel = new FreestyleEffectPanel(activity, freeStyleView);

        panels = new ArrayList<>();
        // Order matters: the page listener casts index 0 to FreestyleShapePanel and index 1 to
        // FreestyleEffectPanel, and titles must follow the same order.
        panels.add(shapePanel);
        panels.add(effectPanel);

        titles = new ArrayList<>();
        titles.add(activity.getString(R.string.shapeTitle));
        titles.add(activity.getString(R.string.effectTitle));

        viewPager.setAdapter(new PanelPagerAdapter(activity, panels, titles));
        // Swiping and smooth scrolling are off, so pages change only through the tabs or
        // selectPage.
        viewPager.setScrollEnabled(false);
        viewPager.setSmoothScrollEnabled(false);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicator(new TabIndicatorDrawable(this.activity,
            DensityUtil.dp2px(this.activity, 60F), DensityUtil.dp2px(activity, 2F)));
        ViewUtils.disableTabTooltips(tabLayout);
        // Assumes the tab layout sits in a LinearLayout; the 60 dp side margins narrow the tab
        // strip.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabLayout.getLayoutParams();
        lp.leftMargin = DensityUtil.dp2px(activity, 60F);
        lp.rightMargin = DensityUtil.dp2px(activity, 60F);
        tabLayout.setLayoutParams(lp);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // For example, moving to page 1 stops shape editing and activates effects; moving
                // back to 0 deactivates effects and leaves the shape panel as it is.
                currentPanel = panels.get(position);
                if (position == 1) {
                    ((FreestyleShapePanel) panels.get(0)).setEditing(false);
                }
                ((FreestyleEffectPanel) panels.get(1)).setActive(position == 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        currentPanel = panels.get(0);
    }

    @Override
    public boolean canClose() {
        // Returns true only when the visible sub-panel handles the back press itself.
        if (currentPanel.onBackPressed()) {
            return true;
        }
        return false;
    }

    @Override
    public View getRootView() {
        return panelView;
    }

    @Override
    public int getHeight() {
        return DensityUtil.dp2px(activity, 148F);
    }

    @Override
    public boolean isFixedHeight() {
        return true;
    }

    @Override
    public boolean isScrollable() {
        return false;
    }

    public void selectPage(int index) {
        // Goes through the ViewPager, so a real page change also runs the listener above.
        viewPager.setCurrentItem(index);
    }

    @Override
    public void hide() {
        // The activity is told first, then the visible sub-panel backs out or is deactivated, and
        // the view's selection is cleared last.
        activity.onFreestyleHide();
        if (currentPanel instanceof FreestyleShapePanel) {
            currentPanel.onBackPressed();
        } else if (currentPanel instanceof FreestyleEffectPanel) {
            ((FreestyleEffectPanel) currentPanel).setActive(false);
        }
        freeStyleView.setSelectedItem(null);
    }

    @Override
    public void onClick(View v) {
        activity.closePanel();
    }

    @Override
    public void show() {
        // Both sub-panels get onShow, but only the visible effect panel is made active again.
        for (BasePanel panel : panels) {
            panel.onShow();
        }
        if (currentPanel instanceof FreestyleEffectPanel) {
            ((FreestyleEffectPanel) currentPanel).setActive(true);
        }
    }
}
