/*
 * Displays one category of frames in a grid and lets the user download, extract and pick them. The
 * frame list arrives as a parcelable argument and is handed to FrameAdapter. Each FrameViewHolder
 * derives download, save and unzip paths for its frame, shows a preview and a
 * DownloadProgressView, and listens to download callbacks. Tapping a frame not of type Simple
 * either starts its download or, once its archive is extracted, passes it to
 * ShopActivity.onFrameSelected, while Simple frames go straight through. One FrameDetailDialog
 * field is shared by all holders and mirrors download progress while visible.
 */
package app.frame.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import download.DownloadListener;
import download.Downloader;
import photo.view.hd.gallery.R;
import app.core.editor.dialog.FrameDetailDialog;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.base.BaseActivity;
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

import java.util.ArrayList;
import java.util.List;

public class FrameListFragment2 extends BaseFragment {
    private FrameAdapter adapter;
    private List<FrameBean.Frame> frames;

    private RecyclerView recyclerView;

    /**
     * Set by whichever holder last started a download with the dialog option on; every holder
     * forwards its callbacks to it, but only while it is visible.
     */
    private FrameDetailDialog dialog;

    private class FrameAdapter extends RecyclerView.Adapter<FrameViewHolder> {
        private List<FrameBean.Frame> frames;
        private LayoutInflater inflater;

        public FrameAdapter(Activity activity) {
            inflater = activity.getLayoutInflater();
        }

        @Override
        public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.frameItem, parent, false);
            return new FrameViewHolder(view);
        }

        @Override
        public void onBindViewHolder(FrameViewHolder holder, int position) {
            holder.bind(frames.get(position));
        }

        @Override
        public void onBindViewHolder(FrameViewHolder holder, int position, List<Object> payloads) {
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.refreshState();
            }
        }

        public void setFrames(List<FrameBean.Frame> frames) {
            this.frames = frames;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Null-safe, so the adapter can be attached before setFrames supplies a list.
            return frames == null ? 0 : frames.size();
        }
    }

    private class FrameViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
        private FrameLayout frameLayout;
        private ImageView imageView;
        private DownloadProgressView progressView;

        /**
         * The frame bound last; the listener callbacks compare its download path with the reported
         * URL, so a recycled holder ignores downloads belonging to other frames.
         */
        private FrameBean.Frame frame;

        public FrameViewHolder(View itemView) {
            super(itemView);
            frameLayout = itemView.findViewById(R.id.itemContainer);
            imageView = itemView.findViewById(R.id.itemImage);
            progressView = itemView.findViewById(R.id.downloadProgress);
            itemView.setOnClickListener(this);
        }

        public void bind(FrameBean.Frame frame) {
            this.frame = frame;
            // "Simple" frames are built in and need no download.
            if (frame.getType().equals("Simple")) {
                ImageLoader.loadImage(mActivity, DownloadPaths.BASE_URL + frame.getPreview(), imageView);
            } else {
                // Paths are rebuilt on every bind from BASE_URL plus the frame field; the save and
                // unzip paths share localDir and differ only in the flag passed to getFileName.
                this.frame.setDownloadPath(DownloadPaths.BASE_URL + frame.getFrame());
                this.frame.setSavePath(DownloadPaths.localDir + FileUtil.getFileName(this.frame.getDownloadPath(), true));
                this.frame.setUnzipPath(DownloadPaths.localDir + FileUtil.getFileName(this.frame.getDownloadPath(), false));

                int state = DownloadManager.getState(this.frame.getDownloadPath(), this.frame.getSavePath());
                // For state 3 the local preview inside the unzip path is used when that path
                // exists; otherwise the remote preview is shown while the archive is extracted
                // now.
                if (state == 3) {
                    if (FileUtil.exists(frame.getUnzipPath())) {
                        ImageLoader.loadLocal(mActivity, frame.getUnzipPath().concat("/preview"), imageView);
                    } else {
                        ImageLoader.loadImage(mActivity, DownloadPaths.BASE_URL + frame.getPreview(), imageView);
                        ZipUtil.unzip(frame.getSavePath(), frame.getUnzipPath());
                    }
                } else {
                    ImageLoader.loadImage(mActivity, DownloadPaths.BASE_URL + frame.getPreview(), imageView);
                }
            }
            refreshState();
        }

        public void refreshState() {
            boolean simple = frame.getType().equals("Simple");
            if (!simple) {
                // The view state is re-read from DownloadManager on each call, and the progress
                // view is hidden only for state 3; Downloader.download is also called with this
                // holder as listener on every refresh.
                int state = DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath());
                progressView.setState(state);
                Downloader.download(frame.getDownloadPath(), this);
                progressView.setVisibility(state == 3 ? View.GONE : View.VISIBLE);
            } else {
                progressView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            boolean simple = frame.getType().equals("Simple");
            if (!simple) {
                int state = DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath());
                // States 1 and 2 make the tap do nothing, state 0 starts a download, and any other
                // state selects the frame only once ZipUtil reports the archive extracted.
                if (state == 2 || state == 1) {
                    return;
                }
                if (state == 0) {
                    if (!AppUtils.isNetworkAvailable(mActivity)) {
                        ToastUtil.show(mActivity, R.string.networkError, 500);
                        return;
                    }
                    // State 1 is shown at once, before any download callback arrives.
                    progressView.setState(1);
                    DownloadManager.startDownload(frame.getDownloadPath(), frame.getSavePath(), true, this);
                    // The dialog is optional and is stored in the fragment field so the progress
                    // callbacks can reach it.
                    if (AppConfig.showDownloadDialog) {
                        dialog = FrameDetailDialog.newInstance(frame);
                        dialog.show(((BaseActivity) mActivity).getSupportFragmentManager(), dialog.getTag());
                    }
                    return;
                }

                if (!ZipUtil.isUnzipped(frame.getSavePath(), frame.getUnzipPath())) {
                    return;
                }
            }

            ((ShopActivity) mActivity).onFrameSelected(frame);
        }

        @Override
        public void onProgress(String downloadUrl, long currentSize, long totalSize) {
            if (frame != null && frame.getDownloadPath() != null && frame.getDownloadPath().equals(downloadUrl)) {
                // Each progress callback sets state 2 again before updating the fraction.
                progressView.setState(2);
                // Fraction of bytes received; for example, 512 of 2048 gives 0.25.
                progressView.setProgress((float) currentSize / totalSize);
                if (dialog != null && dialog.isVisible()) {
                    dialog.onProgress(downloadUrl, currentSize, totalSize);
                }
            }
        }

        @Override
        public void onStart(String downloadUrl) {
            if (frame != null && frame.getDownloadPath() != null && frame.getDownloadPath().equals(downloadUrl)) {
                progressView.setState(2);
                progressView.setProgress(0);
                if (dialog != null && dialog.isVisible()) {
                    dialog.onStart(downloadUrl);
                }
            }
        }

        @Override
        public void onComplete(String downloadUrl, int result) {
            if (frame != null && frame.getDownloadPath() != null && frame.getDownloadPath().equals(downloadUrl)) {
                // Result 2 resets to state 0 and shows the error; result 0 sets state 3 and
                // extracts the archive; any other result resets to state 0 without a message. A
                // visible dialog receives the result in every case.
                if (result == 2) {
                    progressView.setState(0);
                    DownloadManager.showDownloadError(mActivity);
                } else {
                    progressView.setState(result == 0 ? 3 : 0);
                    if (result == 0) {
                        ZipUtil.unzip(frame.getSavePath(), frame.getUnzipPath());
                    }
                }
                if (dialog != null && dialog.isVisible()) {
                    dialog.onComplete(downloadUrl, result);
                }
            }
        }
    }

    /**
     * Preferred way to create the fragment, because initViews reads the list back from these
     * arguments under the same key.
     */
    public static FrameListFragment2 newInstance(ArrayList<FrameBean.Frame> frames) {
        FrameListFragment2 fragment = new FrameListFragment2();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("key_frame", frames);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.recyclerFragment;
    }

    @Override
    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        frames = getArguments().getParcelableArrayList("key_frame");
        recyclerView = rootView.findViewById(R.id.recyclerView);
        // Three columns on tablets and two otherwise, with 8 dp spacing between cells.
        int spanCount = TabletUtil.isTablet(mActivity) ? 3 : 2;
        int spaceSize = DensityUtil.dp2px(mActivity, 8);
        recyclerView.addItemDecoration(new GridSpaceDecoration(spaceSize));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, spanCount);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new FrameAdapter(mActivity);
        recyclerView.setAdapter(adapter);
        adapter.setFrames(frames);
    }
}
