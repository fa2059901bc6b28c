/*
 * Shows the albums of one media type as a grid and lets the user select several albums and act on
 * them. initViews inflates the header, grid and footer, and initRecyclerView wires a
 * GroupSelection into the adapter. Clicks, menu entries and popups act on the current selection
 * and usually end by calling onAlbumChanged, which leaves multi-select. While attached, the view
 * is registered on the EventBus, and most events trigger reloadData, whose loadData result arrives
 * in onDataLoaded. The selection reports back through onCountChanged and onSelectionModeChanged,
 * which update the header count, the select-all toggle and which footer buttons are enabled.
 */
package app.gallery.album.group;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.prisario.gallery.activity.DetailAlbumActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.MoveToAlbumActivity;
import com.prisario.gallery.activity.SetCoverActivity;
import com.prisario.gallery.activity.ShareActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.ItemDragCallback;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;
import com.lb.library.DensityUtil;
import com.lb.library.TabletUtil;
import com.lb.library.ToastUtil;

import org.greenrobot.eventbus.Subscribe;

import app.gallery.album.GalleryAlbums;
import app.gallery.album.GroupSelection;
import app.gallery.album.SelectionManager;
import app.dialog.ColumnDialog;
import app.dialog.SortByDialog;
import app.dialog.ViewAsDialog;
import gallery.adapter.AlbumAdapter2;
import app.data.repository.ImageRepository;
import app.data.event.AlbumChangeEvent;
import app.core.gallery.data.event.EventBus;
import app.photo.gallery.album.event.ColumnsChangeEvent;
import app.photo.gallery.album.event.DataChangeEvent;
import app.core.gallery.data.event.GroupChangeEvent;
import app.data.event.ImageChangeEvent;
import app.core.gallery.model.event.LogoChangeEvent;
import app.gallery.core.data.util.ShortcutHelper;
import app.core.gallery.menu.AlbumMorePopup;
import app.gallery.core.menu.CoverPopup;
import app.gallery.core.menu.DefaultOperations;
import app.core.gallery.menu.MenuItemEntry;
import app.common.AppConfig;
import app.common.AppPrefs;
import app.common.ImageActions;
import app.common.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import photo.view.hd.gallery.R;

/**
 * Several casts assume the host activity is a MainActivity or a BasePreviewActivity. With any
 * other host those branches throw ClassCastException.
 */
public class AlbumListView extends AlbumSectionView implements GroupSelection.SelectionListener {
    private AlbumAdapter2 adapter;
    private GridLayoutManager gridLayoutManager;
    private GalleryRecyclerView recyclerView;
    private AutoRefreshLayout refreshLayout;
    private GroupSelection selection;
    private View emptyView;

    /**
     * initViews must run first because it assigns recyclerView and refreshLayout, which
     * initRecyclerView then configures.
     */
    public AlbumListView(BaseGalleryActivity baseGalleryActivity, int i) {
        super(baseGalleryActivity, i);
        initViews();
        initRecyclerView();
    }

    /**
     * Dispatches the footer buttons. With nothing selected it shows a toast and returns, so every
     * branch below can assume at least one group.
     */
    private void onBottomAlbumClick(final View view) {
        List<GroupEntity> groupEntityList = this.selection.getSelected();
        if (groupEntityList.isEmpty()) {
            ToastUtil.show(this.activity, R.string.selected_bucket);
            return;
        }
        int id = view.getId();
        if (id == R.id.bottom_album_hide) {
            // Gathers every image of the selected groups in the current sortMode and passes them
            // with the groups to copyImagesToGroups. The callback leaves selection mode once the
            // activity finishes.
            List<ImageEntity> imageEntityList2 = ImageRepository.getInstance().getImagesOfGroups(groupEntityList, this.sortMode);
            this.activity.copyImagesToGroups(groupEntityList, imageEntityList2, () -> onAlbumChanged());
        } else if (id == R.id.bottom_album_delete) {
            List<ImageEntity> imageEntityList = ImageRepository.getInstance().getImagesOfGroups(groupEntityList, this.sortMode);
            // Selection mode is left only when the delete reports success, so after a failed or
            // cancelled delete the albums stay selected.
            ImageActions.deleteImages(this.activity, imageEntityList, success -> {
                if (success) {
                    onAlbumChanged();
                }
            });
        } else if (id == R.id.bottom_album_rename) {
            // Only the first selected group is renamed. onCountChanged disables rename unless
            // exactly one non-default group is selected.
            showRenameAlbumDialog((GroupEntity) this.selection.getSelected().get(0));
        } else if (id == R.id.bottom_album_more) {
            // The popup receives this view as its listener, so its entries come back through
            // onMenuItemClick and on to onMoreOperation.
            new AlbumMorePopup(this.activity, this).show(view);
        }
    }

    /**
     * Runs an entry from the more popup or the cover popup. Pin, unpin and the two cover options
     * fall through to onAlbumChanged and leave selection mode. Copy, move, shortcut, share, the
     * cover popup and exif return early, so the selection stays as it is.
     */
    private void onMoreOperation(MenuItemEntry menuItemEntry, View view) {
        // This is a new list, so the operations work on a fixed set of groups rather than on the
        // live selection.
        List<GroupEntity> groupEntityList = new ArrayList<>(this.selection.getSelected());
        if (menuItemEntry.getTitleRes() == R.string.pin) {
            // If the visibility update reports false, the method returns before onAlbumChanged, so
            // the user stays in selection mode.
            if (!ImageActions.updateGroupVisibility(groupEntityList, true)) {
                return;
            }
        } else if (menuItemEntry.getTitleRes() == R.string.unpin) {
            if (!ImageActions.updateGroupVisibility(groupEntityList, false)) {
                return;
            }
        } else if (menuItemEntry.getTitleRes() == R.string.copy_to) {
            List<ImageEntity> imageEntityList = ImageRepository.getInstance().getImagesOfGroups(groupEntityList, this.sortMode);
            // The third argument is the only difference from the move_to branch below.
            MoveToAlbumActivity.start(this.activity, imageEntityList, true);
            return;
        } else if (menuItemEntry.getTitleRes() == R.string.move_to) {
            List<ImageEntity> imageEntityList2 = ImageRepository.getInstance().getImagesOfGroups(groupEntityList, this.sortMode);
            MoveToAlbumActivity.start(this.activity, imageEntityList2, false);
            return;
        } else if (menuItemEntry.getTitleRes() == R.string.create_shortcut) {
            // The shortcut is made only for the first group. getMenuItems offers this entry only
            // when exactly one group is selected.
            ShortcutHelper.createShortcut(this.activity, (GroupEntity) groupEntityList.get(0), this.sortMode);
            ((MainActivity) this.activity).markNeedsRefresh();
            return;
        } else if (menuItemEntry.getTitleRes() == R.string.main_share) {
            List<ImageEntity> imageEntityList3 = ImageRepository.getInstance().getImagesOfGroups(groupEntityList, this.sortMode);
            // Every image of the selected groups starts out selected in the share screen, because
            // the same list is passed as both the retained set and the selection.
            SelectionManager selectionManager = new SelectionManager();
            selectionManager.retainSelected(imageEntityList3);
            selectionManager.setSelectedItems(imageEntityList3);
            ShareActivity.startForResult(this.activity, imageEntityList3, selectionManager);
            return;
        } else if (menuItemEntry.getTitleRes() == R.string.set_cover) {
            // Returns so selection mode stays active while the popup is open. Choosing an entry
            // calls this method again with title 0 or 1.
            new CoverPopup(this.activity, this).show(view);
            return;
        } else if (menuItemEntry.getTitleRes() == 0) {
            // Items 0 and 1 come from the cover popup
            SetCoverActivity.start(this.activity, (GroupEntity) groupEntityList.get(0));
        } else if (menuItemEntry.getTitleRes() == 1) {
            ImageRepository.getInstance().setGroupCover((GroupEntity) groupEntityList.get(0), "");
            // Posting the event makes this view's own ImageChangeEvent subscriber reload the grid,
            // and the cover change then shows in the list.
            EventBus.getInstance().post(ImageChangeEvent.create(0));
        } else {
            // A title that matches nothing, such as search or camera from the overflow menu, ends
            // here and returns without acting.
            if (menuItemEntry.getTitleRes() == R.string.main_exif) {
                DetailAlbumActivity.start(this.activity, (GroupEntity) groupEntityList.get(0), true);
            }
            return;
        }
        onAlbumChanged();
    }

    /**
     * Puts the header back to "0 selected" with select-all off, and makes details and rename
     * clickable and fully opaque again.
     */
    private void resetSelectionViews() {
        this.titleView.setText(this.activity.getString(R.string.selected_count, new Object[]{Integer.valueOf(0)}));
        this.coverView.setSelected(false);
        this.footerView.findViewById(R.id.bottom_album_details).setClickable(true);
        this.footerView.findViewById(R.id.bottom_album_details).setAlpha(1.0f);
        this.footerView.findViewById(R.id.bottom_album_rename).setClickable(true);
        this.footerView.findViewById(R.id.bottom_album_rename).setAlpha(1.0f);
    }

    /**
     * Only turns on multi-select with nothing selected yet. The refresh makes the adapter rebind
     * and show the selection state.
     */
    private void enterSelectionMode() {
        this.selection.setMultiSelect(true);
        this.adapter.refresh();
    }

    /**
     * The selection must exist before the adapter, because the adapter takes it. The listener is
     * attached last.
     */
    private void initRecyclerView() {
        this.selection = new GroupSelection();
        this.recyclerView.setHasFixedSize(false);
        // Adds 8 dp of spacing between cells, converted to pixels for this device's density.
        this.recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dp2px(this.activity, 8.0f)));
        // The first span count comes from AppConfig.albumColumns. onColumnsChange later applies
        // new values to this same manager.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this.activity, AppConfig.albumColumns);
        this.gridLayoutManager = gridLayoutManager;
        this.recyclerView.setLayoutManager(gridLayoutManager);
        AlbumAdapter2 albumAdapter = new AlbumAdapter2(this.activity, this.selection, this.sortMode);
        this.adapter = albumAdapter;
        albumAdapter.setHasStableIds(false);
        this.recyclerView.setAdapter(this.adapter);
        // Drag is turned off here. The predicate also refuses drag for positions the adapter
        // reports as pinned.
        ItemDragCallback dragSelectCallback = new ItemDragCallback(position -> !this.adapter.isPinned(position));
        dragSelectCallback.setDragEnabled(false);
        ItemTouchHelper touchHelper = new ItemTouchHelper(dragSelectCallback);
        touchHelper.attachToRecyclerView(this.recyclerView);
        // The adapter is given the touch helper so it can start drags itself.
        this.adapter.setRecyclerView(this.recyclerView, touchHelper);
        this.selection.setListener(this);
    }

    private void initViews() {
        // All three views are inflated with a null parent, and the base class places them when the
        // view is attached. Every clickable view uses this object's onClick.
        this.headerView = this.activity.getLayoutInflater().inflate(R.layout.layout_title_operation, null);
        this.coverView = this.headerView.findViewById(R.id.select_all);
        this.titleView = this.headerView.findViewById(R.id.select_count);
        this.iconView = this.headerView.findViewById(R.id.select_back);
        this.coverView.setOnClickListener(this);
        this.iconView.setOnClickListener(this);
        this.contentView = this.activity.getLayoutInflater().inflate(R.layout.layout_refresh_recyclerview, null);
        this.refreshLayout = this.contentView.findViewById(R.id.swipe_refresh_layout);
        this.recyclerView = this.contentView.findViewById(R.id.recyclerview);
        // Links pull-to-refresh to the grid. onSelectionModeChanged locks it while editing.
        this.refreshLayout.attachRecyclerView(this.recyclerView);
        this.emptyView = this.contentView.findViewById(R.id.empty_view);
        this.footerView = this.activity.getLayoutInflater().inflate(R.layout.layout_bottom_album_operation, null);
        this.footerView.findViewById(R.id.bottom_album_hide).setOnClickListener(this);
        this.footerView.findViewById(R.id.bottom_album_delete).setOnClickListener(this);
        this.footerView.findViewById(R.id.bottom_album_rename).setOnClickListener(this);
        this.footerView.findViewById(R.id.bottom_album_more).setOnClickListener(this);
    }

    /**
     * Handles the overflow entries directly. Any other title is passed to onMoreOperation.
     */
    @Override
    public void onMenuItemClick(final MenuItemEntry menuItemEntry, View view) {
        if (menuItemEntry.getTitleRes() == R.string.select) {
            // Selection mode starts only when the adapter has groups. Otherwise a toast is shown
            // instead.
            if (!this.adapter.getGroups().isEmpty()) {
                enterSelectionMode();
                return;
            }
            ToastUtil.show(this.activity, R.string.not_play_slide);
        } else if (menuItemEntry.getTitleRes() == R.string.sort_by) {
            new SortByDialog(this.activity, 1).show();
        } else if (menuItemEntry.getTitleRes() == R.string.play_slide_show) {
            // Uses the images of the selected albums if any are selected. Otherwise it uses all
            // images in sortMode, reversed when AppConfig.reverseOrder is set.
            List<GroupEntity> groupEntityList = this.selection.getSelected();
            if (!groupEntityList.isEmpty()) {
                ((BasePreviewActivity) this.activity).showPreviewList(ImageRepository.getInstance().getImagesOfGroups(groupEntityList, this.sortMode), null);
                return;
            }
            List<ImageEntity> playImageLists = ImageRepository.getInstance().getAllImages(this.sortMode);
            // With no images at all, the toast below is shown and no preview opens.
            if (playImageLists.size() != 0) {
                if (AppConfig.reverseOrder) {
                    Collections.reverse(playImageLists);
                }
                ((BasePreviewActivity) this.activity).showPreviewList(playImageLists, null);
                return;
            }
            ToastUtil.show(this.activity, R.string.not_play_slide);
        } else if (menuItemEntry.getTitleRes() == R.string.display_columns) {
            new ColumnDialog(this.activity, 0).show();
        } else if (menuItemEntry.getTitleRes() == R.string.view_as) {
            // Any change made in this dialog turns on the timeline preference for the current
            // media type and switches MainActivity to that timeline. Video is chosen when sortMode
            // equals AppConfig.screenshotGroupType.
            ViewAsDialog viewAsDialog = new ViewAsDialog(this.activity, 2, new ViewAsDialog.ViewAsListener() {
                @Override
                public void onViewAsChanged(boolean listMode) {
                    // Example: when sortMode equals screenshotGroupType, the video timeline flag
                    // is set and setupScreenshotView runs. Any other sortMode sets the photo flag
                    // and runs setupCameraView instead.
                    if (sortMode == AppConfig.screenshotGroupType) {
                        AppPrefs.getInstance().setVideoTimeline(true);
                        ((MainActivity) AlbumListView.this.activity).setupScreenshotView();
                    } else {
                        AppPrefs.getInstance().setPhotoTimeline(true);
                        ((MainActivity) AlbumListView.this.activity).setupCameraView();
                    }
                }

                @Override
                public boolean isListMode() {
                    // Tells the dialog which mode to show as current. It reads the same preference
                    // that onViewAsChanged writes.
                    return sortMode == AppConfig.screenshotGroupType
                            ? AppPrefs.getInstance().isVideoTimeline()
                            : AppPrefs.getInstance().isPhotoTimeline();
                }
            });
            viewAsDialog.show();
        } else {
            onMoreOperation(menuItemEntry, view);
        }
    }

    /**
     * i is the new selection count. Select-all shows as on once i equals the adapter's visible
     * count.
     */
    @Override
    public void onCountChanged(int i) {
        this.titleView.setText(this.activity.getString(R.string.selected_count, new Object[]{Integer.valueOf(i)}));
        this.coverView.setSelected(i == this.adapter.getVisibleCount());
        // Details and rename both stay disabled for more than one selection. Rename is also
        // disabled for a single default album.
        if (i > 1) {
            this.footerView.findViewById(R.id.bottom_album_details).setClickable(false);
            this.footerView.findViewById(R.id.bottom_album_details).setAlpha(0.3f);
        } else {
            this.footerView.findViewById(R.id.bottom_album_details).setClickable(true);
            this.footerView.findViewById(R.id.bottom_album_details).setAlpha(1.0f);
            // When i is 0, the short circuit skips get(0), so an empty selection leaves rename
            // enabled. onBottomAlbumClick still rejects that click with a toast. Example: one
            // default album selected means details is on and rename is off.
            if (i != 1 || !GalleryAlbums.isDefaultAlbum((GroupEntity) this.selection.getSelected().get(0))) {
                this.footerView.findViewById(R.id.bottom_album_rename).setClickable(true);
                this.footerView.findViewById(R.id.bottom_album_rename).setAlpha(1.0f);
                return;
            }
        }
        this.footerView.findViewById(R.id.bottom_album_rename).setClickable(false);
        this.footerView.findViewById(R.id.bottom_album_rename).setAlpha(0.3f);
    }

    @Override
    public void attach(ViewGroup viewGroup) {
        // Registers before the base attach, so events posted while attaching already reach the
        // subscribers below.
        EventBus.getInstance().register(this);
        super.attach(viewGroup);
    }

    /**
     * Pull-to-refresh is locked while in edit mode. Selection views are reset before the
     * adapter rebinds.
     */
    @Override
    public void onSelectionModeChanged(boolean editMode) {
        // The selection views are reset before the adapter rebinds.
        this.refreshLayout.setRefreshLocked(editMode);
        ((MainActivity) this.activity).setSelectionMode(editMode);
        resetSelectionViews();
        this.adapter.refresh();
    }

    @Override
    public void detach() {
        // Unregisters so a detached view no longer reloads on events.
        EventBus.getInstance().unregister(this);
        super.detach();
    }

    /**
     * Builds the selection menu from the current selection. Example: three selected albums that
     * are all pinned give unpin with no shortcut, and set cover and exif shown but disabled.
     */
    @Override
    public List<MenuItemEntry> getMenuItems() {
        List<GroupEntity> groupEntityList = this.selection.getSelected();
        List<MenuItemEntry> menuItemEntryList = new ArrayList<>();
        MenuItemEntry setCoverEntry = MenuItemEntry.createDialogItem(R.string.set_cover);
        MenuItemEntry exifEntry = MenuItemEntry.create(R.string.main_exif);
        // Set cover and exif act on get(0) only, so they are enabled only for exactly one selected
        // group.
        if (groupEntityList.size() != 1) {
            setCoverEntry.setEnabled(false);
            exifEntry.setEnabled(false);
        }
        menuItemEntryList.add(MenuItemEntry.create(GalleryAlbums.allPinned(groupEntityList) ? R.string.unpin : R.string.pin));
        menuItemEntryList.add(MenuItemEntry.create(R.string.copy_to));
        menuItemEntryList.add(MenuItemEntry.create(R.string.move_to));
        // The shortcut entry appears only for one group and only when the launcher supports pinned
        // shortcuts.
        if (groupEntityList.size() == 1 && ShortcutManagerCompat.isRequestPinShortcutSupported(this.activity)) {
            menuItemEntryList.add(MenuItemEntry.create(R.string.create_shortcut));
        }
        menuItemEntryList.add(MenuItemEntry.create(R.string.main_share));
        menuItemEntryList.add(setCoverEntry);
        menuItemEntryList.add(exifEntry);
        menuItemEntryList.add(MenuItemEntry.create(R.string.play_slide_show));
        return menuItemEntryList;
    }

    @Override
    public List<MenuItemEntry> getSelectMenuItems() {
        return DefaultOperations.getOperations();
    }

    @Override
    public List<MenuItemEntry> getOverflowMenuItems() {
        List<MenuItemEntry> menuItemEntryList = new ArrayList<>();
        menuItemEntryList.add(MenuItemEntry.create(R.string.search));
        menuItemEntryList.add(MenuItemEntry.create(R.string.camera));
        menuItemEntryList.add(MenuItemEntry.create(R.string.select));
        menuItemEntryList.add(MenuItemEntry.createDialogItem(R.string.display_columns));
        menuItemEntryList.add(MenuItemEntry.createDialogItem(R.string.view_as));
        menuItemEntryList.add(MenuItemEntry.createDialogItem(R.string.sort_by));
        menuItemEntryList.add(MenuItemEntry.create(R.string.collage));
        menuItemEntryList.add(MenuItemEntry.create(R.string.create_video));
        menuItemEntryList.add(MenuItemEntry.create(R.string.play_slide_show));
        menuItemEntryList.add(MenuItemEntry.create(R.string.new_album));
        // The trash entry is left out entirely when AppConfig.hideTrash is set.
        if (!AppConfig.hideTrash) {
            menuItemEntryList.add(MenuItemEntry.create(R.string.trash));
        }
        menuItemEntryList.add(MenuItemEntry.create(R.string.setting));
        return menuItemEntryList;
    }

    @Override
    protected Object loadData() {
        // onDataLoaded casts the result to List<GroupEntity>, so this must return that type.
        return GalleryAlbums.loadMergedGroups(this.activity, this.sortMode);
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed only in multi-select, where it leaves selection mode. Otherwise it
        // returns false so the host handles back.
        if (!this.selection.isMultiSelect()) {
            return false;
        }
        onAlbumChanged();
        return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onDataLoaded(Object data) {
        List<GroupEntity> groupList = (List<GroupEntity>) data;
        this.adapter.setGroups(groupList);
        // Scrolls once to a remembered group. The field is cleared only after a scroll, so a later
        // load retries if the group was missing.
        if (this.groupEntity != null) {
            int index = groupList.indexOf(this.groupEntity);
            if (index > 0 && index < groupList.size()) {
                // The offset is a fifth of the shorter screen side. Example: on a 1080 × 2340
                // screen, 1080 / 5 puts the group 216 px below the top.
                int visibleHeight = Math.min(TabletUtil.getScreenWidth(this.activity), TabletUtil.getScreenHeight(this.activity));
                if (this.gridLayoutManager != null) {
                    this.gridLayoutManager.scrollToPositionWithOffset(index, visibleHeight / 5);
                }
                this.groupEntity = null;
            }
        }
        // The empty view is set again after each load, so the grid can show or hide it for the new
        // list.
        this.recyclerView.setEmptyView(this.emptyView);
        if (this.refreshLayout != null) {
            this.refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks arriving in quick succession are ignored by this guard.
        if (!ViewUtils.isFastClick()) {
            int id = view.getId();
            if (id == R.id.select_back) {
                if (this.selection.isMultiSelect()) {
                    this.selection.setMultiSelect(false);
                    this.adapter.refresh();
                }
            } else if (id == R.id.select_all) {
                // Toggles select-all. The view's selected state was last set by onCountChanged.
                selectAll(!view.isSelected());
            } else {
                onBottomAlbumClick(view);
            }
        }
    }

    /**
     * Uses AppConfig.albumColumns, not the event object, so the config must already hold the new
     * count when the event is posted.
     */
    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent columnsChangeEvent) {
        if (this.gridLayoutManager != null) {
            this.gridLayoutManager.setSpanCount(AppConfig.albumColumns);
        }
    }

    /**
     * Each of these data events runs a full reload through loadData.
     */
    @Subscribe
    public void onDataChange(DataChangeEvent dataChangeEvent) {
        reloadData();
    }

    @Subscribe
    public void onDataChange(ImageChangeEvent imageChangeEvent) {
        reloadData();
    }

    @Subscribe
    public void onDataChange(AlbumChangeEvent albumChangeEvent) {
        reloadData();
    }

    /**
     * Only rebinds the checked state and does not reload the data.
     */
    @Subscribe
    public void onSDLogoChange(LogoChangeEvent logoChangeEvent) {
        if (this.adapter != null) {
            this.adapter.refreshChecked();
        }
    }

    @Subscribe
    public void onSortTypeChange(GroupChangeEvent event) {
        reloadData();
    }

    /**
     * The null check covers calls made before initRecyclerView has created the selection.
     */
    @Override
    public boolean canSelect() {
        return this.selection != null && this.selection.isMultiSelect();
    }

    /**
     * Shared exit path after most operations: multi-select is turned off, then the grid rebinds.
     */
    @Override
    public void onAlbumChanged() {
        this.selection.setMultiSelect(false);
        this.adapter.refresh();
    }

    /**
     * Turns on multi-select if needed. Clearing deselects everything. Selecting picks every
     * adapter group except hidden ones, so five albums with one hidden select four.
     */
    public void selectAll(boolean select) {
        if (!this.selection.isMultiSelect()) {
            this.selection.setMultiSelect(true);
        }
        if (!select) {
            this.selection.clear();
        } else {
            // Despite its name, removeList ends up holding the groups that are kept as the new
            // selection.
            List<GroupEntity> removeList = new ArrayList<>(this.adapter.getGroups());
            Iterator<GroupEntity> iterator = removeList.iterator();
            while (iterator.hasNext()) {
                if (this.adapter.isHiddenGroup(iterator.next().getId())) {
                    iterator.remove();
                }
            }
            this.selection.setSelected(removeList);
        }
        this.adapter.refresh();
    }
}
