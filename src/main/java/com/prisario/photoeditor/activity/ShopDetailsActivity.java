/*
 * Shows one downloadable resource group: its title, item count, a preview banner and a grid of its
 * items, with one button that downloads the whole group or, once it is downloaded, returns its
 * name. initViews reads the resource type and the GroupBean from the Intent, then calls bindData.
 * bindData sets groupDir, sizes the preview after layout, fills the grid and sets the button from
 * DownloadManager's state for the group. startDownload sends every item URL to DownloadManager and
 * passes the listener callbacks to the button and, when it is shown, the GroupDetailDialog. Each
 * grid item shows its local file once that file's download state is 3, and the remote URL
 * otherwise.
 */
package com.prisario.photoeditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.manager.AppConfig;
import com.prisario.photoeditor.model.download.ButtonProgressView;
import com.prisario.photoeditor.model.download.DownloadManager;
import com.prisario.photoeditor.model.download.DownloadPaths;
import com.prisario.photoeditor.utils.ImageLoader;
import com.prisario.photoeditor.utils.TagLocalizer;
import com.prisario.photoeditor.view.recycler.decoration.SpaceItemDecoration;
import com.lb.library.AppUtils;
import com.lb.library.DensityUtil;
import com.lb.library.TabletUtil;
import com.lb.library.ToastUtil;

import download.DownloadListener;
import photo.view.hd.gallery.R;
import app.core.editor.dialog.GroupDetailDialog;

import java.util.ArrayList;
import java.util.List;

public class ShopDetailsActivity extends BaseActivity {

    private TextView titleView;
    private TextView countView;
    private ImageView previewImage;
    private RecyclerView recyclerView;
    private ButtonProgressView downloadButton;

    private GroupItemAdapter adapter;
    private ResourceBean.GroupBean groupBean;
    /**
     * 0 selects the background padding, count string and folder; any other value uses the sticker
     * folder. Only 0, 1 and 2 set a toolbar title.
     */
    private int resourceType;
    /**
     * Set in bindData before the adapter is attached, because every holder builds its local path
     * from it.
     */
    private String groupDir;
    /**
     * Parsed from the group's totalSize string and handed to DownloadManager with each download.
     */
    private long totalSize;
    /**
     * Created only when AppConfig.showDownloadDialog is set, so every callback checks it for null
     * and visibility.
     */
    private GroupDetailDialog progressDialog;

    class GroupItemHolder extends RecyclerView.ViewHolder {
        private String downloadPath;
        private String imagePath;

        public GroupItemHolder(View view) {
            super(view);
            // Background items fill their cell edge to edge; other types get 20dp padding on all
            // sides.
            int padding = resourceType == 0 ? 0 : DensityUtil.dp2px(ShopDetailsActivity.this, 20.0f);
            itemView.setPadding(padding, padding, padding, padding);
            // Set once per holder, since it depends only on the group's light flag and not on the
            // item.
            itemView.setBackground(groupBean.getLight() == 1 ? ContextCompat.getDrawable(ShopDetailsActivity.this, R.drawable.lightItemBackground) : null);
        }

        public void bind(String url, int position) {
            // The local file is groupDir plus the file name DownloadManager derives from the URL.
            this.downloadPath = groupDir + "/" + DownloadManager.getFileName(url);
            // Use the local copy once it is fully downloaded
            this.imagePath = DownloadManager.getState(url, this.downloadPath) == 3 ? this.downloadPath : url;
            // A preview ratio of 0 means the image loads without a forced height.
            if (groupBean.getPreviewRatio() == 0.0f) {
                ImageLoader.loadImage(ShopDetailsActivity.this, this.imagePath, (ImageView) this.itemView, 8);
            } else if (adapter.previewWidth == 0) {
                itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.previewWidth = itemView.getWidth();
                        // Height is width divided by the ratio; for example, a 300px cell with
                        // ratio 0.75 gets 400px.
                        ImageLoader.loadImageWithRatio(ShopDetailsActivity.this, imagePath, (ImageView) itemView, 8, groupBean.getPreviewRatio(), (int) (adapter.previewWidth / groupBean.getPreviewRatio()));
                    }
                });
            } else {
                ImageLoader.loadImageWithRatio(ShopDetailsActivity.this, this.imagePath, (ImageView) itemView, 8, groupBean.getPreviewRatio(), (int) (adapter.previewWidth / groupBean.getPreviewRatio()));
            }
        }
    }

    private class GroupItemAdapter extends RecyclerView.Adapter<GroupItemHolder> {
        /**
         * One measured cell width shared by all holders, cached after the first ratio-based bind.
         */
        private int previewWidth;
        private List<ResourceBean.GroupBean.DataListBean> dataList;
        private LayoutInflater inflater;

        GroupItemAdapter(List<ResourceBean.GroupBean.DataListBean> list) {
            dataList = list;
            inflater = getLayoutInflater();
        }

        @Override
        public int getItemCount() {
            // A null list shows an empty grid instead of failing.
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public void onBindViewHolder(GroupItemHolder groupItemHolder, int position) {
            // Items store relative paths; BASE_URL is prefixed to build the full download URL.
            groupItemHolder.bind(DownloadPaths.BASE_URL + this.dataList.get(position).getUrl(), position);
        }

        @Override
        public GroupItemHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new GroupItemHolder(this.inflater.inflate(R.layout.shopDetailsItem, viewGroup, false));
        }
    }

    public static void start(AppCompatActivity appCompatActivity, int resourceType, ResourceBean.GroupBean groupBean, int requestCode) {
        // The type and group are read back in initViews; the group must be Parcelable-compatible
        // for the extra.
        Intent intent = new Intent(appCompatActivity, ShopDetailsActivity.class);
        intent.putExtra("key_resource_type", resourceType);
        intent.putExtra("key_group_bean", groupBean);
        appCompatActivity.startActivityForResult(intent, requestCode);
    }

    public static void startFromFragment(Fragment fragment, int resourceType, ResourceBean.GroupBean groupBean, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), ShopDetailsActivity.class);
        intent.putExtra("key_resource_type", resourceType);
        intent.putExtra("key_group_bean", groupBean);
        fragment.startActivityForResult(intent, requestCode);
    }

    private void bindData() {
        if (resourceType == 0) {
            // The count string is formatted with the number of items in the group.
            countView.setText(String.format(getString(R.string.backgroundCount), groupBean.getDataList().size()));
            // The group name becomes the last folder segment under a Background or Sticker
            // directory.
            groupDir = DownloadManager.downloadDir + "/Background/" + groupBean.getGroup_name();
        } else {
            countView.setText(String.format(getString(R.string.groupItemCount), groupBean.getDataList().size()));
            groupDir = DownloadManager.downloadDir + "/Sticker/" + groupBean.getGroup_name();
        }
        titleView.setText(TagLocalizer.localizeTag(this, groupBean.getGroup_name()));
        // A totalSize that is not a number throws NumberFormatException here.
        totalSize = Long.parseLong(groupBean.getTotalSize());
        // The detail background is preferred when present, and its presence also chooses the
        // banner aspect ratio below.
        final boolean hasDetailBg = groupBean.getPreview_d_bg_url() != null;
        final String previewUrl = hasDetailBg ? groupBean.getPreview_d_bg_url() : groupBean.getPreview_bg_url();
        previewImage.post(new Runnable() {
            @Override
            public void run() {
                // Posted so the width is measured. For a 720px width, the height is 541px with the
                // detail background (720 / 1.33) and 300px without it (720 / 2.4).
                int width = previewImage.getWidth();
                float width2 = width;
                int height = (int) (width2 / (hasDetailBg ? 1.33f : 2.4f));
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) previewImage.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                previewImage.setLayoutParams(layoutParams);
                ImageLoader.loadImage(ShopDetailsActivity.this, DownloadPaths.BASE_URL + previewUrl, previewImage, 8);
            }
        });
        this.recyclerView.setNestedScrollingEnabled(false);
        this.recyclerView.setFocusableInTouchMode(false);
        this.recyclerView.setHasFixedSize(false);
        this.recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dp2px(this, 8.0f), true, true));
        // Four columns on tablets, three otherwise.
        this.recyclerView.setLayoutManager(new GridLayoutManager(this, TabletUtil.isTablet(this) ? 4 : 3));
        this.adapter = new GroupItemAdapter(groupBean.getDataList());
        this.recyclerView.setAdapter(this.adapter);
        this.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Button state 0 starts a download after a network check, and state 2 returns the
                // group. Any other state, such as a download in progress, ignores the click.
                if (downloadButton.getState() == 0) {
                    if (!AppUtils.isNetworkAvailable(ShopDetailsActivity.this)) {
                        ToastUtil.show(ShopDetailsActivity.this, R.string.noNetwork, 500);
                        return;
                    }
                    startDownload();
                    if (AppConfig.showDownloadDialog) {
                        progressDialog = GroupDetailDialog.newInstance(groupBean);
                        progressDialog.show(getSupportFragmentManager(), progressDialog.getTag());
                    }
                } else if (downloadButton.getState() == 2) {
                    Intent intent = new Intent();
                    // The caller receives the group name under key_use_group, the same key
                    // ShopActivity uses.
                    intent.putExtra("key_use_group", groupBean.getGroup_name());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        // Builds the same full URLs as startDownload so the group's overall state can be queried.
        ArrayList urls = new ArrayList();
        for (ResourceBean.GroupBean.DataListBean dataListBean : this.groupBean.getDataList()) {
            urls.add(DownloadPaths.BASE_URL + dataListBean.getUrl());
        }
        // State 0 leaves the button idle, 1 shows zero progress, 2 restarts the download, and 3
        // switches the button to state 2 so the next click returns the group. Any other value
        // leaves the button untouched.
        int state = DownloadManager.getState(this.groupBean.getGroup_name(), this.groupDir, urls);
        if (state == 0) {
            this.downloadButton.setState(0);
            return;
        }
        if (state == 1) {
            this.downloadButton.setProgress(0.0f);
        } else if (state == 2) {
            startDownload();
        } else {
            if (state != 3) {
                return;
            }
            this.downloadButton.setState(2);
        }
    }

    /**
     * Passes the group name, every item URL, the total size and the target folder to
     * DownloadManager.
     */
    private void startDownload() {
        ArrayList urls = new ArrayList();
        for (int i = 0; i < this.groupBean.getDataList().size(); i++) {
            urls.add(DownloadPaths.BASE_URL + this.groupBean.getDataList().get(i).getUrl());
        }
        DownloadManager.startDownload(this.groupBean.getGroup_name(), urls, this.totalSize, this.groupDir, new DownloadListener() {
            @Override
            public void onStart(String url) {
                if (progressDialog != null && progressDialog.isVisible()) {
                    progressDialog.onStart(url);
                }
            }

            @Override
            public void onProgress(String url, long current, long total) {
                // The percentage is computed in float; for example, 250 of 1000 bytes gives 25.
                downloadButton.setProgress((float) current / total * 100.0f);
                if (progressDialog != null && progressDialog.isVisible()) {
                    progressDialog.onProgress(url, current, total);
                }
            }

            @Override
            public void onComplete(String url, int result) {
                // Result 2 resets the button and shows the download error, 1 resets it with a
                // toast, and 0 fills the progress to 100. The dialog is told in every case.
                if (result == 2) {
                    downloadButton.setState(0);
                    DownloadManager.showDownloadError(ShopDetailsActivity.this);
                } else if (result == 1) {
                    ToastUtil.show(ShopDetailsActivity.this, R.string.downloadFailed, 500);
                    downloadButton.setState(0);
                } else if (result == 0) {
                    downloadButton.setProgress(100.0f);
                }
                if (progressDialog != null && progressDialog.isVisible()) {
                    progressDialog.onComplete(url, result);
                }
            }
        });
        // Progress is set to 0 right after the download is queued, so the button reflects it
        // immediately.
        this.downloadButton.setProgress(0.0f);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activityShopDetails;
    }

    @Override
    protected void initViews(View view, Bundle bundle) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ShopDetailsActivity.this.onBackPressed();
            }
        });
        this.titleView = findViewById(R.id.groupTitle);
        this.countView = findViewById(R.id.groupCount);
        this.previewImage = findViewById(R.id.groupPreview);
        this.recyclerView = findViewById(R.id.groupList);
        this.downloadButton = findViewById(R.id.downloadButton);
        // Type defaults to 0 (background) when the extra is missing.
        this.resourceType = getIntent().getIntExtra("key_resource_type", 0);
        this.groupBean = getIntent().getParcelableExtra("key_group_bean");
        // Types 0, 1 and 2 set the toolbar title; any other value keeps whatever title the layout
        // gives.
        int i = this.resourceType;
        if (i == 0) {
            toolbar.setTitle(R.string.background);
        } else if (i == 1) {
            toolbar.setTitle(R.string.font);
        } else if (i == 2) {
            toolbar.setTitle(R.string.decorate);
        }
        // Runs last because it needs every view looked up above and the group from the Intent.
        bindData();
    }

    @Override
    public void onBackPressed() {
        // Back always returns RESULT_OK with an empty Intent; a chosen group is signalled only by
        // key_use_group.
        setResult(RESULT_OK, new Intent());
        super.onBackPressed();
    }
}
