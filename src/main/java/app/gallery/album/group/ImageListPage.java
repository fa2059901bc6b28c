/*
 * Shows the default album list from GalleryAlbums in a PickAlbumAdapter grid sized by
 * AppConfig.albumColumns. While attached, it is registered on the EventBus and reloads on data and
 * image change events. Each loaded list replaces the adapter's albums and ends the refreshing
 * state.
 */
package app.gallery.album.group;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;
import com.lb.library.DensityUtil;

import app.common.AppConfig;
import app.photo.gallery.album.event.DataChangeEvent;
import app.core.gallery.data.event.EventBus;
import app.data.event.ImageChangeEvent;
import org.greenrobot.eventbus.Subscribe;
import app.gallery.album.GalleryAlbums;
import gallery.adapter.PickAlbumAdapter;

import java.util.List;

import photo.view.hd.gallery.R;

public class ImageListPage extends ImageDataView {

    private PickAlbumAdapter adapter;
    private GalleryRecyclerView recyclerView;
    private AutoRefreshLayout refreshLayout;

    public ImageListPage(BaseActivity baseActivity) {
        super(baseActivity);
        initViews();
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(false);
        // Adds 2 dp of padding on every side, on top of the spacing of 4 from the item decoration.
        int padding = DensityUtil.dp2px(activity, 2.0f);
        recyclerView.setPadding(padding, padding, padding, padding);
        recyclerView.addItemDecoration(new SpaceItemDecoration(4));
        // The span count is read once here, and this class has no column-change handler, so a
        // later change to albumColumns applies only to a newly built page.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, AppConfig.albumColumns));
        adapter = new PickAlbumAdapter(activity);
        adapter.setHasStableIds(false);
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {
        contentView = activity.getLayoutInflater().inflate(R.layout.layout_refresh_recyclerview, null);
        refreshLayout = contentView.findViewById(R.id.swipe_refresh_layout);
        recyclerView = contentView.findViewById(R.id.recyclerview);
        refreshLayout.attachRecyclerView(recyclerView);
        View emptyView = contentView.findViewById(R.id.empty_view);
        // Unlike ImageGridPage, this page attaches the empty view up front rather than after the
        // first load.
        recyclerView.setEmptyView(emptyView);
    }

    /**
     * 绑定
     */
    @Override
    public void attach(ViewGroup viewGroup) {
        // Registers before super.attach, the reverse of the order ImageGridPage uses.
        EventBus.getInstance().register(this);
        super.attach(viewGroup);
    }

    /**
     * 解绑
     */
    @Override
    public void detach() {
        EventBus.getInstance().unregister(this);
        super.detach();
    }

    @Override
    protected Object loadData() {
        return GalleryAlbums.loadDefaultGroups(activity);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    protected void onDataLoaded(Object data) {
        adapter.setAlbums((List) data);
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }


    @Subscribe
    public void onDataChange(DataChangeEvent dataChangeEvent) {
        reloadData();

    }

    @Subscribe
    public void onDataChange(ImageChangeEvent dataChangeEvent) {

        reloadData();
    }


}
