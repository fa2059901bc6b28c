/*
 * Hosts three tabbed pages for a CollageParentView (image, frame and sticker), opens on the frame
 * tab, and keeps their selections consistent. The frame and sticker pages receive this panel and a
 * shared TabHeader. Most public methods here touch two or three pages in one call, so an action on
 * one tab also refreshes the image page and sets or clears selections on the others. Switching
 * tabs or tapping back first closes any open popups.
 */
package editor.panel.collage;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.base.BasePanel;
import com.prisario.photoeditor.utils.ViewUtils;
import com.prisario.photoeditor.view.collage.CollageParentView;
import com.prisario.photoeditor.view.viewpager.NoScrollViewPager;
import com.prisario.photoeditor.view.viewpager.TabIndicatorDrawable;
import com.lb.library.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import photo.view.hd.gallery.R;
import photo.editor.adapter.PanelPagerAdapter;
import app.photo.editor.ui.panel.BottomPanel;

public class CollageTabPanel implements BottomPanel {
    private CollageActivity activity;
    private CollageParentView collageView;
    private View rootView;
    /**
     * Fixed order: index 0 is CollageImagePanel, 1 is FramePanel and 2 is StickerPanel, and every
     * cast in this class relies on it.
     */
    private List<BasePanel> pages;

    private TabLayout tabLayout;
    private NoScrollViewPager viewPager;
    private List<String> pageTitles;
    private TabHeader tabHeader;

    public CollageTabPanel(final CollageActivity activity, CollageParentView collageView) {
        super();
        this.activity = activity;
        this.collageView = collageView;
        rootView = activity.getLayoutInflater().inflate(R.layout.collageTabPanel, null);
        // One TabHeader instance is shared by the frame and sticker pages.
        tabHeader = new TabHeader((ViewGroup) rootView.findViewById(R.id.tabHeader));
        tabLayout = rootView.findViewById(R.id.tabLayout);
        viewPager = rootView.findViewById(R.id.viewPager);

        CollageImagePanel collageImagePanel = new CollageImagePanel(activity, collageView, this);
        FramePanel framePanel = new FramePanel(activity, collageView, this, tabHeader);
        StickerPanel stickerPanel = new StickerPanel(activity, collageView, this, tabHeader);

        pages = new ArrayList<>();
        pages.add(collageImagePanel);
        pages.add(framePanel);
        pages.add(stickerPanel);
        pageTitles = new ArrayList<>();
        pageTitles.add(activity.getString(R.string.collageImageTab));
        pageTitles.add(activity.getString(R.string.frameTab));
        pageTitles.add(activity.getString(R.string.stickerTab));
        viewPager.setAdapter(new PanelPagerAdapter(activity, pages, pageTitles));
        // Swipe and smooth scroll are off, so the tab changes only through the tab row or the
        // setCurrentItem calls in this class.
        viewPager.setScrollEnabled(false);
        viewPager.setSmoothScrollEnabled(false);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicator(new TabIndicatorDrawable(activity, DensityUtil.dp2px(activity, 60f), DensityUtil.dp2px(activity, 2f)));
        ViewUtils.disableTabTooltips(tabLayout);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Leaving the image tab hides its seek bar.
                if (position != 0) {
                    ((CollageImagePanel) pages.get(0)).setSeekBarVisible(false);
                }
                activity.dismissPopups();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        rootView.findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Popups are dismissed first, so none is still open when the activity handles
                // back.
                activity.dismissPopups();
                activity.onBackPressed();
            }
        });
        // Opens on the frame tab, not on the first page.
        viewPager.setCurrentItem(1);
    }

    @Override
    public boolean canClose() {
        // Back goes to the visible page, and the result is whatever that page's onBackPressed
        // reports.
        BasePanel basePanel = pages.get(viewPager.getCurrentItem());
        if (basePanel.onBackPressed()) {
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
        return DensityUtil.dp2px(activity, 152);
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

    public void applyText(String text) {
        ((CollageImagePanel) pages.get(0)).applyImage(text);
        // After the image page takes the text, the frame and sticker selections are reset.
        resetSelections();
    }

    /**
     * The image page's seek bar is hidden whenever this panel hides.
     */
    @Override
    public void hide() {
        ((CollageImagePanel) pages.get(0)).setSeekBarVisible(false);
    }

    public void searchStickers(String keyword) {
        // Switches to the sticker tab first, so the search runs on the page the user is looking
        // at.
        viewPager.setCurrentItem(2);
        ((StickerPanel) pages.get(2)).searchStickers(keyword);
    }

    public void refreshStickers() {
        ((StickerPanel) pages.get(2)).reloadStickers();
    }

    /**
     * selectFrame, clearFrame, refreshFrames, applyEffect, applyShadow and applyTexture share one
     * pattern: refresh the image page, pass the action to the frame page, and give the sticker
     * page -1. Every method here that calls setSelectedSticker passes -1, except selectSticker,
     * which passes the chosen id.
     */
    public void selectFrame(int frameId) {
        ((CollageImagePanel) pages.get(0)).refresh();
        ((FramePanel) pages.get(1)).selectFrame(frameId);
        ((StickerPanel) pages.get(2)).setSelectedSticker(-1);
    }

    public void clearFrame() {
        ((CollageImagePanel) pages.get(0)).refresh();
        ((FramePanel) pages.get(1)).clearFrame();
        ((StickerPanel) pages.get(2)).setSelectedSticker(-1);
    }

    /**
     * Sets the frame selection to null and the sticker selection to -1 together; applyText calls
     * this after applying an image.
     */
    public void resetSelections() {
        ((FramePanel) pages.get(1)).setSelectedItem(null);
        ((StickerPanel) pages.get(2)).setSelectedSticker(-1);
    }

    public void refreshFrames() {
        ((CollageImagePanel) pages.get(0)).refresh();
        ((FramePanel) pages.get(1)).refreshFrames();
        ((StickerPanel) pages.get(2)).setSelectedSticker(-1);
    }

    public void applyEffect() {
        ((CollageImagePanel) pages.get(0)).refresh();
        ((FramePanel) pages.get(1)).applyEffect();
        ((StickerPanel) pages.get(2)).setSelectedSticker(-1);
    }

    /**
     * The reverse of the frame methods: the frame page's selection is set to null and the sticker
     * page gets the chosen resource id.
     */
    public void selectSticker(int resourceId) {
        ((CollageImagePanel) pages.get(0)).refresh();
        ((FramePanel) pages.get(1)).setSelectedItem(null);
        ((StickerPanel) pages.get(2)).setSelectedSticker(resourceId);
    }

    public void applyShadow() {
        ((CollageImagePanel) pages.get(0)).refresh();
        ((FramePanel) pages.get(1)).applyShadow();
        ((StickerPanel) pages.get(2)).setSelectedSticker(-1);
    }

    public void applyTexture() {
        ((CollageImagePanel) pages.get(0)).refresh();
        ((FramePanel) pages.get(1)).applyTexture();
        ((StickerPanel) pages.get(2)).setSelectedSticker(-1);
    }
}
