/*
 * Shows the images of one group as a grid split into headed sections, with ImageGroupAdapter2
 * holding the rows and the selection state. Data is fetched off the UI thread in loadData: the
 * image groups for groupEntity and sortMode, plus a rebuilt album list. onDataLoaded receives it
 * on the UI thread, hands the groups to the adapter and stores the album list in
 * GalleryAlbums.groups. Between attach and detach the view is registered with EventBus; data,
 * image, album and date-view events each trigger a full reload, and a column event only changes
 * the span count. Most methods use adapter directly, so they need initAdapter to have run first.
 */
package app.gallery.album.group;

import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.view.recyclerview.GroupHeaderDecoration;

import app.common.AppConfig;
import app.data.event.AlbumChangeEvent;
import app.data.event.ColumnsChangeEvent2;
import app.photo.gallery.album.event.DataChangeEvent;
import app.data.event.DateViewChangeEvent;
import app.data.event.ImageChangeEvent;
import app.core.gallery.data.event.EventBus;
import app.data.repository.ImageRepository;
import app.gallery.album.GalleryAlbums;
import app.gallery.album.SelectionManager;
import gallery.adapter.ImageGroupAdapter2;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class AlbumImageView extends BaseAlbumFragment {

    private ImageGroupAdapter2 adapter;

    public AlbumImageView(BaseGalleryActivity activity, int sortMode, GroupEntity groupEntity) {
        super(activity, sortMode, groupEntity);
    }

    @Override
    protected List<ImageEntity> getSelectedImages() {
        // The selection is copied into a fresh list, so a caller that edits the result leaves the
        // selection manager's own collection unchanged.
        return new ArrayList<>(getSelectionState().getSelectedImages());
    }

    @Override
    protected void initAdapter() {
        // Group headers span the whole row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With a span count of 4, a header returns 4 and fills a row alone, while each
                // image returns 1, so four images share a row.
                if (adapter.isHeaderPosition(position)) {
                    return layoutManager.getSpanCount();
                } else {
                    return 1;
                }
            }
        });
        adapter = new ImageGroupAdapter2(activity, groupEntity);
        adapter.bindViews(slidingLayout, recyclerView);
        recyclerView.setAdapter(adapter);
        // Selection changes in the adapter are reported back to this view.
        adapter.getSelectionManager().setListener(this);
        // The decoration draws the group headers, using the adapter to locate them.
        recyclerView.addItemDecoration(new GroupHeaderDecoration(activity, adapter));
    }

    @Override
    protected void reloadImages() {
        // Before initAdapter the adapter is null and this call does nothing.
        if (adapter != null) {
            adapter.notifyCheckChanged();
        }
    }

    @Override
    protected void startSelection() {
        adapter.selectAll();
    }

    @Override
    public void attach(ViewGroup container) {
        super.attach(container);
        // super.attach has already queued a reload; from here on, bus events can queue more.
        EventBus.getInstance().register(this);
    }

    @Override
    public void detach() {
        // Unregistering first means no event can start a reload while the view is being taken
        // down.
        EventBus.getInstance().unregister(this);
        super.detach();
    }

    @Override
    protected Object loadData() {
        // Runs on the background executor, so both the repository query and the album rebuild stay
        // off the UI thread.
        LoadResult result = new LoadResult();
        result.imageGroups = ImageRepository.getInstance().getImageGroups(groupEntity, sortMode);
        result.groups = GalleryAlbums.buildAlbumsFromImages();
        return result;
    }


    @Override
    protected void onDataLoaded(Object data) {
        LoadResult result = (LoadResult) data;
        List<ImageGroupEntity> imageGroups = result.imageGroups;
        adapter.setGroups(imageGroups);
        recyclerView.setEmptyView(emptyView);
        // Replaces the shared album list with the one built in this load.
        GalleryAlbums.groups = result.groups;
        // When the result has no groups and the group id is 0 or 6, the activity is asked to
        // finish; in that case it must be an AlbumImageActivity, or the cast throws.
        if (imageGroups.size() == 0 && (groupEntity.getId() == 0 || groupEntity.getId() == 6)) {
            ((AlbumImageActivity) activity).finishIfNotShortcut();
        }
        // refreshLayout may be absent; when present, its spinner is stopped once data arrives.
        if(refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public int scrollToImage(ImageEntity media) {
        if (adapter != null) {
            if (recyclerView != null) {
                // A negative index means the image is not in the adapter; it is returned without
                // scrolling, while a missing adapter or list yields 0.
                int position = adapter.indexOfImage(media);
                if (position >= 0)
                    recyclerView.scrollToPosition(position);
                return position;
            }
        }

        return 0;
    }

    @Override
    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent2 event) {
       // The new count comes from AppConfig.columnCount, not from the event.
       if (layoutManager != null) layoutManager.setSpanCount(AppConfig.columnCount);
    }

    @Override
    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        reloadData();
    }

    @Override
    @Subscribe
    public void onDataChange(ImageChangeEvent event) {
        reloadData();
    }

    @Override
    @Subscribe
    public void onDataChange(AlbumChangeEvent event) {
        reloadData();
    }

    @Subscribe
    public void onDateViewChange(DateViewChangeEvent event) {
        reloadData();
    }

    @Override
    public List<ImageEntity> getImages() {
        return adapter.getAllImages();
    }

    @Override
    public void onAlbumChanged() {
        // An album change only clears the selection here; it does not reload the data.
        adapter.clearSelection();
    }

    @Override
    protected void selectAll(boolean isSelectMode) {
        adapter.setSelectMode(isSelectMode);
    }

    @Override
    public List<ImageEntity> getDisplayedImages() {
        return adapter.getAllImages();
    }

    @Override
    protected SelectionManager getSelectionState() {
        return adapter.getSelectionManager();
    }
}
