/*
 * Shows the images of one album bucket as a grid split into header rows and image cells, backed by
 * a single ImageGroupAdapter2. setupAdapter builds the grid, creates the adapter, attaches the
 * header decoration and starts the load. loadData reads the bucket's images from AlbumManager and
 * groups them with GalleryAlbums.groupImagesBySort, and onDataLoaded hands the groups to the
 * adapter. Selection, check refresh, scrolling and column changes all go through that adapter and
 * layout manager. They assume setupAdapter has already run.
 */
package app.gallery.album.group;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.GroupHeaderDecoration;

import gallery.adapter.ImageGroupAdapter2;
import app.gallery.album.GalleryAlbums;
import app.gallery.album.SelectionManager;
import app.common.AppConfig;
import app.hide.db.AlbumManager;

import java.util.List;

public class GroupPhotoPage extends AbstractGroupPage {

    private GridLayoutManager layoutManager;
    /**
     * Created once and reused on later setupAdapter calls, so its selection state and listener
     * survive a rebuild of the layout manager.
     */
    private ImageGroupAdapter2 adapter;

    public GroupPhotoPage(BaseActivity bind, GroupEntity group) {
        super(bind, group);
    }

    @Override
    protected void setupAdapter() {
        // The column count comes from AppConfig.columnCount, and updateColumns reapplies it
        // without rebuilding the adapter.
        layoutManager = new GridLayoutManager(this.activity, AppConfig.columnCount);
        recyclerView.setLayoutManager(layoutManager);
        // The lookup reads the adapter field when a span is requested, so the adapter can be
        // assigned after the lookup is installed. With 4 columns a header row gets span 4 and an
        // image gets span 1.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header rows span the whole grid
                return adapter.isHeaderPosition(position) ? layoutManager.getSpanCount() : 1;
            }
        });
        // On a repeat call the existing adapter stays bound, and only the layout manager and
        // decoration are set again.
        if (adapter == null) {
            adapter = new ImageGroupAdapter2(activity, null);
            adapter.bindViews(selectLayout, recyclerView);
            recyclerView.setAdapter(adapter);
            // Selection changes from the adapter are reported back to this page as the listener.
            adapter.getSelectionManager().setListener(this);
        }
        recyclerView.addItemDecoration(new GroupHeaderDecoration(activity, adapter));
        // Loading runs after the adapter exists because onDataLoaded writes the groups straight
        // into it.
        reloadData();
    }

    @Override
    public void refreshChecks() {
        if (adapter != null) {
            adapter.notifyCheckChanged();
        }
    }

    @Override
    public void updateColumns() {
        if (layoutManager != null) {
            layoutManager.setSpanCount(AppConfig.columnCount);
        }
    }

    @Override
    public void refreshSlideMode() {
        if (adapter != null) {
            // Despite the method name, this selects every image in the adapter.
            adapter.selectAll();
        }
    }

    @Override
    protected Object loadData() {
        List<ImageEntity> result = AlbumManager.getInstance().getImagesByBucket(group.getBucketName());
        return GalleryAlbums.groupImagesBySort(result);
    }

    @Override
    protected void onDataLoaded(Object data) {
        List groups = (List) data;
        // When the bucket yields no groups, the hosting activity is finished and the adapter keeps
        // its old contents.
        if (groups.size() == 0) {
            activity.finish();
            return;
        }

        adapter.setGroups(groups);
        // The empty view is attached only after the first non-empty result.
        recyclerView.setEmptyView(emptyView);
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public int scrollToImage(ImageEntity image) {
        if (adapter == null || recyclerView == null) {
            return 0;
        }
        // A negative index skips the scroll and is returned unchanged, so the caller can tell the
        // image is not in this grid.
        int scrollPosition = adapter.indexOfImage(image);
        if (scrollPosition >= 0) {
            recyclerView.scrollToPosition(scrollPosition);
        }

        return scrollPosition;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onAlbumChanged() {
        if (adapter != null) {
            // Any change to the album drops the current selection rather than keeping stale
            // checks.
            adapter.clearSelection();
        }
    }

    @Override
    public void setSelectable(boolean selectable) {
        if (adapter != null) {
            adapter.setSelectMode(selectable);
        }
    }

    @Override
    public List<ImageEntity> getSelectedImages() {
        return getSelectionManager().getSelectedImages();
    }

    @Override
    public List<ImageEntity> getAllImages() {
        return adapter.getAllImages();
    }

    @Override
    public SelectionManager getSelectionManager() {
        return adapter.getSelectionManager();
    }
}
