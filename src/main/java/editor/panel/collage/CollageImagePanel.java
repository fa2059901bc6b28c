/*
 * Lists background images for the collage: item 0 opens a single-image picker and each following
 * item is a path from the activity's image list. Clicking an image loads it as the collage
 * background through ImageLoader, records its path on the parent view and shows the seek bar; each
 * item's check mark is derived from that recorded path. Releasing the seek bar reloads the current
 * background with the new progress value. applyImage takes a path from outside the list and does
 * the same while re-reading the path list.
 */
package editor.panel.collage;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.base.BasePanel;
import com.prisario.photoeditor.manager.PhotoSelectListener;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.utils.ImageLoader;
import com.prisario.photoeditor.view.collage.CollageParentView;
import com.prisario.photoeditor.view.recycler.decoration.SpaceItemDecoration;
import com.prisario.photoeditor.view.seekbar.CustomSeekBar;
import com.prisario.photoeditor.view.seekbar.SeekBar;
import com.prisario.photoeditor.view.seekbar.SeekBarListener;
import com.lb.library.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import photo.editor.core.R;
import photo.editor.core.image.callback.CollageImageCallback;

public class CollageImagePanel extends BasePanel implements SeekBarListener {
    private CustomSeekBar seekBar;
    private CollageActivity activity;
    private CollageParentView parentView;
    private PathAdapter adapter;
    /**
     * Tab panel told to resetSelections after a new background is chosen from the list.
     */
    private CollageTabPanel listener;

    public CollageImagePanel(CollageActivity activity, CollageParentView parentView, CollageTabPanel listener) {
        super(activity);
        this.activity = activity;
        this.parentView = parentView;
        this.listener = listener;
        setupViews();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Only a background whose content is a Bitmap and that has a stored path is reloaded; any
        // other background content is left alone.
        if (parentView.getBackgroundContent() instanceof Bitmap) {
            String path = parentView.getBackgroundPath();
            if (!TextUtils.isEmpty(path))
                ImageLoader.loadBackground(activity, seekBar.getProgress(), path, new CollageImageCallback(parentView));
        }
    }

    @Override
    public void onAttach(ViewGroup container) {
        super.onAttach(container);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void refresh() {
        adapter.notifyPathsChecked();
    }

    public void setupViews() {
        rootView = activity.getLayoutInflater().inflate(R.layout.layout_collage_image, null);
        RecyclerView recyclerView = rootView.findViewById(R.id.image_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        int space = DensityUtil.dp2px(activity, 4.0F);
        recyclerView.addItemDecoration(new SpaceItemDecoration(space, true, false));
        adapter = new PathAdapter();
        recyclerView.setAdapter(adapter);
        // The seek bar is found in the activity's layout rather than rootView, and its progress is
        // passed with every background load.
        seekBar = activity.findViewById(R.id.image_seek_bar);
        seekBar.setOnSeekBarChangeListener(this);
        // Fills the list once at construction; refresh only recomputes the check marks.
        adapter.reloadPaths();
    }

    private class PathAdapter extends RecyclerView.Adapter<ImageViewHolder> {
        private List<String> paths;

        PathAdapter() {
            paths = new ArrayList<>();
        }

        @NonNull
        @Override
        public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new ImageViewHolder(activity.getLayoutInflater().inflate(R.layout.item_collage_background, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ImageViewHolder holder, @SuppressLint("RecyclerView") int position) {
            // Position 0 is the "add image" item
            holder.bindPath(position > 0 ? paths.get(position - 1) : null);
        }

        private void reloadPaths() {
            paths.clear();
            paths.addAll(activity.getImagePaths());
            notifyDataSetChanged();
        }

        private void notifyPathsChecked() {
            // Each item is rebound through bindPath, which recomputes its check mark from the
            // background path.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public int getItemCount() {
            // One more than the number of paths for the leading add item, so never zero.
            return paths != null ? paths.size() + 1 : 1;
        }

    }

    class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatImageView imageView;
        AppCompatImageView checkView;
        private String path;

        ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view);
            checkView = itemView.findViewById(R.id.image_check);
            itemView.setOnClickListener(this);
        }

        public void bindPath(String path) {
            this.path = path;
            // Holders are recycled between the add item and image items, so both branches set
            // padding, scale type and background explicitly.
            if (path == null) {
                int pad = DensityUtil.dp2px(activity, 13.0F);
                imageView.setPadding(pad, pad, pad, pad);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setBackgroundColor(activity.getResources().getColor(R.color.image_placeholder));
                ImageLoader.clear(activity, imageView);
                imageView.setImageResource(R.drawable.ic_add_image);
            } else {
                imageView.setPadding(0, 0, 0, 0);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setBackground(null);
                ImageLoader.loadImage(activity, path, imageView);
            }
            updateCheck();
        }

        public void updateCheck() {
            // The add item (null path) is never checked; an image item is checked only when its
            // path equals the parent view's background path.
            checkView.setVisibility(path == null || !path.equals(parentView.getBackgroundPath()) ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            // Item 0 opens the photo picker for a single image; the background is not changed
            // here.
            if (getAdapterPosition() == 0) {
                PhotoSelectParams params = new PhotoSelectParams();
                params.setMaxCount(1);
                params.setMode(6);
                params.setListener(new PhotoSelectListener());
                PhotoSelectActivity.openActivity(activity, 51, params);
            } else if (path.equals(parentView.getBackgroundPath())) {
                setSeekBarVisible(true);
            } else {
                ImageLoader.loadBackground(activity, seekBar.getProgress(), path, new CollageImageCallback(parentView));
                // The path must be stored before notifyPathsChecked, since updateCheck compares
                // each item against it.
                parentView.setBackgroundPath(path);
                adapter.notifyPathsChecked();
                setSeekBarVisible(true);
                listener.resetSelections();
            }
        }
    }

    public void applyImage(String path) {
        ImageLoader.loadBackground(activity, seekBar.getProgress(), path, new CollageImageCallback(parentView));
        parentView.setBackgroundPath(path);
        // Re-reads the activity's path list before rebinding every item, so the list shows its
        // current contents and the check mark follows the new path.
        adapter.reloadPaths();
        setSeekBarVisible(true);
    }

    public void setSeekBarVisible(boolean show) {
        seekBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }
}
