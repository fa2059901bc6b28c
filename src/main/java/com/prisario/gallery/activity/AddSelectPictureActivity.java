/*
 * Lets the user pick images from other albums and move them into the album passed as the
 * "group_entity" extra. It uses the same two-page pager as the privacy picker: grouped images on
 * page 0, and an album grid on page 1 that setGroup can switch to one album's images. The target
 * album is kept out of both lists. Repository queries exclude it by the hashCode of its
 * lower-cased path, and the album grid drops it by path equality along with some fixed ids.
 * Confirming passes the selection and the target to ImageActions.moveToGroup.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GroupHeaderDecoration;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.prisario.gallery.view.viewpager.MyViewPager;
import com.prisario.gallery.view.viewpager.PagerSlidingTabStrip;
import com.lb.library.CollectionUtil;
import com.lb.library.DensityUtil;
import com.lb.library.ToastUtil;
import com.lb.library.ColorUtil;

import app.core.base.theme.Theme;
import gallery.adapter.ImageGroupAdapter;
import gallery.adapter.RecyclerViewPagerAdapter;
import gallery.adapter.AlbumAdapter;
import app.gallery.album.GalleryAlbums;
import app.gallery.album.SelectionManager;
import app.data.repository.ImageRepository;
import app.common.gallery.module.theme.AlbumEvent;
import app.common.BackgroundExecutor;
import app.common.AppConfig;
import app.common.ImageActions;

import photo.view.hd.gallery.R;

import java.util.ArrayList;
import java.util.List;

public class AddSelectPictureActivity extends BasePreviewActivity implements SelectionManager.SelectionListener, Runnable, View.OnClickListener {

    /**
     * Shows "add photos to" the target album while nothing is selected, and the selected count
     * otherwise.
     */
    private TextView toolbarSelectCountView;
    private ImageView toolbarSelectAllView;
    private ImageView selectCompleteView;
    /**
     * Media type for every query, taken from the "data_type" extra with AppConfig.mediaType as the
     * default. It also chooses how the album grid is loaded in run().
     */
    private int dataType;
    private MyViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;

    private GalleryRecyclerView pictureRecyclerView;
    private GalleryRecyclerView albumRecyclerView;
    private ImageGroupAdapter pictureAdapter;
    private GroupEntity group;
    /**
     * The target album. run, loadTask, onCountChanged and onSelectionModeChanged all call methods
     * on it, so the launch must supply it.
     */
    private GroupEntity currentGroup;
    private SelectionManager selectionManager;
    private LottieAnimationView loadAnimView;
    private AlbumAdapter albumListAdapter;
    private ImageGroupAdapter albumGroupAdapter;
    private GridLayoutManager pictureLayoutManager;
    private GridLayoutManager albumLayoutManager;
    private GridLayoutManager groupLayoutManager;
    /**
     * True while page 1 shows one album's grouped images rather than the album grid.
     */
    private boolean showingAlbums;
    private GroupHeaderDecoration groupHeaderDecoration;
    private SpaceItemDecoration spacingDecoration;
    /**
     * Decorations are kept as fields so mode switches can remove and re-add the same instances.
     */
    private SpaceItemDecoration albumSpacingDecoration;

    static class LoadResult {
        List<ImageGroupEntity> groups;
        List<GroupEntity> albums;
    }

    /**
     * Loads the chosen album's images minus the target album. The key lower-cases the path first,
     * so "/Pics/A" and "/pics/a" yield the same hash.
     */
    private final Runnable loadTask = new Runnable() {
        @Override
        public void run() {
            List<ImageGroupEntity> result = ImageRepository.getInstance()
                    .getGroupImagesExcluding(group, currentGroup.getAlbumPath().toLowerCase().hashCode(), dataType);
            runOnUiThread(() -> showAlbumList(result));
        }
    };

    /**
     * Pages are added pictures then albums; index 1 means the album page throughout the class.
     */
    private void initViews() {
        currentGroup = getIntent().getParcelableExtra("group_entity");
        if (currentGroup != null) {
            toolbarSelectCountView.setText(getString(R.string.add_photos_to, currentGroup.getBucketName()));
        }
        dataType = getIntent().getIntExtra("data_type", AppConfig.mediaType);
        pictureRecyclerView = new GalleryRecyclerView(this);
        pictureRecyclerView.setVisibility(View.GONE);
        albumRecyclerView = new GalleryRecyclerView(this);
        List<GalleryRecyclerView> recyclerViews = new ArrayList<>(2);
        recyclerViews.add(pictureRecyclerView);
        recyclerViews.add(albumRecyclerView);
        List<String> titles = new ArrayList<>(2);
        titles.add(getString(R.string.picture));
        titles.add(getString(R.string.albums));
        RecyclerViewPagerAdapter adapter = new RecyclerViewPagerAdapter(recyclerViews, titles);
        viewPager.setAdapter(adapter);
        tabStrip.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // The null guard covers page events that arrive before selectionManager is created a
            // few lines below.
            @Override
            public void onPageSelected(int position) {
                if (selectionManager != null && selectionManager.getSelectedImages() != null) {
                    onCountChanged(selectionManager.getSelectedImages().size());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        selectionManager = new SelectionManager();
        selectionManager.setListener(this);
        pictureAdapter = new ImageGroupAdapter(this, pictureRecyclerView, selectionManager);
        pictureLayoutManager = new GridLayoutManager(this, AppConfig.columnCount);
        // A header spans the whole row of AppConfig.columnCount cells, and an image spans one.
        pictureLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return pictureAdapter.isHeaderPosition(position) ? pictureLayoutManager.getSpanCount() : 1;
            }
        });
        pictureRecyclerView.setLayoutManager(pictureLayoutManager);
        pictureRecyclerView.setAdapter(pictureAdapter);
        pictureRecyclerView.addItemDecoration(new GroupHeaderDecoration(this, pictureAdapter));
        pictureRecyclerView.addItemDecoration(new SpaceItemDecoration(2));
        albumListAdapter = new AlbumAdapter(this, dataType);
        albumLayoutManager = new GridLayoutManager(this, 3);
        albumRecyclerView.setLayoutManager(albumLayoutManager);
        albumSpacingDecoration = new SpaceItemDecoration(DensityUtil.dp2px(this, 8.0f));
        albumRecyclerView.addItemDecoration(albumSpacingDecoration);
        albumRecyclerView.setAdapter(albumListAdapter);
        albumGroupAdapter = new ImageGroupAdapter(this, albumRecyclerView, selectionManager);
        groupHeaderDecoration = new GroupHeaderDecoration(this, albumGroupAdapter);
        spacingDecoration = new SpaceItemDecoration(2);
        groupLayoutManager = new GridLayoutManager(this, AppConfig.columnCount);
        groupLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return albumGroupAdapter.isHeaderPosition(position) ? groupLayoutManager.getSpanCount() : 1;
            }
        });

        // Triggers run() for the initial load of both pages.
        BackgroundExecutor.getExecutor().execute(this);
    }

    /**
     * Decorations are removed before being added so repeated calls never duplicate them, and the
     * count is then re-evaluated for the album now shown.
     */
    private void showAlbumList(List<ImageGroupEntity> data) {
        showingAlbums = true;
        albumGroupAdapter.setGroups(data);
        albumRecyclerView.removeItemDecoration(albumSpacingDecoration);
        albumRecyclerView.removeItemDecoration(groupHeaderDecoration);
        albumRecyclerView.removeItemDecoration(spacingDecoration);
        albumRecyclerView.addItemDecoration(groupHeaderDecoration);
        albumRecyclerView.addItemDecoration(spacingDecoration);
        albumRecyclerView.setLayoutManager(groupLayoutManager);
        albumRecyclerView.setAdapter(albumGroupAdapter);
        if (selectionManager != null && selectionManager.getSelectedImages() != null) {
            onCountChanged(selectionManager.getSelectedImages().size());
        }
    }

    /**
     * The reveal is posted, so the loading animation is hidden only after the adapters have been
     * given their data.
     */
    private void applyLoadedData(LoadResult result) {
        pictureAdapter.setGroups(result.groups);
        albumListAdapter.setGroups(result.albums);
        pictureRecyclerView.post(() -> {
            loadAnimView.pauseAnimation();
            loadAnimView.setVisibility(View.GONE);
            pictureRecyclerView.setVisibility(View.VISIBLE);
        });
    }

    /**
     * entity is required, because the title and all exclusions read it.
     */
    public static void launch(BaseActivity activity, GroupEntity entity, int dataType) {
        Intent intent = new Intent(activity, AddSelectPictureActivity.class);
        intent.putExtra("group_entity", entity);
        intent.putExtra("data_type", dataType);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select;
    }

    private void setSelectAllChecked(boolean checked) {
        toolbarSelectAllView.setSelected(checked);
    }

    /**
     * Casts to AlbumEvent and tints only the select-all icon from the icon and theme colours.
     */
    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        AlbumEvent myTheme = (AlbumEvent) theme;
        ImageViewCompat.setImageTintList(toolbarSelectAllView, ColorUtil.createSelector(myTheme.getIconColor(), myTheme.getThemeColor()));
    }

    @Override
    public void onSelectionUpdated() {
        pictureAdapter.refreshChecks();
        albumGroupAdapter.refreshChecks();
    }

    /**
     * With zero selected, the title names the target album and both actions are hidden. Otherwise
     * the count is shown. The toggle compares the selection against the list on the visible page;
     * for example, 4 selected while the picture page holds 10 images yields false before
     * isAllSelected is reached.
     */
    @Override
    public void onCountChanged(int count) {
        if (count == 0) {
            toolbarSelectCountView.setText(getString(R.string.add_photos_to, currentGroup.getBucketName()));
            toolbarSelectAllView.setVisibility(View.GONE);
            selectCompleteView.setVisibility(View.GONE);
        } else {
            toolbarSelectCountView.setText(getString(R.string.selected_count, count));
            toolbarSelectAllView.setVisibility(View.VISIBLE);
            selectCompleteView.setVisibility(View.VISIBLE);
        }
        boolean isSelectAll = false;
        if (showingAlbums && viewPager.getCurrentItem() == 1) {
            isSelectAll = count >= albumGroupAdapter.getImageCount() && selectionManager.isAllSelected(albumGroupAdapter.getImages());
        } else if (viewPager.getCurrentItem() == 1) {
            isSelectAll = albumListAdapter.getAllImages() != null && count >= albumListAdapter.getAllImages().size()
                    && selectionManager.isAllSelected(albumListAdapter.getAllImages());
        } else {
            isSelectAll = count >= pictureAdapter.getImageCount() && selectionManager.isAllSelected(pictureAdapter.getImages());
        }
        setSelectAllChecked(isSelectAll);
        pictureAdapter.refreshChecks();
        albumGroupAdapter.refreshChecks();
    }

    /**
     * Restores the target-album title and unchecks the toggle without touching visibility.
     */
    @Override
    public void onSelectionModeChanged(boolean selectMode) {
        toolbarSelectCountView.setText(getString(R.string.add_photos_to, currentGroup.getBucketName()));
        toolbarSelectAllView.setSelected(false);
    }

    /**
     * Stores the album and runs loadTask in the background; page 1 switches once the result posts
     * back.
     */
    public void setGroup(GroupEntity entity) {
        this.group = entity;
        BackgroundExecutor.getExecutor().execute(loadTask);
    }

    /**
     * Back first goes to an open preview, then from grouped album mode to the album grid, and only
     * then to the default behaviour.
     */
    @Override
    public void onBackPressed() {
        if (previewLayout != null && previewLayout.onBackPressed()) {
            return;
        }
        if (showingAlbums && viewPager.getCurrentItem() == 1) {
            showingAlbums = false;
            albumRecyclerView.removeItemDecoration(groupHeaderDecoration);
            albumRecyclerView.removeItemDecoration(spacingDecoration);
            albumRecyclerView.removeItemDecoration(albumSpacingDecoration);
            albumRecyclerView.addItemDecoration(albumSpacingDecoration);
            albumRecyclerView.setLayoutManager(albumLayoutManager);
            albumRecyclerView.setAdapter(albumListAdapter);
            if (selectionManager != null && selectionManager.getSelectedImages() != null) {
                onCountChanged(selectionManager.getSelectedImages().size());
            }
            return;
        }
        super.onBackPressed();
    }

    /**
     * In grouped mode, select-all flips just that album's images. Elsewhere it clears the
     * selection or replaces it with the whole visible list.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.select_all) {
            if (showingAlbums && viewPager.getCurrentItem() == 1) {
                selectionManager.setItemsSelected(albumGroupAdapter.getImages(), !selectionManager.isAllSelected(albumGroupAdapter.getImages()));
                albumGroupAdapter.refreshChecks();
                return;
            }
            if (viewPager.getCurrentItem() == 1 && selectionManager.isAllSelected(albumListAdapter.getAllImages())) {
                selectionManager.clearSelection();
            } else if (viewPager.getCurrentItem() == 1 && !selectionManager.isAllSelected(albumListAdapter.getAllImages())) {
                selectionManager.setSelectedItems(albumListAdapter.getAllImages());
            } else if (selectionManager.isAllSelected(pictureAdapter.getImages())) {
                selectionManager.clearSelection();
            } else {
                selectionManager.setSelectedItems(pictureAdapter.getImages());
            }
            pictureAdapter.refreshChecks();
        } else if (id == R.id.select_complete) {
            // Does not finish the activity itself; whatever follows the move is left to
            // ImageActions.moveToGroup.
            if (!selectionManager.getSelectedImages().isEmpty()) {
                ImageActions.moveToGroup(this, selectionManager.getSelectedImages(), currentGroup);
            } else {
                ToastUtil.show(this, getString(R.string.selected_picture));
            }
        }
    }

    /**
     * Runs in the background. Page 0 excludes the target by its lower-cased path hash, and the
     * album list uses loadGroups for the default media type or loadMergedGroups otherwise.
     */
    @Override
    public void run() {
        LoadResult result = new LoadResult();
        result.groups = ImageRepository.getInstance()
                .getAllImageGroupsExcluding(currentGroup.getAlbumPath().toLowerCase().hashCode(), dataType);
        result.albums = dataType == AppConfig.mediaType
                ? GalleryAlbums.loadGroups(this, dataType)
                : GalleryAlbums.loadMergedGroups(this, dataType);
        int currentGroupIndex = -1;
        // Only the first album whose path equals the target's is removed here; the loop stops at
        // that match.
        for (int i = 0; i < result.albums.size(); i++) {
            if (result.albums.get(i).getAlbumPath().equals(currentGroup.getAlbumPath())) {
                currentGroupIndex = i;
                break;
            }

        }
        if (currentGroupIndex != -1) {
            result.albums.remove(currentGroupIndex);
        }
        // Exclude the current album and the albums with these ids from the choices
        CollectionUtil.removeIf(result.albums,
                groupEntity -> groupEntity.getId() == 6
                        || groupEntity.getAlbumPath().equals(currentGroup.getAlbumPath())
                        || groupEntity.getId() == 3
                        || groupEntity.getId() == 14
                        || groupEntity.getId() == 2
        );
        // Returns to the UI thread to fill both adapters and hide the loading animation.
        runOnUiThread(() -> applyLoadedData(result));
    }

    /**
     * super must run first to provide toolbarLayout. The custom title view fills the toolbar and
     * is vertically centred. initViews() runs last because it depends on viewPager, tabStrip and
     * the toolbar views assigned here.
     */
    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        super.initViews(rootView, savedInstanceState);
        View customView = getLayoutInflater().inflate(R.layout.layout_add_select_title, null);
        toolbarSelectAllView = customView.findViewById(R.id.select_all);
        toolbarSelectAllView.setOnClickListener(this);
        selectCompleteView = customView.findViewById(R.id.select_complete);
        selectCompleteView.setOnClickListener(this);
        toolbarSelectCountView = customView.findViewById(R.id.select_count);
        ActionBar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        toolbarLayout.addCustomView(customView, layoutParams);
        tabStrip = findViewById(R.id.main_tab_title);
        viewPager = findViewById(R.id.main_viewpager);
        loadAnimView = findViewById(R.id.load_anim_view);
        loadAnimView.setVisibility(View.VISIBLE);
        loadAnimView.playAnimation();
        initViews();
    }

}
