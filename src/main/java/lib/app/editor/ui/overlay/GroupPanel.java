/*
 * Sticker picker in a ViewPager2 with tabs kept in step by a TabLayoutMediator. On the first show
 * it reads the decoration config stored on the device, builds one page per fixed tab and per
 * group, and starts a config fetch. reload may be called again to rebuild pages and tab titles
 * from the current config; selectGroup builds them on demand and jumps to a group's tab.
 */
package lib.app.editor.ui.overlay;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.lb.library.TextUtils2;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.utils.TagLocalizer;

import java.util.ArrayList;
import java.util.List;

import app.frame.ui.StickerFragment;
import app.frame.ui.StickerGroupFragment;
import app.frame.ui.StickerListFragment;
import app.template.config.ConfigLoader;
import photo.view.hd.gallery.R;

/**
 * The sticker picker over the canvas: tab 0 the built-in stickers, tab 1 the user's own (cut-out)
 * stickers, then one tab per sticker group of the decoration config (downloaded in place). The
 * shop button opens the shop's decoration page (request 33). A picked sticker reaches the editor
 * as a StickerDownloadEvent.
 */
public class GroupPanel extends OverlayPanel {

    /**
     * Group i sits at page FIXED_TABS + i; every position mapping below subtracts this count.
     */
    private static final int FIXED_TABS = 2;

    private final FragmentActivity fragmentActivity;
    private final ViewPager2 viewPager;
    private final TabLayout tabLayout;
    private final List<ResourceBean.GroupBean> groups = new ArrayList<>();
    private TabLayoutMediator mediator;

    public GroupPanel(FragmentActivity activity) {
        // 300 is the panel height in dp, passed to OverlayPanel.
        super(activity, R.layout.editor_group_panel, 300);
        this.fragmentActivity = activity;
        viewPager = rootView.findViewById(R.id.groupPager);
        tabLayout = rootView.findViewById(R.id.groupTabs);
        rootView.findViewById(R.id.groupShop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShopActivity.start(GroupPanel.this.activity, 2, 2, false, 33);
            }
        });
        rootView.findViewById(R.id.groupClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide(true);
            }
        });
    }

    @Override
    protected void onShow() {
        // The adapter stays null until the first reload, so only the first show builds the pages
        // and starts the fetch; later shows keep the tabs.
        if (viewPager.getAdapter() == null) {
            reload();
            // reload has already used whatever config is stored at this point; the fetch starts
            // only afterwards.
            ConfigLoader.fetchDecorateConfig();
        }
    }

    /**
     * Reads the sticker groups again and rebuilds the tabs.
     */
    public void reload() {
        groups.clear();
        ResourceBean config = ConfigLoader.loadDecorateConfig(activity);
        // A null config leaves only the two fixed tabs.
        if (config != null) {
            groups.addAll(config.getDecorates());
        }
        if (mediator != null) {
            // The old mediator is detached before the adapter is replaced, so it stops linking the
            // tabs to the old adapter.
            mediator.detach();
        }
        // A new adapter each time makes the pager create the group pages again from the current
        // groups.
        viewPager.setAdapter(new FragmentStateAdapter(fragmentActivity) {
            @Override
            public int getItemCount() {
                return FIXED_TABS + groups.size();
            }

            @Override
            public Fragment createFragment(int position) {
                if (position == 0) {
                    return new StickerListFragment();
                } else if (position == 1) {
                    return new StickerFragment();
                }
                // For example, position 3 shows groups.get(1).
                return StickerGroupFragment.newInstance(groups.get(position - FIXED_TABS));
            }
        });
        mediator = new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                if (position == 0) {
                    tab.setText(R.string.editor_stickers);
                } else if (position == 1) {
                    tab.setText(R.string.editor_my_stickers);
                } else {
                    // Group tabs are titled with the group name passed through TagLocalizer.
                    tab.setText(TagLocalizer.localizeTag(activity, groups.get(position - FIXED_TABS).getGroup_name()));
                }
            }
        });
        mediator.attach();
    }

    /**
     * Shows the tab of the group named name, if there is one.
     */
    public void selectGroup(String name) {
        if (viewPager.getAdapter() == null) {
            // Lets selectGroup work before any show has built the tabs; unlike onShow it starts no
            // fetch.
            reload();
        }
        for (int i = 0; i < groups.size(); i++) {
            if (TextUtils2.isEqual(groups.get(i).getGroup_name(), name)) {
                // false switches without a smooth scroll. If no name matches, the current tab
                // stays.
                viewPager.setCurrentItem(FIXED_TABS + i, false);
                return;
            }
        }
    }
}
