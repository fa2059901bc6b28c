/*
 * Shows album tiles and the loose images, grouped by GalleryAlbums.groupImagesBySort, in one grid
 * through a GalleryAdapter that keeps a selection for single images and one for albums. loadData
 * reads images from AlbumManager, keeps those with an empty album name, groups them, rebuilds the
 * album list and publishes it to GalleryAlbums.groups. onDataLoaded hands albums and image groups
 * to the adapter and sets the add view's visibility. A GridLayoutManager sized to columnCount *
 * albumColumns lets headers, albums and images share rows. While attached, the page listens on
 * EventBus: column events resize the grid, and data, album, date view and sort events reload.
 */
package app.gallery.album.group;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;

import gallery.adapter.GalleryAdapter;
import app.core.gallery.data.event.AlbumChangeEvent2;
import app.photo.gallery.album.event.ColumnsChangeEvent;
import app.photo.gallery.album.event.DataChangeEvent;
import app.data.event.DateViewChangeEvent;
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

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.GroupHeaderDecoration;
import com.prisario.gallery.view.recyclerview.ItemDragCallback;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class DateImagesFragment extends PrivacyBasePage {
    private GalleryAdapter adapter;

    public DateImagesFragment(BaseGalleryActivity baseGalleryActivity) {
        super(baseGalleryActivity);
    }

    @Override
    protected List<GroupEntity> getGroups() {
        return adapter.getGroups();
    }

    @Override
    protected List<ImageEntity> getAllImages() {
        return adapter.getAllImages();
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
        // Returns single-picked images only; selected albums aren't expanded.
        return new ArrayList(adapter.getSelectionManager().getSelectedImages());
    }

    @Override
    protected List<ImageEntity> getSelectedImages() {
        List<ImageEntity> selectedItems = new ArrayList(adapter.getSelectionManager().getSelectedImages());
        if (!getGroupSource().getSelected().isEmpty()) {
            // Appends every image of each selected album from AlbumManager, e.g. 3 single images
            // plus an album of 4 gives 7.
            selectedItems.addAll(AlbumManager.getInstance().loadImagesOfGroups(getGroupSource().getSelected()));
        }
        return selectedItems;
    }

    @Override
    protected void initAdapter() {
        // The adapter and its two selection listeners are created once; the drag helper, layout
        // manager and decoration below are set up on every call.
        if (adapter == null) {
            adapter = new GalleryAdapter(activity);
            adapter.attachSlidingLayout(slidingSelectLayout);
            recyclerView.setAdapter(adapter);
            adapter.getSelectionManager().setListener(selectionCallback);
            adapter.getGroupSelectionManager().setListener(listCallback);
        }
        // Drag accepts only album positions and is turned off at creation, but the helper is still
        // attached and given to bindViews.
        ItemDragCallback itemDragCallback = new ItemDragCallback(new ItemDragCallback.ItemFilter() {
            @Override
            public boolean accept(int position) {
                return adapter.isAlbumItem(position);
            }
        });
        itemDragCallback.setDragEnabled(false);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        adapter.bindViews(recyclerView, itemTouchHelper);
        // columnCount * albumColumns spans let albums take a share divided by albumColumns and
        // images one divided by columnCount, e.g. 3 * 2 = 6 spans gives 2 albums or 3 images per
        // row.
        gridLayoutManager = new GridLayoutManager(activity, AppConfig.columnCount * AppConfig.albumColumns);
        recyclerView.setLayoutManager(gridLayoutManager);
        // headers take the whole row, albums and images split it by their own column counts
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                if (adapter.isHeaderPosition(i)) {
                    return gridLayoutManager.getSpanCount();
                } else if (adapter.isAlbumItem(i)) {
                    return gridLayoutManager.getSpanCount() / AppConfig.albumColumns;
                } else {
                    return gridLayoutManager.getSpanCount() / AppConfig.columnCount;
                }
            }
        });
        recyclerView.addItemDecoration(new GroupHeaderDecoration(activity, adapter));
    }

    @Override
    protected void onSelectionChanged() {
        // Check marks are redrawn through notifyCheckChanged, where the all-images page uses
        // refreshCheckState.
        adapter.notifyCheckChanged();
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
        // selectedPhotos keeps all loaded images, while images takes only those whose album name
        // is empty, e.g. 6 loaded with 2 in albums leaves 4.
        contentHolder.selectedPhotos = AlbumManager.getInstance().loadImages(false);
        contentHolder.images = new ArrayList<>();
        for (ImageEntity imageEntity : contentHolder.selectedPhotos) {
            if (TextUtils.isEmpty(imageEntity.getAlbumName())) {
                contentHolder.images.add(imageEntity);
            }
        }
        // Unlike the all-images page, no sort preference is read here; grouping is left to
        // groupImagesBySort.
        contentHolder.imageGroups = GalleryAlbums.groupImagesBySort(contentHolder.images);
        contentHolder.groups = GalleryAlbums.buildAlbumsFromImages();
        // The shared static album list is replaced here in loadData.
        GalleryAlbums.groups = contentHolder.groups;
        return contentHolder;
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed only in selection mode, where it ends the adapter's selection.
        if (!adapter.getSelectionManager().isSelectionMode()) {
            return false;
        }
        adapter.endSelect();
        return true;
    }

    @Override
    protected void onDataLoaded(Object obj) {
        ContentHolder contentHolder = (ContentHolder) obj;
        // The base field receives every loaded image, album members included.
        selectedImages = contentHolder.selectedPhotos;
        adapter.setData(contentHolder.groups, contentHolder.imageGroups);
        recyclerView.setEmptyView(emptyView);
        // Emptiness is judged on image groups, not loose images; the add view hides with no
        // content, shows with content outside selection, and otherwise is left alone.
        if (contentHolder.groups.isEmpty() && contentHolder.imageGroups.isEmpty()) {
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
        GalleryAdapter galleryAdapter = adapter;
        if (galleryAdapter == null || recyclerView == null) {
            return 0;
        }
        // A negative position means the image is absent: no scroll happens, and the value goes
        // back to the caller.
        int positionOfImage = galleryAdapter.getImagePosition(imageEntity);
        if (positionOfImage >= 0) {
            recyclerView.scrollToPosition(positionOfImage);
        }
        return positionOfImage;
    }

    @Subscribe
    public void onAlbumChange(AlbumChangeEvent2 albumListChangeEvent) {
        reloadData();
    }

    @Subscribe
    public void onAlbumColumnsChange(ColumnsChangeEvent columnsChangeEvent) {
        if (gridLayoutManager != null) {
            // Total spans are recomputed from both counts so the lookup's divisions stay exact,
            // e.g. columnCount 4 and albumColumns 3 give 12 spans, so albums take 4 and images
            // take 3.
            gridLayoutManager.setSpanCount(AppConfig.columnCount * AppConfig.albumColumns);
        }
    }

    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent2 gridColumnsChangeEvent) {
        if (gridLayoutManager != null) {
            // Grid column changes affect the same product, so the same recomputation applies.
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
    public void onDateViewChange(DateViewChangeEvent dateViewChangeEvent) {
        // Handled like the data events, by reloadData.
        reloadData();
    }

    @Subscribe
    public void onPrivacySortChange(PrivacySortChangeEvent privacySortChangeEvent) {
        reloadData();
    }

    @Subscribe
    public void onSecuritySetFinish(SecuritySetFinishEvent securitySetFinishEvent) {
        // Hides the security tip when setup finishes, if the layout exists.
        if (securityTipLayout != null) {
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
