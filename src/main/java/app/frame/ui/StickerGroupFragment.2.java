package app.frame.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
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

/**
 * Shows one sticker group and a button that downloads the whole group. The grid shows remote urls
 * until the group state is 3, then switches to local paths.
 */
public class StickerGroupFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView recyclerView;
    private GroupItemAdapter itemAdapter;
    private ButtonProgressView progressView;
    private boolean downloaded;
    private GroupDetailDialog detailDialog;
    private ResourceBean.GroupBean groupBean;
    private String groupPath;
    private List<String> localPaths;
    private final List<String> urls = new ArrayList<>();

    /**
     * The group travels as a parcelable argument under "key_group_bean", and initView reads it
     * back with the same key.
     */
    public static StickerGroupFragment newInstance(ResourceBean.GroupBean groupBean) {
        StickerGroupFragment fragment = new StickerGroupFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_group_bean", groupBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Re-reads the group state from DownloadManager and redraws the button and grid. Only state 3
     * counts as downloaded. State 2 calls startDownload again. Requires initView to have run,
     * because progressView, itemAdapter, groupPath and urls are all set there.
     */
    public void refreshState() {
        int state = DownloadManager.getGroupState(groupBean.getGroup_name(), groupPath, urls);
        downloaded = state == 3;
        switch (state) {
            case 1:
                progressView.setVisibility(View.VISIBLE);
                itemAdapter.setData(urls, downloaded);
                progressView.setProgress(0f);
                break;
            case 2:
                progressView.setVisibility(View.VISIBLE);
                itemAdapter.setData(urls, downloaded);
                startDownload();
                break;
            case 3:
                progressView.setVisibility(View.GONE);
                itemAdapter.setData(localPaths, downloaded);
                break;
            default:
                progressView.setVisibility(View.VISIBLE);
                itemAdapter.setData(urls, downloaded);
                progressView.setState(0);
                break;
        }

    }

    public void startDownload() {
        progressView.setProgress(0f);
        // Passes a copy, so the manager never holds the urls field that initView clears and
        // refills.
        List<String> items = new ArrayList<>(urls);
        // getTotalSize must be a decimal long string, otherwise NumberFormatException is thrown
        // before anything starts.
        DownloadManager.downloadGroup(groupBean.getGroup_name(), items, Long.parseLong(groupBean.getTotalSize()), groupPath, new DownloadListener() {
            @Override
            public void onProgress(String path, long downloadSize, long totalSize) {
                // The button takes percent, so 512 of 2048 bytes gives 25.0.
                progressView.setProgress(((float) downloadSize / totalSize) * 100f);
                if (detailDialog != null && detailDialog.isVisible()) {
                    detailDialog.onProgress(path, downloadSize, totalSize);
                }
            }

            @Override
            public void onStart(String path) {
                if (detailDialog != null && detailDialog.isVisible()) {
                    detailDialog.onStart(path);
                }
            }

            @Override
            public void onComplete(String path, int state) {
                // Redraws from the new state before the message and the dialog update. Completion
                // state 2 shows the download error and state 1 the interrupted toast; other values
                // show neither.
                refreshState();
                if (state == 2) {
                    DownloadManager.showError(activity);
                } else if (state == 1) {
                    ToastUtil.show(activity, R.string.downloadInterrupted, 500);
                }
                if (detailDialog != null && detailDialog.isVisible()) {
                    detailDialog.onComplete(path, state);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 38 is the request code passed to ShopDetailsActivity.startFromFragment in initView. The
        // group may have changed there, so the state is read again.
        if (requestCode == 38) {
            refreshState();
        }
    }

    @Override
    public void onClick(View v) {
        // Taps do anything only while the button is in state 0.
        if (progressView.getState() == 0) {
            if (!AppUtils.isNetworkAvailable(activity)) {
                ToastUtil.show(activity, R.string.noNetwork, 500);
            } else {
                // The dialog is optional and the download starts either way. Progress is forwarded
                // to the dialog only while it is visible.
                if (AppConfig.dialogEnabled) {
                    detailDialog = GroupDetailDialog.newInstance(groupBean);
                    detailDialog.show(activity.getSupportFragmentManager(), detailDialog.getTag());
                }
                startDownload();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragmentStickerGroup;
    }

    @Override
    protected void initView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        view.setOnTouchListener((v, event) -> true);
        groupBean = getArguments().getParcelable("key_group_bean");
        // The group name keys both this folder and the DownloadManager calls, so all three must
        // agree.
        groupPath = DownloadManager.rootDir + "/Sticker/" + groupBean.getGroup_name();
        // Cleared first so that a re-created view does not append the urls a second time to the
        // final list.
        urls.clear();
        for (ResourceBean.GroupBean.DataListBean item : groupBean.getDataList()) {
            urls.add(DownloadPaths.urlPrefix + item.getUrl());
        }
        // Built from the same data list as urls, so item order matches in both grid modes.
        localPaths = FileUtil.getLocalPaths(groupBean.getDataList(), groupBean.getGroup_name(), 1);

        recyclerView = view.findViewById(R.id.groupStickerList);
        progressView = view.findViewById(R.id.downloadButton);
        progressView.setOnClickListener(this);
        recyclerView.setHasFixedSize(true);
        final GridLayoutManager layoutManager = new GridLayoutManager(activity, 4);
        recyclerView.setLayoutManager(layoutManager);
        itemAdapter = new GroupItemAdapter(activity, new GroupItemAdapter.GroupItemListener() {
            @Override
            public void onItemClick(String path) {
                // Before download, a tap closes any detail dialog and opens the shop details
                // screen, which answers through onActivityResult with code 38. After download, the
                // item's path is posted with 2.
                if (!downloaded) {
                    if (detailDialog != null) {
                        detailDialog.dismissAllowingStateLoss();
                        detailDialog = null;
                    }
                    ShopDetailsActivity.startFromFragment(StickerGroupFragment.this, 1, groupBean, 38);
                } else {
                    EventBus.getInstance().post(new StickerDownloadEvent(2, path));
                }
            }
        });
        recyclerView.setAdapter(itemAdapter);
        refreshState();
    }

}
