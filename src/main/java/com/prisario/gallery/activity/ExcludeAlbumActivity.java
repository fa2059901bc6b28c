/*
 * Lists every album with a switch that marks it as hidden. run() loads the albums on a background
 * executor and hands the list to the UI thread, where updateGroups refills the shared groups list
 * and refreshes the adapter; a DataChangeEvent repeats that load. Tapping a switch flips the
 * group's hide flag in memory, saves it on a background thread and sets changed, so onPause posts
 * one ImageChangeEvent for the whole visit.
 */
package com.prisario.gallery.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.module.image.GalleryImageLoader;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.lb.library.DensityUtil;
import com.lb.library.FileDeleteUtil;

import app.core.base.theme.ThemeManager;
import gallery.adapter.HeaderAdapter;
import app.gallery.album.GalleryAlbums;
import app.common.AppConfig;
import app.common.StringUtil;
import app.common.BackgroundExecutor;
import app.photo.gallery.album.event.DataChangeEvent;
import app.core.gallery.data.event.EventBus;
import app.data.event.ImageChangeEvent;
import app.data.repository.ImageRepository;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import photo.view.hd.gallery.R;

public class ExcludeAlbumActivity extends BaseActivity implements Runnable {
    private GalleryRecyclerView recyclerView;
    private LottieAnimationView loadingView;
    private View emptyView;
    private AlbumAdapter adapter;
    /**
     * Backing list read directly by the adapter and holders; it is only refilled on the UI thread
     * in updateGroups.
     */
    private final List<GroupEntity> groups = new ArrayList<>();
    /**
     * Becomes true on the first switch tap and is not cleared in this class, so each later onPause
     * posts the event too.
     */
    private boolean changed = false;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ExcludeAlbumActivity.class));
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        // Reloads all albums off the UI thread, using this activity as the Runnable.
        BackgroundExecutor.getExecutor().execute(this);
    }

    // Notify the rest of the app once if any album's exclude state was toggled
    @Override
    protected void onPause() {
        if (changed) {
            EventBus.getInstance().post(ImageChangeEvent.create(0));
        }
        super.onPause();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recyclerview;
    }

    @Override
    protected boolean isEventListenerEnabled() {
        return true;
    }

    @Override
    public void run() {
        // Runs on the background executor; the result goes to the UI thread because the views and
        // the adapter's list must only be touched there.
        List<GroupEntity> groups = GalleryAlbums.getAllGroups(this);
        runOnUiThread(() -> updateGroups(groups));
    }

    private void updateGroups(List<GroupEntity> groups) {
        // The same list object is cleared and refilled, so the adapter, which reads the field
        // directly, sees the new data.
        this.groups.clear();
        this.groups.addAll(groups);
        adapter.notifyDataSetChanged();
        // The empty view is attached only after data arrives, so it is not set up while the
        // loading animation is showing.
        recyclerView.setEmptyView(emptyView);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    protected void initViews(View contentView, Bundle savedInstanceState) {
        ((CustomToolbarLayout) findViewById(R.id.custom_toolbar_layout)).setup(this, R.string.exclude_album);

        loadingView = findViewById(R.id.load_anim_view);
        // The animation plays until updateGroups hides it after the first load.
        loadingView.setVisibility(View.VISIBLE);
        loadingView.playAnimation();
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setFastScrollVisibility(false);
        emptyView = findViewById(R.id.empty_view);

        recyclerView.setHasFixedSize(false);
        // 2dp converted to pixels for the screen density, e.g. 4 px at a density of 2.0.
        int padding = DensityUtil.dp2px(this, 2.0F);
        recyclerView.setPadding(padding, padding, padding, padding);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new AlbumAdapter();
        adapter.setHasStableIds(false);
        recyclerView.setAdapter(adapter);
        // The first load starts only after the adapter is assigned, so updateGroups always finds
        // adapter set.
        BackgroundExecutor.getExecutor().execute(this);

        // Applies the current theme right away instead of waiting for a theme change.
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
    }

    /**
     * Holds no data of its own; its count and rows come from the activity's groups list.
     */
    class AlbumAdapter extends HeaderAdapter {

        @Override
        protected int getContentCount() {
            return groups.size();
        }

        @Override
        public void onBindContent(HeaderAdapter.BaseHolder holder, int position, List<Object> payloads) {
            AlbumHolder albumHolder = (AlbumHolder) holder;
            // A bind without payloads fills the whole row; any payload only refreshes the switch
            // and leaves the cover, counts and title as they are.
            if (payloads == null || payloads.isEmpty()) {
                albumHolder.bind(groups.get(position));
            } else {
                albumHolder.updateSwitch();
            }
        }

        @Override
        public HeaderAdapter.BaseHolder onCreateContent(ViewGroup parent, int type) {
            return new AlbumHolder(getLayoutInflater().inflate(R.layout.item_exclude_album_layout, parent, false));
        }

    }

    /**
     * Row holder that keeps the bound GroupEntity, so the click handler changes and saves that
     * same object.
     */
    class AlbumHolder extends HeaderAdapter.BaseHolder implements View.OnClickListener {
        ImageView albumImage;
        ImageView sdcardIcon;
        TextView titleView;
        TextView countView;
        ColorImageView excludeSwitch;
        GroupEntity group;

        AlbumHolder(View itemView) {
            super(itemView);
            albumImage = itemView.findViewById(R.id.album_item_image);
            sdcardIcon = itemView.findViewById(R.id.album_item_sdcard);
            titleView = itemView.findViewById(R.id.album_item_title);
            countView = itemView.findViewById(R.id.album_item_count);
            excludeSwitch = itemView.findViewById(R.id.exclude_switch);
            excludeSwitch.setOnClickListener(this);
        }

        public void bind(GroupEntity group) {
            GalleryImageLoader.loadGroupCover(ExcludeAlbumActivity.this, group, albumImage);
            // The SD badge shows only when the global flag is on, the album is not a special
            // album, and its path is on an SD card.
            boolean isShowSdcard = AppConfig.showSdLogo && !GalleryAlbums.isSpecialAlbum(group)
                    && FileDeleteUtil.isSdcardPath(group.getPath());
            sdcardIcon.setVisibility(isShowSdcard ? View.VISIBLE : View.GONE);
            int countImage = group.getImageCount();
            int countVideo = group.getVideoCount();
            StringBuilder stringBuilder = new StringBuilder();
            // Counts above 1 use the plural resource, exactly 1 the singular one, and 0 adds
            // nothing. For example, 3 images and 1 video give the photos text, then ", ", then the
            // video text, while 0 images and 2 videos give only the videos text.
            String imageText = "";
            if (countImage > 1) {
                imageText = getString(R.string.photos_format, StringUtil.formatCount(countImage));
            } else if (countImage == 1) {
                imageText = getString(R.string.photo_format, StringUtil.formatCount(countImage));
            }
            if (!TextUtils.isEmpty(imageText)) {
                stringBuilder.append(imageText);
            }

            String videoText = "";
            if (countVideo > 1) {
                videoText = getString(R.string.videos_format, StringUtil.formatCount(countVideo));
            } else if (countVideo == 1) {
                videoText = getString(R.string.video_format, StringUtil.formatCount(countVideo));
            }
            if (!TextUtils.isEmpty(videoText)) {
                // The separator is added only when image text comes before it.
                if (stringBuilder.length() > 0) {
                    stringBuilder.append(", ");
                }
                stringBuilder.append(videoText);
            }

            countView.setText(stringBuilder.toString());
            titleView.setText(group.getBucketName());
            // group must be assigned before updateSwitch, which reads group.isHide().
            this.group = group;
            updateSwitch();
        }

        void updateSwitch() {
            excludeSwitch.setSelected(group.isHide());
            // The tint follows the selected state, so a hidden album's switch is drawn tinted.
            excludeSwitch.setTinted(excludeSwitch.isSelected());
        }

        @Override
        public void onClick(View v) {
            // The new state is the inverse of the view's selected state, which updateSwitch keeps
            // equal to group.isHide().
            boolean isSelected = !v.isSelected();
            excludeSwitch.setSelected(isSelected);
            excludeSwitch.setTinted(isSelected);
            // The in-memory group changes at once so a rebind shows the new state, while the
            // database write runs on the background executor.
            group.setHide(isSelected);
            changed = true;
            BackgroundExecutor.getExecutor().execute(() -> ImageRepository.getInstance().updateGroup(group));
        }
    }

}
