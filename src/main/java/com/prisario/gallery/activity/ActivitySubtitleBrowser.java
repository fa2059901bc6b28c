/*
 * Lets the user walk device folders and pick a subtitle file for the video passed in the intent.
 * FolderBrowser, filtered by VideoFileFilter, holds the current folder and supplies the list to
 * display. onDataChanged redraws the title and the list after each move. Entering a folder saves
 * the scroll position in positionStack, and going back restores it. Picking a file stores its path
 * on the video, saves the video, updates the player and listeners, and finishes with RESULT_OK.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.player.VideoPlayerManager;
import com.prisario.gallery.module.video.player.event.SubtitleChangedEvent;
import com.prisario.gallery.module.video.scan.FolderBrowser;
import com.prisario.gallery.module.video.scan.VideoFileFilter;
import com.prisario.gallery.module.video.subtitle.entity.FolderFile;
import com.prisario.gallery.module.video.subtitle.entity.IndexRange;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.lb.library.LogConfig;
import com.lb.library.StatusBarUtils;

import app.core.gallery.data.event.EventBus;
import app.data.event.ImageChangeEvent;
import app.hide.db.AlbumManager;
import app.data.repository.ImageRepository;

import java.util.List;

import photo.view.hd.gallery.R;

public class ActivitySubtitleBrowser extends BaseActivity {
    private GalleryRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SubtitleBrowserAdapter adapter;
    private FolderBrowser folderController;
    private ImageEntity videoEntity;
    private TextView titleView, subtitleView;
    /**
     * Scroll state keyed by folder count. start is the first visible adapter position, and end is
     * the pixel top of the first child view, which is used as the offset on restore.
     */
    private final SparseArray<IndexRange> positionStack = new SparseArray<>();

    /**
     * The result comes back to the caller's onActivityResult with request code i.
     */
    public static void start(BaseActivity activity, ImageEntity imageEntity, int i) {
        Intent intent = new Intent(activity, ActivitySubtitleBrowser.class);
        intent.putExtra("KEY_VIDEO", imageEntity);
        activity.startActivityForResult(intent, i);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_subtitle_browser;
    }

    // Returns true without continuing when no video was passed in.
    @Override
    protected boolean onPreCreate(Bundle bundle) {
        if (getIntent() != null) {
            this.videoEntity = getIntent().getParcelableExtra("KEY_VIDEO");
        }
        return this.videoEntity == null || super.onPreCreate(bundle);
    }

    @Override
    protected void initViews(View view, Bundle bundle) {
        StatusBarUtils.adjustStatusBarSpace(view.findViewById(R.id.status_bar_space));
        findViewById(R.id.title_back).setOnClickListener(v -> onBackPressed());
        titleView = findViewById(R.id.title_name);
        subtitleView = findViewById(R.id.title_sub_name);
        // The filter is built from the video entity, so the files listed depend on that video.
        folderController = new FolderBrowser(getApplicationContext(), new VideoFileFilter(videoEntity));
        recyclerView = findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SubtitleBrowserAdapter(getLayoutInflater());
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(findViewById(R.id.subtitles_empty_view));
        // Fills the title and the list for the folder FolderBrowser starts in.
        onDataChanged();
    }

    private void onDataChanged() {
        FolderFile currentFolder = folderController.getCurrentFolder();
        // A count of zero is shown as the top level, with a generic title and no path line.
        if (currentFolder.getCount() == 0) {
            titleView.setText(R.string.file_choose);
            subtitleView.setVisibility(View.GONE);
        } else {
            titleView.setText(currentFolder.getName());
            subtitleView.setText(currentFolder.getPath());
            subtitleView.setVisibility(View.VISIBLE);
        }
        // The new list replaces the old one. onBackPressed restores the scroll position only after
        // this call.
        adapter.setFiles(folderController.getDisplayList());
    }

    @Override
    public void onBackPressed() {
        // When navigateUp reports there is nothing to go up to, the default back handling closes
        // the screen.
        if (folderController.navigateUp(folderController.getCurrentFolder())) {
            onDataChanged();
            // The count of the folder now shown is the key that onClick used when leaving it. This
            // matches only when a child's count is one more than its parent's.
            int depth = folderController.getCurrentFolder().getCount();
            if (LogConfig.DEBUG) {
                Log.e("ActivityBrowser", "back depth : " + depth);
            }
            IndexRange indexRange = this.positionStack.get(depth, null);
            // The entry is removed so a later visit to the same depth does not reuse a stale
            // position.
            this.positionStack.delete(depth);
            if (indexRange != null) {
                layoutManager.scrollToPositionWithOffset(indexRange.start, indexRange.end);
            }
            return;
        }
        super.onBackPressed();
    }

    private class SubtitleBrowserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final LayoutInflater inflater;
        private List<FolderFile> files;

        SubtitleBrowserAdapter(LayoutInflater layoutInflater) {
            this.inflater = layoutInflater;
        }

        @Override
        public int getItemCount() {
            // Before the first setFiles the list is null, so the adapter shows nothing.
            return files != null ? files.size() : 0;
        }

        @Override
        public SubtitleFolderHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new SubtitleFolderHolder(this.inflater.inflate(R.layout.item_subtitle_browser_list, viewGroup, false));
        }

        public void setFiles(List<FolderFile> list) {
            this.files = list;
            // The whole list is redrawn. Nothing is diffed.
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((SubtitleFolderHolder) holder).bind(files.get(position));
        }
    }

    private class SubtitleFolderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView iconView;
        FolderFile file;
        TextView titleView;

        SubtitleFolderHolder(View view) {
            super(view);
            this.iconView = view.findViewById(R.id.lrc_browser_item_image);
            this.titleView = view.findViewById(R.id.lrc_browser_item_title);
            this.itemView.setOnClickListener(this);
        }

        public void bind(FolderFile folderFile) {
            this.file = folderFile;
            ImageView imageView;
            int resId;
            // Entries with count 1 get a storage icon: sd card when selected, internal storage
            // otherwise. Other entries show a folder or a subtitle icon.
            if (folderFile.getCount() == 1) {
                if (folderFile.isSelected()) {
                    imageView = iconView;
                    resId = R.drawable.vector_sd_card;
                } else {
                    imageView = iconView;
                    resId = R.drawable.vector_internal_storage;
                }
            } else if (folderFile.isDirectory()) {
                imageView = iconView;
                resId = R.drawable.vector_icon_folder_night;
            } else {
                imageView = iconView;
                resId = R.drawable.vector_icon_subtitle_night;
            }
            imageView.setImageResource(resId);
            this.titleView.setText(folderFile.getName());
        }

        @Override
        public void onClick(View view) {
            if (file.isDirectory()) {
                // Scroll state is saved only when enterFolder succeeds. It is saved before
                // onDataChanged swaps the list, so the positions still describe the parent.
                if (folderController.enterFolder(file, true)) {
                    IndexRange indexRange = new IndexRange();
                    indexRange.start = layoutManager.findFirstVisibleItemPosition();
                    View childAt = recyclerView.getChildAt(0);
                    indexRange.end = childAt != null ? childAt.getTop() : 0;
                    // The key is the entered folder's count minus one. Example: entering a folder
                    // with count 3 saves under 2, which onBackPressed reads after returning to a
                    // folder with count 2.
                    positionStack.put(this.file.getCount() - 1, indexRange);
                    onDataChanged();
                }
                return;
            }
            videoEntity.setSubtitlePath(this.file.getPath());
            // A newly chosen subtitle file starts with zero offset and index 0.
            videoEntity.setSubtitleOffset(0);
            videoEntity.setSubtitleIndex(0);
            // Private videos are saved through AlbumManager, all others through ImageRepository.
            if (videoEntity.isPrivate()) {
                AlbumManager.getInstance().updateImage(videoEntity);
            } else {
                ImageRepository.getInstance().updateImage(videoEntity);
            }
            // RESULT_OK makes ActivitySubtitleList finish as well when it started this screen.
            setResult(RESULT_OK);
            // The player gets the updated entity first, then listeners are told that the subtitle
            // and the image changed.
            VideoPlayerManager.getInstance().updateVideo(videoEntity);
            EventBus.getInstance().post(new SubtitleChangedEvent());
            EventBus.getInstance().post(ImageChangeEvent.create(0));
            finish();
        }
    }
}
