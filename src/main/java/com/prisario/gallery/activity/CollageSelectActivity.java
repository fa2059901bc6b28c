/*
 * Lets the user pick photos for a collage-style editor and then hands them to that editor. A
 * static launcher puts the preselected list in CacheStore and starts this screen with a type
 * extra. onPreCreate reads the type and the cached lists, and initViews builds an "all" grid and
 * an album list in a ViewPager, an overlay grid for one album, and a horizontal strip of picked
 * photos, then seeds the selection. Background tasks load albums and images and post the results
 * back to the UI thread. The three image adapters share one ImageSelection, whose count callback
 * refreshes the counter, the next button and the check marks. The next button starts the editor
 * with request code 2, and a save callback sets a static flag so the returned result closes this
 * screen.
 */
package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.ItemMoveCallback;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.prisario.gallery.view.viewpager.PagerSlidingTabStrip;
import com.prisario.gallery.view.viewpager.PreviewHelper;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.IPhotoSaveListener;
import com.prisario.photoeditor.manager.PhotoEditorLauncher;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.prisario.photoeditor.manager.params.FreestyleParams;
import com.prisario.photoeditor.manager.params.MultiFitParams;
import com.prisario.photoeditor.manager.params.StitchParams;
import com.lb.library.TabletUtil;
import com.lb.library.DensityUtil;
import com.lb.library.ToastUtil;

import app.gallery.album.GalleryAlbums;
import app.gallery.album.ImageSelection;
import app.data.repository.ImageRepository;
import app.common.BackgroundExecutor;
import app.common.MediaTypeUtils;
import app.common.AppConfig;
import app.common.CacheStore;
import gallery.adapter.RecyclerViewPagerAdapter;
import gallery.adapter.CollageAlbumAdapter;
import gallery.adapter.CollageImageAdapter;
import gallery.adapter.SelectedImageAdapter;
import app.common.gallery.module.theme.AlbumEvent;
import app.core.base.theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

import photo.view.hd.gallery.R;

public class CollageSelectActivity extends BaseActivity implements View.OnClickListener, ImageSelection.CountListener {

    /**
     * Set by CollageListener.onPhotoSaved and read in onActivityResult. It is static so the static
     * nested listener, which holds no reference to this activity, can reach it. initViews resets
     * it so a save from an earlier instance does not close a new one.
     */
    private static boolean resultOk = false;

    /**
     * Backs the "all" tab. It comes from CacheStore key "all_images_data", and when that is null
     * or empty it is filled once by loadAllImagesTask from ImageRepository.
     */
    private List<ImageEntity> allImages;
    /**
     * The starting selection that the launch methods store under "selected_images_data"; only
     * loadInitialSelection reads it.
     */
    private List<ImageEntity> selectedImages;

    /**
     * Sets the selection limit (1 gives 18 photos, any other value gives 9) and which editor
     * onClick starts: 1 collage, 2 freestyle, 3 stitch, 4 multi-fit. The launchers here pass only
     * 1 or 2, and a missing extra means 1.
     */
    private int collageType; //1 拼接 2 自由拼图

    private PreviewHelper previewHelper;
    private ImageSelection selectManager;

    private TextView titleView;
    private AppCompatImageView addButton;
    private CollageImageAdapter allImageAdapter;
    private View albumPhotoLayout;
    private CollageImageAdapter albumPhotoAdapter;
    private CollageAlbumAdapter albumAdapter;
    private TextView selectSizeView;
    private TextView nextButton;
    private RecyclerView selectRecyclerView;
    private SelectedImageAdapter selectedAdapter;

    /**
     * The album picked in the album tab. setCurrentGroup writes it on the UI thread,
     * loadGroupImagesTask reads it on the executor, and showGroupImages and onBackPressed read it
     * for the title.
     */
    private GroupEntity currentGroup;

    /**
     * Runs on BackgroundExecutor and loads the current group's images, filtered by
     * AppConfig.mediaType. It then posts the list back, because the adapter and views may only be
     * touched on the UI thread.
     */
    private final Runnable loadGroupImagesTask = new Runnable() {
        @Override
        public void run() {
            List<ImageEntity> images = GalleryAlbums.loadSortedImages(currentGroup, AppConfig.mediaType);
            runOnUiThread(() -> showGroupImages(images));
        }
    };

    /**
     * UI-thread half of the album load. It replaces the overlay grid contents, reveals the overlay
     * if hidden and shows the album name as the title; onBackPressed hides the overlay again.
     */
    private void showGroupImages(List<ImageEntity> images) {
        albumPhotoAdapter.setImages(images);
        if (albumPhotoLayout.getVisibility() != View.VISIBLE) {
            albumPhotoLayout.setVisibility(View.VISIBLE);
        }
        setAlbumTitle(currentGroup.getBucketName());
    }

    /**
     * Always loads the album list, but loads the full image list only when none was cached.
     * applyLoadedData checks this again on the UI thread before using it.
     */
    private final Runnable loadAllImagesTask = new Runnable() {
        @Override
        public void run() {
            CollageLoadResult result = new CollageLoadResult();
            result.groups = GalleryAlbums.loadGalleryGroups(CollageSelectActivity.this);

            if (allImages == null || allImages.isEmpty()) {
                result.images = ImageRepository.getInstance().getAllImages();
            }

            runOnUiThread(() -> applyLoadedData(result));
        }
    };

    /**
     * Carries both results across the thread hop in a single post. images stays null when the
     * cached list made a load unnecessary.
     */
    static class CollageLoadResult {
        List<GroupEntity> groups;
        List<ImageEntity> images;
    }

    /**
     * Albums are always applied. Images are applied only if they were loaded and allImages is
     * still null or empty, so a list already shown is never replaced.
     */
    private void applyLoadedData(CollageLoadResult result) {
        if (result != null) {
            albumAdapter.setAlbums(result.groups);
            if (result.images != null && (allImages == null || allImages.isEmpty())) {
                allImages = result.images;
                allImageAdapter.setImages(allImages);
            }
        }
    }

    /**
     * Type 2 means freestyle with a 9-photo limit. The list goes through CacheStore and is read
     * back as the initial selection, and request code 2 is what onActivityResult matches.
     */
    public static void launchFreestyle(Activity activity, List<ImageEntity> allImages) {
        CacheStore.put("selected_images_data", allImages);
        Intent intent = new Intent(activity, CollageSelectActivity.class);
        intent.putExtra("type", 2);
        activity.startActivityForResult(intent, 2);
    }

    /**
     * Same as launchFreestyle but with type 1, so collage mode with an 18-photo limit.
     */
    public static void launchCollage(Activity activity, List<ImageEntity> allImages) {
        CacheStore.put("selected_images_data", allImages);
        Intent intent = new Intent(activity, CollageSelectActivity.class);
        intent.putExtra("type", 1);
        activity.startActivityForResult(intent, 2);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_collage_select;
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        // The cached lists may be null here; loadInitialSelection skips whatever is missing.
        collageType = getIntent().getIntExtra("type", 1);
        allImages = (List<ImageEntity>) CacheStore.get("all_images_data", false);
        selectedImages = (List<ImageEntity>) CacheStore.get("selected_images_data", false);
        return super.onPreCreate(savedInstanceState);
    }

    /**
     * Rejects the item when the selection is full (type 1 with 18 already picked shows the tip
     * with 18) or when its path is an SVG. Otherwise it adds the item, which fires onCountChanged,
     * and scrolls the strip toward its end.
     */
    public void addToSelection(ImageEntity item) {
        // 判断数量 超过拼接上限不能添加
        if (selectManager.getImages().size() >= (collageType == 1 ? 18 : 9)) {
            ToastUtil.show(this, String.format(getString(R.string.p_photo_amount_tip), collageType == 1 ? 18 : 9));
            return;
        }
        if (MediaTypeUtils.isSvg(item.getPath())) {
            ToastUtil.show(this, R.string.svg_refuse_collage);
            return;
        }
        selectManager.add(item);
        selectRecyclerView.smoothScrollToPosition(selectedAdapter.getItemCount());
    }

    /**
     * Adds cached items in order, skipping each SVG with a toast and stopping at the limit with
     * one toast. For example, type 2 with 12 non-SVG items adds 9, then the 10th shows the tip and
     * breaks. It then shows any cached full list at once and queues the background load. initViews
     * calls it last, because it needs selectManager and every adapter to exist.
     */
    public void loadInitialSelection() {
        final int maxAllow = collageType == 1 ? 18 : 9;
        if (selectedImages != null) {
            for (ImageEntity item : selectedImages) {
                if (MediaTypeUtils.isSvg(item.getPath())) {
                    ToastUtil.show(this, R.string.svg_refuse_collage);
                    continue;
                }
                if (selectManager.getImages().size() < maxAllow) {
                    selectManager.add(item);
                } else {
                    ToastUtil.show(this, String.format(getString(R.string.p_photo_amount_tip), maxAllow));
                    break;
                }
            }
        }

        if (allImages != null) {
            allImageAdapter.setImages(allImages);
        }

        BackgroundExecutor.getExecutor().execute(loadAllImagesTask);
    }

    /**
     * The add button shown here lets the user add previewHelper's current image; onBackPressed
     * hides the button again when the preview closes.
     */
    public void previewImages(List<ImageEntity> images, int position) {
        previewHelper.show(images, position);
        addButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        // Clears any flag left by a previous instance, since the field outlives activities.
        resultOk = false;

        // Created before the adapters because each image adapter takes it. Registering this as
        // listener is what drives onCountChanged.
        selectManager = new ImageSelection();
        selectManager.setListener(this);

        CustomToolbarLayout customToolbarLayout = findViewById(R.id.custom_toolbar_layout);
        customToolbarLayout.setup(this, "");

        // The inflated header holds the title text and the add button. It is added to the toolbar
        // filling it, aligned to the bottom.
        View titleView = getLayoutInflater().inflate(R.layout.layout_collage_add, null);
        ActionBar.LayoutParams layoutParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.BOTTOM;

        customToolbarLayout.addCustomView(titleView, layoutParams);

        this.titleView = titleView.findViewById(R.id.title_view);
        this.titleView.setText(R.string.select_photos);

        addButton = titleView.findViewById(R.id.btn_add);
        addButton.setOnClickListener(this);

        // Six columns on tablets and four on phones, used by both image grids.
        int count = TabletUtil.isTablet(this) ? 6 : 4;
        GalleryRecyclerView allRecyclerView = new GalleryRecyclerView(this);
        allRecyclerView.setAlwaysScrollToTop(true);
        allRecyclerView.setLayoutManager(new GridLayoutManager(this, count, GridLayoutManager.VERTICAL, false));
        allRecyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dp2px(this, 1)));
        allImageAdapter = new CollageImageAdapter(this, selectManager);
        allRecyclerView.setAdapter(allImageAdapter);

        GalleryRecyclerView albumRecyclerView = new GalleryRecyclerView(this);
        albumRecyclerView.setAlwaysScrollToTop(true);
        albumRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        albumAdapter = new CollageAlbumAdapter(this);
        albumRecyclerView.setAdapter(albumAdapter);

        // Page order is the all-images grid, then the album list, and the tab titles follow the
        // same order.
        ViewPager viewPager = findViewById(R.id.viewpager);
        List<GalleryRecyclerView> listView = new ArrayList<>();
        listView.add(allRecyclerView);
        listView.add(albumRecyclerView);
        ArrayList<String> stringArrayList = new ArrayList<>();
        stringArrayList.add(getString(R.string.p_photo_all));
        stringArrayList.add(getString(R.string.albums));
        viewPager.setAdapter(new RecyclerViewPagerAdapter(listView, stringArrayList));

        PagerSlidingTabStrip mainTabStrip = findViewById(R.id.main_tab_title);
        AlbumEvent albumThemeBean = (AlbumEvent) ThemeManager.getInstance().getCurrentTheme();
        mainTabStrip.setTextColors(albumThemeBean.getThemeColor(), albumThemeBean.getSecondaryTextColor());
        mainTabStrip.setIndicatorColor(albumThemeBean.getThemeColor());
        mainTabStrip.setViewPager(viewPager);

        // The single-album overlay. It stays hidden until showGroupImages first fills it.
        albumPhotoLayout = findViewById(R.id.album_photo_layout);
        GalleryRecyclerView albumPhotoRecyclerView = findViewById(R.id.recyclerview_album_photo);
        albumPhotoRecyclerView.setAlwaysScrollToTop(true);
        albumPhotoRecyclerView.setLayoutManager(new GridLayoutManager(this, count, GridLayoutManager.VERTICAL, false));
        albumPhotoRecyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dp2px(this, 1)));
        albumPhotoAdapter = new CollageImageAdapter(this, selectManager);
        albumPhotoRecyclerView.setAdapter(albumPhotoAdapter);

        selectRecyclerView = findViewById(R.id.recyclerview_select);
        selectRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        selectedAdapter = new SelectedImageAdapter(this, selectManager);
        selectRecyclerView.setAdapter(selectedAdapter);
        // Dragging in the strip passes positions to selectManager.move. The selection order, which
        // onClick later turns into the editor's photo order, therefore follows the strip.
        ItemMoveCallback itemMoveCallback = new ItemMoveCallback((fromPosition, toPosition) -> selectManager.move(fromPosition, toPosition));
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemMoveCallback);
        itemTouchHelper.attachToRecyclerView(selectRecyclerView);

        selectSizeView = findViewById(R.id.collage_select_size);
        // Shows 0 of the limit at start, before onCountChanged has ever fired.
        selectSizeView.setText(String.format(getString(R.string.p_selected_amount), 0, collageType == 1 ? 18 : 9));

        nextButton = findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);

        findViewById(R.id.btn_clear).setOnClickListener(this);

        previewHelper = new PreviewHelper(this);

        loadInitialSelection();
    }

    /**
     * Does nothing until initViews has assigned titleView.
     */
    public void setAlbumTitle(String title) {
        if (this.titleView != null) {
            this.titleView.setText(title);
        }
    }

    /**
     * A null group is ignored. Each call queues a fresh load, whose result replaces the overlay
     * grid when it arrives.
     */
    public void setCurrentGroup(GroupEntity groupEntity) {
        if (groupEntity == null) return;

        this.currentGroup = groupEntity;
        BackgroundExecutor.getExecutor().execute(loadGroupImagesTask);
    }

    @Override
    public void onCountChanged(int count) {
        selectSizeView.setText(String.format(getString(R.string.p_selected_amount), selectManager.getImages().size(), collageType == 1 ? 18 : 9));
        Drawable drawable;
        if (selectManager.getImages().size() == 0) {
            drawable = AppCompatResources.getDrawable(this, R.drawable.shape_collage_select_next_none);
        } else {
            drawable = AppCompatResources.getDrawable(this, R.drawable.shape_collage_select_next);
            drawable.setColorFilter(new LightingColorFilter(ThemeManager.getInstance().getCurrentTheme().getThemeColor(), 1));
        }
        nextButton.setBackground(drawable);

        allImageAdapter.refreshChecks();
        albumPhotoAdapter.refreshChecks();
        selectedAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every editor here is started with request code 2. The screen closes only if a save was
        // reported through resultOk, and resultCode itself is not checked.
        if (resultOk && requestCode == 2) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back unwinds in layers: first the preview, then the album overlay, then normal back.
        // When the preview closes, the title goes back to the album name if the overlay is still
        // shown.
        if (previewHelper.isShowing()) {
            previewHelper.hide();
            addButton.setVisibility(View.INVISIBLE);
            setAlbumTitle(albumPhotoLayout.isShown() ? currentGroup.getBucketName() : getString(R.string.select_photos));
            return;
        }
        if (albumPhotoLayout.isShown()) {
            albumPhotoLayout.setVisibility(View.GONE);
            setAlbumTitle(getString(R.string.select_photos));
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_clear) {
            if (selectManager.getImages().size() > 0) {
                selectManager.clear();
            }
        } else if (id == R.id.btn_next) {
            // Only enabled items that MediaTypeUtils does not mark uneditable become Photos. The
            // list passed on can therefore be shorter than the selection, or even empty.
            if (selectManager.getImages().size() > 0) {
                ArrayList<Photo> list = new ArrayList<>();
                for (ImageEntity item : selectManager.getImages()) {
                    if (item.isEnabled() && !MediaTypeUtils.isUneditable(item)) {
                        list.add(GalleryAlbums.toPhoto(item));
                    }
                }

                // Each branch passes the same save path, a fresh CollageListener and request code
                // 2. A type outside 1–4 starts nothing.
                if (collageType == 1) {
                    // 拼接
                    CollageParams collageParams = new CollageParams();
                    collageParams.setPhotos(list);
                    collageParams.setSavePath(GalleryAlbums.collagesPath);
                    collageParams.setListener(new CollageListener());
                    PhotoEditorLauncher.startCollage(this, 2, collageParams);
                } else if (collageType == 2) {
                    // 自由拼图
                    FreestyleParams freestyleParams = new FreestyleParams();
                    freestyleParams.setPhotos(list);
                    freestyleParams.setSavePath(GalleryAlbums.collagesPath);
                    freestyleParams.setListener(new CollageListener());
                    PhotoEditorLauncher.startFreestyle(this, 2, freestyleParams);
                } else if (collageType == 3) {
                    // 长图拼接
                    StitchParams params = new StitchParams();
                    params.setPhotos(list);
                    params.setSavePath(GalleryAlbums.collagesPath);
                    params.setListener(new CollageListener());
                    PhotoEditorLauncher.startStitch(this, 2, params);
                } else if (collageType == 4) {
                    // 多图融合
                    MultiFitParams params = new MultiFitParams();
                    params.setPhotos(list);
                    params.setSavePath(GalleryAlbums.collagesPath);
                    params.setListener(new CollageListener());
                    PhotoEditorLauncher.startMultiFit(this, 2, params);
                }

            }
        } else if (id == R.id.btn_add) {
            // 判断数量 超过拼接上限不能添加
            if (selectManager.getImages().size() >= (collageType == 1 ? 18 : 9)) {
                ToastUtil.show(this, String.format(getString(R.string.p_photo_amount_tip), collageType == 1 ? 18 : 9));
                return;
            }
            // addToSelection checks the limit again and also rejects SVGs. getCurrent supplies the
            // image currently shown in the preview.
            addToSelection(previewHelper.getCurrent());
        }
    }

    /**
     * Parcelable because its interface requires describeContents and writeToParcel. It carries no
     * state, so nothing is written or read back, and its only effect is setting the static flag
     * when the editor reports saved paths.
     */
    public static class CollageListener implements IPhotoSaveListener {

        @Override
        public void onPhotoSaved(List<String> list) {
            resultOk = true;
        }

        public CollageListener() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }

        protected CollageListener(Parcel in) {
        }

        /**
         * Needed by Parcelable to rebuild the listener from a Parcel; every instance rebuilt this
         * way is identical.
         */
        public static final Parcelable.Creator<CollageListener> CREATOR = new Parcelable.Creator<CollageListener>() {
            @Override
            public CollageListener createFromParcel(Parcel source) {
                return new CollageListener(source);
            }

            @Override
            public CollageListener[] newArray(int size) {
                return new CollageListener[size];
            }
        };
    }
}
