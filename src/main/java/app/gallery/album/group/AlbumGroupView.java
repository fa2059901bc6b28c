/*
 * Shows the gallery's album grid with a trash tile, a multi-select mode for albums, and the menus
 * and bottom-bar actions that work on the selected albums. loadData puts the trash count and the
 * album list into a Summary. onDataLoaded hands that Summary to the adapter, then swaps the
 * loading animation for the empty view. A GroupSelection shared with the adapter holds the
 * multi-select state and reports count changes back here, which updates the header title, the
 * select-all toggle and the rename button. Several actions end with onAlbumChanged, which leaves
 * selection mode. While attached, the view is registered on the event bus, and data, sort, column
 * and logo events reload or refresh the grid.
 */
package app.gallery.album.group;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.gallery.activity.DetailAlbumActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.MoveToAlbumActivity;
import com.prisario.gallery.activity.SetCoverActivity;
import com.prisario.gallery.activity.ShareActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.ItemDragCallback;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;
import com.lb.library.DensityUtil;
import com.lb.library.TabletUtil;
import com.lb.library.ToastUtil;

import app.common.AppConfig;
import app.common.ImageActions;
import app.common.ViewUtils;
import app.data.repository.ImageRepository;
import app.dialog.ColumnDialog;
import app.dialog.SortByDialog;
import app.gallery.album.GalleryAlbums;
import app.gallery.album.GroupSelection;
import app.gallery.album.SelectionManager;
import app.hide.db.AlbumManager;
import app.photo.gallery.album.event.ColumnsChangeEvent;
import app.photo.gallery.album.event.DataChangeEvent;
import app.core.gallery.data.event.EventBus;
import app.core.gallery.data.event.GroupChangeEvent;
import app.data.event.ImageChangeEvent;
import app.core.gallery.model.event.LogoChangeEvent;
import app.gallery.core.data.util.ShortcutHelper;
import app.core.gallery.menu.AlbumMorePopup;
import app.gallery.core.menu.CoverPopup;
import app.gallery.core.menu.DefaultOperations;
import app.core.gallery.menu.MenuItemEntry;
import org.greenrobot.eventbus.Subscribe;
import gallery.adapter.AlbumWithTrashAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import photo.view.hd.gallery.R;

/**
 * The header, content and footer views are inherited fields that initViews assigns. selection and
 * adapter are created once in initRecyclerView and used by every later handler.
 */
public class AlbumGroupView extends AlbumSectionView implements GroupSelection.SelectionListener {
    private GalleryRecyclerView recyclerView;
    private LottieAnimationView loadAnimView;
    private AutoRefreshLayout refreshLayout;
    private AlbumWithTrashAdapter adapter;
    private GridLayoutManager layoutManager;
    private View emptyView;
    private GroupSelection selection;

    public AlbumGroupView(BaseGalleryActivity galleryActivity) {
        super(galleryActivity);
        // Order matters here: initRecyclerView uses loadAnimView and recyclerView, which only
        // initViews looks up, so swapping these calls would fail with a null reference.
        initViews();
        initRecyclerView();
    }

    /**
     * Carries both results of loadData in one object, because onDataLoaded receives a plain Object
     * and casts it back.
     */
    static class Summary {
        int itemCount;
        List<GroupEntity> groups;
    }

    @Override
    protected Object loadData() {
        // Builds the Summary that onDataLoaded later unpacks; nothing in this method touches
        // views.
        Summary summary = new Summary();
        // itemCount is the number of items in the trash, shown on the Trash tile.
        summary.itemCount = AlbumManager.getInstance().getTrashImages().size();
        summary.groups = GalleryAlbums.loadGroups(activity, AppConfig.mediaType);
        return summary;
    }

    @Override
    protected void onDataLoaded(Object object) {
        Summary summary = (Summary) object;
        // The adapter gets the group list and the trash count together so the Trash tile can show
        // its count beside the albums.
        this.adapter.setData(summary.groups, summary.itemCount);
        // groupEntity is an inherited field naming an album to bring into view after a reload. It
        // is cleared only once a scroll has been done, so no match, or a match at index 0, leaves
        // it set for the next load.
        if (groupEntity != null) {
            int index = summary.groups.indexOf(groupEntity);
            if (index > 0 && index < summary.groups.size()) {
                // The offset is a fifth of the shorter screen side, so the target album sits a
                // little below the top. For example, on a 1080x2400 screen the minimum is 1080 and
                // the offset is 216 px.
                int minTemp = Math.min(TabletUtil.getScreenWidth(activity), TabletUtil.getScreenHeight(activity));
                if (layoutManager != null) layoutManager.scrollToPositionWithOffset(index, minTemp / 5);
                groupEntity = null;
            }
        }
        // The loading animation stays up until there is at least one group, unless empty albums
        // are allowed. Only then is the empty view attached to the list.
        if (AppConfig.allowEmptyAlbums || !summary.groups.isEmpty()) {
            loadAnimView.cancelAnimation();
            loadAnimView.setVisibility(View.GONE);
            this.recyclerView.setEmptyView(this.emptyView);
        }
        // Ends any pull-to-refresh spinner, whether or not the groups were empty.
        if (refreshLayout != null) refreshLayout.setRefreshing(false);
    }

    @Override
    public void onMenuItemClick(MenuItemEntry item, View anchor) {
        // Each branch that handles its item returns. The branches that fall through to the toast
        // at the end are Select with no groups and a slide show with nothing to play.
        if (item.getTitleRes() == R.string.select) {
            if (!adapter.getGroups().isEmpty()) {
                enterSelectionMode();
                return;
            }
        } else if (item.getTitleRes() == R.string.sort_by) {
            new SortByDialog(activity, 0).show();
            return;
        } else if (item.getTitleRes() == R.string.display_columns) {
            new ColumnDialog(activity, 0).show();
            return;
        } else if (item.getTitleRes() == R.string.play_slide_show) {
            // With a selection, the slide show plays the images of the selected groups. Without
            // one, it plays every image, reversed when AppConfig.reverseOrder is set, and shows
            // the toast if there are none.
            List<ImageEntity> images;
            List<GroupEntity> selectedGroups = selection.getSelected();
            if (!selectedGroups.isEmpty()) {
                images = ImageRepository.getInstance().getImagesByGroups(selectedGroups);
                ((BasePreviewActivity) activity).showPreviewList(images, null);
                return;
            } else {
                images = ImageRepository.getInstance().getAllImages();
                if (images.size() != 0) {
                    if (AppConfig.reverseOrder) Collections.reverse(images);
                    ((BasePreviewActivity) activity).showPreviewList(images, null);
                    return;
                }
            }
        } else {
            // Any other item, such as pin, copy, share or cover, goes to onMoreOperation, which
            // acts on the current selection.
            onMoreOperation(item, anchor);
            return;
        }
        ToastUtil.show(activity, R.string.not_play_slide);
    }

    @Override
    public void onCountChanged(int count) {
        titleView.setText(this.activity.getString(R.string.selected_count, count));
        // The select-all toggle shows as selected only when the count equals the adapter's visible
        // count. For example, 4 of 4 selectable albums turns it on, and 3 of 4 turns it off.
        coverView.setSelected(count == adapter.getVisibleCount());
        // Rename needs exactly one album that is not a default album. Two selected albums, or one
        // default album, dims the button to 30% and makes it unclickable.
        if (count > 1 || (count == 1 && GalleryAlbums.isDefaultAlbum(selection.getSelected().get(0)))) {
            footerView.findViewById(R.id.bottom_album_rename).setClickable(false);
            footerView.findViewById(R.id.bottom_album_rename).setAlpha(0.3F);
        } else {
            footerView.findViewById(R.id.bottom_album_rename).setClickable(true);
            footerView.findViewById(R.id.bottom_album_rename).setAlpha(1.0F);
        }
    }

    @Override
    public void attach(ViewGroup fragment) {
        // Registering before super.attach lets events be received once the view is shown. detach
        // unregisters, so each attach must be paired with a detach.
        EventBus.getInstance().register(this);
        super.attach(fragment);
    }

    @Override
    public void onSelectionModeChanged(boolean refreshing) {
        // The flag is true while selection mode is on. It locks pull-to-refresh and sets the
        // activity's selection mode, then resets the header to a zero count and redraws the grid.
        refreshLayout.setRefreshLocked(refreshing);
        ((MainActivity) activity).setSelectionMode(refreshing);
        resetSelectionViews();
        adapter.refresh();
    }

    @Override
    public void detach() {
        EventBus.getInstance().unregister(this);
        super.detach();
    }

    @Override
    public List<MenuItemEntry> getMenuItems() {
        List<GroupEntity> groups = selection.getSelected();
        List<MenuItemEntry> menuItems = new ArrayList<>();

        // Set cover and EXIF are built first so they can be disabled unless exactly one group is
        // selected. They are still added to the menu when disabled.
        MenuItemEntry setCover = MenuItemEntry.createDialogItem(R.string.set_cover);
        MenuItemEntry exif = MenuItemEntry.create(R.string.main_exif);
        if (groups.size() != 1) {
            setCover.setEnabled(false);
            exif.setEnabled(false);
        }

        // Shows Unpin only when every selected group is pinned; otherwise it shows Pin.
        menuItems.add(MenuItemEntry.create(GalleryAlbums.allPinned(groups) ? R.string.unpin : R.string.pin));
        menuItems.add(MenuItemEntry.create(R.string.copy_to));
        menuItems.add(MenuItemEntry.create(R.string.move_to));
        // A shortcut is offered only for a single album, and only when the launcher accepts pinned
        // shortcuts.
        if (groups.size() == 1 && ShortcutManagerCompat.isRequestPinShortcutSupported(activity)) {
            menuItems.add(MenuItemEntry.create(R.string.create_shortcut));
        }
        menuItems.add(MenuItemEntry.create(R.string.main_share));
        menuItems.add(setCover);
        menuItems.add(exif);
        menuItems.add(MenuItemEntry.create(R.string.play_slide_show));
        return menuItems;
    }

    @Override
    public List<MenuItemEntry> getSelectMenuItems() {
        return DefaultOperations.getOperations();
    }

    @Override
    public List<MenuItemEntry> getOverflowMenuItems() {
        List<MenuItemEntry> menuItems = new ArrayList<>();
        menuItems.add(MenuItemEntry.create(R.string.search));
        menuItems.add(MenuItemEntry.create(R.string.camera));
        menuItems.add(MenuItemEntry.create(R.string.select));
        menuItems.add(MenuItemEntry.create(R.string.collage));
        menuItems.add(MenuItemEntry.createDialogItem(R.string.display_columns));
        menuItems.add(MenuItemEntry.createDialogItem(R.string.sort_by));
        menuItems.add(MenuItemEntry.create(R.string.create_video));
        menuItems.add(MenuItemEntry.create(R.string.play_slide_show));
        menuItems.add(MenuItemEntry.create(R.string.exclude_album));
        menuItems.add(MenuItemEntry.create(R.string.new_album));
        // The Trash entry is left out when the trash is hidden in settings.
        if (!AppConfig.hideTrash) menuItems.add(MenuItemEntry.create(R.string.trash));
        menuItems.add(MenuItemEntry.create(R.string.setting));
        return menuItems;
    }

    @Override
    public boolean onBackPressed() {
        // In multi-select, Back leaves selection mode and returns true to consume the press.
        // Otherwise it returns false so the caller can handle Back.
        if (selection.isMultiSelect()) {
            onAlbumChanged();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // Ignores clicks that come too quickly after the previous one, so a double tap cannot run
        // an action twice.
        if (ViewUtils.isFastClick()) return;
        int viewId = view.getId();
        if (viewId == R.id.select_back) {
            if (selection.isMultiSelect()) onAlbumChanged();
        } else if (viewId == R.id.select_all) {
            selectAll(!view.isSelected());
        } else if (viewId == R.id.new_album_button) {
            showCreateAlbumDialog();
        } else {
            // Any other id comes from the footer buttons that initViews wires to this listener.
            this.onBottomOperation(view);
        }
    }

    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent columnsChangeEvent) {
        if (layoutManager != null) {
            // The span count is read again from AppConfig rather than from the event, so the
            // setting must be updated before the event is posted.
            layoutManager.setSpanCount(AppConfig.albumColumns);
        }
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        reloadData();
    }

    @Subscribe
    public void onDataChange(ImageChangeEvent event) {
        reloadData();
    }

    @Subscribe
    public void onSDLogoChange(LogoChangeEvent event) {
        if (this.adapter != null) {
            // A logo change only refreshes the checked state of the tiles instead of reloading the
            // data.
            this.adapter.refreshChecked();
        }
    }

    @Subscribe
    public void onSortTypeChange(GroupChangeEvent event) {
        reloadData();
    }

    @Override
    public boolean canSelect() {
        // The null check covers calls that arrive before initRecyclerView has created the
        // selection.
        return selection != null && selection.isMultiSelect();
    }

    @Override
    public void onAlbumChanged() {
        selection.setMultiSelect(false);
        adapter.refresh();
    }

    private void onMoreOperation(MenuItemEntry menuItem, View anchor) {
        // Works on a copy of the selection, so the list stays fixed while the actions below run
        // and onAlbumChanged resets the selection.
        List<GroupEntity> selected = new ArrayList<>(selection.getSelected());
        if (menuItem.getTitleRes() == R.string.pin) {
            // Pin and unpin leave selection mode only when the visibility update reports success;
            // a failure returns and keeps the selection.
            if (!ImageActions.updateGroupVisibility(selected, true)) {
                return;
            }
        } else if (menuItem.getTitleRes() == R.string.unpin) {
            if (!ImageActions.updateGroupVisibility(selected, false)) {
                return;
            }
        } else if (menuItem.getTitleRes() == R.string.copy_to) {
            // Copy and move open the album picker with the images of all selected groups. The
            // boolean picks copy (true) or move (false), and selection mode is kept.
            List<ImageEntity> images = ImageRepository.getInstance().getImagesByGroups(selected);
            MoveToAlbumActivity.start(activity, images, true);
            return;
        } else if (menuItem.getTitleRes() == R.string.move_to) {
            List<ImageEntity> images = ImageRepository.getInstance().getImagesByGroups(selected);
            MoveToAlbumActivity.start(activity, images, false);
            return;
        } else if (menuItem.getTitleRes() == R.string.create_shortcut) {
            ShortcutHelper.createShortcut(activity, selected.get(0));
            ((MainActivity) activity).markNeedsRefresh();
            return;
        } else if (menuItem.getTitleRes() == R.string.main_share) {
            List<ImageEntity> images = ImageRepository.getInstance().getImagesByGroups(selected);
            // The share screen gets a SelectionManager with every image of the selected groups
            // already selected.
            SelectionManager selectionManager = new SelectionManager();
            selectionManager.retainSelected(images);
            selectionManager.setSelectedItems(images);
            ShareActivity.startForResult(activity, images, selectionManager);
            return;
        } else if (menuItem.getTitleRes() == R.string.set_cover) {
            // Set cover opens a popup anchored on the menu item. The popup's choices come back
            // through this method as the title values 0 and 1 handled below.
            new CoverPopup(activity, this).show(anchor);
            return;
        } else if (menuItem.getTitleRes() == 0) {
            // Titles 0 and 1 both act on the first selected group and then fall through to
            // onAlbumChanged. Title 1 stores an empty cover string and posts an ImageChangeEvent,
            // which this view receives and answers by reloading.
            SetCoverActivity.start(activity, selected.get(0));
        } else if (menuItem.getTitleRes() == 1) {
            ImageRepository.getInstance().setGroupCover(selected.get(0), "");
            EventBus.getInstance().post(ImageChangeEvent.create(0));
        } else if (menuItem.getTitleRes() == R.string.main_exif) {
            DetailAlbumActivity.start(activity, selected.get(0), true);
            return;
        } else {
            return;
        }
        onAlbumChanged();
    }

    private void onBottomOperation(View view) {
        List<GroupEntity> selected = selection.getSelected();
        // Every footer action needs at least one selected album; with none, a toast is shown and
        // nothing else runs.
        if (selected.isEmpty()) {
            ToastUtil.show(activity, R.string.selected_bucket);
            return;
        }
        int viewId = view.getId();
        if (viewId == R.id.bottom_album_hide) {
            List<ImageEntity> images = ImageRepository.getInstance().getImagesByGroups(selected);
            // onAlbumChanged is passed as the completion callback, so selection mode ends only
            // when the copy finishes.
            activity.copyImagesToGroups(selected, images, this::onAlbumChanged);
        } else if (viewId == R.id.bottom_album_delete) {
            List<ImageEntity> images = ImageRepository.getInstance().getImagesByGroups(selected);
            // Selection mode ends only when the delete dialog reports true; a false result keeps
            // the selection.
            ImageActions.showDeleteDialog(activity, images, it -> {
                if (it) onAlbumChanged();
            });
        } else if (viewId == R.id.bottom_album_rename) {
            // Uses the first selected album; onCountChanged makes this button unclickable unless
            // exactly one non-default album is selected.
            showRenameAlbumDialog(selection.getSelected().get(0));
        } else if (viewId == R.id.bottom_album_more) {
            new AlbumMorePopup(activity, this).show(view);
        }
    }

    /**
     * Turns on multi-select if needed. false clears the selection; true selects every group except
     * the special tiles. For example, 6 tiles with one special id give 5 selected groups.
     */
    public void selectAll(boolean select) {
        if (!selection.isMultiSelect()) selection.setMultiSelect(true);
        if (!select) {
            selection.clear();
        } else {
            // Filters a copy so the adapter's own group list is not changed by the removals.
            List<GroupEntity> selectedGroups = new ArrayList<>(adapter.getGroups());
            Iterator<GroupEntity> iterator = selectedGroups.iterator();
            while (iterator.hasNext()) {
                GroupEntity group = iterator.next();
                if (adapter.isSpecialId(group.getId())) {
                    iterator.remove();
                }
            }
            selection.setSelected(selectedGroups);
        }
        adapter.refresh();
    }

    private void enterSelectionMode() {
        selection.setMultiSelect(true);
        adapter.refresh();
    }

    private void initRecyclerView() {
        // The animation runs until onDataLoaded sees data it may show.
        this.loadAnimView.setVisibility(View.VISIBLE);
        this.loadAnimView.playAnimation();

        selection = new GroupSelection();
        recyclerView.setHasFixedSize(false);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dp2px(activity, 8.0F)));
        // The span count comes from AppConfig.albumColumns; onColumnsChange updates it later on the
        // same manager.
        recyclerView.setLayoutManager(layoutManager = new GridLayoutManager(activity, AppConfig.albumColumns));
        adapter = new AlbumWithTrashAdapter(activity, selection);
        // Stable ids are turned off.
        adapter.setHasStableIds(false);
        recyclerView.setAdapter(adapter);

        // Tiles the adapter reports as fixed are never draggable. Dragging starts disabled, and
        // the helper is passed to the adapter so it can control drags later.
        ItemDragCallback dragCallback = new ItemDragCallback(position -> !adapter.isFixed(position));
        dragCallback.setDragEnabled(false);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        adapter.setRecyclerView(recyclerView, itemTouchHelper);
        // The listener is set last, after the adapter and grid are ready for the count and mode
        // callbacks it triggers.
        selection.setListener(this);
    }

    private void resetSelectionViews() {
        // Puts the header back to a zero count with select-all off, and makes rename clickable
        // again after onCountChanged may have dimmed it.
        this.titleView.setText(this.activity.getString(R.string.selected_count, 0));
        this.coverView.setSelected(false);
        footerView.findViewById(R.id.bottom_album_rename).setClickable(true);
        footerView.findViewById(R.id.bottom_album_rename).setAlpha(1);
    }

    private void initViews() {
        // The three layouts are inflated with no parent. The inherited header, content and footer
        // fields hold them for attach to place.
        headerView = activity.getLayoutInflater().inflate(R.layout.layout_title_operation, null);
        coverView = headerView.findViewById(R.id.select_all);
        titleView = headerView.findViewById(R.id.select_count);
        iconView = headerView.findViewById(R.id.select_back);
        coverView.setOnClickListener(this);
        iconView.setOnClickListener(this);

        contentView = activity.getLayoutInflater().inflate(R.layout.layout_refresh_recyclerview, null);
        refreshLayout = contentView.findViewById(R.id.swipe_refresh_layout);
        loadAnimView = contentView.findViewById(R.id.load_anim_view);
        recyclerView = contentView.findViewById(R.id.recyclerview);
        // The refresh layout is bound to the grid so its pull gesture follows the list's scroll
        // position.
        refreshLayout.attachRecyclerView(recyclerView);
        emptyView = contentView.findViewById(R.id.empty_view);

        footerView = activity.getLayoutInflater().inflate(R.layout.layout_bottom_album_operation, null);
        // All four footer buttons send clicks to onClick, which passes them to onBottomOperation.
        footerView.findViewById(R.id.bottom_album_hide).setOnClickListener(this);
        footerView.findViewById(R.id.bottom_album_delete).setOnClickListener(this);
        footerView.findViewById(R.id.bottom_album_rename).setOnClickListener(this);
        footerView.findViewById(R.id.bottom_album_more).setOnClickListener(this);
    }
}
