/*
 * Shows groups of similar photos, passed through CacheStore under "group_entity", in a grid with
 * one header row per group, and keeps selection mode on while any group remains. onPreCreate
 * copies the cached list. createExtraData drops entries whose file is gone or whose name is empty,
 * removes emptied groups, renumbers the titles and writes the list back to the cache.
 * onDataUpdated gives a list to the adapter and toggles selection mode. Selection changes from the
 * adapter's SelectionManager come back through the SelectionListener callbacks, and sharing hands
 * that same selector to ShareActivity, so choices made there apply here too.
 */
package com.prisario.gallery.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GroupHeaderDecoration;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.lb.library.FileDeleteUtil;

import gallery.adapter.ImageGroupAdapter3;
import app.data.event.ImageChangeEvent;
import app.dialog.ConfirmDialog;
import app.core.gallery.menu.MenuItemEntry;
import app.gallery.album.GalleryAlbums;
import app.gallery.album.SelectionManager;
import app.common.AppConfig;
import app.common.CacheStore;
import app.common.ViewUtils;
import org.greenrobot.eventbus.Subscribe;

import photo.view.hd.gallery.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SimilarPhotoActivity extends BasePreviewActivity implements SelectionManager.SelectionListener {
    private GalleryRecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private ImageGroupAdapter3 adapter;
    private LottieAnimationView loadingAnimView;
    private View emptyView;
    private SlidingSelectLayout slidingLayout;
    private List<ImageGroupEntity> groups;

    /**
     * The groups travel through CacheStore, and onPreCreate reads them back from the same key.
     */
    public static void start(Context context, List<ImageGroupEntity> groupEntities) {
        Intent intent = new Intent(context, SimilarPhotoActivity.class);
        CacheStore.put("group_entity", groupEntities);
        context.startActivity(intent);
    }

    /**
     * The adapter is created once and registers this activity as its selector's listener, so count
     * and mode changes arrive in the callbacks below.
     */
    private void setupRecycler() {
        initLayoutManager();
        // 初始化 adapter
        if (adapter == null) {
            adapter = new ImageGroupAdapter3(this);
            adapter.setSlidingSelectLayout(slidingLayout, recyclerView);
            recyclerView.setAdapter(adapter);
            adapter.getSelector().setListener(this);
        }
        recyclerView.addItemDecoration(new GroupHeaderDecoration(this, adapter));
        loadData();
    }

    private void setSelectAllState(boolean selected) {
        selectAllView.setSelected(selected);
    }

    private void initLayoutManager() {
        // The grid's column count comes from AppConfig.columnCount, and the span lookup below lets
        // header rows take a whole line.
        layoutManager = new GridLayoutManager(this, AppConfig.columnCount);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header positions return layoutManager.getSpanCount(), and image cells take one span each.
                return adapter.isHeaderPosition(position) ? layoutManager.getSpanCount() : 1;
            }
        });
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        List<ImageGroupEntity> data = (List<ImageGroupEntity>) CacheStore.get("group_entity", false);
        // With nothing cached the activity finishes at once.
        if (data == null) {
            finish();
            return true;
        }
        // Only the outer list is copied: removing groups leaves the caller's list alone, but
        // removing images changes the shared group objects.
        groups = new ArrayList<>(data);
        return super.onPreCreate(savedInstanceState);
    }

    @Override
    protected void setAllSelected(boolean selectAll) {
        this.adapter.selectAll(selectAll);
    }

    @Override
    protected List<ImageEntity> getSelectedImages() {
        // Returns a copy, so callers can change it without affecting the selector.
        return new ArrayList<>(adapter.getSelector().getSelectedImages());
    }


    @Override
    protected void initSubViews() {
        // Hide, share, delete and more are handled by this activity's click listener, while unhide
        // and set-as are hidden.
        bottomMenu.findViewById(R.id.bottom_menu_hide).setOnClickListener(this);
        bottomMenu.findViewById(R.id.bottom_menu_unhide).setVisibility(View.GONE);
        bottomMenu.findViewById(R.id.bottom_menu_setas).setVisibility(View.GONE);
        bottomMenu.findViewById(R.id.bottom_menu_share).setOnClickListener(this);
        bottomMenu.findViewById(R.id.bottom_menu_delete).setOnClickListener(this);
        bottomMenu.findViewById(R.id.bottom_menu_more).setOnClickListener(this);
    }

    @Override
    protected Object createExtraData() {
        try {
            // After a removal k is decremented so the item that shifted into slot k is checked
            // next, e.g. [a, b] with a missing removes a and then checks b at index 0. An emptied
            // group is removed and i is decremented so the group that shifts into its slot is not
            // skipped.
            for (int i = 0; i < groups.size(); i++) {
                for (int k = 0; k < groups.get(i).getImages().size(); k++) {
                    String path = groups.get(i).getImages().get(k).getPath();
                    if (TextUtils.isEmpty(FileDeleteUtil.getFileName(path)) || !(new File(path).exists())) {
                        groups.get(i).getImages().remove(k);
                        k--;
                        if (groups.get(i).getImages().size() <= 0) {
                            groups.remove(i);
                            i--;
                            break;
                        }
                    }
                }
            }
            // Titles are renumbered from 1 after removals, so the remaining sets have no gaps in
            // their numbers.
            for (int i = 0; i < groups.size(); i++) {
                groups.get(i).setTitle(getString(R.string.set_index, i + 1));
            }
        } catch (Exception ignore) {
        }
        // The cleaned list is written back so later reads of "group_entity" see it.
        CacheStore.put("group_entity", groups);
        return groups;
    }

    @Override
    protected void onDataUpdated(Object object) {
        List<ImageGroupEntity> groups = (List<ImageGroupEntity>) object;
        adapter.setData(groups);
        selectCountView.setText(getString(R.string.selected_count, adapter.getSelector().getSelectedImages().size()));
        //设置空界面
        recyclerView.setEmptyView(emptyView);
        // Selection mode follows the data: it ends when no groups remain and starts when groups
        // exist.
        if (groups.isEmpty() && adapter.getSelector().isSelectionMode()) {
            adapter.exitSelectMode();
        } else if (!groups.isEmpty() && !adapter.getSelector().isSelectionMode()) {
            adapter.enterSelectMode();
        }
        loadingAnimView.pauseAnimation();
        loadingAnimView.setVisibility(View.GONE);
    }

    @Override
    protected void onShare() {
        // Passes the live selector, so changes made on the share screen also apply to this grid.
        ShareActivity.startForResult(this, adapter.getAllImages(), adapter.getSelector());
    }

    protected void onSetAs() {
    }

    @Override
    public void onSelectionUpdated() {
        adapter.refreshCheckState();
    }

    @Override
    public void onCountChanged(int count) {
        selectCountView.setText(getString(R.string.selected_count, count));
        // Select-all is shown as checked only when every image is selected, and collected picks
        // the collection menu label in getMenuItems.
        setSelectAllState(count == adapter.getImageCount());
        collected = adapter.getSelector().isAllSelected();
    }

    @Override
    public void onSelectionModeChanged(boolean show) {
        selectCountView.setText(getString(R.string.selected_count, 0));
        selectAllView.setSelected(false);
        if (show) {
            titleSwitcher.setDisplayedChild(1);
            bottomMenu.clearAnimation();
            bottomMenu.setVisibility(View.VISIBLE);
            bottomMenu.startAnimation(popupInAnim);
        } else {
            titleSwitcher.setDisplayedChild(0);
            bottomMenu.clearAnimation();
            bottomMenu.startAnimation(popupOutAnim);
        }
    }

    @Override
    public List<MenuItemEntry> getMenuItems() {
        // Collage is offered only when no video is selected, and set-up-photos only for exactly
        // one selected item with no other media.
        List<ImageEntity> entities = adapter.getSelector().getSelectedImages();
        List<MenuItemEntry> menuItemEntries = new ArrayList<>();
        menuItemEntries.add(MenuItemEntry.create(R.string.copy_to));
        menuItemEntries.add(MenuItemEntry.create(R.string.move_to));
        if (!GalleryAlbums.hasVideo(entities)) {
            menuItemEntries.add(MenuItemEntry.create(R.string.collage));
        }
        menuItemEntries.add(MenuItemEntry.create(collected ? R.string.remove_collection : R.string.collection));
        if (entities.size() == 1 && !GalleryAlbums.hasOtherMedia(entities)) {
            menuItemEntries.add(MenuItemEntry.create(R.string.set_up_photos));
        }
        menuItemEntries.add(MenuItemEntry.create(R.string.main_exif));
        return menuItemEntries;
    }

    public boolean isHiddenMode() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // An open preview handles Back first; otherwise leaving asks for confirmation.
        if (previewLayout != null && previewLayout.onBackPressed()) {
            return;
        }
        new ConfirmDialog(this, getString(R.string.exit), getString(R.string.exit_similar), v -> finish()).show();
    }

    @Override
    public void onClick(View v) {
        // Taps that come too quickly after the last one are dropped before base handling.
        if (ViewUtils.isFastClick()) {
            return;
        }
        super.onClick(v);
    }

    protected boolean isSelectOnly() {
        return true;
    }

    @Override
    protected void initViews(View contentView, Bundle savedInstanceState) {
        super.initViews(contentView, savedInstanceState);
        toolbarLayout.setTitle(getString(R.string.similar_photos));
        slidingLayout = findViewById(R.id.sliding_select_layout);
        this.recyclerView = findViewById(R.id.recyclerview);
        recyclerView.addItemDecoration(new SpaceItemDecoration(2));
        // The grid is hidden while the loading animation plays, and onDataUpdated stops and hides
        // the animation.
        recyclerView.setVisibility(View.GONE);
        loadingAnimView = findViewById(R.id.load_anim_view);
        loadingAnimView.setVisibility(View.VISIBLE);
        loadingAnimView.playAnimation();
        this.emptyView = findViewById(R.id.empty_view);
        ((TextView) emptyView.findViewById(R.id.empty_message)).setText(getString(R.string.similar_photo_no_items));
        emptyView.findViewById(R.id.empty_message_info).setVisibility(View.GONE);
        setupRecycler();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_bottom;
    }

    /**
     * Any image change refreshes the collection state and reloads the groups.
     */
    @Subscribe
    public void onDataChange(ImageChangeEvent event) {
        if (adapter != null && adapter.getSelector() != null) {
            collected = adapter.getSelector().isAllSelected();
        }
        loadData();
    }
}
