/*
 * initViews reads the PhotoSelectParams, falling back to a limit of one photo. It then wires the
 * views and starts loadPhotos, which reads EditorManager's data source on a ThreadPool worker and
 * posts the result back to the UI thread. The title shows or hides the album list over the grid,
 * and picking an album reloads the grid. A tap on a grid cell reaches onPhotoClick through
 * PhotoHolder: with a limit of one it finishes at once, otherwise it edits selectedPhotos, which
 * PhotoHolder.bind and refreshDone read back. Every pick ends in onPhotosPicked, which launches an
 * editor or returns a result, then finishes.
 */
package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.ToastUtil;
import com.lb.library.thread.ThreadPool;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.Album;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.AppConfig;
import com.prisario.photoeditor.manager.EditorManager;
import com.prisario.photoeditor.manager.PhotoDataSource;
import com.prisario.photoeditor.manager.PhotoEditorLauncher;
import com.prisario.photoeditor.manager.PhotoSelectListener;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.prisario.photoeditor.manager.params.FreestyleParams;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import photo.editor.adapter.AlbumAdapter;
import photo.view.hd.gallery.R;

/**
 * The editor's photo picker: the host app's albums and photos (from the PhotoDataSource given to
 * EditorManager.init). With a limit of one photo a tap picks it; otherwise taps mark photos up to
 * the limit and Done picks them. The pick goes back under "key_selected_photo" (a Photo, or a list
 * for several), or on to the editor of the shop resource its PhotoSelectListener carries.
 */
public class PhotoSelectActivity extends BaseActivity implements View.OnClickListener, AlbumAdapter.AlbumCallback {

    /**
     * Read once in initViews. maxCount chooses between one-tap picking and marking, and the
     * listener decides where the pick goes.
     */
    private PhotoSelectParams params;
    private TextView titleView;
    private TextView doneView;
    private RecyclerView albumList;
    private AlbumAdapter albumAdapter;
    private PhotoAdapter photoAdapter;
    /**
     * Filled only by the all-photos load; album loads leave it as it was. getSelectedPhoto falls
     * back on its first entry.
     */
    private List<Photo> allPhotos = new ArrayList<>();
    /**
     * Raised by each loadPhotos call, so a result posted by an older, slower load can be
     * recognised and dropped.
     */
    private int loadGeneration;
    /**
     * Marked photos in tap order; a photo's position here plus one is the number shown on its
     * cell.
     */
    private final ArrayList<Photo> selectedPhotos = new ArrayList<>();

    public static void openActivity(Activity activity, int requestCode, PhotoSelectParams params) {
        AppConfig.openPhotoSelect(activity, requestCode, params);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_select;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        params = getIntent().getParcelableExtra(PhotoSelectParams.EXTRA_PARAMS);
        // Without params the picker picks a single photo: a limit of one makes the first tap
        // finish and keeps Done hidden.
        if (params == null) {
            params = new PhotoSelectParams();
            params.setMaxCount(1);
        }
        findViewById(R.id.photoSelectBack).setOnClickListener(this);
        titleView = findViewById(R.id.photoSelectTitle);
        titleView.setOnClickListener(this);
        doneView = findViewById(R.id.photoSelectDone);
        doneView.setOnClickListener(this);
        // Done only matters when several photos can be marked; with a limit of one a tap already
        // finishes.
        doneView.setVisibility(params.getMaxCount() > 1 ? View.VISIBLE : View.GONE);
        albumList = findViewById(R.id.photoSelectAlbums);
        albumList.setLayoutManager(new LinearLayoutManager(this));
        albumAdapter = new AlbumAdapter(this, this);
        albumList.setAdapter(albumAdapter);
        RecyclerView photoList = findViewById(R.id.photoSelectPhotos);
        photoList.setLayoutManager(new GridLayoutManager(this, 4));
        photoAdapter = new PhotoAdapter();
        photoList.setAdapter(photoAdapter);
        // Sets the Done label and disables it before anything is marked.
        refreshDone();
        // null asks for all photos together with the album list.
        loadPhotos(null);
    }

    /**
     * Loads the photos of album (all photos for null, together with the album list) on a worker.
     */
    private void loadPhotos(final Album album) {
        final PhotoDataSource dataSource = EditorManager.getDataSource();
        // Without a data source from EditorManager nothing loads, and both lists stay empty.
        if (dataSource == null) {
            return;
        }
        // Example: tap album A (generation 1) and then album B (generation 2) before A returns.
        // A's result then fails the check below, so the grid only ever shows B.
        final int generation = ++loadGeneration;
        ThreadPool.get().execute(new Runnable() {
            @Override
            public void run() {
                // The album list is fetched only for the all-photos load; below, its being
                // non-null is what marks that load.
                final List<Album> albums = album == null ? dataSource.getAlbums() : null;
                final List<Photo> photos = album == null ? dataSource.getAllPhotos() : dataSource.getAlbumPhotos(album);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Drops the result once the activity is going away or a newer load has
                        // started. Views are then not touched after finish, and a stale list never
                        // overwrites a newer one.
                        if (isFinishing() || isDestroyed() || generation != loadGeneration) {
                            return;
                        }
                        if (albums != null) {
                            allPhotos = photos;
                            albumAdapter.setAlbums(albums);
                            // The first album names the title; an empty album list leaves the
                            // title unchanged.
                            if (!albums.isEmpty()) {
                                titleView.setText(albums.get(0).getBucketDisplayName());
                            }
                        }
                        photoAdapter.setPhotos(photos);
                    }
                });
            }
        });
    }

    @Override
    public Photo getSelectedPhoto() {
        if (!selectedPhotos.isEmpty()) {
            return selectedPhotos.get(0);
        }
        return allPhotos.isEmpty() ? new Photo() : allPhotos.get(0);
    }

    @Override
    public int getMode() {
        return params.getMode();
    }

    @Override
    public void onAlbumClick(int position, Album album) {
        albumList.setVisibility(View.GONE);
        titleView.setText(album.getBucketDisplayName());
        // Position 0 reloads everything, album list included, instead of asking for that album's
        // photos.
        loadPhotos(position == 0 ? null : album);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open album list, and only then leaves the picker.
        if (albumList.getVisibility() == View.VISIBLE) {
            albumList.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.photoSelectBack) {
            onBackPressed();
        } else if (id == R.id.photoSelectTitle) {
            albumList.setVisibility(albumList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (id == R.id.photoSelectDone) {
            // Done does nothing when no photo is marked; refreshDone also disables it then.
            if (!selectedPhotos.isEmpty()) {
                onPhotosPicked(selectedPhotos);
            }
        }
    }

    private void onPhotoClick(Photo photo) {
        if (params.getMaxCount() <= 1) {
            ArrayList<Photo> photos = new ArrayList<>();
            photos.add(photo);
            onPhotosPicked(photos);
            return;
        }
        int index = indexOfSelected(photo);
        if (index >= 0) {
            selectedPhotos.remove(index);
        } else if (selectedPhotos.size() >= params.getMaxCount()) {
            ToastUtil.show(this, getString(R.string.photoSelectMax, params.getMaxCount()));
            return;
        } else {
            selectedPhotos.add(photo);
        }
        // Refreshes every cell, not just this one, since unmarking renumbers the badges of the
        // others.
        photoAdapter.notifyDataSetChanged();
        refreshDone();
    }

    /**
     * Photos are the same when their files are: each album load makes new Photo objects.
     */
    private int indexOfSelected(Photo photo) {
        for (int i = 0; i < selectedPhotos.size(); i++) {
            String data = selectedPhotos.get(i).getData();
            // A selected photo without a file path never matches.
            if (data != null && data.equals(photo.getData())) {
                return i;
            }
        }
        return -1;
    }

    private void refreshDone() {
        // The marked count and the limit are passed as the label's format arguments.
        doneView.setText(getString(R.string.photoSelectDone, selectedPhotos.size(), params.getMaxCount()));
        doneView.setEnabled(!selectedPhotos.isEmpty());
    }

    /**
     * A pick for a collage template opens the template editor, a pick for another shop resource
     * the freestyle editor; a plain pick goes back to the caller.
     */
    private void onPhotosPicked(ArrayList<Photo> photos) {
        PhotoSelectListener listener = params.getListener();
        // A template takes precedence over any other resource the listener holds.
        if (listener != null && listener.getTemplate() != null) {
            CollageParams collageParams = new CollageParams();
            collageParams.setPhotos(photos);
            PhotoEditorLauncher.startTemplate(this, 0, collageParams, listener.getTemplate());
        } else if (listener != null && listener.hasResource()) {
            FreestyleParams freestyleParams = new FreestyleParams();
            freestyleParams.setPhotos(photos);
            PhotoEditorLauncher.startFreestyle(this, 0, freestyleParams);
        } else {
            Intent intent = new Intent();
            // A limit of one returns a single Photo, otherwise the whole list, both under the same
            // key. The caller must read the type that matches its limit.
            if (params.getMaxCount() <= 1) {
                intent.putExtra("key_selected_photo", photos.get(0));
            } else {
                intent.putParcelableArrayListExtra("key_selected_photo", photos);
            }
            setResult(RESULT_OK, intent);
        }
        // Closes the picker in every branch, including after launching an editor with request code
        // 0.
        finish();
    }

    private class PhotoAdapter extends RecyclerView.Adapter<PhotoHolder> {

        /**
         * Replaced by reference in setPhotos. It starts empty so the grid can bind before the
         * first load.
         */
        private List<Photo> photos = new ArrayList<>();

        void setPhotos(List<Photo> photos) {
            this.photos = photos;
            notifyDataSetChanged();
        }

        @Override
        public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PhotoHolder(LayoutInflater.from(PhotoSelectActivity.this).inflate(R.layout.item_photo_select, parent, false));
        }

        @Override
        public void onBindViewHolder(PhotoHolder holder, int position) {
            holder.bind(photos.get(position));
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }
    }

    private class PhotoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView thumbView;
        private final TextView checkView;
        /**
         * The photo last bound, so a click acts on what a recycled cell currently shows.
         */
        private Photo photo;

        PhotoHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.photoSelectThumb);
            checkView = itemView.findViewById(R.id.photoSelectCheck);
            itemView.setOnClickListener(this);
        }

        void bind(Photo photo) {
            this.photo = photo;
            ImageLoader.loadThumbnail(PhotoSelectActivity.this, photo.getData(), thumbView);
            // Cells are matched to marks by file path, so marks carry over when the album changes.
            int index = indexOfSelected(photo);
            checkView.setVisibility(index < 0 ? View.GONE : View.VISIBLE);
            // A one-based badge; the text is also set on unmarked cells, where it stays hidden.
            checkView.setText(String.valueOf(index + 1));
        }

        @Override
        public void onClick(View v) {
            onPhotoClick(photo);
        }
    }
}
