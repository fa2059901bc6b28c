/*
 * Lets the user choose which images from a cached list to share and which installed app to share
 * them to, then sends the chosen media to that app. start and startForResult put the image list
 * and a SelectionManager into CacheStore under "share_data" and "share_selector", and initData
 * reads those keys back, builds the two app grids and hands this Runnable to the background
 * executor. run queries the activities that accept the share intent, ranks them, splits them into
 * two rows and posts them to applyShareApps on the UI thread, whose first call also attaches the
 * horizontal image strip. Tapping an image toggles its selection, and tapping an app records the
 * choice, builds share URIs off the main thread and starts the target activity.
 */
package com.prisario.gallery.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ShareAppInfo;
import com.prisario.gallery.module.image.GalleryImageLoader;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ScaleAnimImageView;
import com.prisario.gallery.view.recyclerview.ScrollToCenterLayoutManager;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.prisario.gallery.view.square.SquareFrameLayout;
import com.prisario.gallery.view.square.SquareRatio;
import com.lb.library.AndroidUtil;
import com.lb.library.DensityUtil;
import com.lb.library.TabletUtil;
import com.lb.library.ToastUtil;

import gallery.adapter.HeaderAdapter;
import core.app.gallery.data.db.DatabaseHelper;
import app.gallery.album.SelectionManager;
import app.common.CacheStore;
import app.common.FolderUtil;
import app.common.BackgroundExecutor;

import photo.view.hd.gallery.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements Runnable so that initData can pass this activity straight to the background executor,
 * where run loads the list of share targets.
 */
public class ShareActivity extends BaseActivity implements Runnable {
    private RecyclerView imageRecyclerView;
    private RecyclerView appRecyclerView1;
    private RecyclerView appRecyclerView2;
    private TextView countText;
    private LinearLayoutManager imageLayoutManager;
    private GridLayoutManager appLayoutManager1;
    private GridLayoutManager appLayoutManager2;

    private ImageAdapter imageAdapter;
    private AppAdapter appAdapter1;
    private AppAdapter appAdapter2;

    private List<ImageEntity> imageList;
    private SelectionManager selector;
    /**
     * Selection size cached when the screen opens and after each toggle; the value 1 chooses
     * ACTION_SEND, and any other value chooses ACTION_SEND_MULTIPLE, both here and in shareToApp.
     */
    private int selectedCount;
    /**
     * Number of non-empty app rows; applyShareApps compares against it to decide whether the image
     * cells need rebinding. Starts at 0.
     */
    private int lastAppCount;

    // 判断是否适合单行显示
    private boolean fitsOnScreen(int appCount) {
        // Tablets always get a single row; phones need every 80dp cell to fit across the width,
        // e.g. a 1080px screen at density 3 gives 240px cells, so 4 apps (960px) fit and 5 apps
        // (1200px) do not.
        if (TabletUtil.isTablet(this)) {
            return true;
        }
        int screenWidth = TabletUtil.getScreenWidth(this); // 屏幕宽度
        int itemWidth = DensityUtil.dp2px(this, 80f); // 每个 item 宽度
        int totalAppWidth = appCount * itemWidth;
        // 如果应用总宽度小于屏幕宽度，可以单行显示
        return totalAppWidth < screenWidth;
    }

    /**
     * Opens for result with request code 6, which onActivityResult answers by finishing with
     * RESULT_OK. With no selector a new SelectionManager is built from the list, and more than 150
     * selected images only shows a toast.
     */
    public static void startForResult(BaseActivity activity, List<ImageEntity> imageEntities, SelectionManager selector) {
        if (selector == null) {
            selector = new SelectionManager();
            selector.retainSelected(imageEntities);
        }
        if (selector.getSelectedImages().size() > 150) {
            ToastUtil.show(activity, R.string.share_max_count);
            return;
        }
        Intent intent = new Intent(activity, ShareActivity.class);
        // The list and selector travel through CacheStore instead of the Intent; initData reads
        // these same two keys.
        CacheStore.put("share_data", imageEntities);
        CacheStore.put("share_selector", selector);
        activity.startActivityForResult(intent, 6);
    }

    /**
     * Same hand-off as startForResult, but it also marks defaultImage selected when it builds a
     * new selector, applies no 150-image limit and expects no result.
     */
    public static void start(BaseActivity baseActivity, List<ImageEntity> imageEntities, SelectionManager selector, ImageEntity defaultImage) {
        if (selector == null) {
            selector = new SelectionManager();
            selector.retainSelected(imageEntities);
            selector.setItemSelected(defaultImage, true);
        }
        Intent intent = new Intent(baseActivity, ShareActivity.class);
        CacheStore.put("share_data", imageEntities);
        CacheStore.put("share_selector", selector);
        baseActivity.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning result, including the one from the share target started with 2018, closes
        // this screen with RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Runs on the background executor when called from initData, but runs directly on the UI
     * thread when called from updateSelectedCount; in that case the runOnUiThread block executes
     * at once.
     */
    @Override
    public void run() {
        List<ShareAppInfo> shareApps = queryShareApps();
        // 分配应用到两行
        ShareAppGroups groups = new ShareAppGroups();
        distributeApps(shareApps, groups.firstRow, groups.secondRow);
        runOnUiThread(() -> {
            applyShareApps(groups);
        });
    }

    /**
     * Rows are left empty when there are no apps. Example with 240px cells on a 1080px screen (4
     * per row): 7 apps give maxSecondRowCount 3, so even indices plus index 6 go first (4 apps)
     * and 1, 3, 5 go second (3 apps). 10 apps are 8 or more, so they simply alternate 5 and 5.
     */
    private void distributeApps(List<ShareAppInfo> shareApps, List<ShareAppInfo> firstRow, List<ShareAppInfo> secondRow) {
        int totalApps = shareApps == null ? 0 : shareApps.size();
        if (shareApps == null || shareApps.isEmpty()) {
            // 不处理
        } else {
            if (fitsOnScreen(totalApps)) {
                firstRow.addAll(shareApps);
            } else {
                int screenWidth = TabletUtil.getScreenWidth(this); // 屏幕宽度
                int itemWidth = DensityUtil.dp2px(this, 80f); // 每个 item 宽度
                // Integer division drops the partial cell, so 1080 / 240 gives 4.
                int maxItemsPerRow = screenWidth / itemWidth;
                int maxSecondRowCount = shareApps.size() - maxItemsPerRow;
                for (int i = 0; i < totalApps; i++) {
                    // 使用循环的方式交替分配到两行
                    if (i % 2 == 0 || (totalApps < maxItemsPerRow * 2 && i >= maxSecondRowCount * 2)) {
                        firstRow.add(shareApps.get(i));
                    } else {
                        secondRow.add(shareApps.get(i));
                    }
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    protected void initViews(View targetView, Bundle savedInstanceState) {
        // initViews must come first, since initData writes to countText and the app RecyclerViews
        // that it looks up.
        initViews();
        initData();
    }

    private void initData() {
        // 初始化数据和适配器
        this.imageList = (List<ImageEntity>) CacheStore.get("share_data", false);
        this.selector = (SelectionManager) CacheStore.get("share_selector", false);

        // If either cached value is missing, the activity ends before any view is bound to data.
        if (imageList == null || selector == null) {
            AndroidUtil.end(this);
            return;
        }

        selectedCount = selector.getSelectedImages().size();
        this.countText.setText(getString(R.string.selected_count, selectedCount));

        // Span count 1 is a placeholder; applyShareApps sets each grid's span to its row size so
        // every row is a single line.
        appLayoutManager1 = new GridLayoutManager(this, 1, RecyclerView.VERTICAL, false);
        appLayoutManager2 = new GridLayoutManager(this, 1, RecyclerView.VERTICAL, false);

        appRecyclerView1.setLayoutManager(appLayoutManager1);
        appRecyclerView2.setLayoutManager(appLayoutManager2);
        appAdapter1 = new AppAdapter();
        appAdapter2 = new AppAdapter();
        appRecyclerView1.setAdapter(appAdapter1);
        appRecyclerView2.setAdapter(appAdapter2);
        BackgroundExecutor.getExecutor().execute(this);
    }

    private float computeItemScale(ImageEntity selectorEntity) {
        // Both bounds are ratios of item width to strip height, e.g. a 1080px screen and a 400px
        // strip give max 2.16 and min 0.405.
        float maxScale = TabletUtil.getScreenWidth(this) * 0.8f / imageRecyclerView.getHeight();
        float minScale = TabletUtil.getScreenWidth(this) * 0.15f / imageRecyclerView.getHeight();
        float iteScale = 0.75f;
        // Known sizes use width/height, e.g. 4000x3000 gives 1.333 and a 8000x1000 panorama gives
        // 8, which is clamped to 2.16; unknown sizes keep 0.75, which only the maximum can lower.
        if (null != selectorEntity && selectorEntity.getHeight() != 0 && selectorEntity.getWidth() != 0) {
            iteScale = (float) selectorEntity.getWidth() / selectorEntity.getHeight();
            iteScale = Math.max(minScale, iteScale);
        }
        return Math.min(iteScale, maxScale);
    }

    private List<ShareAppInfo> queryShareApps() {
        List<ShareAppInfo> shareApps = new ArrayList<>();
        Intent intent = new Intent();
        if (selectedCount == 1) {
            intent.setAction(Intent.ACTION_SEND);
            if (!selector.getSelectedImages().get(0).isImage()) {
                intent.setType("video/*");
            } else {
                intent.setType("image/*");
            }
        } else {
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("image/*");
        }
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        List<ResolveInfo> resolveInfos = getPackageManager().queryIntentActivities(intent, 0);
        PackageManager pm = getPackageManager();
        for (ResolveInfo resolveInfo : resolveInfos) {
            ShareAppInfo shareApp = new ShareAppInfo();
            shareApp.setName(resolveInfo.loadLabel(pm).toString());
            shareApp.setPackageName(resolveInfo.activityInfo.packageName);
            shareApp.setActivityName(resolveInfo.activityInfo.name);
            shareApp.setIcon(resolveInfo.loadIcon(pm));
            // Only exported activities are kept, since another app's activity that is not exported
            // cannot be started from here.
            if (resolveInfo.activityInfo.exported) {
                shareApps.add(shareApp);
            }
        }
        // Stored statistics are matched by package name, so every share activity of one package
        // gets the same use count and priority; a later matching row overwrites an earlier one.
        List<ShareAppInfo> cacheAllApps = DatabaseHelper.getInstance().getShareApps();
        for (ShareAppInfo shareApp : shareApps) {
            for (ShareAppInfo entity : cacheAllApps) {
                if (shareApp.getPackageName().equals(entity.getPackageName())) {
                    shareApp.setUseCount(entity.getUseCount());
                    shareApp.setPriority(entity.getPriority());
                }
            }
        }
        // Collections.sort is stable, so after the second sort the order is priority descending,
        // with ties kept in use-count-descending order.
        Collections.sort(shareApps, (o1, o2) -> {
            if (o1.getUseCount() < o2.getUseCount()) {
                return 1;
            } else if (o1.getUseCount() > o2.getUseCount()) {
                return -1;
            } else {
                return 0;
            }
        });
        Collections.sort(shareApps, (o1, o2) -> {
            if (o1.getPriority() == o2.getPriority()) {
                return 0;
            } else if (o1.getPriority() < o2.getPriority()) {
                return 1;
            } else {
                return -1;
            }
        });
        return shareApps;
    }

    private void initViews() {
        imageRecyclerView = findViewById(R.id.image_recyclerview);
        // Stays invisible until the post in applyShareApps has scrolled the focus image into
        // place.
        imageRecyclerView.setVisibility(View.INVISIBLE);
        imageLayoutManager = new ScrollToCenterLayoutManager(this, RecyclerView.HORIZONTAL, false);
        imageRecyclerView.setLayoutManager(imageLayoutManager);
        imageRecyclerView.addItemDecoration(new SpaceItemDecoration(0, 6));

        appRecyclerView1 = findViewById(R.id.app_recyclerview1);
        appRecyclerView2 = findViewById(R.id.app_recyclerview2);

        countText = findViewById(R.id.select_count);
        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());
    }

    /**
     * Carries both rows from the background query to the UI thread in a single object.
     */
    private static class ShareAppGroups {
        List<ShareAppInfo> firstRow = new ArrayList<>();
        List<ShareAppInfo> secondRow = new ArrayList<>();
    }

    private class AppAdapter extends RecyclerView.Adapter<AppHolder> {
        private List<ShareAppInfo> apps = new ArrayList<>();

        /**
         * Keeps the given list itself rather than a copy, then redraws every item.
         */
        public void setData(List<ShareAppInfo> apps) {
            this.apps = apps;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return apps != null ? apps.size() : 0;
        }

        @Override
        public void onBindViewHolder(AppHolder appHolder, int position) {
            appHolder.bind(apps.get(position));
        }

        @Override
        public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ShareActivity.AppHolder(getLayoutInflater().inflate(R.layout.item_share_app, parent, false));
        }
    }

    private class AppHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView iconView;
        private final TextView nameView;
        /**
         * Set by bind, so onClick shares to the app last bound to this holder.
         */
        private ShareAppInfo appInfo;

        AppHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.item_puzzle_popup_image);
            nameView = itemView.findViewById(R.id.item_puzzle_popup_name);
            itemView.setOnClickListener(this);
        }

        void bind(ShareAppInfo shareApp) {
            iconView.setImageDrawable(shareApp.getIcon());
            nameView.setText(shareApp.getName());
            this.appInfo = shareApp;
        }

        @Override
        public void onClick(View v) {
            // The selection can change after the screen opens, so both limits are checked again at
            // click time.
            if (selector.getSelectedImages().isEmpty()) {
                ToastUtil.show(ShareActivity.this, R.string.selected_picture);
                return;
            }
            if (selector.getSelectedImages().size() > 150) {
                ToastUtil.show(ShareActivity.this, R.string.share_max_count);
                return;
            }
            try {
                // The copy is taken on the UI thread, so the background task works on a fixed
                // snapshot while the user keeps toggling images.
                List<ImageEntity> finalShareImages = new ArrayList<>(selector.getSelectedImages());
                BackgroundExecutor.getExecutor().execute(() -> {
                    // Records the choice through DatabaseHelper, which also supplies the use
                    // counts and priorities that queryShareApps ranks by.
                    DatabaseHelper.getInstance().recordShareApp(appInfo);
                    ArrayList<Uri> uriList = FolderUtil.getShareUris(ShareActivity.this, finalShareImages);
                    runOnUiThread(() -> shareToApp(uriList));
                });
            } catch (Exception ignored) {
            }
        }

        private void shareToApp(ArrayList<Uri> uriList) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(appInfo.getPackageName(), appInfo.getActivityName()));
            // Reads selectedCount when the URIs are ready; the single-item branch takes the first
            // URI, so it relies on getShareUris returning at least one.
            if (selectedCount == 1) {
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, uriList.get(0));
                if (!selector.getSelectedImages().get(0).isImage()) {
                    intent.setType("video/*");
                } else {
                    intent.setType("image/*");
                }
            } else {
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.putExtra(Intent.EXTRA_STREAM, uriList);
                intent.setType("image/*");
            }
            // From API 24 the read-grant flag lets the target app open the stream URIs.
            if (Build.VERSION.SDK_INT >= 24) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The result of request 2018 reaches onActivityResult, which finishes this screen.
            startActivityForResult(intent, 2018);
        }
    }

    private class ImageAdapter extends HeaderAdapter {
        @Override
        protected int getContentCount() {
            // The strip shows every image in the cached list, selected or not; selection only
            // changes each cell's check state and scale.
            return imageList == null ? 0 : imageList.size();
        }

        @Override
        public void onBindContent(BaseHolder baseHolder, int position, List<Object> list) {
            ((ImageHolder) baseHolder).bind(imageList.get(position));
        }

        @Override
        public BaseHolder onCreateContent(ViewGroup parent, int viewType) {
            return new ImageHolder(getLayoutInflater().inflate(R.layout.share_image_item, parent, false));
        }
    }

    /**
     * Runs on the UI thread. appCount counts the non-empty rows (0 to 2), and each span count is
     * at least 1 because GridLayoutManager rejects a span count below 1.
     */
    private void applyShareApps(ShareAppGroups appGroups) {
        int appCount = 0;
        if (appGroups.firstRow != null) {
            appLayoutManager1.setSpanCount(Math.max(appGroups.firstRow.size(), 1));
            appAdapter1.setData(appGroups.firstRow);
            if (appAdapter1.getItemCount() > 0) {
                appCount++;
            }
        }
        if (appGroups.secondRow != null) {
            appLayoutManager2.setSpanCount(Math.max(appGroups.secondRow.size(), 1));
            appAdapter2.setData(appGroups.secondRow);
            if (appAdapter2.getItemCount() > 0) {
                appCount++;
            }
        }
        // On the first call the strip is attached and, after layout, the focus image is scrolled
        // to the middle: a cell of height*scale, e.g. 300px wide on a 1080px screen, gets a left
        // offset of (1080 - 300) / 2 = 390.
        if (imageAdapter == null) {
            imageAdapter = new ImageAdapter();
            imageRecyclerView.setAdapter(imageAdapter);
            imageRecyclerView.post(() -> {
                ImageEntity defaultImage = selector.getFocusImage();
                int offset = (int) (imageRecyclerView.getHeight() * computeItemScale(defaultImage));
                imageLayoutManager.scrollToPositionWithOffset(imageList.indexOf(defaultImage), (TabletUtil.getScreenWidth(this) - offset) / 2);
                imageRecyclerView.setVisibility(View.VISIBLE);
            });
        } else {
            // On later calls, a change in the number of visible app rows rebinds every image so
            // bind recomputes each cell ratio against the current strip height.
            if (appCount != lastAppCount) {
                imageAdapter.notifyItemRangeChanged(0, imageList.size());
                lastAppCount = appCount;
            }
        }
    }

    private void updateSelectedCount() {
        // Only a change between one selected item and any other count changes the share intent,
        // e.g. 2 to 1, 1 to 2 or 1 to 0, so only then are the apps queried again, synchronously.
        // selectedCount is updated first so that queryShareApps sees the new value.
        if ((selectedCount != 1 && selector.getSelectedImages().size() == 1) || (selectedCount == 1 && selector.getSelectedImages().size() != 1)) {
            this.selectedCount = selector.getSelectedImages().size();
            run();
        }
        this.selectedCount = selector.getSelectedImages().size();
        countText.setText(getString(R.string.selected_count, selectedCount));

    }

    private class ImageHolder extends HeaderAdapter.BaseHolder implements View.OnClickListener {
        private final SquareFrameLayout squareLayout;
        private final ScaleAnimImageView imageView;
        private final ColorImageView selectBox;
        private final ImageView videoIcon;
        private ImageEntity item;

        ImageHolder(View itemView) {
            super(itemView);
            this.squareLayout = itemView.findViewById(R.id.square_layout);
            this.imageView = itemView.findViewById(R.id.item_image_view);
            this.selectBox = itemView.findViewById(R.id.item_image_select);
            this.selectBox.setBackgroundView(itemView.findViewById(R.id.item_image_select_bg));
            this.videoIcon = itemView.findViewById(R.id.video_icon);
            itemView.setOnClickListener(this);
        }

        void bind(ImageEntity item) {
            this.item = item;
            // Each cell's aspect ratio comes from computeItemScale, so wide images get wider cells
            // within the clamped range.
            squareLayout.setRatio(SquareRatio.of(1, computeItemScale(item)));
            boolean isSelected = selector.isSelected(this.item);
            selectBox.setSelected(isSelected);
            imageView.startScale(squareLayout, isSelected, false);
            videoIcon.setVisibility(item.isImage() ? View.GONE : View.VISIBLE);
            GalleryImageLoader.loadImage(ShareActivity.this, this.item, imageView);
        }

        @Override
        public void onClick(View v) {
            // The new state is the inverse of the checkbox, then the selector, checkbox, animated
            // scale and counter are updated in that order.
            boolean selected = !selectBox.isSelected();
            selector.setItemSelected(item, selected);
            selectBox.setSelected(selected);
            imageView.startScale(squareLayout, selected, true);
            updateSelectedCount();
            int position = getAdapterPosition();
            // getAdapterPosition returns -1 when the holder is not bound, so the range check skips
            // scrolling in that case.
            if (position >= 0 && position < imageList.size()) {
                imageRecyclerView.smoothScrollToPosition(position);
            }
        }
    }
}
