/*
 * Lets the user pick images to move into the album named by the "key_album" extra, or into a group
 * chosen afterwards when that extra is empty. A view pager holds two pages. Page 0 lists all
 * images grouped under headers. Page 1 shows an album grid, which setGroup swaps for one album's
 * grouped images and Back swaps back again. Both grouped adapters share one SelectionManager, and
 * its listener callbacks keep the toolbar count, the select-all toggle and the check marks in
 * step. Loading is handed to BackgroundExecutor, and results return through runOnUiThread;
 * initViews(View, Bundle) must run first because it creates every adapter and the manager.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.prisario.gallery.base.BasePrivacyActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GroupHeaderDecoration;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.prisario.gallery.view.viewpager.MyViewPager;
import com.prisario.gallery.view.viewpager.PagerSlidingTabStrip;
import com.lb.library.ColorUtil;
import com.lb.library.DensityUtil;
import com.lb.library.ToastUtil;

import app.core.base.theme.Theme;
import gallery.adapter.ImageGroupAdapter;
import gallery.adapter.RecyclerViewPagerAdapter;
import gallery.adapter.AlbumAdapter;
import app.gallery.album.GalleryAlbums;
import app.gallery.album.SelectionManager;
import app.data.repository.ImageRepository;
import app.core.gallery.data.event.CancelLockEvent;
import app.core.gallery.data.event.LockPrivateEvent;
import app.common.gallery.module.theme.AlbumEvent;
import app.common.BackgroundExecutor;
import app.common.AppConfig;
import org.greenrobot.eventbus.Subscribe;

import photo.view.hd.gallery.R;

import java.util.ArrayList;
import java.util.List;

public class AddPrivacyActivity extends BasePrivacyActivity implements SelectionManager.SelectionListener, Runnable, View.OnClickListener {

    /**
     * Shows the target-album title while nothing is selected, and the selected count otherwise.
     */
    private TextView toolbarSelectCountView;

    private ImageView toolbarSelectAllView;

    private ImageView selectCompleteView;

    /**
     * Null or empty means there is no fixed target, so confirming asks the user to pick a group
     * instead of moving straight into this album.
     */
    private String albumName;

    private MyViewPager viewPager;

    private PagerSlidingTabStrip tabStrip;

    private GalleryRecyclerView pictureRecyclerView;

    private GalleryRecyclerView albumRecyclerView;

    private ImageGroupAdapter pictureAdapter;

    private SelectionManager selectionManager;

    private LottieAnimationView loadAnimView;

    private AlbumAdapter albumListAdapter;

    /**
     * Holds one album's grouped images; it is attached to albumRecyclerView only while
     * showingAlbums is true.
     */
    private ImageGroupAdapter albumGroupAdapter;
    private GroupEntity group;
    private GridLayoutManager pictureLayoutManager;
    private GridLayoutManager albumLayoutManager;
    private GridLayoutManager groupLayoutManager;
    /**
     * True while page 1 shows a single album's images instead of the album grid; onCountChanged,
     * onClick and onBackPressed branch on it.
     */
    private boolean showingAlbums;
    /**
     * The decorations are kept as fields so the same instances can be removed and re-added when
     * page 1 switches modes, instead of new ones piling up on the view.
     */
    private GroupHeaderDecoration groupHeaderDecoration;
    private SpaceItemDecoration spacingDecoration;
    private SpaceItemDecoration albumSpacingDecoration;

    /**
     * Carries both lists from the background load to the UI thread in a single post.
     */
    static class LoadResult {
        List<ImageGroupEntity> groups;
        List<GroupEntity> albums;
    }

    /**
     * Reads the group field when it runs rather than when it is scheduled, so it loads whatever
     * setGroup stored last, then switches page 1 to grouped mode.
     */
    private final Runnable loadTask = new Runnable() {
        @Override
        public void run() {
            List<ImageGroupEntity> result = ImageRepository.getInstance()
                    .getImageGroups(group, AppConfig.mediaType);
            runOnUiThread(() -> showAlbumList(result));
        }
    };

    /**
     * Pages are added pictures first, then albums; every getCurrentItem() == 1 check in this class
     * relies on that order. pictureRecyclerView starts hidden and is revealed by applyLoadedData.
     */
    private void initViews() {
        albumName = getIntent().getStringExtra("key_album");
        toolbarSelectCountView.setText(TextUtils.isEmpty(albumName) ? getString(R.string.selected_count, 0) : getString(R.string.add_photos_to, albumName));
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

            // Recomputes the select-all state for the newly visible page. The null guard matters
            // because the listener is registered before selectionManager is created below.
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
        // Group headers take the full row and images take one cell; with columnCount 4, a header
        // spans 4 and each image spans 1.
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

        albumListAdapter = new AlbumAdapter(this, AppConfig.mediaType);
        albumLayoutManager = new GridLayoutManager(this, 3);
        albumRecyclerView.setLayoutManager(albumLayoutManager);
        albumSpacingDecoration = new SpaceItemDecoration(DensityUtil.dp2px(this, 8.0f));
        albumRecyclerView.addItemDecoration(albumSpacingDecoration);
        albumRecyclerView.setAdapter(albumListAdapter);
        // Built now but not attached until showAlbumList, so switching modes needs no re-creation.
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

        // Starts the first load on this activity's run(), which fills page 0 and the album grid.
        BackgroundExecutor.getExecutor().execute(this);
    }

    /**
     * All three decorations are removed before two are added, so repeated calls never stack
     * duplicates and the album grid's wider spacing does not leak into grouped mode. The count is
     * refreshed afterwards so the toggle reflects the album just shown.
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
     * Runs on the UI thread. The reveal is queued with post so the loading animation stays up
     * until after the adapters have received their data.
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
     * album may be null, which puts the screen into the pick-a-group-later mode.
     */
    public static void launch(BaseActivity activity, String album) {
        Intent intent = new Intent(activity, AddPrivacyActivity.class);
        intent.putExtra("key_album", album);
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
     * The cast assumes the theme is an AlbumEvent; any other Theme subtype would throw
     * ClassCastException. The select-all tint pairs the icon and theme colours, and the view's
     * selected state is what setSelectAllChecked toggles.
     */
    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        AlbumEvent myTheme = (AlbumEvent) theme;
        selectCompleteView.setColorFilter(myTheme.getThemeColor());
        ImageViewCompat.setImageTintList(toolbarSelectAllView, ColorUtil.createSelector(myTheme.getIconColor(), myTheme.getThemeColor()));
    }

    @Override
    public void onSelectionUpdated() {
        pictureAdapter.refreshChecks();
        albumGroupAdapter.refreshChecks();
    }



    /**
     * Called by SelectionManager and re-invoked on page changes and mode switches. Zero restores
     * the title and hides both toolbar actions. The toggle is checked only when every image of the
     * currently visible list is selected. The count >= size test skips the scan cheaply; for
     * example, 3 selected out of 5 shown gives false without calling isAllSelected.
     */
    @Override
    public void onCountChanged(int count) {
        if (count == 0) {
            toolbarSelectCountView.setText(TextUtils.isEmpty(albumName) ? getString(R.string.selected_count, count) : getString(R.string.add_photos_to, albumName));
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

    @Override
    public void onSelectionModeChanged(boolean selectMode) {
        // Resets the title and unchecks the toggle, but leaves button visibility to
        // onCountChanged.
        toolbarSelectCountView.setText(TextUtils.isEmpty(albumName) ? getString(R.string.selected_count, 0) : getString(R.string.add_photos_to, albumName));
        toolbarSelectAllView.setSelected(false);
    }

    /**
     * Stores the album and schedules loadTask; the UI switches only when the load posts back.
     */
    public void setGroup(GroupEntity entity) {
        this.group = entity;
        BackgroundExecutor.getExecutor().execute(loadTask);
    }

    /**
     * Order matters: an open preview consumes Back first, then grouped mode on page 1 returns to
     * the album grid with only the grid spacing, and only otherwise does the activity close.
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
     * Closes this screen whenever a CancelLockEvent is delivered.
     */
    @Subscribe
    public void onCancelLock(CancelLockEvent event) {
        finish();
    }

    /**
     * In grouped album mode, select-all toggles only that album's images and leaves other
     * selections intact. On the album grid or the picture page, it either clears the whole
     * selection or replaces it with every image of that list.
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

            // Confirming with nothing selected only shows a hint.
            if(selectionManager.getSelectedImages().isEmpty()){
                ToastUtil.show(this, getString(R.string.selected_picture));
                return;
            }

            // Both branches finish the activity 100 ms after the move callback fires.
            if (TextUtils.isEmpty(albumName)) {
                pickGroupForImagesWithCallback(selectionManager.getSelectedImages(), () -> toolbarLayout.postDelayed(() -> finish(), 100));
            } else {
                moveImagesToGroup(albumName, selectionManager.getSelectedImages(), true, () -> toolbarLayout.postDelayed(() -> finish(), 100));
            }
        }
    }

    @Subscribe
    public void onLockPrivate(LockPrivateEvent event) {
        openLockScreen();
    }

    @Override
    protected boolean isEventListenerEnabled() {
        return true;
    }

    /**
     * Runs off the UI thread via BackgroundExecutor. It loads every image group for page 0 and the
     * album list for page 1, unlike loadTask, which loads one album.
     */
    @Override
    public void run() {
        LoadResult result = new LoadResult();
        result.groups = ImageRepository.getInstance()
                .getImageGroups(AppConfig.mediaType);
        result.albums = GalleryAlbums.loadGroups(this, AppConfig.mediaType);
        runOnUiThread(() -> applyLoadedData(result));
    }

    /**
     * super runs first because it supplies toolbarLayout. The custom title view is inflated
     * without a parent, then given match-parent, vertically centred toolbar params. initViews()
     * comes last because it uses the view fields assigned here.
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
        // The animation plays until applyLoadedData pauses and hides it.
        loadAnimView.playAnimation();
        initViews();
    }

}
