/*
 * Runs the template panel, which holds two tabs on one TemplateViewGroup: a template list and
 * template options. show locks the group against editing and notifies every page. hide unlocks the
 * group, tells the activity, closes out the current page and refreshes the layout. A page listener
 * keeps currentPage up to date, ends list editing when the options tab opens, and makes the
 * options page active only while it is selected.
 */
package app.template.panel;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.base.BasePanel;
import com.prisario.photoeditor.utils.ViewUtils;
import com.prisario.photoeditor.view.template.TemplateViewGroup;
import com.prisario.photoeditor.view.viewpager.NoScrollViewPager;
import com.prisario.photoeditor.view.viewpager.TabIndicatorDrawable;
import com.lb.library.DensityUtil;

import photo.view.hd.gallery.R;
import app.photo.editor.ui.panel.BottomPanel;

import photo.editor.adapter.PanelPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TemplatePanel implements BottomPanel, View.OnClickListener {
    private TemplateActivity activity;
    private View panelView;
    private TabLayout tabLayout;
    private NoScrollViewPager pager;
    private TemplateViewGroup templateGroup;
    private List<BasePanel> pages;
    private List<String> pageTitles;
    private BasePanel currentPage;

    public TemplatePanel(TemplateActivity activity, TemplateViewGroup layout) {
        this.activity = activity;
        this.templateGroup = layout;
        this.panelView = this.activity.getLayoutInflater().inflate(R.layout.templatePanel, null);
        // The cancel button is hidden, which leaves confirm as the only way to close the panel.
        this.panelView.findViewById(R.id.cancelButton).setVisibility(View.GONE);
        ImageView doneBtn = this.panelView.findViewById(R.id.confirmButton);
        doneBtn.setImageResource(R.drawable.confirmIcon);
        doneBtn.setOnClickListener(this);
        this.tabLayout = this.panelView.findViewById(R.id.tabLayout);
        this.pager = this.panelView.findViewById(R.id.viewPager);
        TemplateListPanel listPanel = new TemplateListPanel(activity, layout);
        TemplateOptionPanel optionPanel = new TemplateOptionPanel(activity, layout);
        this.pages = new ArrayList<BasePanel>();
        this.pages.add(listPanel);
        this.pages.add(optionPanel);
        this.pageTitles = new ArrayList<String>();
        this.pageTitles.add(activity.getString(R.string.templateList));
        this.pageTitles.add(activity.getString(R.string.templateOption));
        this.pager.setAdapter(new PanelPagerAdapter(activity, this.pages, this.pageTitles));
        // Swiping is disabled, so pages change only through the tabs or setCurrentPage.
        this.pager.setScrollEnabled(false);
        this.pager.setSmoothScrollEnabled(false);
        this.tabLayout.setupWithViewPager(this.pager);
        this.tabLayout.setSelectedTabIndicator(new TabIndicatorDrawable(activity, DensityUtil.dp2px(activity, 60.0f),
                DensityUtil.dp2px(activity, 2.0f)));
        ViewUtils.disableTabTooltips(this.tabLayout);
        // This cast assumes the tab layout sits in a LinearLayout. It gets a 60dp margin on each
        // side.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.tabLayout.getLayoutParams();
        params.leftMargin = DensityUtil.dp2px(activity, 60.0f);
        params.rightMargin = DensityUtil.dp2px(activity, 60.0f);
        this.tabLayout.setLayoutParams(params);
        this.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = pages.get(position);
                // The casts depend on page order: index 0 is the list and index 1 is the options.
                // Moving to the options tab ends list editing.
                if (position == 1) {
                    ((TemplateListPanel) pages.get(0)).setEditing(false);
                }
                ((TemplateOptionPanel) pages.get(1)).setActive(position == 1);
            }
        });
        // Set here because the page listener fires only on a change, not for the first page.
        this.currentPage = this.pages.get(0);
    }

    @Override
    public void show() {
        this.templateGroup.setEditable(false);
        for(BasePanel panel : this.pages) {
            panel.onShow();
        }
        // Reopening the panel on the options tab makes that page active again.
        if (this.currentPage instanceof TemplateOptionPanel) {
            ((TemplateOptionPanel) this.currentPage).setActive(true);
        }
    }

    /**
     * Selecting a new position fires the page listener, which updates currentPage.
     */
    public void setCurrentPage(int position) {
        this.pager.setCurrentItem(position);
    }

    @Override
    public boolean canClose() {
        // Back handling goes to the current page, and its onBackPressed result is returned as is.
        if (this.currentPage.onBackPressed()) {
            return true;
        }
        return false;
    }

    @Override
    public void hide() {
        this.templateGroup.setEditable(true);
        this.activity.onTemplatePanelHidden();
        if (this.currentPage instanceof TemplateListPanel) {
            // On hide the list page gets a back press whose result is ignored, while the options
            // page is made inactive.
            this.currentPage.onBackPressed();
        } else if (this.currentPage instanceof TemplateOptionPanel) {
            ((TemplateOptionPanel) this.currentPage).setActive(false);
        }
        this.templateGroup.refreshLayout();
    }

    @Override
    public boolean isScrollable() {
        return false;
    }

    @Override
    public View getRootView() {
        return this.panelView;
    }

    @Override
    public int getHeight() {
        return DensityUtil.dp2px(this.activity, 148.0f);
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button is registered, so any click closes the panel.
        this.activity.closeCurrentPanel();
    }

    @Override
    public boolean isFixedHeight() {
        return true;
    }
}
