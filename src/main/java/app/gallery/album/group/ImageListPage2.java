/*
 * Shows one album section's images as groups in a grid, each group under a header that spans a
 * full row, with a title bar for selection and a bottom bar of actions on the selected images.
 * loadData asks ImageRepository for the groups of the current sortMode, and onDataLoaded hands
 * them to ImageGroupAdapter2. The adapter's SelectionManager reports back to this page, which
 * keeps the selected count, the select-all check and hasCollection current. Header and footer
 * clicks end in onClick, and menu choices end in onMenuItemClick, which passes the actions it does
 * not handle itself to handleTitleMenu. Bus events arrive only between attach and detach, and each
 * one either reloads the data or changes the column count.
 */
package app.gallery.album.group;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.prisario.gallery.activity.DetailActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.MoveToAlbumActivity;
import com.prisario.gallery.activity.ShareActivity;
import com.prisario.gallery.base.BaseDialog;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GroupHeaderDecoration;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;
import com.lb.library.ToastUtil;

import app.common.AppConfig;
import app.common.AppPrefs;
import app.common.ImageActions;
import app.common.ViewUtils;
import app.data.event.AlbumChangeEvent;
import app.core.gallery.data.event.EventBus;
import app.data.event.ColumnsChangeEvent2;
import app.photo.gallery.album.event.DataChangeEvent;
import app.data.event.DateViewChangeEvent;
import app.data.event.ImageChangeEvent;
import app.data.repository.ImageRepository;
import app.dialog.ColumnDialog;
import app.dialog.DateViewDialog;
import app.dialog.ViewAsDialog;
import app.gallery.album.GalleryAlbums;
import app.gallery.album.SelectionManager.SelectionListener;
import app.core.gallery.menu.AlbumMorePopup;
import app.core.gallery.menu.MenuItemEntry;

import gallery.adapter.ImageGroupAdapter2;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import photo.view.hd.gallery.R;

public class ImageListPage2 extends AlbumSectionView implements SelectionListener {
    /**
     * Reused across loads: onDataLoaded empties and refills this same list before handing it to
     * the adapter.
     */
    private final List<ImageGroupEntity> items = new ArrayList<>();
    private GridLayoutManager layoutManager;
    private AutoRefreshLayout refreshLayout;
    private SlidingSelectLayout slidingSelectLayout;
    private GalleryRecyclerView recyclerView;
    private ImageGroupAdapter2 adapter;
    /**
     * False until the first onCountChanged; it decides whether the menu offers collecting or
     * removing, and which way handleTitleMenu sets the flag.
     */
    private boolean hasCollection;
    private View emptyView;

    public ImageListPage2(BaseGalleryActivity activity, int type) {
        super(activity, type);
        // initViews must run first, because initAdapter binds slidingSelectLayout and
        // recyclerView, which stay null until the layouts are inflated.
        initViews();
        initAdapter();
    }

    private void initViews() {
        // Inflated without a parent; the three views fill fields of AlbumSectionView, and
        // coverView and iconView both report to onClick.
        headerView = activity.getLayoutInflater().inflate(R.layout.layout_title_operation, null);
        coverView = headerView.findViewById(R.id.select_all);
        titleView = headerView.findViewById(R.id.select_count);
        iconView = headerView.findViewById(R.id.select_back);
        coverView.setOnClickListener(this);
        iconView.setOnClickListener(this);

        contentView = activity.getLayoutInflater().inflate(R.layout.layout_refresh_recyclerview, null);
        refreshLayout = contentView.findViewById(R.id.swipe_refresh_layout);
        slidingSelectLayout = contentView.findViewById(R.id.sliding_select_layout);
        recyclerView = contentView.findViewById(R.id.recyclerview);
        refreshLayout.attachRecyclerView(recyclerView);
        recyclerView.addItemDecoration(new SpaceItemDecoration(2));
        // Hidden at start; onDataLoaded is the only place that gives the list its empty view.
        recyclerView.setVisibility(View.GONE);
        emptyView = contentView.findViewById(R.id.empty_view);

        footerView = activity.getLayoutInflater().inflate(R.layout.layout_bottom_image_operation, null);
        View hide = footerView.findViewById(R.id.bottom_menu_hide);
        hide.setOnClickListener(this);
        // Unhide and set-as are not offered on this page; the four remaining buttons go through
        // onClick to handleBottomMenu.
        footerView.findViewById(R.id.bottom_menu_unhide).setVisibility(View.GONE);
        footerView.findViewById(R.id.bottom_menu_setas).setVisibility(View.GONE);
        footerView.findViewById(R.id.bottom_menu_share).setOnClickListener(this);
        footerView.findViewById(R.id.bottom_menu_delete).setOnClickListener(this);
        footerView.findViewById(R.id.bottom_menu_more).setOnClickListener(this);
    }

    private void handleBottomMenu(View v) {
        // A copy, so the list handed to the actions is unaffected when their callbacks clear the
        // selection.
        List<ImageEntity> selectedItems = new ArrayList<>(adapter.getSelectionManager().getSelectedImages());
        // Every bottom action needs a selection; with none, only a toast is shown.
        if (selectedItems.isEmpty()) {
            ToastUtil.show(activity, R.string.selected_picture);
            return;
        }

        int id = v.getId();
        if (id == R.id.bottom_menu_hide) {
            activity.pickGroupForImagesWithCallback(selectedItems, () -> adapter.clearSelection());
        } else if (id == R.id.bottom_menu_share) {
            // Share gets all images plus the selection manager rather than the copied list.
            ShareActivity.startForResult(activity, adapter.getAllImages(), adapter.getSelectionManager());
        } else if (id == R.id.bottom_menu_delete) {
            // The selection is kept if the dialog reports no deletion.
            ImageActions.showDeleteDialog(activity, selectedItems, delete -> {
                if (delete) adapter.clearSelection();
            });
        } else if (id == R.id.bottom_menu_more) {
            new AlbumMorePopup(activity, this).show(v);
        }
    }

    private void handleTitleMenu(MenuItemEntry menuItem) {
        // set_up_photos reads index 0; getMenuItems offers that item only when exactly one image
        // is selected.
        List<ImageEntity> selectedItems = new ArrayList<>(adapter.getSelectionManager().getSelectedImages());

        if (menuItem.getTitleRes() == R.string.copy_to) {
            MoveToAlbumActivity.start(activity, selectedItems, true);
        } else if (menuItem.getTitleRes() == R.string.move_to) {
            MoveToAlbumActivity.start(activity, selectedItems, false);
        } else if (menuItem.getTitleRes() == R.string.collage) {
            ImageActions.openCollage(activity, selectedItems);
        } else if (menuItem.getTitleRes() == R.string.remove_collection || menuItem.getTitleRes() == R.string.collection) {
            // Flips the collected state: with hasCollection true it passes false, removing the
            // selection from the collection; the selection is cleared only when the call returns
            // true.
            if (ImageActions.setCollected(activity, selectedItems, !hasCollection)) {
                adapter.clearSelection();
            }
        } else if (menuItem.getTitleRes() == R.string.set_up_photos) {
            ImageActions.setAsMiuiWallpaper(activity, selectedItems.get(0));
        } else if (menuItem.getTitleRes() == R.string.main_exif) {
            DetailActivity.start(activity, selectedItems);
        }
    }

    private void setSelectAllChecked(boolean check) {
        coverView.setSelected(check);
    }

    private void clearSelectionState() {
        // Resets the title to a count of zero and unchecks select-all whenever selection mode is
        // entered or left.
        titleView.setText(activity.getString(R.string.selected_count, 0));
        coverView.setSelected(false);
    }

    private void initLayoutManager() {
        // The column count is read once here; onColumnsChange later changes it through
        // setSpanCount.
        layoutManager = new GridLayoutManager(activity, AppConfig.columnCount);
        recyclerView.setLayoutManager(layoutManager);
        // getSpanCount is read on each call, so headers keep spanning the full row after a column
        // change; with 4 columns a header takes span 4 and stands alone, while each image takes 1.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Group headers span the whole row
                return adapter.isHeaderPosition(position) ? layoutManager.getSpanCount() : 1;
            }
        });
    }

    private void initAdapter() {
        initLayoutManager();
        if (adapter == null) {
            // Created only once; bindViews links the drag-select layout and the list, and the
            // adapter's selection manager gets this page as its listener, so selection changes
            // come back here.
            adapter = new ImageGroupAdapter2(activity, null);
            adapter.bindViews(slidingSelectLayout, recyclerView);
            recyclerView.setAdapter(adapter);
            adapter.getSelectionManager().setListener(this);
        }
        // The decoration takes the adapter, so it is added after the adapter is made.
        recyclerView.addItemDecoration(new GroupHeaderDecoration(activity, adapter));
    }

    @Override
    public void onMenuItemClick(MenuItemEntry menuItem, View parent) {
        BaseDialog dialog;
        // Select and slideshow act only when the adapter has images; otherwise they fall out of
        // the chain to the toast at the end, while every other branch returns.
        if (menuItem.getTitleRes() == R.string.select) {
            if (adapter.getAllImages().size() != 0) {
                adapter.selectAll();
                return;
            }
        } else if (menuItem.getTitleRes() == R.string.play_slide_show) {
            // Needs a BasePreviewActivity host; the cast below fails otherwise.
            List<ImageEntity> items = adapter.getAllImages();
            if (items.size() != 0) {
                ((BasePreviewActivity) activity).showPreviewList(items, null);
                return;
            }
        } else if (menuItem.getTitleRes() == R.string.display_columns) {
            dialog = new ColumnDialog(activity, 1);
            dialog.show();
            return;
        } else if (menuItem.getTitleRes() == R.string.view_as) {
            dialog = new ViewAsDialog(activity, 2, new ViewAsDialog.ViewAsListener() {

                @Override
                public void onViewAsChanged(boolean list) {
                    // Screenshot groups use the video timeline preference and other sort modes the
                    // photo one; either is cleared before MainActivity rebuilds the matching view.
                    if (sortMode == AppConfig.screenshotGroupType) {
                        AppPrefs.getInstance().setVideoTimeline(false);
                        ((MainActivity) activity).setupScreenshotView();
                    } else {
                        AppPrefs.getInstance().setPhotoTimeline(false);
                        ((MainActivity) activity).setupCameraView();
                    }
                }

                @Override
                public boolean isListMode() {
                    // Reads the same preference pair as onViewAsChanged, chosen by sortMode.
                    return sortMode == AppConfig.screenshotGroupType ? AppPrefs.getInstance().isVideoTimeline() : AppPrefs.getInstance().isPhotoTimeline();
                }

            });
            dialog.show();
            return;
        } else if (menuItem.getTitleRes() == R.string.date_view) {
            dialog = new DateViewDialog(activity);
            dialog.show();
            return;
        } else {
            handleTitleMenu(menuItem);
            return;
        }
        ToastUtil.show(activity, R.string.not_play_slide);
    }

    @Override
    public void onSelectionUpdated() {
        adapter.notifyCheckChanged();
    }

    @Override
    public void onCountChanged(int count) {
        titleView.setText(activity.getString(R.string.selected_count, count));
        // Select-all shows checked only when the count equals the image count: 5 of 5 checks it, 4
        // of 5 leaves it clear.
        setSelectAllChecked(count == adapter.getImageCount());
        // Read by getMenuItems and handleTitleMenu to choose between collecting and removing.
        hasCollection = adapter.getSelectionManager().isAllSelected();
    }

    @Override
    public void attach(ViewGroup container) {
        super.attach(container);
        // Registered on attach and unregistered in detach, so bus events reach this page only
        // while it is attached.
        EventBus.getInstance().register(this);
    }

    @Override
    public void onSelectionModeChanged(boolean selectionMode) {
        // Pull-to-refresh is locked during selection mode; the cast below requires a MainActivity
        // host.
        refreshLayout.setRefreshLocked(selectionMode);
        ((MainActivity) activity).setSelectionMode(selectionMode);
        clearSelectionState();
    }

    @Override
    public void detach() {
        EventBus.getInstance().unregister(this);
        super.detach();
    }

    @Override
    public List<MenuItemEntry> getMenuItems() {
        List<ImageEntity> list = adapter.getSelectionManager().getSelectedImages();
        // Built fresh on each call, so the list reflects the selection size and hasCollection at
        // that moment.
        List<MenuItemEntry> items = new ArrayList<>();
        items.add(MenuItemEntry.create(R.string.copy_to));
        items.add(MenuItemEntry.create(R.string.move_to));
        // Collage is added only when GalleryAlbums.noImages returns false for the selection.
        if (!GalleryAlbums.noImages(list)) {
            items.add(MenuItemEntry.create(R.string.collage));
        }
        items.add(MenuItemEntry.create(hasCollection ? R.string.remove_collection : R.string.collection));
        // Offered only for a single selected item that hasOtherMedia does not flag.
        if (list.size() == 1 && !GalleryAlbums.hasOtherMedia(list)) {
            items.add(MenuItemEntry.create(R.string.set_up_photos));
        }
        items.add(MenuItemEntry.create(R.string.main_exif));
        return items;
    }

    @Override
    public List<MenuItemEntry> getOverflowMenuItems() {
        List<MenuItemEntry> items = new ArrayList<>();
        items.add(MenuItemEntry.create(R.string.search));
        items.add(MenuItemEntry.create(R.string.camera));
        items.add(MenuItemEntry.create(R.string.select));
        items.add(MenuItemEntry.createDialogItem(R.string.view_as));
        items.add(MenuItemEntry.createDialogItem(R.string.display_columns));
        items.add(MenuItemEntry.createDialogItem(R.string.date_view));

        items.add(MenuItemEntry.create(R.string.collage));
        items.add(MenuItemEntry.create(R.string.create_video));

        items.add(MenuItemEntry.create(R.string.play_slide_show));

        // The overflow menu is fixed except for trash, which AppConfig.hideTrash removes.
        if (!AppConfig.hideTrash) {
            items.add(MenuItemEntry.create(R.string.trash));
        }
        items.add(MenuItemEntry.create(R.string.setting));

        return items;
    }

    @Override
    protected Object loadData() {
        // onDataLoaded casts the result to List<ImageGroupEntity>, so this must return that type.
        return ImageRepository.getInstance().getImageGroups(sortMode);
    }

    @Override
    public boolean onBackPressed() {
        // Back first leaves selection mode and consumes the press; otherwise the press is left to
        // the caller.
        if (adapter.getSelectionManager().isSelectionMode()) {
            adapter.clearSelection();
            return true;
        }
        return false;
    }

    @Override
    protected void onDataLoaded(Object result) {
        items.clear();
        items.addAll((List<ImageGroupEntity>) result);
        adapter.setGroups(items);
        recyclerView.setEmptyView(emptyView);
        // Ends the pull-to-refresh indicator once the new groups are shown.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public int scrollToImage(ImageEntity image) {
        // Returns 0 before the views exist; otherwise it returns the adapter index and scrolls
        // only when that index is non-negative.
        if (adapter == null || recyclerView == null) return 0;
        int pos = adapter.indexOfImage(image);
        if (pos >= 0) recyclerView.scrollToPosition(pos);
        return pos;
    }

    @Override
    public void onClick(View v) {
        // Clicks that ViewUtils.isFastClick flags are dropped before any action runs.
        if (ViewUtils.isFastClick()) return;

        int id = v.getId();
        if (id == R.id.select_back) {
            if (adapter.getSelectionManager().isSelectionMode()) {
                adapter.clearSelection();
            }
        } else if (id == R.id.select_all) {
            // Passes the opposite of the current check, so a checked select-all deselects;
            // onCountChanged updates the check itself later.
            adapter.setSelectMode(!v.isSelected());
        } else {
            // Any other id is one of the bottom buttons.
            handleBottomMenu(v);
        }
    }

    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent2 event) {
        if (layoutManager != null) {
            // Only the span count changes; no reload is needed.
            layoutManager.setSpanCount(AppConfig.columnCount);
        }
    }

    /**
     * Data, image and album changes, and date-view changes, all reload the page the same way.
     */
    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        reloadData();
    }

    @Subscribe
    public void onDataChange(ImageChangeEvent event) {
        reloadData();
    }

    @Subscribe
    public void onDataChange(AlbumChangeEvent event) {
        reloadData();
    }

    @Subscribe
    public void onDateViewChange(DateViewChangeEvent event) {
        reloadData();
    }

    @Override
    public boolean canSelect() {
        // False while the adapter or its selection manager is missing; otherwise true only while
        // selection mode is on.
        return adapter != null && adapter.getSelectionManager() != null && adapter.getSelectionManager().isSelectionMode();
    }

}
