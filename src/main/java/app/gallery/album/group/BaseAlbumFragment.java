/*
 * Base for album pages. The constructor inflates a header with select-all, count and back
 * controls, a pull-to-refresh grid with an empty view, and a bottom action bar, then asks the
 * subclass for its adapter. Subclasses supply the selection, the image lists and select-all
 * behaviour. onClick handles back and select-all and sends other clicks to onBottomMenuClick; the
 * more button opens an AlbumMorePopup given this page, and menu choices arrive in onMenuItemClick.
 * Selection callbacks keep the title, the select-all state and inCollection current, and
 * successful hide, delete and collection changes, like back in selection mode, end in
 * onAlbumChanged.
 */
package app.gallery.album.group;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import app.data.event.AlbumChangeEvent;
import app.photo.gallery.album.event.DataChangeEvent;
import app.data.event.ColumnsChangeEvent2;
import app.data.event.ImageChangeEvent;
import app.gallery.album.GalleryAlbums;
import app.gallery.album.SelectionManager;
import app.core.gallery.menu.AlbumMorePopup;
import app.core.gallery.menu.FloatingMenu;
import app.core.gallery.menu.MenuItemEntry;
import app.common.AppConfig;
import app.common.ImageActions;
import app.common.ViewUtils;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.DetailActivity;
import com.prisario.gallery.activity.MoveToAlbumActivity;
import com.prisario.gallery.activity.ShareActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;
import com.lb.library.ToastUtil;

import org.greenrobot.eventbus.Subscribe;

import java.util.List;

import photo.view.hd.gallery.R;

public abstract class BaseAlbumFragment extends AlbumSectionView implements SelectionManager.SelectionListener {
    protected SlidingSelectLayout slidingLayout;
    protected AutoRefreshLayout refreshLayout;
    protected GalleryRecyclerView recyclerView;
    protected View emptyView;
    protected GridLayoutManager layoutManager;
    /**
     * Holds getSelectionState().isAllSelected() as taken on each count change; it picks the
     * collection or remove_collection entry and is passed negated to setCollected.
     */
    protected boolean inCollection;
    protected FloatingMenu popupMenu;
    protected GroupEntity group;

    public BaseAlbumFragment(BaseGalleryActivity activity, int sortMode, GroupEntity group) {
        super(activity, sortMode);
        // Set before initViews, which passes group to setupEmptyView.
        this.group = group;
        // AlbumImageView reads the album as groupEntity.
        this.groupEntity = group;
        // Views come first because subclass initAdapter implementations use the recyclerView and
        // slidingLayout created here.
        initViews();
        initAdapter();
    }

    private void initViews() {
        headerView = activity.getLayoutInflater().inflate(R.layout.layout_title_operation, null);
        coverView = headerView.findViewById(R.id.select_all);
        titleView = headerView.findViewById(R.id.select_count);
        iconView = headerView.findViewById(R.id.select_back);
        coverView.setOnClickListener(this);
        iconView.setOnClickListener(this);

        contentView = activity.getLayoutInflater().inflate(R.layout.layout_refresh_recyclerview, null);
        refreshLayout = contentView.findViewById(R.id.swipe_refresh_layout);
        slidingLayout = contentView.findViewById(R.id.sliding_select_layout);
        recyclerView = contentView.findViewById(R.id.recyclerview);
        refreshLayout.attachRecyclerView(recyclerView);
        recyclerView.addItemDecoration(new SpaceItemDecoration(2));
        recyclerView.setVisibility(View.GONE);
        // Starts at AppConfig.columnCount spans; onColumnsChange resets it when the column setting
        // changes.
        layoutManager = new GridLayoutManager(activity, AppConfig.columnCount);
        recyclerView.setLayoutManager(layoutManager);

        emptyView = contentView.findViewById(R.id.empty_view);
        ViewUtils.setupEmptyView(emptyView, group);

        footerView = activity.getLayoutInflater().inflate(R.layout.layout_bottom_image_operation, null);
        footerView.findViewById(R.id.bottom_menu_hide).setOnClickListener(this);
        // Unhide and set-as stay hidden on this bar, while hide, share, delete and more route
        // through onClick.
        footerView.findViewById(R.id.bottom_menu_unhide).setVisibility(View.GONE);
        footerView.findViewById(R.id.bottom_menu_setas).setVisibility(View.GONE);
        footerView.findViewById(R.id.bottom_menu_share).setOnClickListener(this);
        footerView.findViewById(R.id.bottom_menu_delete).setOnClickListener(this);
        footerView.findViewById(R.id.bottom_menu_more).setOnClickListener(this);
    }

    private void onBottomMenuClick(View view) {
        List<ImageEntity> selected = getSelectedImages();
        // Every bottom action needs a selection; with none, a toast is shown and nothing else
        // runs.
        if (selected.isEmpty()) {
            ToastUtil.show(activity, R.string.selected_picture);
            return;
        }
        int id = view.getId();
        if (id == R.id.bottom_menu_hide) {
            // The menu is disabled when every displayed image is selected (e.g. 10 of 10) and
            // enabled for 9 of 10; after a group is picked, onAlbumChanged runs.
            activity.setMenuEnabled(selected.size() != getDisplayedImages().size());
            activity.pickGroupForImagesWithCallback(selected, () -> onAlbumChanged());
        } else if (id == R.id.bottom_menu_share) {
            // Share gets the full image list together with the selection state rather than the
            // selected list.
            ShareActivity.startForResult(activity, getImages(), getSelectionState());
        } else if (id == R.id.bottom_menu_delete) {
            ImageActions.showDeleteDialog(activity, selected, success -> {
                if (success) onAlbumChanged();
            });
        } else if (id == R.id.bottom_menu_more) {
            // Kept in a field so detach can dismiss it.
            popupMenu = new AlbumMorePopup(activity, this);
            popupMenu.show(view);
        }
    }

    /**
     * This private overload dispatches popup entries by title resource; copy and move both open
     * MoveToAlbumActivity, with true for copy_to and false for move_to.
     */
    private void onMenuItemClick(MenuItemEntry menuItemEntry) {
        List<ImageEntity> selected = getSelectedImages();
        if (menuItemEntry.getTitleRes() == R.string.copy_to) {
            MoveToAlbumActivity.start(activity, selected, true);
        } else if (menuItemEntry.getTitleRes() == R.string.move_to) {
            MoveToAlbumActivity.start(activity, selected, false);
        } else if (menuItemEntry.getTitleRes() == R.string.collage) {
            ImageActions.openCollage(activity, selected);
        } else if (menuItemEntry.getTitleRes() == R.string.remove_collection ||
                menuItemEntry.getTitleRes() == R.string.collection) {
            // When inCollection is true the entry reads remove_collection and false is passed;
            // onAlbumChanged runs only if setCollected reports true.
            if (ImageActions.setCollected(activity, selected, !inCollection)) {
                onAlbumChanged();
            }
        } else if (menuItemEntry.getTitleRes() == R.string.set_up_photos) {
            // Reads the first item. getMenuItems offers this entry only when exactly one
            // item is selected.
            ImageActions.setAsMiuiWallpaper(activity, selected.get(0));
        } else if (menuItemEntry.getTitleRes() == R.string.main_exif) {
            DetailActivity.start(activity, selected);
        }
    }

    private void setSelectAllChecked(boolean isFullSelection) {
        coverView.setSelected(isFullSelection);
    }

    /**
     * Supplies the list that the bottom bar and the menu act on.
     */
    protected abstract List<ImageEntity> getSelectedImages();

    protected abstract void initAdapter();

    protected abstract void reloadImages();

    protected void updateTitle() {
        // Resets the count to 0 and clears select-all; called when selection mode switches on or
        // off.
        titleView.setText(activity.getString(R.string.selected_count, 0));
        coverView.setSelected(false);
    }

    protected abstract void startSelection();

    @Override
    public void onMenuItemClick(MenuItemEntry menuItemEntry, View view) {
        // Select and slide show are handled here, and both need at least one image, showing
        // not_play_slide otherwise; other entries go to the private overload.
        if (menuItemEntry.getTitleRes() == R.string.select) {
            if (getImages().size() != 0) {
                startSelection();
            } else {
                ToastUtil.show(activity, R.string.not_play_slide);
            }
        } else if (menuItemEntry.getTitleRes() == R.string.play_slide_show) {
            if (getImages().size() != 0) {
                ((BasePreviewActivity) activity).showPreviewList(getImages(), group);
            } else {
                ToastUtil.show(activity, R.string.not_play_slide);
            }
        } else {
            onMenuItemClick(menuItemEntry);
        }
    }

    @Override
    public void onSelectionUpdated() {
        // Each selection update refreshes the subclass's check marks.
        reloadImages();
    }

    @Override
    public void onCountChanged(int i) {
        titleView.setText(activity.getString(R.string.selected_count, i));
        // Select-all shows checked when the count equals the image total, e.g. 5 of 5; with no
        // images, a count of 0 also matches.
        setSelectAllChecked(i == getImages().size());
        inCollection = getSelectionState().isAllSelected();
    }

    @Override
    public void onSelectionModeChanged(boolean isSelectionMode) {
        // Pull-to-refresh is locked during selection, and the host must be an AlbumImageActivity
        // for the cast below.
        refreshLayout.setRefreshLocked(isSelectionMode);
        ((AlbumImageActivity) activity).switchOperationMode(isSelectionMode);
        updateTitle();
    }

    @Override
    public void detach() {
        // Dismisses an open popup before the base detaches.
        if (popupMenu != null) {
            popupMenu.onDismiss();
        }
        super.detach();
    }

    @Override
    public java.util.List<MenuItemEntry> getMenuItems() {
        List<ImageEntity> selected = getSelectedImages();
        java.util.List<MenuItemEntry> list = new java.util.ArrayList<>();
        list.add(MenuItemEntry.create(R.string.copy_to));
        list.add(MenuItemEntry.create(R.string.move_to));
        if (!GalleryAlbums.noImages(selected)) {
            list.add(MenuItemEntry.create(R.string.collage));
        }
        list.add(MenuItemEntry.create(inCollection ? R.string.remove_collection : R.string.collection));
        if (selected.size() == 1 && !GalleryAlbums.hasOtherMedia(selected)) {
            list.add(MenuItemEntry.create(R.string.set_up_photos));
        }
        list.add(MenuItemEntry.create(R.string.main_exif));
        return list;
    }

    @Override
    public boolean onBackPressed() {
        // In selection mode, back leaves it through onAlbumChanged and is consumed; otherwise
        // false lets the host handle it.
        if (getSelectionState().isSelectionMode()) {
            onAlbumChanged();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Clicks that isFastClick flags are dropped.
        if (ViewUtils.isFastClick()) return;
        int id = v.getId();
        if (id == R.id.select_back) {
            onBackPressed();
        } else if (id == R.id.select_all) {
            // Passes the opposite of the control's current selected state.
            selectAll(!v.isSelected());
        } else {
            onBottomMenuClick(v);
        }
    }

    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent2 gridColumnsChangeEvent) {
        if (layoutManager != null) {
            layoutManager.setSpanCount(AppConfig.columnCount);
        }
    }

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

    protected abstract void selectAll(boolean select);

    /**
     * Compared with the selection size to decide whether hide leaves the menu enabled.
     */
    public abstract List<ImageEntity> getDisplayedImages();

    protected abstract SelectionManager getSelectionState();

    /**
     * Carries loadData's result to onDataLoaded; AlbumImagesFragment fills images and groups.
     */
    static class LoadResult {
        List<ImageEntity> images;
        List<GroupEntity> groups;
        List<ImageGroupEntity> imageGroups;
    }
}
