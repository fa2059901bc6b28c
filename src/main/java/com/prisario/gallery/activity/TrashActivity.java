/*
 * Shows the images in the trash as a grid and lets the user select, restore or permanently delete
 * them. createExtraData supplies the list from AlbumManager and onDataUpdated hands it to the
 * adapter, and loadData is called after each change. The adapter's SelectionManager reports back
 * through the listener methods, which switch the title, slide the bottom delete and restore menu
 * in or out, and keep the selected count and select-all state current. Both event subscriptions
 * reload the list, and so does onResume when the trash retention setting differs from the value
 * last loaded. On Android 11 and later, start opens the screen only when full storage access or
 * legacy storage is available.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseImageActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.lb.library.AndroidUtil;
import com.lb.library.ToastUtil;

import org.greenrobot.eventbus.Subscribe;
import gallery.adapter.TrashAdapter;
import app.gallery.album.SelectionManager;
import app.common.AppConfig;
import app.common.ImageActions;
import app.common.ViewUtils;
import app.photo.gallery.album.event.DataChangeEvent;
import app.core.gallery.data.event.EventBus;
import app.data.event.ImageChangeEvent;
import app.hide.db.AlbumManager;
import app.core.gallery.menu.MenuItemEntry;
import app.core.gallery.menu.MorePopupMenu;
import app.core.base.theme.Theme;
import app.core.base.theme.ThemeManager;
import app.permission.PermissionHelper;

import java.util.ArrayList;
import java.util.List;

import photo.view.hd.gallery.R;

public class TrashActivity extends BaseImageActivity implements SelectionManager.SelectionListener {
    private SlidingSelectLayout slidingSelectLayout;
    private GalleryRecyclerView recyclerView;
    private TrashAdapter adapter;
    private GridLayoutManager layoutManager;
    private View emptyView;
    private TextView autoClearText;
    /**
     * Retention value from AppConfig.trashTime at the last load; onResume compares against it so
     * the list reloads only after the setting changes, e.g. from 30 to 7.
     */
    private int lastClearDays;

    private void initAdapter() {
        // The layout manager is rebuilt on each call with the current column count, but the
        // adapter and its selection listener are created only once.
        layoutManager = new GridLayoutManager(this, AppConfig.columnCount);
        recyclerView.setLayoutManager(layoutManager);
        if (adapter == null) {
            adapter = new TrashAdapter(this);
            adapter.bindViews(slidingSelectLayout, recyclerView);
            recyclerView.setAdapter(adapter);
            adapter.getSelectionManager().setListener(this);
        }
        loadData();
    }

    public static void start(BaseActivity baseActivity) {
        // On Android 11+ the trash needs full storage access unless legacy storage is still active
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager() && !Environment.isExternalStorageLegacy()) {
                // When access is missing, the trash is not opened; a storage permission request
                // with code 2001 starts instead.
                PermissionHelper.requestManageStorage(baseActivity, 2001);
                return;
            }
        }
        baseActivity.startActivity(new Intent(baseActivity, TrashActivity.class));
    }

    private void setSelectAllState(boolean selected) {
        selectAllView.setSelected(selected);
    }

    private void resetSelectState() {
        selectCountView.setText(getString(R.string.selected_count, 0));
        selectAllView.setSelected(false);
    }

    @Override
    protected void setAllSelected(boolean selected) {
        adapter.selectAll(selected);
    }

    @Override
    protected void initSubViews() {
        mainContainer.findViewById(R.id.bottom_trash_menu_delete).setOnClickListener(this);
        mainContainer.findViewById(R.id.bottom_trash_menu_restore).setOnClickListener(this);
    }

    @Override
    protected Object createExtraData() {
        return AlbumManager.getInstance().getTrashImages();
    }

    @Override
    protected void onDataUpdated(Object extraData) {
        // Unchecked cast that depends on createExtraData returning a list of ImageEntity.
        List<ImageEntity> list = (List<ImageEntity>) extraData;
        adapter.setImages(list);
        // Binds the empty view after the data is set, which matters because the recycler starts
        // hidden in initViews.
        recyclerView.setEmptyView(this.emptyView);
    }

    @Override
    protected void refreshData() {
        // Only leaves selection mode; the list itself is reloaded through loadData elsewhere.
        if (adapter.getSelectionManager().isSelectionMode()) {
            adapter.exitSelectMode();
        }
    }

    @Override
    public void onMenuItemClick(MenuItemEntry menuItemEntry, View view) {
        List<ImageEntity> selectedList;
        // Entries are matched by their title string resource, since that is how
        // getOverflowMenuItems creates them.
        if (menuItemEntry.getTitleRes() == R.string.select) {
            if (adapter.getImages().size() == 0) {
                ToastUtil.show(this, R.string.not_play_slide);
                return;
            } else {
                adapter.enterSelectMode();
            }
        } else if (menuItemEntry.getTitleRes() == R.string.main_restore) {
            // Restore here covers every image in the trash, not just a selection, copied into a
            // new list; no completion callback is passed, so no reload follows from this call.
            selectedList = new ArrayList<>(adapter.getImages());
            if (adapter.getImages().size() == 0) {
                ToastUtil.show(this, R.string.selected_picture);
                return;
            }
            ImageActions.restoreImages(this, selectedList, null);
        } else if (menuItemEntry.getTitleRes() == R.string.trash_empty) {
            List<ImageEntity> allImages = adapter.getImages();
            if (allImages.isEmpty()) {
                ToastUtil.show(this, R.string.not_play_slide);
                return;
            }
            // Empties the whole trash after confirmation; on success the list reloads and an
            // ImageChangeEvent with 0 is posted.
            ImageActions.showConfirmDelete(this, allImages, success -> {
                if (success) {
                    loadData();
                    EventBus.getInstance().post(ImageChangeEvent.create(0));
                }
            });
        } else if (menuItemEntry.getTitleRes() == R.string.setting) {
            SettingActivity.start(this);
        }
    }

    @Override
    public void onSelectionUpdated() {
        adapter.refreshChecks();
    }

    @Override
    public void onCountChanged(int selectedCount) {
        selectCountView.setText(getString(R.string.selected_count, selectedCount));
        // Select-all shows as on only when every item is selected, e.g. 12 of 12; with an empty
        // adapter a count of 0 also matches.
        setSelectAllState(selectedCount == adapter.getItemCount());
    }

    @Override
    public void onSelectionModeChanged(boolean selectMode) {
        // clearAnimation before each start cancels any slide still running; the exit branch plays
        // the out animation but does not set the container's visibility here.
        if (selectMode) {
            titleSwitcher.setDisplayedChild(1);
            mainContainer.clearAnimation();
            mainContainer.setVisibility(View.VISIBLE);
            mainContainer.startAnimation(popupInAnim);
        } else {
            titleSwitcher.setDisplayedChild(0);
            mainContainer.clearAnimation();
            mainContainer.startAnimation(popupOutAnim);
        }
        // In both directions the count text reads 0 and select-all is cleared.
        resetSelectState();
    }

    @Override
    public List<MenuItemEntry> getOverflowMenuItems() {
        List<MenuItemEntry> items = new ArrayList<>();
        MenuItemEntry select = MenuItemEntry.create(R.string.select);
        items.add(select);
        MenuItemEntry restore = MenuItemEntry.create(R.string.main_restore);
        items.add(restore);
        MenuItemEntry empty = MenuItemEntry.create(R.string.trash_empty);
        items.add(empty);
        // When the adapter exists and the trash is empty, the three trash actions are disabled
        // while Setting stays enabled; before the adapter exists, all are enabled.
        if (adapter != null && adapter.getImages().isEmpty()) {
            select.setEnabled(false);
            restore.setEnabled(false);
            empty.setEnabled(false);
        }
        items.add(MenuItemEntry.create(R.string.setting));
        return items;
    }

    @Override
    public void onBackPressed() {
        // The first back press leaves selection mode, and only a back press outside selection mode
        // ends the activity.
        if (adapter.getSelectionManager().isSelectionMode()) {
            adapter.exitSelectMode();
        } else {
            AndroidUtil.end(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before the base class sees them.
        if (ViewUtils.isFastClick()) {
            return;
        }
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.bottom_trash_menu_delete) {
            // The selection is copied into a new list before it is handed to the delete
            // confirmation, and a successful delete leaves selection mode, reloads and posts a
            // change event.
            List<ImageEntity> deleteList = new ArrayList<>(adapter.getSelectionManager().getSelectedImages());
            if (deleteList.isEmpty()) {
                ToastUtil.show(this, R.string.selected_picture);
            } else {
                ImageActions.showConfirmDelete(this, deleteList, success -> {
                    if (success) {
                        adapter.exitSelectMode();
                        loadData();
                        EventBus.getInstance().post(ImageChangeEvent.create(0));
                    }
                });
            }
        } else if (id == R.id.bottom_trash_menu_restore) {
            List<ImageEntity> restoreList = new ArrayList<>(adapter.getSelectionManager().getSelectedImages());
            if (restoreList.isEmpty()) {
                ToastUtil.show(this, R.string.selected_picture);
            } else {
                // A successful restore only leaves selection mode; unlike delete, it neither
                // reloads nor posts an event here.
                ImageActions.restoreImages(this, restoreList, success -> {
                    if (success) {
                        adapter.exitSelectMode();
                    }
                });
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first keeps repeated calls from stacking duplicate items.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_more, menu);
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        Drawable drawable = menu.findItem(R.id.menu_more).getIcon();
        // LightingColorFilter multiplies each channel by the theme's icon color and adds 1,
        // tinting the overflow icon to match the theme.
        drawable.setColorFilter(new LightingColorFilter(theme.getIconColor(), 1));
        menu.findItem(R.id.menu_more).setIcon(drawable);
        return super.onCreateOptionsMenu(menu);
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        loadData();
    }

    @Subscribe
    public void onDataChange(ImageChangeEvent event) {
        loadData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.menu_more) {
            // The popup is anchored to the toolbar's overflow view and is skipped if that view is
            // not found; true is returned for every item.
            View overflowView = toolbarLayout.getToolbar().findViewById(R.id.menu_more);
            if (overflowView != null) {
                MorePopupMenu menu = new MorePopupMenu(this, this);
                menu.show(overflowView);
            }
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter check skips the reload before initAdapter has run, and the retention
        // comparison limits reloads to real setting changes.
        if (adapter != null && lastClearDays != AppConfig.trashTime) {
            lastClearDays = AppConfig.trashTime;
            loadData();
        }
        // The message is refreshed on every resume, whether or not a reload happened.
        autoClearText.setText(getString(R.string.trash_auto_clear_msg, AppConfig.trashTime));
    }

    @Override
    protected boolean isEventListenerEnabled() {
        return true;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        // Recording the current value here keeps the first onResume from loading the data a second
        // time.
        lastClearDays = AppConfig.trashTime;
        toolbarLayout.setTitle(getString(R.string.trash));
        this.autoClearText = findViewById(R.id.trash_auto_clear_tag);
        this.autoClearText.setText(getString(R.string.trash_auto_clear_msg, AppConfig.trashTime));
        this.slidingSelectLayout = findViewById(R.id.sliding_select_layout);
        this.recyclerView = findViewById(R.id.recyclerview);
        this.recyclerView.addItemDecoration(new SpaceItemDecoration(2));
        this.recyclerView.setVisibility(View.GONE);
        this.emptyView = findViewById(R.id.empty_view);
        ViewUtils.setupEmptyView(emptyView, new GroupEntity(13, getString(R.string.trash)));
        // Runs last because it uses the recycler and sliding layout found above and triggers the
        // first load.
        initAdapter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trash;
    }
}
