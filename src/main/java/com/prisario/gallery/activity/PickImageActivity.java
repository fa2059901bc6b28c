/*
 * Shows the images of one group as a grid divided into headed sections, for picking, started for a
 * result. initViews reads the group from the intent, builds the grid and queues run on a
 * background executor. run loads the grouped images and hands them to onGroupsLoaded on the UI
 * thread. Data or image change events rerun the same load, and a column change event updates the
 * grid's span count.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GroupHeaderDecoration;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import gallery.adapter.PickImageAdapter;
import app.common.AppConfig;
import app.common.BackgroundExecutor;
import app.data.event.ColumnsChangeEvent2;
import app.photo.gallery.album.event.DataChangeEvent;
import app.data.event.ImageChangeEvent;
import app.data.repository.ImageRepository;
import org.greenrobot.eventbus.Subscribe;
import photo.view.hd.gallery.R;

import java.util.List;

public class PickImageActivity extends BaseActivity implements Runnable {

    private GroupEntity group;

    private PickImageAdapter adapter;

    private GalleryRecyclerView recyclerView;

    private GridLayoutManager layoutManager;

    private AutoRefreshLayout refreshLayout;

    private View emptyView;

    /**
     * True on start and after a DataChangeEvent, so the next load scrolls to the list's starting
     * end; ImageChangeEvent reloads without scrolling.
     */
    private boolean needsScroll = true;

    private void onGroupsLoaded(List<ImageGroupEntity> groups) {
        // An empty result closes the activity only when the group id is 0 or 6. For example, an
        // empty group with id 3 stays open, and its empty view shows instead.
        if (groups.size() != 0 || (group.getId() != 0 && group.getId() != 6)) {
            adapter.setGroups(groups);
            if (needsScroll) {
                // Posted so the scroll runs after the adapter's new data is laid out. With
                // reverseOrder it goes to the last item, otherwise to the first.
                recyclerView.post(() -> {
                    recyclerView.scrollToPosition(AppConfig.reverseOrder ? adapter.getItemCount() - 1 : 0);
                    needsScroll = false;
                    recyclerView.setEmptyView(emptyView);
                });
            } else {
                recyclerView.setEmptyView(emptyView);
            }
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
        } else finish();
    }

    /**
     * Started for a result with request code 5, carrying the group under "group_entity".
     */
    public static void start(BaseActivity activity, GroupEntity group) {
        Intent intent = new Intent(activity, PickImageActivity.class);
        intent.putExtra("group_entity", group);
        activity.startActivityForResult(intent, 5);
    }

    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent2 event) {
        if (layoutManager != null) {
            layoutManager.setSpanCount(AppConfig.columnCount);
        }
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        needsScroll = true;
        BackgroundExecutor.getExecutor().execute(this);
    }

    @Subscribe
    public void onDataChange(ImageChangeEvent event) {
        BackgroundExecutor.getExecutor().execute(this);
    }


    @Override
    protected boolean isEventListenerEnabled() {
        return true;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        group = getIntent().getParcelableExtra("group_entity");
        CustomToolbarLayout toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setup(this, group.getBucketName());
        refreshLayout = contentView.findViewById(R.id.swipe_refresh_layout);
        recyclerView = findViewById(R.id.recyclerview);
        refreshLayout.attachRecyclerView(recyclerView);
        recyclerView.addItemDecoration(new SpaceItemDecoration(2));
        // The grid starts hidden and is handed the empty view only after data arrives in
        // onGroupsLoaded.
        recyclerView.setVisibility(View.GONE);
        emptyView = findViewById(R.id.empty_view);
        layoutManager = new GridLayoutManager(this, AppConfig.columnCount);
        recyclerView.setLayoutManager(layoutManager);
        if (adapter == null) {
            adapter = new PickImageAdapter(this);
            recyclerView.setAdapter(adapter);
        }
        recyclerView.addItemDecoration(new GroupHeaderDecoration(this, adapter));
        BackgroundExecutor.getExecutor().execute(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_refresh_recyclerview;
    }

    @Override
    public void run() {
        // Runs on the background executor, and the result is applied on the UI thread.
        List<ImageGroupEntity> list = ImageRepository.getInstance().getImageGroups(group);
        runOnUiThread(() -> onGroupsLoaded(list));
    }

}
