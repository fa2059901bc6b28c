/*
 * Shows all image groups from ImageRepository in a grid with group header decorations. While
 * attached, it is registered on the EventBus. Column events change the span count in place, and
 * data, album, slide-mode and image events reload the groups. Every reload except those from image
 * events sets scrollOnNextLoad, so the next load jumps to the first item, or to the last one when
 * reverseOrder is set.
 */
package app.gallery.album.group;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GroupHeaderDecoration;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import app.common.AppConfig;
import app.data.repository.ImageRepository;
import app.data.event.AlbumChangeEvent;
import app.photo.gallery.album.event.ColumnsChangeEvent;
import app.photo.gallery.album.event.DataChangeEvent;
import app.core.gallery.data.event.EventBus;
import app.data.event.ImageChangeEvent;
import app.event.SlideModeChangeEvent;
import org.greenrobot.eventbus.Subscribe;
import gallery.adapter.PickImageAdapter;

import java.util.List;

import photo.view.hd.gallery.R;

public class ImageGridPage extends ImageDataView {

    private View emptyView;
    private GalleryRecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private PickImageAdapter adapter;
    private AutoRefreshLayout refreshLayout;
    /**
     * Starts true so that the first load also scrolls.
     */
    private boolean scrollOnNextLoad = true;

    public ImageGridPage(BaseActivity baseActivity) {
        super(baseActivity);
        initViews();
        // setupRecyclerView depends on recyclerView having been assigned by initViews.
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        layoutManager = new GridLayoutManager(activity, AppConfig.columnCount);
        recyclerView.setLayoutManager(layoutManager);
        if (adapter == null) {
            adapter = new PickImageAdapter(activity);
            recyclerView.setAdapter(adapter);
        }
        // Added after the adapter exists, because the header decoration is built from it.
        recyclerView.addItemDecoration(new GroupHeaderDecoration(activity, adapter));
    }

    private void initViews() {
        contentView = activity.getLayoutInflater().inflate(R.layout.layout_refresh_recyclerview, null);
        refreshLayout = contentView.findViewById(R.id.swipe_refresh_layout);
        recyclerView = contentView.findViewById(R.id.recyclerview);

        refreshLayout.attachRecyclerView(recyclerView);

        recyclerView.addItemDecoration(new SpaceItemDecoration(2));
        recyclerView.setVisibility(View.GONE);
        emptyView = contentView.findViewById(R.id.empty_view);


    }

    @Override
    public void attach(ViewGroup viewGroup) {
        super.attach(viewGroup);
        // The page is registered only between attach and detach, so events that arrive while it is
        // detached cause no reload.
        EventBus.getInstance().register(this);
    }

    @Override
    public void detach() {
        EventBus.getInstance().unregister(this);
        super.detach();
    }


    @Override
    protected Object loadData() {
        return ImageRepository.getInstance().getImageGroups();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }


    @Override
    protected void onDataLoaded(Object data) {
        adapter.setGroups((List) data);
        if (scrollOnNextLoad) {
            // Posted so the scroll runs after the new groups are laid out. For example, with 120
            // items and reverseOrder, the target is position 119.
            recyclerView.post(() -> {
                recyclerView.scrollToPosition(AppConfig.reverseOrder ? (adapter.getItemCount() - 1) : 0);
                // The flag is cleared only after the posted scroll has run, so a load that
                // finishes before then scrolls again.
                scrollOnNextLoad = false;
                recyclerView.setEmptyView(emptyView);
            });
        } else {
            // When no scroll is pending, the empty view is attached at once.
            recyclerView.setEmptyView(emptyView);
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent changeEvent) {
        if (layoutManager != null) {
            layoutManager.setSpanCount(AppConfig.columnCount);
        }
    }

    @Subscribe
    public void onDataChange(DataChangeEvent dataChangeEvent) {
        scrollOnNextLoad = true;
        reloadData();

    }

    /**
     * Image changes reload without requesting a scroll, though a scroll that is already pending
     * still runs.
     */
    @Subscribe
    public void onDataChange(ImageChangeEvent dataChangeEvent) {

        reloadData();
    }

    @Subscribe
    public void onDataChange(AlbumChangeEvent dataChangeEvent) {
        scrollOnNextLoad = true;
        reloadData();

    }

    @Subscribe
    public void onSlideModeChange(SlideModeChangeEvent changeEvent) {
        scrollOnNextLoad = true;
        reloadData();
    }

}
