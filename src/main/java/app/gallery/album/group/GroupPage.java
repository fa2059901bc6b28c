/*
 * Lists the images of one bucket from AlbumManager in an ImagePickerAdapter grid, and that
 * adapter's selection also serves as this page's SelectionManager. loadData sorts the bucket by
 * the group's own sort settings when they are set, and otherwise by the private-grid preferences.
 * onDataLoaded passes the list to the adapter, or finishes the activity when the bucket is empty.
 * The base constructor calls setupAdapter, which creates the adapter, so the getters that use it
 * without a null check depend on construction having finished.
 */
package app.gallery.album.group;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import app.common.AppConfig;
import app.common.AppPrefs;
import app.gallery.album.GalleryAlbums;
import app.gallery.album.SelectionManager;
import app.hide.db.AlbumManager;
import gallery.adapter.ImagePickerAdapter;

import java.util.List;

public class GroupPage extends AbstractGroupPage {
    private ImagePickerAdapter adapter;
    private GridLayoutManager layoutManager;

    public GroupPage(BaseActivity baseActivity, GroupEntity album) {
        super(baseActivity, album);
    }


    @Override
    public List<ImageEntity> getSelectedImages() {
        // Returns only the selected items. getAllImages below returns the adapter's full
        // image list.
        return adapter.getSelection().getSelectedImages();
    }

    @Override
    protected void setupAdapter() {
        // The layout manager is rebuilt on each call with the current AppConfig.columnCount, while
        // updateColumns changes its span in place.
        layoutManager = new GridLayoutManager(activity, AppConfig.columnCount);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is created only once, so it keeps its selection and listener if setupAdapter
        // runs again; only the layout manager is replaced.
        if (adapter == null) {
            adapter = new ImagePickerAdapter(activity, null);
            adapter.setupLayouts(selectLayout, recyclerView);
            recyclerView.setAdapter(adapter);
            // Routes selection callbacks into the AbstractGroupPage handlers, which update the
            // checks and the host activity.
            adapter.getSelection().setListener(this);
        }
        reloadData();
    }

    @Override
    public void refreshChecks() {
        if (adapter != null) {
            adapter.refreshChecks();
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
            adapter.selectAll();
        }
    }

    @Override
    protected Object loadData() {
        List<ImageEntity> images = AlbumManager.getInstance().getImagesByBucket(group.getBucketName());


        int imageSortType;
        boolean isDesc;
        // A positive sort type stored on the group wins, together with the group's own direction.
        // A type of 0 falls back to the private-grid sort type and reverse flag from AppPrefs.
        if (group.getImageSortType() > 0) {
            imageSortType = group.getImageSortType();
            isDesc = group.isImageSortDesc();
        } else {
            imageSortType = AppPrefs.getInstance().getPrivateGridSortType();
            isDesc = AppPrefs.getInstance().isPrivacyGridSortReverse();
        }
        GalleryAlbums.sortImages(images,imageSortType,isDesc);
        return images;
    }

    @Override
    protected void onDataLoaded(Object data) {
        List<ImageEntity> list = (List<ImageEntity>) data;
        // An empty bucket closes the host activity instead of showing the empty view, and the
        // adapter keeps its previous list.
        if (list.size() == 0) {
            activity.finish();
            return;
        }
        adapter.setImages(list);
        // The empty view is attached only after a non-empty load.
        recyclerView.setEmptyView(emptyView);
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public int scrollToImage(ImageEntity image) {
        // Returns 0 when the adapter or list is not set up. A negative index from indexOfImage is
        // returned without scrolling.
        int index = 0;
        if (adapter != null && recyclerView != null) {

            index = adapter.indexOfImage(image);
            if (index >= 0) {
                recyclerView.scrollToPosition(index);
            }
        }
        return index;
    }

    @Override
    public void onAlbumChanged() {
        if (adapter != null) {

            adapter.unselectAll();
        }
    }

    @Override
    public void setSelectable(boolean selectable) {
        if (adapter != null) {
            adapter.toggleSelectMode(selectable);
        }
    }

    @Override
    public List<ImageEntity> getAllImages() {

        return adapter.getImages();
    }

    @Override
    public SelectionManager getSelectionManager() {
        return adapter.getSelection();
    }

}
