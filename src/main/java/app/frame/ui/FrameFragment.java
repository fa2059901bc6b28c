/*
 * Shows a grid of collage frames for the hosting CollageActivity, led by a "no frame" tile, and
 * makes a tapped frame current through the activity's frameController. The frame list arrives in
 * the fragment arguments and goes to FrameAdapter in initViews. Each FrameViewHolder binds one
 * frame, works out its download, save and unzip paths, and picks a local or remote preview from
 * DownloadManager's state. Holders are also DownloadListeners: they update their progress view and
 * pass callbacks to the shared detailDialog while it is visible. A FrameSelectEvent causes a
 * payload-only rebind, so the selection highlight follows the current frame.
 */
package app.frame.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.manager.AppConfig;
import com.prisario.photoeditor.model.download.DownloadManager;
import com.prisario.photoeditor.model.download.DownloadPaths;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.prisario.photoeditor.utils.FileUtil;
import com.prisario.photoeditor.utils.ImageLoader;
import com.prisario.photoeditor.utils.ZipUtil;
import com.prisario.photoeditor.view.recycler.decoration.GridSpaceDecoration;
import com.lb.library.AppUtils;
import com.lb.library.DensityUtil;
import com.lb.library.TabletUtil;
import com.lb.library.ToastUtil;

import download.DownloadListener;
import download.Downloader;
import photo.view.hd.gallery.R;
import app.core.editor.dialog.FrameDetailDialog;
import app.modules.editor.event.edit.FrameSelectEvent;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class FrameFragment extends BaseFragment {
    /**
     * Read from the "key_frame" argument in initViews and passed to the adapter as the same list
     * reference.
     */
    private List<FrameBean.Frame> frames;

    /**
     * Set in onAttach and used both as context and as the source of frameController, so it is null
     * before attach.
     */
    private CollageActivity activity;

    private FrameAdapter adapter;

    /**
     * Shared by all holders; set by the click that starts a download when
     * AppConfig.showDownloadDialog is on, and given callbacks only while visible.
     */
    private FrameDetailDialog detailDialog;

    /**
     * Stores the list under "key_frame", the key initViews reads back, so the fragment must be
     * built here for initViews to find its frames.
     */
    public static FrameFragment newInstance(ArrayList<FrameBean.Frame> frames) {
        FrameFragment frameFragment = new FrameFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("key_frame", frames);
        frameFragment.setArguments(bundle);
        return frameFragment;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a CollageActivity; any other context makes this cast throw
        // ClassCastException.
        activity = (CollageActivity) context;
    }

    @Subscribe
    public void onSetFrame(FrameSelectEvent fe) {
        adapter.refreshChecked();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_frame;
    }

    @Override
    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        this.frames = getArguments().getParcelableArrayList("key_frame");
        RecyclerView recycleView = rootView.findViewById(R.id.recycler_view);
        // Six columns on tablets and four otherwise; the gap is 4dp converted to pixels for the
        // spacing decoration.
        int spanCount = TabletUtil.isTablet(activity) ? 6 : 4;
        int gap = DensityUtil.dp2px(activity, 4f);
        recycleView.addItemDecoration(new GridSpaceDecoration(gap));
        recycleView.setLayoutManager(new GridLayoutManager(activity, spanCount));
        recycleView.setAdapter(adapter = new FrameAdapter(activity));
        adapter.setFrames(frames);
    }

    private class FrameAdapter extends RecyclerView.Adapter<FrameViewHolder> {
        private List<FrameBean.Frame> frames;
        private Drawable placeholder;
        private LayoutInflater inflater;

        public FrameAdapter(Activity context) {
            inflater = context.getLayoutInflater();
            // One drawable shared by all cells, used as the foreground that marks the selected
            // tile.
            placeholder = ContextCompat.getDrawable(activity, R.drawable.item_select_foreground);
        }

        public void setFrames(List<FrameBean.Frame> frames) {
            this.frames = frames;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public FrameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new FrameViewHolder(inflater.inflate(R.layout.item_frame, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull FrameViewHolder holder, int position) {
            // position 0 is the "no frame" entry
            holder.bind(position == 0 ? null : frames.get(position - 1));
        }

        /**
         * A non-empty payload, such as "check" from refreshChecked, only updates the foreground
         * and progress state; an empty one falls through to the full bind.
         */
        @Override
        public void onBindViewHolder(@NonNull FrameViewHolder holder, int position, @NonNull List<Object> payloads) {
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.refreshForeground();
            }
        }

        private void refreshChecked() {
            // Covers every position, including the no-frame tile, because the selection can move
            // to or from it.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public int getItemCount() {
            // One extra slot for the no-frame tile at position 0: five frames give a count of 6,
            // and position 3 binds frames.get(2). A null list shows nothing, not even the no-frame
            // tile.
            return frames == null ? 0 : frames.size() + 1;
        }
    }

    private class FrameViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
        /**
         * Null for the no-frame tile, otherwise the frame last bound; the listener callbacks
         * compare their path against it.
         */
        private FrameBean.Frame frame;
        private FrameLayout frameLayout;
        private ImageView imageView;
        private DownloadProgressView progressView;

        public FrameViewHolder(View itemView) {
            super(itemView);
            frameLayout = itemView.findViewById(R.id.frame_container);
            imageView = itemView.findViewById(R.id.preview_image);
            progressView = itemView.findViewById(R.id.download_progress_view);
            itemView.setOnClickListener(this);
        }

        public void bind(FrameBean.Frame frame) {
            this.frame = frame;
            // The no-frame tile clears any pending image load before it sets the fixed icon, so a
            // recycled holder does not later show an earlier frame's preview.
            if (frame == null) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ImageLoader.clear(activity, imageView);
                imageView.setImageResource(R.drawable.ic_none);

            } else {
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // "Simple" frames are never downloaded and always show the remote preview.
                if (frame.getType().equals("Simple")) {
                    ImageLoader.loadImage(activity, DownloadPaths.BASE_URL + frame.getPreview(), imageView);
                } else {
                    // 只有 资源frame 才需要下载
                    frame.setDownloadPath(DownloadPaths.BASE_URL + frame.getFrame());
                    // The save and unzip paths both sit under DownloadPaths.localDir and differ
                    // only in the flag passed to FileUtil.getFileName; all three paths are stored
                    // on the frame for refreshForeground, onClick and the listener callbacks.
                    frame.setSavePath(DownloadPaths.localDir + FileUtil.getFileName(frame.getDownloadPath(), true));
                    frame.setUnzipPath(DownloadPaths.localDir + FileUtil.getFileName(frame.getDownloadPath(), false));
                    int state = DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath());
                    // State 3 is the value this class treats as a finished download: the progress
                    // view is hidden and the unzipped preview is used.
                    if (state == 3) {
                        if (FileUtil.exists(frame.getUnzipPath())) {
                            ImageLoader.loadLocal(activity, frame.getUnzipPath().concat("/preview"), imageView);
                        } else {
                            // The archive is saved but not unpacked, so the remote preview is
                            // shown for now and the archive is unzipped, letting a later bind find
                            // the local preview.
                            ImageLoader.loadImage(activity, DownloadPaths.BASE_URL + frame.getPreview(), imageView);
                            ZipUtil.unzip(frame.getSavePath(), frame.getUnzipPath());
                        }
                    } else {
                        ImageLoader.loadImage(activity, DownloadPaths.BASE_URL + frame.getPreview(), imageView);
                    }
                }
            }
            // Runs on every bind so the progress view and highlight match the newly bound frame.
            refreshForeground();
        }

        public void refreshForeground() {
            if (frame == null) {
                progressView.setVisibility(View.GONE);
                // The no-frame tile is highlighted only when the activity has no current frame.
                frameLayout.setForeground(activity.frameController.getCurrentFrame() != null ? null : adapter.placeholder);
            } else {
                if (frame.getType().equals("Simple")) {
                    progressView.setVisibility(View.GONE);
                } else {
                    // Each refresh, including payload-only ones, re-reads the state and passes
                    // this holder to Downloader.download with the frame's path.
                    int state = DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath());
                    progressView.setState(state);
                    Downloader.download(frame.getDownloadPath(), this);
                    progressView.setVisibility(state != 3 ? View.VISIBLE : View.GONE);
                }
                // Highlights the tile when this frame equals the activity's current frame under
                // Frame.equals.
                frameLayout.setForeground(!frame.equals(activity.frameController.getCurrentFrame()) ? null : adapter.placeholder);
            }
        }

        @Override
        public void onProgress(String path, long downloaded, long all) {
            // Holders are recycled, so a callback is applied only when its path matches the frame
            // this holder shows now.
            if (frame != null && frame.getDownloadPath() != null && frame.getDownloadPath().equals(path)) {
                progressView.setState(2);
                // A fraction from 0 to 1: 512 of 2048 bytes gives 0.25.
                progressView.setProgress(downloaded / (float) all);
                if (detailDialog != null && detailDialog.isVisible()) detailDialog.onProgress(path, downloaded, all);
            }
        }

        @Override
        public void onStart(String path) {
            if (frame != null && frame.getDownloadPath() != null && frame.getDownloadPath().equals(path)) {
                progressView.setState(2);
                progressView.setProgress(0);
                if (detailDialog != null && detailDialog.isVisible()) detailDialog.onStart(path);
            }
        }

        @Override
        public void onComplete(String path, int state) {
            if (frame != null) {
                if (frame.getDownloadPath() != null && frame.getDownloadPath().equals(path)) {
                    // Callback state 2 resets the view to 0 and shows the download error; 0 sets
                    // the view to 3 and unpacks the archive; any other value resets the view to 0.
                    if (state == 2) {
                        progressView.setState(0);
                        DownloadManager.showDownloadError(activity);
                    } else {
                        progressView.setState(state == 0 ? 3 : 0);
                        if (state == 0) {
                            ZipUtil.unzip(frame.getSavePath(), frame.getUnzipPath());
                        }
                    }
                    if (detailDialog != null && detailDialog.isVisible()) detailDialog.onComplete(path, state);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // Null (the no-frame tile) and "Simple" frames skip all download checks and go
            // straight to setCurrentFrame.
            if (frame != null) {
                if (!frame.getType().equals("Simple")) {
                    int state = DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath());
                    // States 1 and 2 are the ones this class sets while a download is being
                    // started or is running, so taps in those states are ignored.
                    if (state != 2 && state != 1) {
                        if (state == 0) {
                            if (AppUtils.isNetworkAvailable(activity)) {
                                progressView.setState(1);
                                // State 1 is set first so a second tap is ignored even before
                                // onStart arrives; the method returns without selecting, so the
                                // frame is chosen by a later tap.
                                DownloadManager.startDownload(frame.getDownloadPath(), frame.getSavePath(), true, this);
                                if (AppConfig.showDownloadDialog) {
                                    detailDialog = FrameDetailDialog.newInstance(frame);
                                    detailDialog.show(activity.getSupportFragmentManager(), detailDialog.getTag());
                                }
                                return;
                            }
                            // Without a network only a short toast is shown and nothing is
                            // downloaded.
                            ToastUtil.show(activity, R.string.network_error, 500);
                            return;
                        } else if (!ZipUtil.isUnzipped(frame.getSavePath(), frame.getUnzipPath())) {
                            return;
                        }
                    } else {
                        return;
                    }

                }
            }
            // Reached with null for the no-frame tile, for Simple frames, and for frames that are
            // downloaded and unpacked.
            activity.frameController.setCurrentFrame(frame);
        }
    }
}
