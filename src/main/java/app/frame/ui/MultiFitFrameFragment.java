/*
 * Shows frames in a grid whose first cell means "no frame"; a tap selects one on the host
 * MultiFitActivity's frameController and applies it at once, and non-"Simple" frames are first
 * downloaded and unzipped. newInstance puts the frame list in the arguments, and initViews reads
 * it and builds the grid. Each holder's bindFrame stores the download, save and unzip paths on its
 * frame before refreshState, onClick and the DownloadListener callbacks read them. State comes
 * from DownloadManager.getState, and callbacks drive the cell's DownloadProgressView and, while
 * visible, the shared FrameDetailDialog.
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.manager.AppConfig;
import com.prisario.photoeditor.model.download.DownloadPaths;
import com.prisario.photoeditor.model.download.DownloadManager;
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

public class MultiFitFrameFragment extends BaseFragment {
    /**
     * Set in onAttach; the host must be a MultiFitActivity or the cast throws ClassCastException.
     * Its frameController holds the selection, and applyFrame is called after each selection.
     */
    private MultiFitActivity activity;
    private List<FrameBean.Frame> frameList;
    private MultiFitFrameAdapter adapter;
    /**
     * Shared by all holders; each onClick that starts a download while
     * AppConfig.showDownloadDialog is set replaces it with a new dialog.
     */
    private FrameDetailDialog downloadDialog;

    /**
     * The list is stored as a Parcelable array list under "key_frame", so it is kept with the
     * arguments when the fragment is re-created.
     */
    public static MultiFitFrameFragment newInstance(ArrayList<FrameBean.Frame> list) {
        MultiFitFrameFragment fragment = new MultiFitFrameFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("key_frame", list);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MultiFitActivity) context;
    }

    /**
     * When a FrameSelectEvent is delivered, the adapter repaints only the check overlays through a
     * payload change, so no images reload.
     */
    @Subscribe
    public void onSetFrame(FrameSelectEvent event) {
        adapter.refreshCheckState();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_frame_list;
    }

    @Override
    protected void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // A missing argument leaves frameList null, and the grid then shows zero cells, including
        // no "no frame" cell.
        frameList = getArguments().getParcelableArrayList("key_frame");
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        // Six columns on tablets and four otherwise; the 4dp gap is converted to pixels for the
        // decoration.
        int spanCount = TabletUtil.isTablet(activity) ? 6 : 4;
        int space = DensityUtil.dp2px(activity, 4);
        recyclerView.addItemDecoration(new GridSpaceDecoration(space));
        recyclerView.setLayoutManager(new GridLayoutManager(activity, spanCount));
        recyclerView.setAdapter(adapter = new MultiFitFrameAdapter(activity));
        adapter.setFrames(frameList);
    }

    /**
     * Positions are offset by one for the "no frame" cell: 10 frames give 11 items, and position 3
     * binds frames.get(2).
     */
    private class MultiFitFrameAdapter extends RecyclerView.Adapter<MultiFitFrameHolder> {
        private List<FrameBean.Frame> frames;
        private LayoutInflater inflater;
        private Drawable checkedDrawable;

        public MultiFitFrameAdapter(Activity activity) {
            inflater = activity.getLayoutInflater();
            // The inflater comes from the parameter and the overlay drawable from the fragment's
            // activity field; initViews passes that same activity.
            checkedDrawable = ContextCompat.getDrawable(MultiFitFrameFragment.this.activity, R.drawable.frame_checked);
        }

        private void refreshCheckState() {
            // The "check" payload routes every cell to refreshState in the three-argument
            // onBindViewHolder.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        // the first item stands for "no frame"
        @Override
        public int getItemCount() {
            return frames == null ? 0 : frames.size() + 1;
        }

        @Override
        public void onBindViewHolder(MultiFitFrameHolder holder, int position) {
            holder.bindFrame(position == 0 ? null : frames.get(position - 1));
        }

        @Override
        public void onBindViewHolder(MultiFitFrameHolder holder, int position, List<Object> payloads) {
            // With no payload the base implementation calls the two-argument onBindViewHolder,
            // which runs bindFrame; any payload only refreshes state and keeps the current image.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.refreshState();
            }
        }

        @Override
        public MultiFitFrameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MultiFitFrameHolder(inflater.inflate(R.layout.item_frame, parent, false));
        }

        /**
         * Keeps the given list as is and redraws every cell.
         */
        public void setFrames(List<FrameBean.Frame> frames) {
            this.frames = frames;
            this.notifyDataSetChanged();
        }

    }

    /**
     * One grid cell that is also the DownloadListener for its frame; callbacks act only when the
     * path matches the currently bound frame, since holders are recycled.
     */
    private class MultiFitFrameHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
        private FrameBean.Frame frame;
        private FrameLayout frameLayout;
        private ImageView imageView;
        private DownloadProgressView progressView;

        public MultiFitFrameHolder(View view) {
            super(view);
            frameLayout = view.findViewById(R.id.frame_foreground);
            imageView = view.findViewById(R.id.frame_image);
            progressView = view.findViewById(R.id.download_progress);
            view.setOnClickListener(this);
        }

        /**
         * Scale type and image are set on every bind because a holder can move between the "no
         * frame" cell and frame cells.
         */
        public void bindFrame(FrameBean.Frame frame) {
            this.frame = frame;
            if (frame == null) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // The view is cleared through ImageLoader before the icon is set, since a preview
                // load for another frame may have been started on it.
                ImageLoader.clear(activity, imageView);
                imageView.setImageResource(R.drawable.ic_no_frame);
            } else {
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                if (frame.getType().equals("Simple")) {
                    ImageLoader.loadImage(activity, DownloadPaths.BASE_URL + frame.getPreview(), imageView);
                } else {
                    // These three paths are stored on the Frame here, and refreshState, onClick
                    // and the callbacks read them, so bindFrame must run first. The save and unzip
                    // paths differ only by the flag passed to FileUtil.getFileName.
                    frame.setDownloadPath(DownloadPaths.BASE_URL + frame.getFrame());
                    frame.setSavePath(DownloadPaths.localDir + FileUtil.getFileName(frame.getDownloadPath(), true));
                    frame.setUnzipPath(DownloadPaths.localDir + FileUtil.getFileName(frame.getDownloadPath(), false));
                    // At state 3 the unzipped "preview" file is used if the folder exists;
                    // otherwise the remote preview is shown and the saved archive is unzipped
                    // again.
                    if (DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath()) == 3) {
                        if (FileUtil.exists(frame.getUnzipPath())) {
                            ImageLoader.loadLocal(activity, frame.getUnzipPath().concat("/preview"), imageView);
                        } else {
                            ImageLoader.loadImage(activity, DownloadPaths.BASE_URL + frame.getPreview(), imageView);
                            ZipUtil.unzip(frame.getSavePath(), frame.getUnzipPath());
                        }
                    } else {
                        ImageLoader.loadImage(activity, DownloadPaths.BASE_URL + frame.getPreview(), imageView);
                    }
                }
            }
            // Each bind ends with refreshState so the progress view and overlay reflect the new
            // frame.
            refreshState();
        }

        public void refreshState() {
            if (frame == null) {
                progressView.setVisibility(View.GONE);
                // The "no frame" cell is checked exactly when the controller holds no frame.
                frameLayout.setForeground(activity.frameController.getFrame() != null ? null : checkedDrawable);
            } else {
                if (!frame.getType().equals("Simple")) {
                    int state = DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath());
                    progressView.setState(state);
                    // The progress view shows the stored state and is hidden only at state 3.
                    progressView.setVisibility(state == 3 ? View.GONE : View.VISIBLE);
                    // This holder is passed as listener for the frame's path on every refresh,
                    // "check" repaints included.
                    Downloader.download(frame.getDownloadPath(), this);
                } else {
                    progressView.setVisibility(View.GONE);
                }
                // Frame.equals against the controller's current frame decides the check overlay.
                frameLayout.setForeground(frame.equals(activity.frameController.getFrame()) ? checkedDrawable : null);
            }
        }


        @Override
        public void onClick(View v) {
            // The "no frame" cell and "Simple" frames go straight to selection; the "no frame"
            // cell passes null.
            if (frame != null) {
                if (!frame.getType().equals("Simple")) {
                    int state = DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath());
                    // a download is already queued or running
                    if (state == 2 || state == 1) {
                        return;
                    } else if (state == 0) {
                        if (!AppUtils.isNetworkAvailable(activity)) {
                            ToastUtil.show(activity, R.string.network_unavailable, 500);
                            return;
                        }
                        progressView.setState(1);
                        DownloadManager.startDownload(frame.getDownloadPath(), frame.getSavePath(), true, this);
                        // Shown only when AppConfig.showDownloadDialog is set. The field is shared by
                        // all holders, and callbacks forward to it only while it is visible.
                        if (AppConfig.showDownloadDialog) {
                            downloadDialog = FrameDetailDialog.newInstance(frame);
                            downloadDialog.show(activity.getSupportFragmentManager(), downloadDialog.getTag());
                        }
                        return;
                    } else if (!ZipUtil.isUnzipped(frame.getSavePath(), frame.getUnzipPath())) {
                        return;
                    }
                }
            }
            activity.frameController.setFrame(this.frame);
            // Called after setFrame so the new selection is applied on the spot; the overlays are
            // repainted separately by onSetFrame.
            activity.applyFrame();
        }

        @Override
        public void onStart(String path) {
            // A frame never bound through the non-"Simple" path has a null download path and never
            // matches.
            if (frame != null && frame.getDownloadPath() != null && frame.getDownloadPath().equals(path)) {
                progressView.setState(2);
                progressView.setProgress(0);
                if (downloadDialog != null && downloadDialog.isVisible()) {
                    downloadDialog.onStart(path);
                }
            }
        }

        @Override
        public void onProgress(String path, long sofar, long total) {
            if (frame != null && frame.getDownloadPath() != null && frame.getDownloadPath().equals(path)) {
                progressView.setState(2);
                // The fraction is computed in float, so 512 of 2048 bytes gives 0.25.
                progressView.setProgress((1.0f * sofar) / total);
                if (downloadDialog != null && downloadDialog.isVisible()) {
                    downloadDialog.onProgress(path, sofar, total);
                }
            }
        }

        @Override
        public void onComplete(String path, int result) {
            if (frame != null && frame.getDownloadPath() != null && frame.getDownloadPath().equals(path)) {
                // Result 2 resets to state 0 and shows the error. Result 0 sets state 3 and unzips
                // the archive. Other results reset to state 0. A visible dialog is told in every
                // case.
                if (result == 2) {
                    progressView.setState(0);
                    DownloadManager.showDownloadError(activity);
                } else {
                    if (result == 0) {
                        progressView.setState(3);
                        ZipUtil.unzip(frame.getSavePath(), frame.getUnzipPath());
                    } else {
                        progressView.setState(0);
                    }
                }
                if (downloadDialog != null && downloadDialog.isVisible()) {
                    downloadDialog.onComplete(path, result);
                }
            }
        }
    }
}
