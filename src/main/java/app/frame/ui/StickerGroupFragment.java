/*
 * Shows one sticker group passed in the arguments, with a download button while the group is not
 * yet fully on disk. initViews builds the remote URLs and local paths, sets up a four-column
 * GroupItemAdapter and calls refreshDownloadState. That method asks DownloadManager for the
 * group's state and gives the adapter either the local files or the remote URLs. startDownload
 * fetches all URLs into the group directory, refreshes the state when done, and passes callbacks
 * to the detail dialog while it is visible. Before download, tapping an item opens the shop
 * details screen, and its result with request code 38 triggers another refresh; after download, a
 * tap posts the tapped path.
 */
package app.frame.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.ShopDetailsActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.manager.AppConfig;
import com.prisario.photoeditor.model.download.ButtonProgressView;
import com.prisario.photoeditor.model.download.DownloadManager;
import com.prisario.photoeditor.model.download.DownloadPaths;
import com.prisario.photoeditor.utils.FileUtil;
import com.lb.library.AppUtils;
import com.lb.library.ToastUtil;

import download.DownloadListener;
import photo.view.hd.gallery.R;
import app.core.editor.dialog.GroupDetailDialog;
import app.core.editor.message.event.StickerDownloadEvent;
import app.core.editor.ui.shop.adapter.GroupItemAdapter;
import app.core.gallery.data.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class StickerGroupFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView recyclerView;

    private ResourceBean.GroupBean group;
    private ButtonProgressView downloadButton;

    private GroupDetailDialog detailDialog;
    private String groupDirectory;

    private GroupItemAdapter adapter;
    /**
     * Set by refreshDownloadState; the item listener reads it to choose between opening details
     * and posting the sticker.
     */
    private boolean downloaded;

    /**
     * Final and cleared in initViews before it is refilled, so a repeated setup does not duplicate
     * URLs.
     */
    private final List<String> remoteUrls = new ArrayList<String>();

    /**
     * Kept so refreshDownloadState can show the local copies once the state is 3.
     */
    private List<String> localFiles;

    public static StickerGroupFragment newInstance(ResourceBean.GroupBean bean) {
        StickerGroupFragment stickerGroupFragment = new StickerGroupFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_group_bean", bean);
        stickerGroupFragment.setArguments(bundle);
        return stickerGroupFragment;
    }

    public void refreshDownloadState() {
        int state = DownloadManager.getState(this.group.getGroup_name(), groupDirectory, remoteUrls);
        // Case order does not matter in a Java switch: 3 shows local files, 1 resets progress, 2
        // starts the download again, and default covers every other value with button state 0.
        downloaded = state == 3;
        switch (state) {
            case 3:
                downloadButton.setVisibility(View.GONE);
                adapter.setData(localFiles, downloaded);
                return;
            default:
                downloadButton.setVisibility(View.VISIBLE);
                adapter.setData(remoteUrls, downloaded);
                downloadButton.setState(0);
                return;
            case 1:
                downloadButton.setVisibility(View.VISIBLE);
                adapter.setData(remoteUrls, downloaded);
                downloadButton.setProgress(0);
                return;
            case 2:
                downloadButton.setVisibility(View.VISIBLE);
                adapter.setData(remoteUrls, downloaded);
                startDownload();
        }
    }

    public void startDownload() {
        downloadButton.setProgress(0);
        // The manager receives its own copy of the list rather than the fragment's field.
        final ArrayList<String> uris = new ArrayList<>(remoteUrls);
        // getTotalSize must be a numeric string; otherwise parseLong throws NumberFormatException
        // before the download starts.
        DownloadManager.startDownload(group.getGroup_name(), uris, Long.parseLong(group.getTotalSize()), groupDirectory, new DownloadListener() {
            @Override
            public void onProgress(String path, long downloaded, long all) {
                // A percentage: 512 of 2048 bytes gives 25.
                downloadButton.setProgress(downloaded / (float) all * 100);
                if (detailDialog != null && detailDialog.isVisible()) detailDialog.onProgress(path, downloaded, all);
            }

            @Override
            public void onStart(String path) {
                if (detailDialog != null && detailDialog.isVisible()) detailDialog.onStart(path);
            }

            @Override
            public void onComplete(String path, int errorCode) {
                // The state is refreshed before anything is reported, so the button and grid show
                // the outcome; code 2 shows the download error and code 1 a download_failed toast.
                refreshDownloadState();
                if (errorCode == 2) {
                    DownloadManager.showDownloadError(mActivity);
                } else if (errorCode == 1) {
                    ToastUtil.show(mActivity, R.string.download_failed, 500);
                }
                if (detailDialog != null && detailDialog.isVisible()) detailDialog.onComplete(path, errorCode);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 38 matches the request code the item listener passes to ShopDetailsActivity, so the
        // group is checked again on return from that screen.
        if (requestCode == 38) refreshDownloadState();
    }

    @Override
    public void onClick(View v) {
        // Only button state 0 starts a download; taps in other states are ignored.
        if (downloadButton.getState() == 0) {
            if (AppUtils.isNetworkAvailable(mActivity)) {
                if (AppConfig.showDownloadDialog) {
                    detailDialog = GroupDetailDialog.newInstance(group);
                    detailDialog.show(mActivity.getSupportFragmentManager(), detailDialog.getTag());
                }
                startDownload();
            } else {
                ToastUtil.show(mActivity, R.string.network_error, 500);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sticker_group;
    }

    @Override
    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        group = getArguments().getParcelable("key_group_bean");
        group = getArguments().getParcelable("key_group_bean");
        // The group's files go under Sticker/ plus the group name in the download directory, and
        // the same path is used for state checks.
        groupDirectory = DownloadManager.downloadDir + "/Sticker/" + group.getGroup_name();

        remoteUrls.clear();
        for (ResourceBean.GroupBean.DataListBean dataListBean : group.getDataList()) {
            remoteUrls.add(DownloadPaths.BASE_URL + dataListBean.getUrl());
        }
        localFiles = FileUtil.getLocalPaths(group.getDataList(), group.getGroup_name(), 1);
        recyclerView = rootView.findViewById(R.id.sticker_recycler_view);
        downloadButton = rootView.findViewById(R.id.download_button);
        downloadButton.setOnClickListener(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 4));
        recyclerView.setAdapter(adapter = new GroupItemAdapter(mActivity, new GroupItemAdapter.GroupItemListener() {
            @Override
            public void onItemClick(String path) {
                if (!downloaded) {
                    // The detail dialog is dismissed and dropped before leaving for the details
                    // screen; dismissAllowingStateLoss does not throw if the state has already
                    // been saved.
                    if (detailDialog != null) {
                        detailDialog.dismissAllowingStateLoss();
                        detailDialog = null;
                    }
                    ShopDetailsActivity.startFromFragment(StickerGroupFragment.this, 2, group, 38);
                } else {
                    // Posts with 2 as the first argument, where the custom sticker grid posts 0.
                    EventBus.getInstance().post(new StickerDownloadEvent(2, path));
                }
            }
        }));
        // Runs last because it uses downloadButton, the adapter and both path lists set above.
        refreshDownloadState();
    }


}
