/*
 * Shows recently added images as a grid grouped under headers, with a selection mode, a bottom
 * action bar and an overflow menu. createExtraData supplies the recent images within
 * AppConfig.recentRange, and onDataUpdated hands those groups to the adapter and attaches the
 * empty view. loadData runs again on data-change, image-change and date-view events. The adapter's
 * selection manager calls back into this activity to switch the title, animate the bottom menu and
 * update the selected count. AppConfig.columnCount sets the grid width at creation and again on a
 * columns-change event. Launching from elsewhere goes through start, which waits for an
 * interstitial callback.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GroupHeaderDecoration;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;
import com.lb.library.ToastUtil;

import gallery.adapter.ImageGroupAdapter2;
import app.dialog.ColumnDialog;
import app.dialog.DateViewDialog;
import app.gallery.album.AdManager;
import app.gallery.album.GalleryAlbums;
import app.gallery.album.SelectionManager;
import app.core.gallery.menu.MenuItemEntry;
import app.core.gallery.menu.MorePopupMenu;
import app.data.repository.ImageRepository;
import app.data.event.ColumnsChangeEvent2;
import app.photo.gallery.album.event.DataChangeEvent;
import app.data.event.DateViewChangeEvent;
import app.data.event.ImageChangeEvent;
import app.common.AppConfig;
import app.common.ViewUtils;
import app.core.base.theme.Theme;
import app.core.base.theme.ThemeManager;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import photo.view.hd.gallery.R;

public class RecentImageActivity extends BasePreviewActivity implements SelectionManager.SelectionListener {
    private GalleryRecyclerView recyclerView;
    private View emptyView;
    private AutoRefreshLayout refreshLayout;
    private ImageGroupAdapter2 adapter;
    private SlidingSelectLayout slidingSelectLayout;
    private GridLayoutManager layoutManager;


    protected boolean isCameraEnabled() {
        return true;
    }

    @Override
    protected boolean isEventListenerEnabled() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_bottom_ad;
    }

    @Override
    protected void initViews(View root, Bundle savedInstanceState) {
        super.initViews(root, savedInstanceState);
        toolbarLayout.setTitle(getString(R.string.recent));

        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        // Pull-to-refresh is on by default; onSelectionModeChanged locks it while items are being
        // selected.
        refreshLayout.setEnabled(true);
        slidingSelectLayout = findViewById(R.id.sliding_select_layout);
        recyclerView = findViewById(R.id.recyclerview);
        refreshLayout.attachRecyclerView(recyclerView);
        recyclerView.addItemDecoration(new SpaceItemDecoration(2));
        // The grid stays hidden until data arrives; onDataUpdated then attaches the empty view to
        // the list.
        recyclerView.setVisibility(View.GONE);
        emptyView = findViewById(R.id.empty_view);
        setupAdapter();
    }

    private void setupAdapter() {
        // The layout manager is created first. Its span lookup reads adapter only when a span is
        // asked for, so creating adapter afterwards works.
        setupLayoutManager();
        // The null check stops a second adapter from being created. Registering the listener
        // routes selection callbacks to this activity.
        if (adapter == null) {
            adapter = new ImageGroupAdapter2(this, null);
            adapter.bindViews(slidingSelectLayout, recyclerView);
            recyclerView.setAdapter(adapter);
            adapter.getSelectionManager().setListener(this);
        }
        // The header decoration needs the adapter, so it is added after the adapter is created and
        // before loadData fills it.
        recyclerView.addItemDecoration(new GroupHeaderDecoration(this, adapter));
        loadData();
    }

    public static void start(BaseActivity activity) {
        // The recent screen opens only when AdManager runs this callback.
        AdManager.showFeaturesInterstitial(activity, () -> activity.startActivity(new Intent(activity, RecentImageActivity.class)));
    }

    private void setSelectedState(boolean selected) {
        selectAllView.setSelected(selected);
    }

    private void resetSelectionTitle() {
        selectCountView.setText(getString(R.string.selected_count, 0));
        selectAllView.setSelected(false);
    }

    private void setupLayoutManager() {
        layoutManager = new GridLayoutManager(this, AppConfig.columnCount);
        recyclerView.setLayoutManager(layoutManager);
        // group headers take the whole row
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With 4 columns, a header takes all 4 spans and each image takes 1, so a header
                // fills its row and 4 images share a row.
                return adapter.isHeaderPosition(position) ? layoutManager.getSpanCount() : 1;
            }
        });
    }

    @Override
    protected void setAllSelected(boolean selected) {
        adapter.setSelectMode(selected);
    }

    @Override
    protected List<ImageEntity> getSelectedImages() {
        // Returns a new list, so callers cannot change the selection manager's own list through
        // it.
        return new ArrayList<>(adapter.getSelectionManager().getSelectedImages());
    }

    @Override
    protected void initSubViews() {
        bottomMenu.findViewById(R.id.bottom_menu_hide).setOnClickListener(this);
        // Unhide and set-as are hidden here. Hide, share, delete and more go to onClick, which
        // drops fast repeat clicks.
        bottomMenu.findViewById(R.id.bottom_menu_unhide).setVisibility(View.GONE);
        bottomMenu.findViewById(R.id.bottom_menu_setas).setVisibility(View.GONE);
        bottomMenu.findViewById(R.id.bottom_menu_share).setOnClickListener(this);
        bottomMenu.findViewById(R.id.bottom_menu_delete).setOnClickListener(this);
        bottomMenu.findViewById(R.id.bottom_menu_more).setOnClickListener(this);
    }


    @Override
    protected Object createExtraData() {
        return ImageRepository.getInstance().getRecentImages(AppConfig.recentRange);
    }

    @Override
    protected void onDataUpdated(Object extraData) {
        List groups = (List) extraData;
        // The cast assumes createExtraData's recent image groups. The refresh spinner is stopped
        // once the groups are shown.
        adapter.setGroups(groups);
        recyclerView.setEmptyView(emptyView);
        if (refreshLayout != null) refreshLayout.setRefreshing(false);
    }

    @Override
    protected void onShare() {
        // Passes every image together with the selection manager, not just the selected list.
        ShareActivity.startForResult(this, adapter.getAllImages(), adapter.getSelectionManager());
    }

    @Override
    protected void refreshData() {
        // Only clears a selection that is active; outside selection mode nothing happens.
        if (adapter.getSelectionManager().isSelectionMode()) {
            adapter.clearSelection();
        }
    }

    @Override
    public void onMenuItemClick(MenuItemEntry item, View view) {
        if (item.getTitleRes() == R.string.select) {
            // Select all and slideshow both refuse when the list is empty and show the same toast.
            if (adapter.getAllImages().size() == 0) {
                ToastUtil.show(this, R.string.not_play_slide);
                return;
            }
            adapter.selectAll();
        } else if (item.getTitleRes() == R.string.display_columns) {
            new ColumnDialog(this, 1).show();
        } else if (item.getTitleRes() == R.string.date_view) {
            new DateViewDialog(this).show();
        } else if (item.getTitleRes() == R.string.play_slide_show) {
            if (adapter.getAllImages().size() == 0) {
                ToastUtil.show(this, R.string.not_play_slide);
                return;
            }
            showPreviewList(adapter.getAllImages(), null);
        } else {
            super.onMenuItemClick(item, view);
        }
    }


    @Override
    public void onSelectionUpdated() {
        adapter.notifyCheckChanged();
    }

    @Override
    public void onCountChanged(int count) {
        selectCountView.setText(getString(R.string.selected_count, count));
        // Select-all shows as checked only when every image is selected, for example 12 of 12.
        // getMenuItems reads collected to choose between the remove-collection and collection
        // labels.
        setSelectedState(count == adapter.getImageCount());
        collected = adapter.getSelectionManager().isAllSelected();
    }

    @Override
    public void onSelectionModeChanged(boolean selectionMode) {
        // Refresh is locked while selecting, so a pull cannot reload the list during a selection.
        refreshLayout.setRefreshLocked(selectionMode);
        if (selectionMode) {
            titleSwitcher.setDisplayedChild(1);
            bottomMenu.clearAnimation();
            // The menu is made visible before its slide-in starts. On exit only the slide-out
            // runs, and visibility is not changed here.
            bottomMenu.setVisibility(View.VISIBLE);
            bottomMenu.startAnimation(popupInAnim);
        } else {
            titleSwitcher.setDisplayedChild(0);
            bottomMenu.clearAnimation();
            bottomMenu.startAnimation(popupOutAnim);
        }
        // Both entering and leaving selection mode reset the count text to 0 and uncheck
        // select-all.
        resetSelectionTitle();
    }

    @Override
    public List<MenuItemEntry> getMenuItems() {
        List<ImageEntity> list = adapter.getSelectionManager().getSelectedImages();
        List<MenuItemEntry> menuItemEntries = new ArrayList<>();
        menuItemEntries.add(MenuItemEntry.create(R.string.copy_to));
        menuItemEntries.add(MenuItemEntry.create(R.string.move_to));
        // Collage is offered only when GalleryAlbums.noImages returns false for the current
        // selection.
        if (!GalleryAlbums.noImages(list)) {
            menuItemEntries.add(MenuItemEntry.create(R.string.collage));
        }
        menuItemEntries.add(MenuItemEntry.create(collected ? R.string.remove_collection : R.string.collection));
        menuItemEntries.add(MenuItemEntry.create(R.string.main_exif));
        return menuItemEntries;
    }

    @Override
    public List<MenuItemEntry> getOverflowMenuItems() {
        List<MenuItemEntry> overflowMenuItems = new ArrayList<>();
        overflowMenuItems.add(MenuItemEntry.create(R.string.select));
        overflowMenuItems.add(MenuItemEntry.createDialogItem(R.string.display_columns));
        overflowMenuItems.add(MenuItemEntry.createDialogItem(R.string.date_view));
        overflowMenuItems.add(MenuItemEntry.create(R.string.collage));
        overflowMenuItems.add(MenuItemEntry.create(R.string.play_slide_show));
        overflowMenuItems.add(MenuItemEntry.create(R.string.setting));
        return overflowMenuItems;
    }

    @Override
    public void onBackPressed() {
        // Back closes an open preview first, then leaves selection mode, and only then uses the
        // default back action.
        if (previewLayout != null && previewLayout.onBackPressed()) {
            return;
        }
        if (adapter.getSelectionManager().isSelectionMode()) {
            adapter.clearSelection();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils.isFastClick()) {
            return;
        }
        super.onClick(v);
    }

    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent2 event) {
        if (layoutManager != null) {
            // Only the span count changes, to the new AppConfig.columnCount.
            layoutManager.setSpanCount(AppConfig.columnCount);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is cleared before inflating, so repeated calls do not add duplicate items.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_sub, menu);
        Theme theme = ThemeManager.getInstance().getCurrentTheme();

        Drawable menuCamere = menu.findItem(R.id.menu_camere).getIcon();
        // Both icons are tinted by multiplying their colours with the theme's icon colour.
        menuCamere.setColorFilter(new LightingColorFilter(theme.getIconColor(), 1));
        menu.findItem(R.id.menu_camere).setIcon(menuCamere);

        Drawable menuMore = menu.findItem(R.id.menu_more).getIcon();
        menuMore.setColorFilter(new LightingColorFilter(theme.getIconColor(), 1));
        menu.findItem(R.id.menu_more).setIcon(menuMore);
        return true;
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        // Each of the three change events reloads the whole recent list.
        loadData();
    }

    @Subscribe
    public void onDataChange(ImageChangeEvent event) {
        loadData();
    }

    @Subscribe
    public void onDateViewChange(DateViewChangeEvent event) {
        loadData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_camere) {
            requestCameraPermission();
        } else if (item.getItemId() == R.id.menu_more) {
            View anchor = toolbarLayout.getToolbar().findViewById(R.id.menu_more);
            // The popup is anchored to the toolbar's more item, and nothing is shown if that view
            // cannot be found.
            if (anchor != null) new MorePopupMenu(this, this).show(anchor);
        }
        // Returns true for every item, so all option selections are treated as handled here.
        return true;
    }
}
