/*
 * Shows the image-background choices for the multi-fit editor as a horizontal list. The first cell
 * adds a photo, the second turns on blur, and the rest show one thumbnail for each path from
 * activity.getImagePaths(). Tapping a thumbnail loads that photo as a Bitmap at the blur seek
 * bar's current progress and stores it in the shared MultiFitConfigure. Releasing the seek bar
 * either reloads the stored photo at the new progress or only saves the new blur progress,
 * depending on configure.isSameBg(). Each change ends with activity.refreshPreview(), and check
 * marks are worked out from the configure on every bind rather than kept in the adapter.
 */
package editor.multifit.panel;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.base.BasePanel;
import com.prisario.photoeditor.manager.PhotoSelectListener;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.utils.ImageLoader;
import com.prisario.photoeditor.view.multifit.MultiFitConfigure;
import com.prisario.photoeditor.view.recycler.decoration.SpaceItemDecoration;
import com.prisario.photoeditor.view.seekbar.CustomSeekBar;
import com.prisario.photoeditor.view.seekbar.SeekBar;
import com.prisario.photoeditor.view.seekbar.SeekBarListener;
import com.lb.library.DensityUtil;
import photo.app.editor.R;

import java.util.ArrayList;
import java.util.List;

public class MultiFitBgPanel extends BasePanel implements SeekBarListener {
    private MultiFitActivity activity;
    /**
     * Its progress is passed to every bitmap load and to setImageBlurProgress, and setBlurVisible
     * shows or hides it.
     */
    private CustomSeekBar blurSeekBar;
    private MultiFitConfigure configure;
    private BgOptionAdapter adapter;
    private MultiFitCallback callback;

    public MultiFitBgPanel(MultiFitActivity activity, MultiFitConfigure configure, MultiFitCallback callback) {
        super(activity);
        this.activity = activity;
        this.configure = configure;
        this.callback = callback;
        initViews();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    /**
     * Only the end of a drag does any work, so a photo is reloaded once per drag rather than once
     * per progress step; the two callbacks above are empty.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (configure.isSameBg()) {
            // In same-background mode the blur progress goes into the loaded bitmap itself, so the
            // photo is decoded again from its stored path. Nothing happens if the current
            // background is not a Bitmap or no path was stored.
            if (configure.getBgObject() instanceof Bitmap) {
                String path = configure.getImagePath();
                if (!TextUtils.isEmpty(path)) {
                    // The load is asynchronous, so the configure and the preview only change once
                    // the new bitmap arrives.
                    ImageLoader.loadBitmap(activity, seekBar.getProgress(), path, new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            configure.setImageBg(resource);
                            activity.refreshPreview();
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }
                    });
                }
            }
        } else {
            // In the other mode no reload is needed: only the progress value is stored before the
            // preview is redrawn.
            configure.setImageBlurProgress(seekBar.getProgress());
            activity.refreshPreview();
        }
    }

    @Override
    public void onAttach(ViewGroup parent) {
        super.onAttach(parent);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void refresh() {
        // Only rebinds the existing cells so their check marks follow the configure; the path list
        // is not reloaded.
        adapter.refreshCheck();
    }

    public void initViews() {
        rootView = activity.getLayoutInflater().inflate(R.layout.vw_multi_fit_bg, null);

        RecyclerView bgRv = rootView.findViewById(R.id.bg_options_rv);
        bgRv.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        int p = DensityUtil.dp2px(activity, 4.0f);
        bgRv.addItemDecoration(new SpaceItemDecoration(p, true, false));
        adapter = new BgOptionAdapter();
        bgRv.setAdapter(adapter);

        // Found in the activity's view hierarchy, not in rootView, so it does not belong to this
        // panel's inflated layout.
        blurSeekBar = activity.findViewById(R.id.blur_sb);
        blurSeekBar.setOnSeekBarChangeListener(this);
        // Runs after the adapter is attached, so the first notifyDataSetChanged reaches the
        // RecyclerView.
        adapter.reload();
    }

    /**
     * Loads path at the current blur progress, then stores both the bitmap and the path, so that
     * onStopTrackingTouch and updateCheck can find them. It also reloads the list, which is
     * rebuilt from the activity's paths, and shows the seek bar. Unlike a thumbnail tap, it does
     * not call callback.onImageBgSelected().
     */
    public void loadBgImage(final String path) {
        ImageLoader.loadBitmap(activity, blurSeekBar.getProgress(), path, new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                configure.setImageBg(resource);
                configure.setImagePath(path);
                activity.refreshPreview();
                adapter.reload();
                setBlurVisible(true);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {

            }
        });
    }

    public void setBlurVisible(boolean visible) {
        blurSeekBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private class BgOptionAdapter extends RecyclerView.Adapter<BgOptionHolder> {
        private List<String> paths = new ArrayList<>();

        // two fixed entries (add photo, blur) come before the photo paths
        @Override
        public int getItemCount() {
            return paths != null ? paths.size() + 2 : 2;
        }

        @Override
        public void onBindViewHolder(BgOptionHolder holder, int position) {
            String path = null;
            // Adapter positions are shifted by the two fixed cells. For example, position 2 reads
            // paths[0] and position 5 reads paths[3], while positions 0 and 1 get a null path.
            if (position > 1) {
                path = paths.get(position - 2);
            }
            holder.bind(position, path);
        }

        @Override
        public BgOptionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BgOptionHolder(activity.getLayoutInflater().inflate(R.layout.vw_bg_option_item, parent, false));
        }

        private void refreshCheck() {
            // The "check" payload is not read: only the two-argument bind is overridden, so
            // RecyclerView's default payload bind calls it and every cell is fully rebound,
            // thumbnails included.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        /**
         * Replaces the whole list and calls notifyDataSetChanged, so the two fixed cells are
         * rebound as well.
         */
        public void reload() {
            paths.clear();
            paths.addAll(activity.getImagePaths());
            notifyDataSetChanged();
        }
    }

    class BgOptionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatImageView thumbView;
        AppCompatImageView checkView;
        TextView labelView;
        /**
         * Null for the add and blur cells; set on every bind, so it always matches the cell
         * currently shown.
         */
        private String imagePath;

        BgOptionHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.iv_thumb);
            checkView = itemView.findViewById(R.id.iv_check);
            labelView = itemView.findViewById(R.id.tv_label);
            itemView.setOnClickListener(this);
        }

        public void bind(int position, String path) {
            imagePath = path;
            // Padding, scale type, background and label are reset in every branch, because a
            // recycled holder keeps whatever values its previous cell set.
            if (position == 0) {
                int p = DensityUtil.dp2px(activity, 13.0f);
                thumbView.setPadding(p, p, p, p);
                thumbView.setScaleType(ImageView.ScaleType.FIT_XY);
                thumbView.setBackgroundColor(activity.getResources().getColor(R.color.colorPlaceholder));
                ImageLoader.clear(activity, thumbView);
                thumbView.setImageResource(R.drawable.ic_bg_add_image);
                labelView.setText(R.string.editorAdd);
            } else if (position == 1) {
                int p = DensityUtil.dp2px(activity, 13.0f);
                thumbView.setPadding(p, p, p, p);
                thumbView.setScaleType(ImageView.ScaleType.FIT_XY);
                thumbView.setBackgroundColor(activity.getResources().getColor(R.color.colorPlaceholder));
                ImageLoader.clear(activity, thumbView);
                thumbView.setImageResource(R.drawable.ic_bg_blur);
                labelView.setText(R.string.editorBlur);
            } else {
                // Photo cells undo the icon styling (no padding, no background, no label) before
                // loading the thumbnail.
                thumbView.setPadding(0, 0, 0, 0);
                thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                thumbView.setBackground(null);
                labelView.setText(null);
                ImageLoader.loadThumbnail(activity, path, thumbView);
            }
            updateCheck(position);
        }

        /**
         * The add cell never shows a check. The blur cell shows one when the configure is not in
         * same-background mode. A photo cell shows one when its path equals the configure's stored
         * image path.
         */
        public void updateCheck(int position) {
            if (position == 0) {
                checkView.setVisibility(View.GONE);
            } else if (position == 1) {
                checkView.setVisibility(configure.isSameBg() ? View.GONE : View.VISIBLE);
            } else {
                boolean same = imagePath.equals(configure.getImagePath());
                checkView.setVisibility(same ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, so it matches the cell's current place in the
            // list even after the list has been reloaded.
            int position = getAdapterPosition();
            if (position == 0) {
                PhotoSelectParams params = new PhotoSelectParams();
                params.setMode(1);
                params.setMaxCount(6);
                params.setListener(new PhotoSelectListener());
                PhotoSelectActivity.openActivity(activity, 51, params);
            } else if (position == 1) {
                // Switches the configure out of same-background mode and copies the seek bar's
                // current progress, so the blur matches what the bar shows. It then redraws,
                // rechecks every cell, reveals the bar and notifies the callback.
                configure.setNotSameBg();
                configure.setImageBlurProgress(blurSeekBar.getProgress());
                activity.refreshPreview();
                adapter.refreshCheck();
                setBlurVisible(true);
                callback.onImageBgSelected();
            } else {
                boolean same = imagePath.equals(configure.getImagePath());
                // Tapping the photo that is already selected only reveals the seek bar, with no
                // reload and no callback.
                if (same) {
                    setBlurVisible(true);
                } else {
                    // The path is copied to a local because this holder can be rebound to another
                    // path before the asynchronous load finishes.
                    final String selectedPath = imagePath;
                    ImageLoader.loadBitmap(activity, blurSeekBar.getProgress(), selectedPath, new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // The bitmap and its path are stored together, so later reloads on
                            // seek bar release and the check marks both refer to this photo.
                            configure.setImageBg(resource);
                            configure.setImagePath(selectedPath);
                            activity.refreshPreview();
                            adapter.refreshCheck();
                            setBlurVisible(true);
                            callback.onImageBgSelected();
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }
                    });
                }
            }
        }
    }
}
