/*
 * Previews a list of trashed media handed over through CacheStore, either read-only with restore
 * and permanent-delete actions, or in a selection mode driven by a SelectionManager. The static
 * start methods put the list under "preview_data" and the selector (or null) under
 * "picture_selector", and pass the starting entity as an intent extra. loadData reads these back
 * in initViews, sets up the pager, and chooses the top bar's controls by whether a selector is
 * present. The page callback, currentEntity and onDataChange keep position and the shared list in
 * step as pages change or items are removed.
 */
package com.prisario.gallery.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.helper.VideoWindowHelper;
import com.lb.library.AndroidUtil;
import com.lb.library.StatusBarUtils;
import com.lb.library.WindowUtil;

import gallery.adapter.PhotoPreviewAdapter;
import app.gallery.album.SelectionManager;
import app.common.CacheStore;
import app.common.DurationFormatter;
import app.common.ImageActions;
import app.common.ViewUtils;
import app.data.event.ImageChangeEvent;
import app.core.gallery.menu.FloatingMenu;
import app.core.gallery.menu.MenuItemEntry;
import app.core.gallery.menu.MorePopupMenu;
import org.greenrobot.eventbus.Subscribe;
import photo.view.hd.gallery.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoPreviewTrashActivity extends BaseGalleryActivity implements FloatingMenu.MenuListener {

    private ArrayList<ImageEntity> entities = new ArrayList<>();
    private PhotoPreviewAdapter pagerAdapter;
    private int position;
    private SelectionManager selectionManager;

    private ViewPager2 viewPager;
    private ViewGroup topLayout;
    private TextView dateView, timeView, addressView;
    private ImageView selectView, topMoreView;

    /**
     * Fills the date/time labels for the current page, blanking them when the taken-date is 0. In
     * selection mode it also mirrors the item's selected state onto the select button.
     */
    private void updateInfo() {
        if (entities.size() == 0 || position <= -1) return;
        ImageEntity image = currentEntity();
        dateView.setText(image.getDateTaken() != 0 ? DurationFormatter.formatDate(image.getDateTaken()) : "");
        timeView.setText(image.getDateTaken() != 0 ? DurationFormatter.formatTime(image.getDateTaken()) : "");
        if (selectionManager != null) {
            selectView.setSelected(selectionManager.isSelected(image));
        }
    }

    @Override
    protected boolean shouldApplyTheme() {
        return false;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        super.initViews(rootView, savedInstanceState);
        WindowUtil.setupWindow(this);
        int toolbarColor = getResources().getColor(R.color.preview_title_bg);
        StatusBarUtils.setStatusBarColor(this, false, toolbarColor);
        VideoWindowHelper.setPreviewMode(this, true);
        setNavigationBarStyle(getResources().getColor(R.color.preview_title_bg), false);
        // The bottom panel, rotate, favorite and details controls are hidden in this screen; only
        // back, more and select remain in use.
        topLayout = findViewById(R.id.preview_top_layout);
        findViewById(R.id.preview_back).setOnClickListener(this::onStartClick);
        findViewById(R.id.preview_rotate).setVisibility(View.GONE);
        findViewById(R.id.preview_unfavorite).setVisibility(View.GONE);
        findViewById(R.id.preview_details).setVisibility(View.GONE);
        topMoreView = findViewById(R.id.preview_top_more);
        topMoreView.setOnClickListener(this::onStartClick);
        topMoreView.setVisibility(View.VISIBLE);
        selectView = findViewById(R.id.preview_select);
        selectView.setOnClickListener(this::onStartClick);
        dateView = findViewById(R.id.preview_date);
        timeView = findViewById(R.id.preview_time);
        addressView = findViewById(R.id.preview_address);
        viewPager = findViewById(R.id.preview_view_pager);
        findViewById(R.id.preview_bottom_layout).setVisibility(View.GONE);
        loadData();
    }

    @Override
    protected boolean hasCustomToolbar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_preview;
    }

    /**
     * A missing list in CacheStore ends the activity before any view is bound to data.
     */
    @SuppressWarnings("unchecked")
    protected void loadData() {
        entities = (ArrayList<ImageEntity>) CacheStore.get("preview_data", false);
        if (entities == null) {
            AndroidUtil.end(this);
            return;
        }
        selectionManager = (SelectionManager) CacheStore.get("picture_selector", false);
        ImageEntity image = getIntent().getParcelableExtra("preview_position");
        // indexOf relies on ImageEntity equality with the parcelled copy and yields -1 when
        // nothing matches; updateInfo's position guard then skips the first fill.
        position = entities.indexOf(image);
        pagerAdapter = new PhotoPreviewAdapter(this, entities);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(position, false);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                PhotoPreviewTrashActivity.this.position = position;
                updateInfo();
            }
        });
        // In selection mode the top bar is pinned visible with the select toggle in place of the
        // more button. Without a selector the bar is shown normally and can later be toggled.
        if (selectionManager != null) {
            topLayout.setVisibility(View.VISIBLE);
            selectView.setVisibility(View.VISIBLE);
            topMoreView.setVisibility(View.GONE);
        } else {
            showTopLayout();
        }
        updateInfo();
    }

    /**
     * The list is copied into a new ArrayList and the selector slot is cleared to null, so the
     * preview opens without selection mode. index must be a valid position in list.
     */
    public static void startFromGallery(BaseGalleryActivity activity, List<ImageEntity> list, int index) {
        Intent intent = new Intent(activity, PhotoPreviewTrashActivity.class);
        CacheStore.put("preview_data", new ArrayList<>(list));
        CacheStore.put("picture_selector", null);
        intent.putExtra("preview_position", list.get(index));
        activity.startActivity(intent);
    }

    /**
     * Stores the given list as is along with the selector, which turns on selection mode in
     * loadData.
     */
    public static void startWithSelector(Context context, List<ImageEntity> list, SelectionManager selector, int index) {
        Intent intent = new Intent(context, PhotoPreviewTrashActivity.class);
        CacheStore.put("preview_data", list);
        CacheStore.put("picture_selector", selector);
        intent.putExtra("preview_position", list.get(index));
        context.startActivity(intent);
    }

    /**
     * Reads the pager's current item and clamps it to the list bounds before returning that entry;
     * for example, item 5 in a 3-entry list becomes position 2.
     */
    private ImageEntity currentEntity() {
        position = viewPager.getCurrentItem();
        if (position < 0) {
            position = 0;
        } else if (position >= entities.size()) {
            position = entities.size() - 1;
        }
        return position < 0 || position >= entities.size()
                ? entities.get(0)
                : entities.get(position);
    }

    /**
     * Both show and hide do nothing in selection mode, which keeps the top bar fixed there.
     */
    private void showTopLayout() {
        if (selectionManager != null) return;
        topLayout.setVisibility(View.VISIBLE);
    }

    private void hideTopLayout() {
        if (selectionManager != null) return;
        topLayout.setVisibility(View.GONE);
    }

    /**
     * Hiding happens only while the window has focus, but fullscreen is entered either way.
     * Showing always leaves fullscreen.
     */
    public void toggleLayouts() {
        if (topLayout.getVisibility() == View.VISIBLE) {
            if (hasWindowFocus()) {
                hideTopLayout();
            }
            enterFullscreen();
        } else {
            showTopLayout();
            exitFullscreen();
        }
    }

    @Override
    public void onMenuItemClick(MenuItemEntry item, View anchor) {
        List<ImageEntity> list = new ArrayList<>(1);
        list.add(currentEntity());
        if (item.getTitleRes() == R.string.main_restore) {
            ImageActions.restoreImages(this, list, null);
        } else if (item.getTitleRes() == R.string.permanently_delete) {
            ImageActions.showConfirmDelete(this, list, null);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch that throws is swallowed and reported as not handled.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public List<MenuItemEntry> getOverflowMenuItems() {
        List<MenuItemEntry> menuItems = new ArrayList<>();
        MenuItemEntry item1 = MenuItemEntry.create(R.string.main_restore);
        MenuItemEntry item2 = MenuItemEntry.create(R.string.permanently_delete);
        menuItems.add(item1);
        menuItems.add(item2);
        return menuItems;
    }

    @Override
    protected boolean isEventListenerEnabled() {
        return true;
    }

    @Subscribe
    public void onDataChange(ImageChangeEvent event) {
        if (event.type == 8 || event.type == 10) {
            // Removes by the pager's current item rather than the tracked position. Ending the
            // activity when the list empties avoids showing an empty pager.
            entities.remove(viewPager.getCurrentItem());
            if (entities.isEmpty()) {
                AndroidUtil.end(this);
            } else {
                if (position > 0) {
                    viewPager.setCurrentItem(position, false);
                }
                pagerAdapter.notifyDataSetChanged();
                updateInfo();
            }
        }
    }

    /**
     * Rapid repeat taps are dropped.
     */
    public void onStartClick(View view) {
        if (ViewUtils.isFastClick()) return;
        if (view.getId() == R.id.preview_back) {
            finish();
        } else if (view.getId() == R.id.preview_select) {
            if (selectionManager != null) {
                // The new selection state is the opposite of what the button shows. The button
                // itself flips even when there is no selector.
                selectionManager.setItemSelected(currentEntity(), !selectView.isSelected());
            }
            selectView.setSelected(!selectView.isSelected());
        } else if (view.getId() == R.id.preview_top_more) {
            new MorePopupMenu(this, this).show(view);
        }
    }

}
