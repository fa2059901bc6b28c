/*
 * Lets the user pick one image of an album as its cover. start passes the album in the
 * "group_entity" extra. initViews reads it, builds a grid with group headers, and hands the
 * activity itself to the background executor; run loads the album's image groups and posts them
 * back to the UI thread. applyCover stores the chosen image's path as the cover, announces the
 * change and closes.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GroupHeaderDecoration;

import gallery.adapter.PickImageAdapter;
import app.data.repository.ImageRepository;
import app.core.gallery.data.event.EventBus;
import app.data.event.ImageChangeEvent;
import app.common.AppConfig;
import app.common.BackgroundExecutor;

import java.util.List;

import photo.view.hd.gallery.R;

/**
 * 设置封面
 */
public class SetCoverActivity extends BaseActivity implements Runnable {
    private GroupEntity groupEntity;
    private GalleryRecyclerView recyclerView;
    private PickImageAdapter adapter;

    public static void start(BaseActivity activity, GroupEntity entity) {
        Intent intent = new Intent(activity, SetCoverActivity.class);
        intent.putExtra("group_entity", entity);
        activity.startActivity(intent);
    }

    /**
     * Posts ImageChangeEvent 0 after the cover is stored, then finishes, so one pick ends the
     * screen.
     */
    public void applyCover(ImageEntity entity) {
        ImageRepository.getInstance().setGroupCover(groupEntity, entity.getPath());
        EventBus.getInstance().post(ImageChangeEvent.create(0));
        finish();
    }

    private void showGroupImages(List<ImageGroupEntity> list) {
        adapter.setGroups(list);
        // The scroll is posted so it runs after the new items are laid out; with reverseOrder and
        // 120 items it goes to index 119, otherwise to 0.
        recyclerView.post(() -> recyclerView.scrollToPosition(AppConfig.reverseOrder ? adapter.getItemCount() - 1 : 0));
    }

    @Override
    public void run() {
        // Called on the background executor, so the repository query runs off the UI thread; the
        // adapter is updated back on the UI thread.
        final List<ImageGroupEntity> list = ImageRepository.getInstance().getImageGroups(groupEntity);
        runOnUiThread(() -> showGroupImages(list));
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        // Must be set before the executor starts below, since run reads it.
        groupEntity = getIntent().getParcelableExtra("group_entity");
        ((CustomToolbarLayout) findViewById(R.id.custom_toolbar_layout)).setup(this, R.string.set_cover);

        recyclerView = findViewById(R.id.recyclerview);
        GridLayoutManager manager = new GridLayoutManager(this, AppConfig.columnCount);
        recyclerView.setLayoutManager(manager);
        adapter = new PickImageAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new GroupHeaderDecoration(this, adapter));

        BackgroundExecutor.getExecutor().execute(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recyclerview;
    }

}
