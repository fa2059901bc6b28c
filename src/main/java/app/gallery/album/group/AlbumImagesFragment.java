/*
 * Shows one album's images in a grid through an ImagePickerAdapter, which also owns the selection
 * that BaseAlbumFragment listens to. The base constructor calls initAdapter, so the adapter exists
 * before any other method here runs. loadData returns a LoadResult with the group's images sorted
 * by sortMode plus the rebuilt album list. onDataLoaded feeds those images to the adapter and
 * publishes the albums to the shared GalleryAlbums.groups. While attached, the page is registered
 * with EventBus, so column changes reset the span count and data, image or album changes reload.
 */
package app.gallery.album.group;

import android.view.ViewGroup;

import gallery.adapter.ImagePickerAdapter;
import app.data.event.AlbumChangeEvent;
import app.photo.gallery.album.event.DataChangeEvent;
import app.core.gallery.data.event.EventBus;
import app.data.event.ColumnsChangeEvent2;
import app.data.event.ImageChangeEvent;
import app.gallery.album.GalleryAlbums;
import app.gallery.album.SelectionManager;
import app.common.AppConfig;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class AlbumImagesFragment extends BaseAlbumFragment {
    /**
     * Assigned inside the super constructor through initAdapter; because the field has no
     * initializer, it keeps that value after the super call returns.
     */
    private ImagePickerAdapter adapter;

    public AlbumImagesFragment(BaseGalleryActivity activity, int sortMode, GroupEntity group) {
        super(activity, sortMode, group);
    }

    @Override
    protected List<ImageEntity> getSelectedImages() {
        // Copies the adapter's selection into a new list, so later selection changes don't alter
        // what the caller holds.
        return new ArrayList(adapter.getSelection().getSelectedImages());
    }

    @Override
    protected void initAdapter() {
        adapter = new ImagePickerAdapter(activity, group);
        adapter.setupLayouts(slidingLayout, recyclerView);
        recyclerView.setAdapter(adapter);
        // Routes selection callbacks (updates, count and mode) to the SelectionListener methods in
        // BaseAlbumFragment.
        adapter.getSelection().setListener(this);
    }

    @Override
    protected void reloadImages() {
        if (adapter != null) {
            adapter.refreshChecks();
        }
    }

    @Override
    protected void startSelection() {
        adapter.selectAll();
    }

    @Override
    public void attach(ViewGroup viewGroup) {
        super.attach(viewGroup);
        // Events reach the @Subscribe handlers only between this call and the unregister in
        // detach.
        EventBus.getInstance().register(this);
    }

    @Override
    public void detach() {
        EventBus.getInstance().unregister(this);
        super.detach();
    }

    @Override
    protected Object loadData() {
        LoadResult loadResult = new LoadResult();
        loadResult.images = GalleryAlbums.loadSortedImages(group, sortMode);
        loadResult.groups = GalleryAlbums.buildAlbumsFromImages();
        return loadResult;
    }

    @Override
    protected void onDataLoaded(Object obj) {
        LoadResult loadResult = (LoadResult) obj;
        List<ImageEntity> list = loadResult.images;
        adapter.setImages(list);
        GalleryAlbums.groups = loadResult.groups;
        recyclerView.setEmptyView(emptyView);
        // An empty result closes the host activity through finishIfNotShortcut, but only when the
        // group's id is 0 or 6; any other empty album stays open and shows emptyView.
        if (list.size() == 0 && (group.getId() == 0 || group.getId() == 6)) {
            ((AlbumImageActivity) activity).finishIfNotShortcut();
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public int scrollToImage(ImageEntity imageEntity) {
        if (adapter == null || recyclerView == null) {
            return 0;
        }
        // A negative index means the image isn't in the adapter, so no scroll happens; the caller
        // gets the index unchanged.
        int indexOfImage = adapter.indexOfImage(imageEntity);
        if (indexOfImage >= 0) {
            recyclerView.scrollToPosition(indexOfImage);
        }
        return indexOfImage;
    }

    @Override
    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent2 gridColumnsChangeEvent) {
        if (layoutManager != null) {
            layoutManager.setSpanCount(AppConfig.columnCount);
        }
    }

    @Override
    @Subscribe
    public void onDataChange(DataChangeEvent dataChangeEvent) {
        reloadData();
    }

    @Override
    @Subscribe
    public void onDataChange(ImageChangeEvent imageChangeEvent) {
        reloadData();
    }

    @Override
    @Subscribe
    public void onDataChange(AlbumChangeEvent albumChangeEvent) {
        reloadData();
    }

    @Override
    public List<ImageEntity> getImages() {
        return adapter.getImages();
    }

    @Override
    public void onAlbumChanged() {
        adapter.unselectAll();
    }

    @Override
    protected void selectAll(boolean z) {
        adapter.toggleSelectMode(z);
    }

    @Override
    public List<ImageEntity> getDisplayedImages() {
        return adapter.getImages();
    }

    @Override
    protected SelectionManager getSelectionState() {
        return adapter.getSelection();
    }
}
