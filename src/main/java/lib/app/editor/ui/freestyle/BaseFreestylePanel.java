/*
 * Builds the shell shared by the freestyle panels from one layout: pages stacked in a frame with
 * one visible at a time, a tab row that switches them, a title, and a done button that asks the
 * activity to close the panel. Subclasses call addPage from their constructors. A tab selection
 * runs showPage, which swaps visibility and then calls the onPageSelected hook. The BottomPanel
 * answers give a fixed height that depends on whether tabs show, and return false for canClose and
 * isScrollable.
 */
package lib.app.editor.ui.freestyle;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.lb.library.DensityUtil;
import com.prisario.photoeditor.activity.FreestyleActivity;

import java.util.ArrayList;
import java.util.List;

import app.photo.editor.ui.panel.BottomPanel;
import photo.view.hd.gallery.R;

/**
 * A freestyle bottom panel: its pages (with tabs above when there are several), and a bar below
 * with the title and a done button that closes the panel.
 */
abstract class BaseFreestylePanel implements BottomPanel {

    protected final FreestyleActivity activity;
    protected final View rootView;
    private final FrameLayout content;
    private final TabLayout tabLayout;
    private final List<View> pages = new ArrayList<>();

    protected BaseFreestylePanel(FreestyleActivity activity, int titleRes) {
        this.activity = activity;
        rootView = activity.getLayoutInflater().inflate(R.layout.editor_freestyle_panel, null);
        content = rootView.findViewById(R.id.panelContent);
        tabLayout = rootView.findViewById(R.id.panelTabs);
        ((TextView) rootView.findViewById(R.id.panelTitle)).setText(titleRes);
        rootView.findViewById(R.id.panelDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseFreestylePanel.this.activity.closePanel();
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showPage(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Adds a page; with a second page the tabs appear.
     */
    protected void addPage(int titleRes, View page) {
        pages.add(page);
        content.addView(page);
        // Only the first page starts visible; later pages stay gone until their tab is chosen.
        page.setVisibility(pages.size() == 1 ? View.VISIBLE : View.GONE);
        // The second argument selects only the first tab; since the listener is already
        // registered, that selection runs showPage(0).
        tabLayout.addTab(tabLayout.newTab().setText(titleRes), pages.size() == 1);
        tabLayout.setVisibility(pages.size() > 1 ? View.VISIBLE : View.GONE);
    }

    private void showPage(int index) {
        for (int i = 0; i < pages.size(); i++) {
            // Page index matches tab position because addPage adds each page and its tab together.
            pages.get(i).setVisibility(i == index ? View.VISIBLE : View.GONE);
        }
        onPageSelected(index);
    }

    public void setTab(int index) {
        // An index with no tab gives null and is ignored; selecting the tab that is already
        // selected goes to onTabReselected, which does nothing.
        TabLayout.Tab tab = tabLayout.getTabAt(index);
        if (tab != null) {
            tab.select();
        }
    }

    protected int getCurrentTab() {
        return tabLayout.getSelectedTabPosition();
    }

    protected void onPageSelected(int index) {
    }

    @Override
    public boolean canClose() {
        return false;
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public int getHeight() {
        // 172 dp when the tab row shows (two or more pages), 132 dp otherwise.
        return DensityUtil.dp2px(activity, pages.size() > 1 ? 172 : 132);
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
    }

    @Override
    public void hide() {
    }
}
