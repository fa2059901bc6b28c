/*
 * Shows album tiles and loose images together in one grid, driven by a PrivacyAlbumAdapter that
 * keeps two selections: one for single images and one for albums. loadData reads images from
 * AlbumManager and keeps those with an empty album name as the loose set. It sorts them by the
 * saved private grid sort type and direction, rebuilds the album list and publishes it to
 * GalleryAlbums.groups. onDataLoaded hands albums and loose images to the adapter and sets the add
 * view's visibility. While attached, the page listens on EventBus: column events resize the grid,
 * and data, album or sort events reload.
 */
package app.gallery.album.group;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;

import gallery.adapter.PrivacyAlbumAdapter;
import app.core.gallery.data.event.AlbumChangeEvent2;
import app.photo.gallery.album.event.ColumnsChangeEvent;
import app.photo.gallery.album.event.DataChangeEvent;
import app.core.gallery.data.event.EventBus;
import app.data.event.ColumnsChangeEvent2;
import app.data.event.ImageChangeEvent;
import app.photo.gallery.album.event.PrivacySortChangeEvent;
import app.photo.gallery.album.event.SecuritySetFinishEvent;
import app.hide.db.AlbumManager;
import app.gallery.album.GalleryAlbums;
import app.gallery.album.GroupSelection;
import app.gallery.album.SelectionManager;
import app.common.AppConfig;
import app.common.AppPrefs;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.GroupHeaderDecoration;
import com.prisario.gallery.view.recyclerview.ItemDragCallback;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class AllImagesFragment extends PrivacyBasePage {
    private PrivacyAlbumAdapter adapter;

    public AllImagesFragment(BaseGalleryActivity baseGalleryActivity) {
        super(baseGalleryActivity);
    }

    @Override
    protected List<GroupEntity> getGroups() {
        return adapter.getGroups();
    }

    @Override
    protected List<ImageEntity> getAllImages() {
        return adapter.getImages();
    }

    @Override
    protected GroupSelection getGroupSource() {
        return adapter.getGroupSelectionManager();
    }

    @Override
    protected SelectionManager getPhotoSelection() {
        return adapter.getSelectionManager();
    }

    @Override
    protected List<ImageEntity> getSelectedItemImages() {
        // Returns only images picked one by one; albums picked as a whole are not expanded here.
        return new ArrayList<>(adapter.getSelectionManager().getSelectedImages());
    }

    @Override
    protected List<ImageEntity> getSelectedImages() {
        List<ImageEntity> selectedItems = new ArrayList<>(adapter.getSelectionManager().getSelectedImages());
        if (!getGroupSource().getSelected().isEmpty()) {
            // Each selected album adds all of its images from AlbumManager, e.g. 2 single images
            // plus one album of 5 gives 7 entries.
            selectedItems.addAll(AlbumManager.getInstance().loadImagesOfGroups(getGroupSource().getSelected()));
        }
        return selectedItems;
    }

    @Override
    protected void initAdapter() {
        // The null check keeps one adapter and its selection listeners if initAdapter runs again;
        // the drag helper, layout manager and decoration below are built on each call.
        if (adapter == null) {
            adapter = new PrivacyAlbumAdapter(activity);
            adapter.attachSlidingLayout(slidingSelectLayout);
            recyclerView.setAdapter(adapter);
            adapter.getSelectionManager().setListener(selectionCallback);
            adapter.getGroupSelectionManager().setListener(listCallback);
        }
        // Dragging is limited to album positions and switched off at creation; the helper is still
        // attached and passed to bindViews.
        ItemDragCallback itemDragCallback = new ItemDragCallback(new ItemDragCallback.ItemFilter() {
            @Override
            public boolean accept(int i) {
                return adapter.isAlbumItem(i);
            }
        });
        itemDragCallback.setDragEnabled(false);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        adapter.bindViews(recyclerView, itemTouchHelper);
        // The span total is columnCount * albumColumns so that both album and image rows divide
        // it evenly. Albums use a share divided by albumColumns and images a share divided by
        // columnCount, e.g. 4 * 3 = 12 spans gives 3 albums or 4 images per row.
        gridLayoutManager = new GridLayoutManager(activity, AppConfig.columnCount * AppConfig.albumColumns);
        recyclerView.setLayoutManager(gridLayoutManager);
        // headers take the whole row, albums and images split it by their own column counts
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                if (adapter.isHeaderPosition(i)) {
                    return gridLayoutManager.getSpanCount();
                }
                if (adapter.isAlbumItem(i)) {
                    return gridLayoutManager.getSpanCount() / AppConfig.albumColumns;
                }
                return gridLayoutManager.getSpanCount() / AppConfig.columnCount;
            }
        });
        recyclerView.addItemDecoration(new GroupHeaderDecoration(activity, adapter));
    }

    @Override
    protected void onSelectionChanged() {
        adapter.refreshCheckState();
    }

    @Override
    protected void startSlideShow() {
        adapter.startSelect();
    }

    @Override
    public void attach(ViewGroup viewGroup) {
        super.attach(viewGroup);
        EventBus.getInstance().register(this);
    }

    @Override
    public void detach() {
        EventBus.getInstance().unregister(this);
        super.detach();
    }

    @Override
    protected Object loadData() {
        ContentHolder contentHolder = new ContentHolder();
        // selectedPhotos keeps every loaded image, while images gets only those with no album
        // name, e.g. 8 loaded with 3 in albums leaves 5 loose images.
        contentHolder.selectedPhotos = AlbumManager.getInstance().loadImages(false);
        contentHolder.images = new ArrayList<>();
        for (ImageEntity imageEntity : contentHolder.selectedPhotos) {
            if (TextUtils.isEmpty(imageEntity.getAlbumName())) {
                contentHolder.images.add(imageEntity);
            }
        }
        int privateGridSortType = AppPrefs.getInstance().getPrivateGridSortType();
        boolean isPrivacyGridSortReverse = AppPrefs.getInstance().isPrivacyGridSortReverse();
        // Only the loose images are sorted; albums come separately from buildAlbumsFromImages.
        GalleryAlbums.sortImages(contentHolder.images, privateGridSortType, isPrivacyGridSortReverse);
        contentHolder.groups = GalleryAlbums.buildAlbumsFromImages();
        // The shared GalleryAlbums.groups is set here in loadData, not in onDataLoaded.
        GalleryAlbums.groups = contentHolder.groups;
        return contentHolder;
    }

    @Override
    public boolean onBackPressed() {
        // Outside selection mode the back press is left to the caller; inside it, the adapter's
        // selection ends and the press is consumed.
        if (!adapter.getSelectionManager().isSelectionMode()) {
            return false;
        }
        adapter.endSelect();
        return true;
    }

    @Override
    protected void onDataLoaded(Object obj) {
        ContentHolder contentHolder = (ContentHolder) obj;
        // Holds all loaded images, album members included, for the base page.
        selectedImages = contentHolder.selectedPhotos;
        adapter.setData(contentHolder.groups, contentHolder.images);
        recyclerView.setEmptyView(emptyView);
        // The add view hides when there is nothing at all and shows when there is content and no
        // selection is active; otherwise it keeps its current visibility.
        if (contentHolder.groups.isEmpty() && contentHolder.images.isEmpty()) {
            addPrivacyView.setVisibility(View.GONE);
        } else if (!adapter.getSelectionManager().isSelectionMode()) {
            addPrivacyView.setVisibility(View.VISIBLE);
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public int scrollToImage(ImageEntity imageEntity) {
        PrivacyAlbumAdapter privacyAlbumAdapter = adapter;
        if (privacyAlbumAdapter == null || recyclerView == null) {
            return 0;
        }
        // A negative position skips the scroll and is returned to the caller unchanged.
        int imagePosition = privacyAlbumAdapter.getImagePosition(imageEntity);
        if (imagePosition >= 0) {
            recyclerView.scrollToPosition(imagePosition);
        }
        return imagePosition;
    }

    @Subscribe
    public void onAlbumChange(AlbumChangeEvent2 albumListChangeEvent) {
        reloadData();
    }

    @Subscribe
    public void onAlbumColumnsChange(ColumnsChangeEvent columnsChangeEvent) {
        if (gridLayoutManager != null) {
            // Either column count may have changed, so the product is recomputed and the span
            // lookup divides the new total, e.g. columnCount 3 and albumColumns 2 give 6 spans, so
            // albums take 3 spans and images take 2.
            gridLayoutManager.setSpanCount(AppConfig.columnCount * AppConfig.albumColumns);
        }
    }

    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent2 gridColumnsChangeEvent) {
        if (gridLayoutManager != null) {
            // Uses the same recomputation as for album column changes, because the grid total
            // depends on both counts.
            gridLayoutManager.setSpanCount(AppConfig.columnCount * AppConfig.albumColumns);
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
    public void onPrivacySortChange(PrivacySortChangeEvent privacySortChangeEvent) {
        reloadData();
    }

    @Subscribe
    public void onSecuritySetFinish(SecuritySetFinishEvent securitySetFinishEvent) {
        if (securityTipLayout != null) {
            // Hides the security tip once a SecuritySetFinishEvent arrives, if that layout exists.
            securityTipLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAlbumChanged() {
        adapter.endSelect();
    }

    @Override
    protected void onSelectAllChanged(boolean z) {
        adapter.setAllSelected(z);
    }
}
