/*
 * Shows a two-column staggered grid of layout templates passed in through the fragment arguments,
 * and lets the user download, unpack and then pick one. TemplateHolder.bind derives each
 * template's download URL, archive path and unzip path, and every later download decision reads
 * DownloadManager.getState with those two paths. A tap ignores states 1 and 2, starts a download
 * in state 0, and otherwise posts a TemplateUseEvent once the archive is unpacked. Download
 * callbacks come back to the holder, which updates its progress view, unzips on success and
 * forwards the event to the download dialog while it is visible.
 */
package app.frame.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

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
import download.DownloadListener;
import download.Downloader;
import app.core.gallery.data.event.EventBus;
import photo.view.hd.gallery.R;
import app.core.editor.dialog.TemplateDialog;
import core.lib.app.template.event.TemplateUseEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 布局推荐fragment
 */
public class TemplateFragment2 extends BaseFragment
{
    private RecyclerView recyclerView;
    /**
     * The list read from the arguments. The adapter keeps this same reference, and bind writes the
     * derived paths back into its elements.
     */
    private List<TemplateBean.Template> templates;
    private TemplateAdapter adapter;
    /**
     * One field shared by every holder. Each tap that opens a dialog replaces it, and any holder
     * forwards its matching download callbacks to whichever dialog it holds while that dialog is
     * visible.
     */
    private TemplateDialog downloadDialog;

    /**
     * The list is stored under key_template, which initViews reads back, so both places must use
     * the same key.
     */
    public static TemplateFragment2 newInstance(ArrayList<TemplateBean.Template> list)
    {
        TemplateFragment2 fragment = new TemplateFragment2();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("key_template", list);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Re-reads the download state of every row when the fragment comes back, without rebinding
        // thumbnails. The adapter is created in initViews, which therefore has to run before this,
        // or this call throws NullPointerException.
        adapter.refreshChecked();
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_template;
    }

    @Override
    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState)
    {
        templates = getArguments().getParcelableArrayList("key_template");
        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // An 8 dp gap between cells. bind sizes each thumbnail separately, from the screen width
        // minus 32 dp split over two columns.
        int spacePx = DensityUtil.dp2px(mActivity, 8);
        this.recyclerView.addItemDecoration(new GridSpaceDecoration(spacePx));

        // Two vertical columns. The staggered manager lets cells of different heights pack, and
        // bind gives each thumbnail the template's own aspect ratio.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        this.recyclerView.setLayoutManager(layoutManager);

        adapter = new TemplateAdapter(mActivity);
        this.recyclerView.setAdapter(adapter);
        adapter.setTemplates(templates);
    }

    /**
     * 布局adapter
     */
    private class TemplateAdapter extends RecyclerView.Adapter<TemplateHolder>
    {
        private LayoutInflater inflater;
        /**
         * Null until setTemplates is called, and getItemCount treats null as an empty list.
         */
        private List<TemplateBean.Template> templates;

        public TemplateAdapter(Activity activity)
        {
            this.inflater = activity.getLayoutInflater();
        }

        @Override
        public int getItemCount()
        {
            return templates == null ? 0 : templates.size();
        }

        @Override
        public void onBindViewHolder(TemplateHolder holder, int position)
        {
            holder.bind(templates.get(position));
        }

        @Override
        public void onBindViewHolder(TemplateHolder holder, int position, List<Object> payloads)
        {
            // In this fragment a non-empty payload comes only from refreshChecked, and any payload
            // value just refreshes the download state, skipping path derivation and thumbnail
            // loading. An empty payload goes to super, which calls the two-argument
            // onBindViewHolder and so runs a full bind.
            if (payloads.isEmpty())
            {
                super.onBindViewHolder(holder, position, payloads);
                return;
            }
            holder.updateProgressState();
        }

        @Override
        public TemplateHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return new TemplateHolder(inflater.inflate(R.layout.item_template, parent, false));
        }

        public void setTemplates(List<TemplateBean.Template> templates)
        {
            this.templates = templates;
            notifyDataSetChanged();
        }

        /**
         * Passes the payload "check" over the whole range, so bound rows take the partial-update
         * branch of the three-argument onBindViewHolder.
         */
        private void refreshChecked()
        {
            // 刷新所有条目的下载状态
            notifyItemRangeChanged(0, getItemCount(), "check");
        }
    }

    /**
     * 布局holder
     */
    private class TemplateHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener
    {
        private ImageView thumbnail;
        /**
         * The template last bound. It is null until the first bind, which is why every download
         * callback checks it first.
         */
        private TemplateBean.Template template;
        private DownloadProgressView progressView;

        public TemplateHolder(View itemView)
        {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.template_image);
            progressView = (DownloadProgressView) itemView.findViewById(R.id.download_progress);
            // The holder is its own click listener, so onClick acts on whichever template the
            // holder last bound.
            itemView.setOnClickListener(this);
        }

        public void bind(TemplateBean.Template template)
        {
            this.template = template;

            // The paths are recomputed on every bind and stored on the bean itself. The download
            // URL is the key passed to DownloadManager and the value matched against callback
            // URLs.
            this.template.setDownloadPath(DownloadPaths.BASE_URL + this.template.getTemplate());
            // Save path and unzip path both come from the download URL's file name under
            // TEMPLATE_DIR and differ only in the boolean passed to getFileName.
            this.template.setSavePath(DownloadPaths.TEMPLATE_DIR + FileUtil.getFileName(this.template.getDownloadPath(), true));
            this.template.setUnzipPath(DownloadPaths.TEMPLATE_DIR + FileUtil.getFileName(this.template.getDownloadPath(), false));

            // 调整widthHeightRatio
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) thumbnail.getLayoutParams();
            // The cast to float happens before dividing, so a 600 x 800 template gives 0.75
            // instead of the integer 0.
            float widthHeightRatio = (float)(this.template.getWidth()) / (this.template.getHeight());
            int screenWidth = TabletUtil.getScreenWidth(mActivity);
            // Example: on a 1080 px screen where 32 dp is 96 px, width is (1080 - 96) / 2 = 492
            // px. With ratio 0.75, height becomes (int)(492 / 0.75) = 656 px.
            layoutParams.width = (screenWidth - DensityUtil.dp2px(mActivity, 32)) / 2;
            layoutParams.height = (int) (layoutParams.width / widthHeightRatio);
            thumbnail.setLayoutParams(layoutParams);

            // 加载布局预览图
            ImageLoader.loadImage(mActivity, DownloadPaths.BASE_URL + this.template.getPreview(), thumbnail, 8);

            // 若下载已经完成, 且没有解压过
            if (DownloadManager.getState(this.template.getDownloadPath(), this.template.getSavePath()) == 3 && !FileUtil.exists(this.template.getUnzipPath()))
            {
                // State 3 counts as complete here. Unpacking a finished archive that has no unzip
                // path on disk matters because onClick posts the use event only after
                // ZipUtil.isUnzipped succeeds.
                ZipUtil.unzip(this.template.getSavePath(), this.template.getUnzipPath());
            }

            // This call also hands the holder to Downloader as its listener.
            updateProgressState();
        }

        public void updateProgressState()
        {
            // The state is read fresh on each call rather than cached, so a row refreshed through
            // refreshChecked shows downloads that started or finished since it was bound.
            int downloadState = DownloadManager.getState(template.getDownloadPath(), template.getSavePath());
            progressView.setState(downloadState);
            // 更新下载观察者
            Downloader.download(template.getDownloadPath(), this);
            // Downloader.download above is passed this holder as its DownloadListener. The
            // progress overlay is hidden only in state 3, and every other state, including 0,
            // shows it.
            progressView.setVisibility(downloadState == 3 ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onClick(View v)
        {
            int downloadState = DownloadManager.getState(template.getDownloadPath(), template.getSavePath());
            // States 1 and 2 ignore the tap, 0 starts a download, and every other value, including
            // 3, goes to the use branch.
            if (downloadState == 2 || downloadState == 1)
            {
                // 正在下载或等待下载, 不做处理
            } else if (downloadState == 0)
            {
                // 点击下载逻辑, 若无网络则显示错误提示退出, 反之显示下载进度并保存文件
                if (!AppUtils.isNetworkAvailable(mActivity))
                {
                    // With no network only a toast appears and no state changes, so the row stays
                    // at 0 and can be tapped again.
                    ToastUtil.show(mActivity, R.string.network_unavailable, 500);
                    return;
                }
                // The view moves to state 1 before startDownload so the row shows its pending
                // state at once. The holder is passed as listener, so onStart, onProgress and
                // onComplete come back here.
                progressView.setState(1);
                DownloadManager.startDownload(this.template.getDownloadPath(), this.template.getSavePath(), true, this);
                if (AppConfig.showDownloadDialog)
                {
                    // Kept in the fragment field so the download callbacks can forward their
                    // events to this dialog.
                    downloadDialog = TemplateDialog.newInstance(this.template);
                    downloadDialog.show(((BaseActivity)mActivity).getSupportFragmentManager(), downloadDialog.getTag());
                }
            }
            else
            {
                // 若已经下载完成
                if (!ZipUtil.isUnzipped(this.template.getSavePath(), this.template.getUnzipPath()))
                {
                    // The archive is downloaded but not unpacked, so the tap does nothing until
                    // the unzip in bind or onComplete has finished.
                    return;
                }
                // The event carries the template bean together with the paths bind derived for it.
                EventBus.getInstance().post(new TemplateUseEvent(template));
            }
        }

        @Override
        public void onStart(String url)
        {
            // Holders are recycled, so the URL check drops callbacks for a template this holder no
            // longer shows.
            if (template != null && this.template.getDownloadPath().equals(url))
            {
                progressView.setState(2);
                progressView.setProgress(0);
                if (downloadDialog != null && downloadDialog.isVisible())
                {
                    downloadDialog.onStart(url);
                }
            }
        }

        @Override
        public void onProgress(String url, final long size, final long length)
        {
            if (template != null && this.template.getDownloadPath().equals(url))
            {
                progressView.setState(2);
                // A fraction of size over length rather than a percentage, so 512 of 2048 gives
                // 0.25.
                float progress = (float) size / length;
                progressView.setProgress(progress);
                if (downloadDialog != null && downloadDialog.isVisible())
                {
                    downloadDialog.onProgress(url, size, length);
                }
            }
        }

        @Override
        public void onComplete(String url, int task)
        {
            if (template != null && this.template.getDownloadPath().equals(url))
            {
                // Task 2 resets the row to 0 and shows the download error. Task 0 marks it 3 and
                // unzips. Any other value resets it to 0 without a message.
                if (task == 2)
                {
                    progressView.setState(0);
                    DownloadManager.showDownloadError(mActivity);
                }
                else
                {
                    progressView.setState(task == 0 ? 3 : 0);
                    if (task == 0)
                    {
                        // 解压缩
                        ZipUtil.unzip(this.template.getSavePath(), this.template.getUnzipPath());
                    }
                }
                // The dialog receives the callback after the row's own update, for every task
                // value, including the error case.
                if (downloadDialog != null && downloadDialog.isVisible())
                {
                    downloadDialog.onComplete(url, task);
                }
            }
        }
    }
}
