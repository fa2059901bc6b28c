/*
 * Drives a search screen for the photo gallery. While no search is entered, it shows time and
 * place album rows and a wrap-around list of past keywords; once search chips exist, it shows a
 * grid that mixes matching albums and images. A chip change calls onSearchStarted, which schedules
 * a DeferredRunner; the runner calls back into onTaskRun, which queries ImageRepository, filters
 * suggestions and posts the UI update with runOnUiThread. Selection listeners on the result
 * adapter swap the bottom bar between image and album actions. initViews must call bindViews
 * before initAdapters, because the adapters are attached to views that bindViews looks up.
 */
package com.prisario.gallery.activity;

import org.greenrobot.eventbus.Subscribe;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.prisario.gallery.base.BaseDialog;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.SearchItem;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.prisario.gallery.view.search.SearchView;
import com.lb.library.DensityUtil;
import com.lb.library.CollectionUtil;
import com.lb.library.SearchEditUtils;
import com.lb.library.ToastUtil;

import gallery.adapter.HorizontalAlbumAdapter;
import gallery.adapter.MediaListAdapter;
import gallery.adapter.SearchHistoryAdapter;
import app.dialog.ConfirmDialog;
import app.dialog.EditTextDialog;
import app.gallery.album.DeferredRunner;
import app.gallery.album.GalleryAlbums;
import app.gallery.album.GroupSelection;
import app.gallery.album.SelectionManager;
import app.core.gallery.menu.MenuItemEntry;
import app.data.repository.ImageRepository;
import app.data.event.AlbumChangeEvent;
import app.photo.gallery.album.event.DataChangeEvent;
import app.core.gallery.data.event.EventBus;
import app.data.event.ImageChangeEvent;
import app.core.gallery.model.event.LogoChangeEvent;
import app.core.gallery.data.event.SearchInsertEvent;
import app.core.gallery.event.bus.SearchEvent;
import app.common.AppConfig;
import app.common.ImageActions;
import app.common.ViewUtils;
import photo.view.hd.gallery.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Search screen built on the preview base class; it is its own search-chip callback, history-chip
 * listener and DeferredRunner callback.
 */
public class SearchActivity extends BasePreviewActivity implements SearchHistoryAdapter.OnHistoryClickListener, SearchView.SearchCallback, DeferredRunner.Callback {

    private View defaultLayout;
    private View searchLayout;
    private SearchView searchView;

    private Group timeGroup;
    private HorizontalAlbumAdapter timeAdapter;
    private GalleryRecyclerView timeRecyclerView;
    private Group placeGroup;
    private HorizontalAlbumAdapter placeAdapter;
    private GalleryRecyclerView placeRecyclerView;
    private Group historyGroup;
    private FlexboxLayout historyFlexBox;
    private GalleryRecyclerView recommendRecyclerView;
    private SearchHistoryAdapter recommendAdapter;

    private MediaListAdapter resultAdapter;
    private GalleryRecyclerView resultRecyclerView;

    private ViewGroup imageBottomOperation;
    private ViewGroup albumBottomOperation;
    private SlidingSelectLayout slidingSelectLayout;

    /**
     * Created lazily on the first search and then reused, so repeated searches go through the same
     * runner.
     */
    private DeferredRunner loadingDialog;
    /**
     * Starts true and is recomputed in onDataUpdated; while false, the default layout stays hidden
     * and back does not return to it.
     */
    private boolean hasSearchContent = true;
    private ConstraintLayout defaultRootView;

    /**
     * Holds what createExtraData gathers so onDataUpdated can receive it as one object;
     * onDataUpdated casts to this type, so both methods must keep agreeing on it.
     */
    private static class SearchData {
        List<GroupEntity> timeGroups;
        List<GroupEntity> placeGroups;
        List<String> historyKeywords;
    }

    /**
     * Called when either selection mode turns on or off, not when a search starts. Entering shows
     * the bottom menu with the image action bar if image selection is active and the album bar
     * otherwise. Leaving only plays the out animation and does not change the menu's visibility.
     */
    private void setSearchMode(boolean isSearchMode) {
        if (recommendAdapter != null) {
            // History chips are not clickable while a selection is active, so tapping one cannot
            // start a new search mid-selection.
            recommendAdapter.setClickEnabled(!isSearchMode);
        }
        if (isSearchMode) {
            titleSwitcher.setDisplayedChild(1);
            bottomMenu.clearAnimation();
            if (resultAdapter.getImageSelection().isSelectionMode()) {
                imageBottomOperation.setVisibility(View.VISIBLE);
                albumBottomOperation.setVisibility(View.GONE);
            } else {
                imageBottomOperation.setVisibility(View.GONE);
                albumBottomOperation.setVisibility(View.VISIBLE);
            }
            bottomMenu.setVisibility(View.VISIBLE);
            bottomMenu.startAnimation(popupInAnim);
        } else {
            titleSwitcher.setDisplayedChild(0);
            bottomMenu.clearAnimation();
            bottomMenu.startAnimation(popupOutAnim);
        }
        // The count label and select-all state return to zero on both entry and exit.
        resetSelection();
        if (isSearchMode) {
            ViewUtils.hideKeyboard(this);
        }
    }

    /**
     * Posts only images that were not already in the previous result. It runs before
     * showSearchResults replaces the adapter data, so the comparison is against the old result.
     * For example, old results [A, B] and new results [B, C] post [C]. Matching uses ImageEntity
     * equality through contains.
     */
    private void notifyNewImages(List<ImageEntity> galleryItemList) {
        List<ImageEntity> imageList = new ArrayList<>();
        List<ImageEntity> oldImages = resultAdapter.getImages();
        for (ImageEntity galleryItem : galleryItemList) {
            if (!oldImages.contains(galleryItem)) {
                imageList.add(galleryItem);
            }
        }
        EventBus.getInstance().post(SearchInsertEvent.of(imageList));
    }

    /**
     * Attached to the group (album) selection in initAdapters, despite its name.
     */
    private final GroupSelection.SelectionListener imageSelectListener = new GroupSelection.SelectionListener() {
        @Override
        public void onCountChanged(int selectedCount) {
            selectCountView.setText(getString(R.string.selected_count, selectedCount));
            // Select-all shows as on only when every group is selected; zero selected never counts
            // as all, even when there are zero groups.
            final boolean isSelectAll = selectedCount > 0 && selectedCount == resultAdapter.getGroupCount();
            selectAllView.setSelected(isSelectAll);

            // Rename and details work on a single album, so both are dimmed and disabled once more
            // than one is selected.
            if (selectedCount > 1) {
                albumBottomOperation.findViewById(R.id.bottom_album_rename).setEnabled(false);
                albumBottomOperation.findViewById(R.id.bottom_album_rename).setAlpha(0.3f);
                albumBottomOperation.findViewById(R.id.bottom_album_details).setEnabled(false);
                albumBottomOperation.findViewById(R.id.bottom_album_details).setAlpha(0.3f);
            } else {
                // With exactly one album selected, rename stays disabled if GalleryAlbums reports
                // it as a system bucket; details stays enabled.
                if (selectedCount == 1 && GalleryAlbums.isSystemBucket(resultAdapter.getGroupSelection().getSelected().get(0))) {
                    albumBottomOperation.findViewById(R.id.bottom_album_rename).setEnabled(false);
                    albumBottomOperation.findViewById(R.id.bottom_album_rename).setAlpha(0.3f);
                } else {
                    albumBottomOperation.findViewById(R.id.bottom_album_rename).setEnabled(true);
                    albumBottomOperation.findViewById(R.id.bottom_album_rename).setAlpha(1f);
                }
                albumBottomOperation.findViewById(R.id.bottom_album_details).setEnabled(true);
                albumBottomOperation.findViewById(R.id.bottom_album_details).setAlpha(1f);
            }
        }

        @Override
        public void onSelectionModeChanged(boolean isSelectionMode) {
            setSearchMode(isSelectionMode);
        }
    };

    @Override
    protected void setAllSelected(boolean isAll) {
        resultAdapter.setAllSelected(isAll);
    }

    @Override
    public View getMainContainer() {
        return findViewById(R.id.sliding_select_layout);
    }

    @Override
    protected List<ImageEntity> getSelectedImages() {
        // Returns a new list, so callers can change it without touching the selection's own list.
        return new ArrayList<>(resultAdapter.getImageSelection().getSelectedImages());
    }

    /**
     * Attached to the image selection in initAdapters, despite its name.
     */
    private final SelectionManager.SelectionListener albumSelectListener = new SelectionManager.SelectionListener() {
        @Override
        public void onSelectionUpdated() {
            resultAdapter.refreshChecks();
        }

        @Override
        public void onCountChanged(int selectedCount) {
            selectCountView.setText(getString(R.string.selected_count, selectedCount));
            final boolean isSelectAll = selectedCount > 0 && selectedCount == resultAdapter.getImageCount();
            selectAllView.setSelected(isSelectAll);
            // Stores into the inherited collected flag whether the image selection reports all
            // selected; getMenuItems uses the same test to pick the collection label.
            collected = resultAdapter.getImageSelection().isAllSelected();
        }

        @Override
        public void onSelectionModeChanged(boolean isSelectionMode) {
            setSearchMode(isSelectionMode);
        }
    };

    /**
     * Connects the click handlers of both bottom bars to onClick. It hides unhide and set-as on
     * the image bar and more on the album bar, and makes details visible.
     */
    @Override
    protected void initSubViews() {
        imageBottomOperation = findViewById(R.id.image_bottom_operation);
        imageBottomOperation.findViewById(R.id.bottom_menu_hide).setOnClickListener(this);
        imageBottomOperation.findViewById(R.id.bottom_menu_unhide).setVisibility(View.GONE);
        imageBottomOperation.findViewById(R.id.bottom_menu_setas).setVisibility(View.GONE);
        imageBottomOperation.findViewById(R.id.bottom_menu_share).setOnClickListener(this);
        imageBottomOperation.findViewById(R.id.bottom_menu_delete).setOnClickListener(this);
        imageBottomOperation.findViewById(R.id.bottom_menu_more).setOnClickListener(this);

        albumBottomOperation = findViewById(R.id.album_bottom_operation);
        albumBottomOperation.findViewById(R.id.bottom_album_hide).setOnClickListener(this);
        albumBottomOperation.findViewById(R.id.bottom_album_delete).setOnClickListener(this);
        albumBottomOperation.findViewById(R.id.bottom_album_rename).setOnClickListener(this);
        albumBottomOperation.findViewById(R.id.bottom_album_details).setOnClickListener(this);
        albumBottomOperation.findViewById(R.id.bottom_album_details).setVisibility(View.VISIBLE);
        albumBottomOperation.findViewById(R.id.bottom_album_more).setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    /**
     * Click handler for one history chip; it keeps the keyword it was created with.
     */
    class HistoryItemClickListener implements View.OnClickListener {

        String keyword;

        HistoryItemClickListener(String keyword) {
            super();
            this.keyword = keyword;
        }

        @Override
        public void onClick(View v) {
            // Adds the keyword as a chip first and then records it in history, which moves it to
            // the front of the saved list.
            searchView.addItem(new SearchItem(0, keyword));
            onSearchSubmitted(keyword);
        }
    }

    /**
     * Needs the view fields from bindViews, because each adapter is attached to a recycler found
     * there.
     */
    private void initAdapters() {
        // Runs before the adapters below are assigned.
        loadData();
        searchView.setCallback(this);


        timeAdapter = new HorizontalAlbumAdapter(this);
        timeAdapter.setHasStableIds(false);
        timeRecyclerView.setHasFixedSize(false);
        timeRecyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dp2px(this, 2)));
        timeRecyclerView.setAdapter(timeAdapter);

        placeAdapter = new HorizontalAlbumAdapter(this);
        placeAdapter.setHasStableIds(false);
        placeRecyclerView.setHasFixedSize(false);
        placeRecyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dp2px(this, 2)));
        placeRecyclerView.setAdapter(placeAdapter);

        recommendAdapter = new SearchHistoryAdapter(this, this);
        recommendRecyclerView.setAdapter(recommendAdapter);

        // The result adapter is connected to the sliding-select layout and recycler, and both
        // selection listeners are registered, before the layout managers are set up.
        resultAdapter = new MediaListAdapter(this, new GroupEntity(9, null));
        resultAdapter.attachViews(slidingSelectLayout, resultRecyclerView);
        resultRecyclerView.setAdapter(resultAdapter);
        resultAdapter.getImageSelection().setListener(albumSelectListener);
        resultAdapter.getGroupSelection().setListener(imageSelectListener);

        setupLayoutManagers();
    }

    /**
     * Builds the toolbar search view and caches every view the other methods use.
     */
    private void bindViews() {
        searchView = new SearchView(this);

        // The search view fills the toolbar width, minus a 16dp right margin, at the
        // search_view_height dimension and is centered vertically.
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.search_view_height));
        params.gravity = Gravity.CENTER_VERTICAL;
        params.rightMargin = DensityUtil.dp2px(this, 16);
        toolbarLayout.addCustomView(searchView, params);

        defaultLayout = findViewById(R.id.default_layout);
        searchLayout = findViewById(R.id.search_layout);

        defaultRootView = findViewById(R.id.default_root_view);
        timeGroup = findViewById(R.id.search_time_group);
        placeGroup = findViewById(R.id.search_place_group);
        historyGroup = findViewById(R.id.search_history_group);
        findViewById(R.id.history_delete).setOnClickListener(this);
        timeRecyclerView = findViewById(R.id.time_recyclerview);
        placeRecyclerView = findViewById(R.id.place_recyclerview);
        historyFlexBox = findViewById(R.id.history_flex_box);
        recommendRecyclerView = findViewById(R.id.recommend_recyclerview);
        slidingSelectLayout = findViewById(R.id.sliding_select_layout);
        resultRecyclerView = findViewById(R.id.recyclerview);

        // The empty view is shown by the result recycler whenever the search has no results.
        View emptyView = findViewById(R.id.empty_view);
        ViewUtils.setupEmptyView(emptyView, new GroupEntity(9, getString(R.string.search_photo)));
        resultRecyclerView.setEmptyView(emptyView);
        resultRecyclerView.addItemDecoration(new SpaceItemDecoration(2));
    }

    /**
     * Switches to the result layout and hands both images and albums to the result adapter. A null
     * or empty suggestion list hides the suggestion row instead of showing stale entries.
     */
    private void showSearchResults(List<ImageEntity> images, List<GroupEntity> groups, List<SearchItem> recommendations) {
        defaultLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        if (recommendations != null && !recommendations.isEmpty()) {
            recommendRecyclerView.setVisibility(View.VISIBLE);
            recommendAdapter.setHistories(recommendations);
        } else {
            recommendRecyclerView.setVisibility(View.GONE);
        }
        resultAdapter.updateData(images, groups);
    }

    /**
     * Rebuilds every chip from scratch, so the flexbox always matches the list passed in. An empty
     * list leaves it empty.
     */
    private void showHistory(List<String> histories) {
        historyFlexBox.removeAllViews();
        for (int i = 0; i < histories.size(); i++) {
            String keyword = histories.get(i);
            // Inflated without a parent, so the chip takes the flexbox's default layout params
            // when it is added.
            View itemView = getLayoutInflater().inflate(R.layout.item_search_history, null);
            ((TextView) itemView.findViewById(R.id.history_text)).setText(keyword);
            itemView.setOnClickListener(new HistoryItemClickListener(histories.get(i)));
            historyFlexBox.addView(itemView);
        }
    }

    /**
     * Resets only the header's count text and select-all state, not the selection itself.
     */
    private void resetSelection() {
        selectCountView.setText(getString(R.string.selected_count, 0));
        selectAllView.setSelected(false);
    }

    /**
     * Creates new layout managers each time it runs; onConfigurationChanged calls it again so the
     * grid reads the AppConfig column counts anew.
     */
    private void setupLayoutManagers() {
        LinearLayoutManager timeLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        timeRecyclerView.setLayoutManager(timeLayoutManager);

        LinearLayoutManager placeLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        placeRecyclerView.setLayoutManager(placeLayoutManager);

        recommendRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        // The total span count is the product of the two per-row counts, so both image rows and
        // album rows divide it evenly. For example, columnCount 4 and albumColumns 3 give 12
        // spans: headers take 12, album cells take 12/3 = 4 (3 per row), and image cells take 12/4
        // = 3 (4 per row).
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, AppConfig.columnCount * AppConfig.albumColumns);
        resultRecyclerView.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Headers span the full row; items after a group header get album-width cells;
                // everything else gets image-width cells.
                if (resultAdapter.isHeaderPosition(position)) {
                    return gridLayoutManager.getSpanCount();
                } else if (resultAdapter.isAfterGroupHeader(position)) {
                    return gridLayoutManager.getSpanCount() / AppConfig.albumColumns;
                } else {
                    return gridLayoutManager.getSpanCount() / AppConfig.columnCount;
                }
            }
        });
    }

    @Override
    protected Object createExtraData() {
        SearchData data = new SearchData();
        data.timeGroups = ImageRepository.getInstance().getTimeGroups(this);
        data.placeGroups = ImageRepository.getInstance().getPlaceGroups();
        data.historyKeywords = GalleryAlbums.getSavedStringList();
        return data;
    }

    @Override
    protected void onDataUpdated(Object extraData) {
        SearchData data = (SearchData) extraData;
        // Only time and place groups count as default content; history alone does not keep the
        // default layout visible.
        hasSearchContent = !data.timeGroups.isEmpty() || !data.placeGroups.isEmpty();

        // Each section of the default layout is hidden when its list is empty, so the layout has
        // no empty headers.
        if (data.timeGroups.isEmpty()) {
            timeGroup.setVisibility(View.GONE);
        } else {
            timeGroup.setVisibility(View.VISIBLE);
            timeAdapter.setGroups(data.timeGroups);
        }
        if (data.placeGroups.isEmpty()) {
            placeGroup.setVisibility(View.GONE);
        } else {
            placeGroup.setVisibility(View.VISIBLE);
            placeAdapter.setGroups(data.placeGroups);
        }
        if (data.historyKeywords.isEmpty()) {
            historyGroup.setVisibility(View.GONE);
        } else {
            historyGroup.setVisibility(View.VISIBLE);
            showHistory(data.historyKeywords);
        }

        // The default layout shows only when there is content and no chip has been entered.
        // Example: with no time or place groups, the result layout shows even with an empty query.
        if (hasSearchContent && searchView.getItems().isEmpty()) {
            defaultLayout.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
        } else {
            defaultLayout.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onShare() {
        ShareActivity.startForResult(this, resultAdapter.getImages(), resultAdapter.getImageSelection());
    }

    @Override
    public void onTaskRun() {
        List<SearchItem> keywords = searchView.getItems();
        List<ImageEntity> images = ImageRepository.getInstance().searchImages(keywords);
        List<GroupEntity> groups = ImageRepository.getInstance().searchGroups(keywords);
        // Suggestions are built from the matched images, not from the keywords.
        List<SearchItem> recommendations = GalleryAlbums.buildSearchSuggestions(images);
        // drop suggestions that are already among the search keywords
        CollectionUtil.removeIf(recommendations, item -> {
            for (SearchItem keyword : keywords) {
                if (keyword.getKeyword().equals(item.getKeyword())) {
                    return true;
                }
            }
            return false;
        });
        // Must run before showSearchResults so the old result is still in the adapter to compare
        // against.
        notifyNewImages(images);
        runOnUiThread(() -> {
            showSearchResults(images, groups, recommendations);
            // Called after the results are on screen, so the runner finishes its pending step only
            // once the UI shows the new data.
            loadingDialog.runPending();
        });
    }

    @Override
    protected void refreshData() {
        if (resultAdapter.getImageSelection().isSelectionMode()) {
            resultAdapter.exitImageSelection();
        }
        if (resultAdapter.getGroupSelection().isMultiSelect()) {
            resultAdapter.exitGroupSelection();
        }
    }

    @Override
    public void onSearchStarted() {
        // The runner is created on the first call and reused by every search after it, including
        // those started by data-change events.
        if (loadingDialog == null) {
            loadingDialog = new DeferredRunner(this);
        }
        loadingDialog.schedule();
    }

    @Override
    public void onSearchCleared() {
        if (resultAdapter.getImageSelection().isSelectionMode()) {
            resultAdapter.exitImageSelection();
        } else if (resultAdapter.getGroupSelection().isMultiSelect()) {
            resultAdapter.exitGroupSelection();
        }
        // Clearing the images and showing the default layout returns the screen to its state
        // before a search.
        resultAdapter.clearImages();
        defaultLayout.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.GONE);
    }

    @Override
    public List<MenuItemEntry> getMenuItems() {
        final List<ImageEntity> selectedImages = resultAdapter.getImageSelection().getSelectedImages();
        final List<MenuItemEntry> popupMenu = new ArrayList<>();
        popupMenu.add(MenuItemEntry.create(R.string.copy_to));
        popupMenu.add(MenuItemEntry.create(R.string.move_to));
        if (!GalleryAlbums.hasVideo(selectedImages)) {
            popupMenu.add(MenuItemEntry.create(R.string.collage));
        }
        // The label becomes remove-from-collection when the image selection reports all selected.
        popupMenu.add(MenuItemEntry.create(resultAdapter.getImageSelection().isAllSelected() ? R.string.remove_collection : R.string.collection));
        if (selectedImages.size() == 1 && !GalleryAlbums.hasOtherMedia(selectedImages)) {
            popupMenu.add(MenuItemEntry.create(R.string.set_up_photos));
        }
        popupMenu.add(MenuItemEntry.create(R.string.main_exif));
        return popupMenu;
    }

    @Override
    public void onSearchSubmitted(String query) {
        if (TextUtils.isEmpty(query)) {
            return;
        }
        List<String> histories = GalleryAlbums.getSavedStringList();
        if (!histories.contains(query)) {
            historyGroup.setVisibility(View.VISIBLE);
            // The history group may have been hidden while the list was empty; updatePreLayout
            // pushes its visibility to the referenced views in the root ConstraintLayout before
            // the chips are rebuilt.
            historyGroup.updatePreLayout(defaultRootView);
        } else {
            histories.remove(query);
        }
        histories.add(0, query);
        // This call receives the history list and is the one the shown code uses to store it; the
        // clear-history handler uses it too.
        GalleryAlbums.saveExcludedPaths(histories);
        showHistory(histories);
    }

    /**
     * Shows a rename dialog prefilled with the album's bucket name, with all text selected and the
     * keyboard raised.
     */
    public void renameAlbum(GroupEntity album) {
        BaseDialog renameDialog = new EditTextDialog(this, 1, new EditTextDialog.EditTextCallback() {

            @Override
            public void onEditTextReady(EditText editText) {
                editText.setText(album.getBucketName());
                editText.setSelectAllOnFocus(true);
                SearchEditUtils.showSoftInput(editText, SearchActivity.this);
            }

            @Override
            public void onConfirm(Dialog dialog, String text) {
                // A blank or whitespace-only name shows a toast and returns before dismiss, so the
                // dialog stays open for another try.
                if (TextUtils.isEmpty(text.trim())) {
                    ToastUtil.show(SearchActivity.this, R.string.new_album_name);
                    return;
                }
                // On a successful rename the album selection ends and the search runs again so the
                // new name shows. The dialog is dismissed whether or not the rename succeeds.
                if (ImageActions.renameGroup(album, text)) {
                    resultAdapter.exitGroupSelection();
                    onSearchStarted();
                }
                dialog.dismiss();
            }
        });
        // Any exception thrown while showing the dialog is caught and printed, so the activity
        // keeps running.
        try {
            renameDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        if (previewLayout != null && previewLayout.onBackPressed()) {
            return;
        }
        if (resultAdapter.getImageSelection().isSelectionMode()) {
            resultAdapter.exitImageSelection();
            return;
        }
        if (resultAdapter.getGroupSelection().isMultiSelect()) {
            resultAdapter.exitGroupSelection();
            return;
        }
        // Returning to the default layout only happens when it has content; otherwise back leaves
        // the screen instead of showing an empty page.
        if (hasSearchContent && defaultLayout.getVisibility() != View.VISIBLE) {
            searchView.setQueryText("");
            resultAdapter.clearImages();
            defaultLayout.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before any handler, including the base class's, runs.
        if (ViewUtils.isFastClick()) {
            return;
        }
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.history_delete) {
            // After confirmation an empty list is saved, the chips are cleared and the history
            // section is hidden.
            new ConfirmDialog(this, getString(R.string.delete), getString(R.string.msg_clear_search_history), v1 -> {
                List<String> histories = new ArrayList<>();
                GalleryAlbums.saveExcludedPaths(histories);
                showHistory(histories);
                historyGroup.setVisibility(View.GONE);
            }).show();
        } else if (id == R.id.bottom_album_hide) {
            List<GroupEntity> selectedGroups = resultAdapter.getGroupSelection().getSelected();
            if (selectedGroups.isEmpty()) {
                ToastUtil.show(this, R.string.selected_bucket);
                return;
            }
            List<ImageEntity> images = ImageRepository.getInstance().getImagesByGroups(selectedGroups);
            // Gathers every image in the selected albums and passes them with the albums to
            // copyImagesToGroups; the album selection ends in its completion callback.
            copyImagesToGroups(selectedGroups, images, () -> {
                resultAdapter.exitGroupSelection();
            });
        } else if (id == R.id.bottom_album_delete) {
            List<GroupEntity> selectedGroups = resultAdapter.getGroupSelection().getSelected();
            if (selectedGroups.isEmpty()) {
                ToastUtil.show(this, R.string.selected_bucket);
                return;
            }
            List<ImageEntity> images = ImageRepository.getInstance().getImagesByGroups(selectedGroups);
            // Album selection ends only when the delete dialog reports true.
            ImageActions.showDeleteDialog(this, images, action -> {
                if (action) {
                    resultAdapter.exitGroupSelection();
                }
            });
        } else if (id == R.id.bottom_album_rename) {
            if (resultAdapter.getGroupSelection().getSelected().isEmpty()) {
                ToastUtil.show(this, R.string.selected_bucket);
                return;
            }
            // Rename and details act on the first selected album; onCountChanged keeps both
            // disabled when more than one is selected.
            renameAlbum(resultAdapter.getGroupSelection().getSelected().get(0));
        } else if (id == R.id.bottom_album_details) {
            if (resultAdapter.getGroupSelection().getSelected().isEmpty()) {
                ToastUtil.show(this, R.string.selected_bucket);
                return;
            }
            DetailAlbumActivity.start(this, resultAdapter.getGroupSelection().getSelected().get(0), true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the layout managers so the grid picks up the column counts for the new
        // configuration.
        setupLayoutManagers();
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        loadData();
        if (!searchView.getItems().isEmpty()) {
            onSearchStarted();
        }
    }

    @Subscribe
    public void onDataChange(ImageChangeEvent event) {
        loadData();
        if (!searchView.getItems().isEmpty()) {
            onSearchStarted();
        }
    }

    @Subscribe
    public void onDataChange(AlbumChangeEvent event) {
        loadData();
        if (!searchView.getItems().isEmpty()) {
            onSearchStarted();
        }
    }

    @Subscribe
    public void onSDLogoChange(LogoChangeEvent event) {
        if (resultAdapter != null) {
            resultAdapter.refreshChecks();
        }
    }

    @Subscribe
    public void onSaveSearchText(SearchEvent event) {
        if (searchView == null) {
            return;
        }
        onSearchSubmitted(searchView.getQuery());
    }

    @Override
    protected boolean isEventListenerEnabled() {
        return true;
    }

    @Override
    public void onImageUpdated(ImageEntity image) {
        if (resultAdapter == null || resultRecyclerView == null) {
            return;
        }
        lastState = resultAdapter.indexOfImage(image);
        if (lastState >= 0) {
            resultRecyclerView.scrollToPosition(lastState);
        }
    }

    @Override
    public void onHistoryClick(SearchItem item) {
        ViewUtils.hideKeyboard(this);
        if (searchView.getItems().contains(item)) {
            return;
        }
        onSearchSubmitted(searchView.getQuery());
        searchView.addItem(item);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        bindViews();
        initAdapters();
    }
}
