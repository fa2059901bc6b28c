/*
 * Shows a grid of downloadable templates and lets the user select one for the editor. Templates
 * pass from the fragment arguments into TemplateAdapter. Each TemplateViewHolder computes the
 * download, save and unzip paths, shows a remote preview, mirrors download state and callbacks,
 * and puts an overlay on the template returned by the TemplateSelector found in onAttach. Tapping
 * a template either starts its download or, once extracted, selects it and refreshes every row's
 * overlay, which also happens on resume and on each SetPosterEvent. onAttach must run before
 * binding, since refreshState reads the selector.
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

import download.DownloadListener;
import download.Downloader;
import photo.view.hd.gallery.R;
import app.core.editor.dialog.TemplateDialog;
import app.core.editor.model.event.SetPosterEvent;
import app.doodle.TemplateSelector;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.entity.TemplateBean;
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

import java.util.ArrayList;
import java.util.List;

public class TemplateFragment extends BaseFragment {
    private TemplateAdapter adapter;
    private List<TemplateBean.Template> templates;

    /**
     * The fragment with id editorFragment in the host activity, looked up in onAttach; its
     * getSelectedTemplate decides which row gets the overlay.
     */
    private TemplateSelector editor;
    private RecyclerView recyclerView;

    /**
     * Shared by all holders and set by the holder that last started a download with the dialog
     * enabled.
     */
    private TemplateDialog templateDialog;

    private class TemplateAdapter extends RecyclerView.Adapter<TemplateViewHolder> {
        private List<TemplateBean.Template> templates;
        private LayoutInflater inflater;
        /**
         * Loaded once per adapter and reused as the foreground of whichever row is selected.
         */
        private Drawable selectedOverlay;

        public TemplateAdapter(Activity activity) {
            inflater = activity.getLayoutInflater();
            selectedOverlay = ContextCompat.getDrawable(mActivity, R.drawable.selectedOverlay);
        }

        @Override
        public TemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.templateItem, parent, false);
            return new TemplateViewHolder(view);
        }

        @Override
        public void onBindViewHolder(TemplateViewHolder holder, int position) {
            holder.bind(templates.get(position));
        }

        @Override
        public void onBindViewHolder(TemplateViewHolder holder, int position, List<Object> payloads) {
            // Rebinds with a payload, such as the one from refreshCheckState, skip the path setup
            // and image load in bind and only call refreshState.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.refreshState();
            }
        }

        // Partial rebind: only the download state and the selection overlay are refreshed.
        private void refreshCheckState() {
            // Covers every row from 0 to getItemCount, so the previously selected row loses its
            // overlay and the new one gains it.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public int getItemCount() {
            return templates == null ? 0 : templates.size();
        }

        public void setTemplates(List<TemplateBean.Template> templates) {
            this.templates = templates;
            notifyDataSetChanged();
        }
    }

    private class TemplateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
        private FrameLayout frameLayout;
        private ImageView imageView;
        private DownloadProgressView progressView;
        /**
         * The template bound last; the listener callbacks compare its download path with the
         * reported URL, so recycled holders ignore other downloads.
         */
        private TemplateBean.Template templateBean;

        public TemplateViewHolder(View itemView) {
            super(itemView);
            frameLayout = itemView.findViewById(R.id.itemContainer);
            imageView = itemView.findViewById(R.id.itemImage);
            progressView = itemView.findViewById(R.id.downloadProgress);
            itemView.setOnClickListener(this);
        }

        public void bind(TemplateBean.Template templateBean) {
            this.templateBean = templateBean;
            // Paths are recomputed on each bind: the download path from BASE_URL plus the template
            // field, and the save and unzip paths under TEMPLATE_DIR, differing only in the flag
            // passed to getFileName.
            this.templateBean.setDownloadPath(DownloadPaths.BASE_URL + templateBean.getTemplate());
            this.templateBean.setSavePath(DownloadPaths.TEMPLATE_DIR + FileUtil.getFileName(this.templateBean.getDownloadPath(), true));
            this.templateBean.setUnzipPath(DownloadPaths.TEMPLATE_DIR + FileUtil.getFileName(this.templateBean.getDownloadPath(), false));
            // Unlike frames, the preview is always fetched remotely, whatever the download state.
            ImageLoader.loadImage(mActivity, DownloadPaths.BASE_URL + this.templateBean.getPreview(), imageView, 8);

            // A finished download whose archive was not extracted yet gets unzipped now.
            int state = DownloadManager.getState(this.templateBean.getDownloadPath(), this.templateBean.getSavePath());
            if (state == 3) {
                if (!FileUtil.exists(this.templateBean.getUnzipPath())) {
                    ZipUtil.unzip(this.templateBean.getSavePath(), this.templateBean.getUnzipPath());
                }
            }
            refreshState();
        }

        public void refreshState() {
            int state = DownloadManager.getState(templateBean.getDownloadPath(), templateBean.getSavePath());
            // The progress view is visible for every state except 3, and Downloader.download
            // registers this holder as listener again on each refresh.
            progressView.setState(state);
            Downloader.download(templateBean.getDownloadPath(), this);
            progressView.setVisibility(state == 3 ? View.GONE : View.VISIBLE);
            // equals decides the overlay, so a template equal to the selected one is highlighted
            // even if it is a different instance; a null selection highlights nothing.
            frameLayout.setForeground(templateBean.equals(editor.getSelectedTemplate()) ? adapter.selectedOverlay : null);
        }

        @Override
        public void onClick(View v) {
            int state = DownloadManager.getState(templateBean.getDownloadPath(), templateBean.getSavePath());
            // States 1 and 2 ignore the tap, state 0 starts a download after a network check, and
            // any other state selects the template only when ZipUtil reports the archive
            // extracted.
            if (state == 2 || state == 1) {
                return;
            }
            if (state == 0) {
                if (!AppUtils.isNetworkAvailable(mActivity)) {
                    ToastUtil.show(mActivity, R.string.networkError, 500);
                    return;
                }
                // State 1 is shown immediately, before the first download callback.
                progressView.setState(1);
                DownloadManager.startDownload(templateBean.getDownloadPath(), templateBean.getSavePath(), true, this);
                if (AppConfig.showDownloadDialog) {
                    templateDialog = TemplateDialog.newInstance(templateBean);
                    templateDialog.show(((BaseActivity) mActivity).getSupportFragmentManager(), templateDialog.getTag());
                }
                return;
            }

            // After selecting, every row is rebound with the payload so the overlay moves to this
            // row.
            if (ZipUtil.isUnzipped(templateBean.getSavePath(), templateBean.getUnzipPath())) {
                editor.selectTemplate(templateBean);
                adapter.refreshCheckState();
            }

        }

        @Override
        public void onProgress(String downloadUrl, long currentSize, long totalSize) {
            if (templateBean != null && templateBean.getDownloadPath().equals(downloadUrl)) {
                progressView.setState(2);
                // Fraction received; for example, 300 of 1200 bytes gives 0.25.
                progressView.setProgress((float) currentSize / totalSize);
                if (templateDialog != null && templateDialog.isVisible()) {
                    templateDialog.onProgress(downloadUrl, currentSize, totalSize);
                }
            }
        }

        @Override
        public void onStart(String downloadUrl) {
            if (templateBean != null && templateBean.getDownloadPath().equals(downloadUrl)) {
                progressView.setState(2);
                progressView.setProgress(0);
                if (templateDialog != null && templateDialog.isVisible()) {
                    templateDialog.onStart(downloadUrl);
                }
            }
        }

        @Override
        public void onComplete(String downloadUrl, int result) {
            if (templateBean != null && templateBean.getDownloadPath().equals(downloadUrl)) {
                // Result 2 resets to state 0 and reports an error, result 0 sets state 3 and
                // unzips, and other results reset to state 0 without a message; a visible dialog
                // is told in all cases.
                if (result == 2) {
                    progressView.setState(0);
                    DownloadManager.showDownloadError(mActivity);
                } else {
                    progressView.setState(result == 0 ? 3 : 0);
                    if (result == 0) {
                        ZipUtil.unzip(templateBean.getSavePath(), templateBean.getUnzipPath());
                    }
                }
                if (templateDialog != null && templateDialog.isVisible()) {
                    templateDialog.onComplete(downloadUrl, result);
                }
            }
        }
    }

    public static TemplateFragment newInstance(ArrayList<TemplateBean.Template> templates) {
        TemplateFragment fragment = new TemplateFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("key_template", templates);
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
        // The host must be a PhotoEditorActivity or this cast throws; the selector lookup needs
        // the editor fragment already added to the activity's fragment manager.
        mActivity = (PhotoEditorActivity) context;
        editor = (TemplateSelector) ((BaseActivity) mActivity).getSupportFragmentManager().findFragmentById(R.id.editorFragment);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Syncs the overlays with the selector's current choice again when the fragment returns to
        // the foreground.
        adapter.refreshCheckState();
    }

    @Subscribe
    public void onSetPoster(SetPosterEvent event) {
        adapter.refreshCheckState();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.recyclerFragment;
    }

    @Override
    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        templates = getArguments().getParcelableArrayList("key_template");
        recyclerView = rootView.findViewById(R.id.recyclerView);
        // Four columns on phones and six on tablets, with 4 dp spacing.
        int spanCount = TabletUtil.isTablet(mActivity) ? 6 : 4;
        int spaceSize = DensityUtil.dp2px(mActivity, 4);
        recyclerView.addItemDecoration(new GridSpaceDecoration(spaceSize));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, spanCount);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new TemplateAdapter(mActivity);
        recyclerView.setAdapter(adapter);
        adapter.setTemplates(templates);
    }
}
