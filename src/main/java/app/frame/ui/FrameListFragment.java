/*
 * Shows the frames passed in the fragment arguments as a grid with an extra first cell for no
 * frame, and lets the user pick one through the editor host. Frames of type Simple show a remote
 * preview and are selected on click. For other frames, bindFrame builds download, save and unzip
 * paths, and their DownloadManager state then sets the preview, the progress view and what a click
 * does. Each holder hands itself to the download calls and reacts only to callbacks whose path
 * matches its frame, also forwarding them to the detail dialog while it is visible. A
 * FrameSelectEvent redraws only the selection highlight, through a payload bind.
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

import androidx.fragment.app.FragmentActivity;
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

import org.greenrobot.eventbus.Subscribe;
import download.DownloadListener;
import download.Downloader;
import photo.view.hd.gallery.R;
import app.core.editor.dialog.FrameDetailDialog;
import app.doodle.FrameEditorHost;
import app.modules.editor.event.edit.FrameSelectEvent;

import java.util.ArrayList;
import java.util.List;

public class FrameListFragment extends BaseFragment {

    private List<FrameBean.Frame> frames;
    private FrameAdapter frameAdapter;
    /**
     * Answers getSelectedFrame for the highlight and receives selectFrame on clicks; onAttach must
     * resolve it before any cell is bound.
     */
    private FrameEditorHost editorHost;
    private FragmentActivity photoEditorActivity;
    /**
     * Holds the last dialog opened by a click; holders forward download callbacks to it only while
     * it is visible.
     */
    private FrameDetailDialog detailDialog;

    /**
     * The list travels as parcelables under key_frame, which initViews reads back. A null list
     * leaves the grid with zero items, because getItemCount treats null as empty.
     */
    public static FrameListFragment newInstance(ArrayList<FrameBean.Frame> frames) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("key_frame", frames);
        FrameListFragment fragment = new FrameListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    /**
     * The host activity is the FrameEditorHost, or else a FrameEditorHost must already sit in its
     * frameEditorContainer, because binding and clicks call editorHost directly.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast needs the context to be a FragmentActivity; its support fragment manager is
        // used both here and to show the detail dialog.
        photoEditorActivity = (FragmentActivity) context;
        editorHost = context instanceof FrameEditorHost ? (FrameEditorHost) context
                : (FrameEditorHost) photoEditorActivity.getSupportFragmentManager().findFragmentById(R.id.frameEditorContainer);
    }

    /**
     * Needs initViews to have run first, since frameAdapter is created there; every cell then
     * reruns refreshState without reloading images.
     */
    @Subscribe
    public void onSetFrame(FrameSelectEvent event) {
        frameAdapter.refreshSelection();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragmentFrameList;
    }

    @Override
    protected void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        frames = getArguments().getParcelableArrayList("key_frame");
        RecyclerView recyclerView = view.findViewById(R.id.frameList);
        // Tablets get six columns and other devices four; the 4dp gap is converted to pixels for
        // the grid decoration.
        int columns = TabletUtil.isTablet(photoEditorActivity) ? 6 : 4;
        int space = DensityUtil.dp2px(photoEditorActivity, 4.0F);
        recyclerView.addItemDecoration(new GridSpaceDecoration(space));
        recyclerView.setLayoutManager(new GridLayoutManager(photoEditorActivity, columns));
        frameAdapter = new FrameAdapter(photoEditorActivity);
        recyclerView.setAdapter(frameAdapter);
        frameAdapter.setFrames(frames);
    }

    /**
     * Position 0 is the no-frame cell, and every later position is offset by one into the frame
     * list.
     */
    private class FrameAdapter extends RecyclerView.Adapter<FrameItemHolder> {

        private List<FrameBean.Frame> frames;
        private Drawable placeholder;
        private LayoutInflater inflater;

        public FrameAdapter(Activity activity) {
            this.inflater = activity.getLayoutInflater();
            // This drawable is the foreground that refreshState puts on the selected cell.
            this.placeholder = ContextCompat.getDrawable(FrameListFragment.this.photoEditorActivity, R.drawable.frameSelectedForeground);
        }

        public void setFrames(List<FrameBean.Frame> frames) {
            this.frames = frames;
            notifyDataSetChanged();
        }

        private void refreshSelection() {
            // The check payload routes each cell to the three-argument onBindViewHolder, which
            // calls only refreshState.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public int getItemCount() {
            // Five frames give six items, and position 3 binds frames.get(2).
            return frames == null ? 0 : frames.size() + 1;
        }

        @Override
        public void onBindViewHolder(FrameItemHolder holder, int position) {
            // the first item stands for "no frame"
            holder.bindFrame(position == 0 ? null : frames.get(position - 1));
        }

        @Override
        public void onBindViewHolder(FrameItemHolder holder, int position, List<Object> payloads) {
            // With no payload this falls back to the full two-argument bind; any payload only
            // updates the download state and highlight.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.refreshState();
            }
        }

        @Override
        public FrameItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FrameItemHolder(inflater.inflate(R.layout.itemFrame, parent, false));
        }

    }

    /**
     * Binds one grid cell and also receives the download callbacks for the frame it currently
     * shows.
     */
    private class FrameItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {

        private FrameLayout frameLayout;
        private ImageView imageView;
        private DownloadProgressView progressView;
        private FrameBean.Frame frame;

        public FrameItemHolder(View view) {
            super(view);
            frameLayout = view.findViewById(R.id.frameItemLayout);
            imageView = view.findViewById(R.id.frameImage);
            progressView = view.findViewById(R.id.frameDownloadProgress);
            view.setOnClickListener(this);
        }

        public void bindFrame(FrameBean.Frame f) {
            this.frame = f;
            if (f == null) {
                // The view is cleared through ImageLoader before the no-frame icon is set, since a
                // recycled holder may have shown a frame image.
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ImageLoader.clear(photoEditorActivity, imageView);
                imageView.setImageResource(R.drawable.noFrame);
            } else {
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                if (f.getType().equals("Simple")) {
                    ImageLoader.loadImage(photoEditorActivity, DownloadPaths.BASE_URL + f.getPreview(), imageView);
                } else {
                    // The paths are built here on every bind, before refreshState and onClick read
                    // them. getFileName is called with true for the save file and false for the
                    // unzip directory, both under localDir.
                    frame.setDownloadPath(DownloadPaths.BASE_URL + frame.getFrame());
                    frame.setSavePath(DownloadPaths.localDir + FileUtil.getFileName(frame.getDownloadPath(), true));
                    frame.setUnzipPath(DownloadPaths.localDir + FileUtil.getFileName(frame.getDownloadPath(), false));
                    // 未下载完的
                    if (DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath()) != 3) {
                        ImageLoader.loadImage(photoEditorActivity, DownloadPaths.BASE_URL + f.getPreview(), imageView);
                    } else {
                        // In state 3, an existing unzip directory supplies a local preview file.
                        // Otherwise the remote preview is shown while the saved archive is
                        // unzipped, so a later bind can find the directory.
                        if (FileUtil.exists(frame.getUnzipPath())) {
                            ImageLoader.loadLocal(photoEditorActivity, frame.getUnzipPath().concat("/preview"), imageView);
                        } else {
                            ImageLoader.loadImage(photoEditorActivity, DownloadPaths.BASE_URL + f.getPreview(), imageView);
                            ZipUtil.unzip(frame.getSavePath(), frame.getUnzipPath());
                        }
                    }
                }
            }
            // Runs after the paths are set, because refreshState reads the download state by those
            // paths.
            refreshState();
        }

        @Override
        public void onProgress(String path, long downloadSize, long totalSize) {
            // Acts only when the reported path equals this holder's current download path, since a
            // recycled holder may now show another frame.
            if (frame != null && frame.getDownloadPath() != null && frame.getDownloadPath().equals(path)) {
                progressView.setState(2);
                // This is the fraction of bytes received; 512 of 2048 gives 0.25.
                progressView.setProgress((float) downloadSize / totalSize);
                if (detailDialog != null && detailDialog.isVisible()) {
                    detailDialog.onProgress(path, downloadSize, totalSize);
                }
            }
        }

        @Override
        public void onStart(String path) {
            if (frame != null && frame.getDownloadPath() != null && frame.getDownloadPath().equals(path)) {
                progressView.setState(2);
                progressView.setProgress(0.0F);
                if (detailDialog != null && detailDialog.isVisible()) {
                    detailDialog.onStart(path);
                }
            }
        }

        @Override
        public void onComplete(String path, int state) {
            // A completion state of 2 resets the progress view to 0 and shows the download error.
            // State 0 sets the view to 3 and unzips the saved archive. Any other state resets it
            // to 0.
            if (frame != null && frame.getDownloadPath() != null && frame.getDownloadPath().equals(path)) {
                if (state == 2) {
                    progressView.setState(0);
                    DownloadManager.showDownloadError(photoEditorActivity);
                } else if (state == 0) {
                    progressView.setState(3);
                    ZipUtil.unzip(frame.getSavePath(), frame.getUnzipPath());
                } else {
                    progressView.setState(0);
                }
                if (detailDialog != null && detailDialog.isVisible()) {
                    detailDialog.onComplete(path, state);
                }
            }
        }

        /**
         * The no-frame cell is highlighted when the host has no selected frame, and any other cell
         * when its frame equals the selected one. Frames that are not Simple also show their
         * download state, hide the progress view only in state 3, and pass this holder to
         * Downloader.download with their path.
         */
        public void refreshState() {
            if (frame == null) {
                progressView.setVisibility(View.GONE);
                frameLayout.setForeground(FrameListFragment.this.editorHost.getSelectedFrame() != null ? null : frameAdapter.placeholder);
            } else {
                if (!frame.getType().equals("Simple")) {
                    int state = DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath());
                    progressView.setState(state);
                    Downloader.download(frame.getDownloadPath(), this);
                    progressView.setVisibility(state == 3 ? View.GONE : View.VISIBLE);
                } else {
                    progressView.setVisibility(View.GONE);
                }
                frameLayout.setForeground(frame.equals(FrameListFragment.this.editorHost.getSelectedFrame()) ? frameAdapter.placeholder : null);
            }
        }

        /**
         * The no-frame cell and Simple frames select at once. Other frames ignore clicks in states
         * 1 and 2. In state 0 they start a download when the network is available, otherwise a 500
         * ms toast is shown. In any other state the frame is selected only once ZipUtil reports
         * the archive unzipped.
         */
        @Override
        public void onClick(View v) {
            if (frame == null || frame.getType().equals("Simple")) {
                FrameListFragment.this.editorHost.selectFrame(this.frame);
            } else {
                int state = DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath());
                if (state == 2 || state == 1) {
                    return;
                }
                if (state == 0) {
                    if (!AppUtils.isNetworkAvailable(photoEditorActivity)) {
                        ToastUtil.show(photoEditorActivity, R.string.noNetwork, 500);
                    } else {
                        progressView.setState(1);
                        // The progress view is set to 1 first, and this holder is passed as
                        // listener so its callbacks update the cell.
                        DownloadManager.startDownload(frame.getDownloadPath(), frame.getSavePath(), true, this);
                        if (AppConfig.showDownloadDialog) {
                            // The dialog is kept in the field so the holders' download callbacks
                            // can reach it while it is visible.
                            detailDialog = FrameDetailDialog.newInstance(frame);
                            detailDialog.show(photoEditorActivity.getSupportFragmentManager(), detailDialog.getTag());
                        }
                    }
                } else if (ZipUtil.isUnzipped(frame.getSavePath(), frame.getUnzipPath())) {
                    FrameListFragment.this.editorHost.selectFrame(this.frame);
                }
            }
        }

    }

}
