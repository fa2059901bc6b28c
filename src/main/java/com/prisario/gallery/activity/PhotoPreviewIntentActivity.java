/*
 * Shows media opened through an intent URI in a swipeable full-screen pager, with top and bottom
 * panels of actions for the current item. loadData hands the URI to run on a background executor.
 * run looks the URI up and builds the list: either the whole bucket containing that image with its
 * index, or a single entry made from the URI itself. setupPager then installs the list on the UI
 * thread. The field position is kept in step with the pager by currentEntity and the page
 * callback. Clicks, menu picks and image-change events all act on the item at that position.
 */
package com.prisario.gallery.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.springanimation.SpringAnimator;
import com.prisario.gallery.module.video.helper.VideoWindowHelper;
import com.prisario.gallery.view.dragview.SlideUpLayout;
import com.lb.library.AndroidUtil;
import com.lb.library.StatusBarUtils;
import com.lb.library.ToastUtil;
import com.lb.library.WindowUtil;

import gallery.adapter.PhotoPreviewAdapter;
import app.gallery.album.AdManager;
import app.gallery.album.GalleryAlbums;
import app.common.DurationFormatter;
import app.common.ImageActions;
import app.common.MediaTypeUtils;
import app.common.ViewUtils;
import app.common.BackgroundExecutor;
import app.data.event.ImageChangeEvent;
import app.data.repository.ImageRepository;
import app.core.gallery.menu.AlbumMorePopup;
import app.core.gallery.menu.FloatingMenu;
import app.core.gallery.menu.MenuItemEntry;
import org.greenrobot.eventbus.Subscribe;
import photo.view.hd.gallery.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoPreviewIntentActivity extends BaseGalleryActivity implements Runnable, FloatingMenu.MenuListener {
    private final ArrayList<ImageEntity> entities = new ArrayList<>();
    private Uri dataUri;
    private PhotoPreviewAdapter pagerAdapter;
    private int position = 0;
    private ViewPager2 viewPager;
    private ViewGroup topLayout;
    private ViewGroup bottomLayout;
    private TextView dateView, timeView, addressView;
    private View unfavoriteView;

    /**
     * Fills the date/time labels and button states for the current page. It returns early before
     * any data is loaded. A taken-date of 0 blanks both labels instead of formatting it.
     */
    private void updateInfo() {
        if (entities.size() == 0 || position <= -1) return;
        ImageEntity image = currentEntity();
        // The button is selected when the item is not collected; onStartClick keeps the same
        // inverted meaning.
        unfavoriteView.setSelected(!image.isCollected());

        dateView.setText(image.getDateTaken() != 0 ? DurationFormatter.formatDate(image.getDateTaken()) : "");
        timeView.setText(image.getDateTaken() != 0 ? DurationFormatter.formatTime(image.getDateTaken()) : "");

        // The cut button is hidden for images and for shared items, so it shows only for other
        // media types.
        bottomLayout.findViewById(R.id.preview_cut)
                .setVisibility(image.isImage() || image.isShared() ? View.GONE : View.VISIBLE);

        // Edit is shown only for images that MediaTypeUtils does not report as uneditable.
        boolean hidden = !image.isImage() || MediaTypeUtils.isUneditable(image);
        bottomLayout.findViewById(R.id.preview_edit).setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    /**
     * False for an empty list or when the first item has bucket id 0. In that case togglePanels
     * keeps the panels hidden and onStartClick refuses every button, back included, with a toast.
     */
    private boolean hasEntities() {
        return !(entities == null || entities.size() == 0 || entities.get(0).getBucketId() == 0);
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
        AdManager.onIntentReceived(getIntent());
        findViewById(R.id.preview_back).setOnClickListener(this::onStartClick);
        findViewById(R.id.preview_rotate).setOnClickListener(this::onStartClick);
        findViewById(R.id.preview_details).setOnClickListener(this::onStartClick);
        unfavoriteView = findViewById(R.id.preview_unfavorite);
        unfavoriteView.setOnClickListener(this::onStartClick);
        dateView = findViewById(R.id.preview_date);
        timeView = findViewById(R.id.preview_time);
        addressView = findViewById(R.id.preview_address);
        viewPager = findViewById(R.id.preview_view_pager);
        SlideUpLayout slideUpLayout = findViewById(R.id.preview_slide_up_layout);
        // Slide gestures on the container either close the screen or open the details view for the
        // current page.
        slideUpLayout.setSlideListener(new SlideUpLayout.SlideListener() {
            @Override
            public void onDismiss() {
                finish();
            }

            @Override
            public void onDetails() {
                // Guards the details gesture, which can fire before the background load has filled
                // the list.
                if (entities.isEmpty()) return;
                DetailPreviewActivity.startPreview(PhotoPreviewIntentActivity.this, currentEntity());
            }
        });
        topLayout = findViewById(R.id.preview_top_layout);
        bottomLayout = findViewById(R.id.preview_bottom_layout);
        findViewById(R.id.preview_encrypt).setVisibility(View.GONE);
        bottomLayout.findViewById(R.id.preview_share).setOnClickListener(this::onStartClick);
        bottomLayout.findViewById(R.id.preview_edit).setOnClickListener(this::onStartClick);
        bottomLayout.findViewById(R.id.preview_cut).setOnClickListener(this::onStartClick);
        bottomLayout.findViewById(R.id.preview_delete).setOnClickListener(this::onStartClick);
        bottomLayout.findViewById(R.id.preview_more).setOnClickListener(this::onStartClick);
        loadData();
    }

    /**
     * A missing URI ends the activity with a toast. Otherwise the lookup runs off the UI thread in
     * run.
     */
    protected void loadData() {
        dataUri = getIntent().getData();
        if (dataUri == null) {
            ToastUtil.show(this, R.string.open_failed);
            AndroidUtil.end(this);
        } else {
            BackgroundExecutor.getExecutor().execute(this);
        }
    }

    /**
     * Matches by path string, not object identity, and falls back to 0 when nothing matches, so
     * the pager opens on the first item.
     */
    private int indexOfEntity(ImageEntity entity, List<ImageEntity> entities) {
        for (int i = 0; i < entities.size(); i++) {
            ImageEntity entity1 = entities.get(i);
            if (entity1.getPath().equals(entity.getPath())) return i;
        }
        return 0;
    }

    @Override
    public void run() {
        List<ImageEntity> list = new ArrayList<>();
        ImageEntity entity = GalleryAlbums.queryImageByUri(this, dataUri);
        if (entity == null) {
            // Not in the media store: show the uri on its own
            entity = new ImageEntity();
            entity.setPath(dataUri.toString());
            entity.setMediaType(1);
            list.add(entity);
        } else {
            // The image is added to the repository first if absent, so the bucket query below
            // includes it and indexOfEntity can find it.
            if (ImageRepository.getInstance().findByPath(entity.getPath()) == null) {
                ImageRepository.getInstance().insertImage(entity);
            }
            // A bare group carrying only the bucket id serves as the query key for all images in
            // that bucket.
            GroupEntity group = new GroupEntity();
            group.setBucketId(entity.getBucketId());
            list.addAll(ImageRepository.getInstance().queryImages(group, 0));
            position = indexOfEntity(entity, list);
        }
        runOnUiThread(() -> setupPager(list));
    }

    /**
     * Copies the loaded list into the field the adapter shares and jumps to the computed index
     * without animation. The callback then keeps position in step with swipes, and updateInfo is
     * called explicitly for the first page.
     */
    private void setupPager(List<ImageEntity> list) {
        entities.clear();
        entities.addAll(list);
        pagerAdapter = new PhotoPreviewAdapter(this, entities);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(position, false);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                PhotoPreviewIntentActivity.this.position = position;
                updateInfo();
            }
        });
        togglePanels();
        updateInfo();
    }

    /**
     * Re-reads the pager's current item and clamps it into the list's bounds; for example, item 7
     * with 5 entries gives position 4. It expects a non-empty list.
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

    @Override
    protected boolean isEventListenerEnabled() {
        return true;
    }

    /**
     * Panels are shown, and fullscreen left, only when the top panel is not visible and
     * hasEntities holds; every other case hides both panels and enters fullscreen.
     */
    public void togglePanels() {
        if (topLayout.getVisibility() != View.VISIBLE
                && hasEntities()) {
            topLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            exitFullscreen();
        } else {
            topLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            enterFullscreen();
        }
    }

    @Override
    public void onMenuItemClick(MenuItemEntry menu, View from) {
        ImageEntity image = currentEntity();
        if (menu.getTitleRes() == R.string.collage) {
            ArrayList<ImageEntity> selected = new ArrayList<>();
            selected.add(image);
            ImageActions.openCollage(this, selected);
        } else if (menu.getTitleRes() == R.string.set_up_photos) {
            ImageActions.setAsWallpaper(this, image);
        } else if (menu.getTitleRes() == R.string.print) {
            ImageActions.saveImageCopy(this, currentEntity());
        } else if (menu.getTitleRes() == R.string.open_with) {
            ImageActions.openWith(this, currentEntity());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any exception thrown while dispatching a touch is printed and the event is reported as
        // not handled, instead of crashing the activity.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public List<MenuItemEntry> getMenuItems() {
        ImageEntity image = currentEntity();
        List<MenuItemEntry> menuItems = new ArrayList<>();
        MenuItemEntry item1 = MenuItemEntry.create(R.string.collage);
        MenuItemEntry item2 = MenuItemEntry.create(R.string.set_up_photos);
        MenuItemEntry item3 = MenuItemEntry.create(R.string.print);
        boolean enabled = image.isImage() && !MediaTypeUtils.isUneditable(image);
        if (enabled) {
            menuItems.add(item1);
            menuItems.add(item2);
            menuItems.add(item3);
        }
        menuItems.add(MenuItemEntry.create(R.string.open_with));
        return menuItems;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_preview;
    }

    @Override
    protected boolean hasCustomToolbar() {
        return false;
    }

    @Subscribe
    public void onDataChange(ImageChangeEvent event) {
        // Rebinds only the current page with the "ROTATE" payload instead of reloading the whole
        // list.
        if (event.type == 3) {
            pagerAdapter.notifyItemChanged(position, "ROTATE");
        }

        // Removes the item at the tracked position and ends the activity when nothing is left. For
        // example, deleting index 2 of 5 leaves 4 entries, and the pager stays at 2, now showing
        // what was the next item.
        if (event.type == 8 || event.type == 10) {
            entities.remove(position);
            if (entities.size() == 0) {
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

    public void onStartClick(View view) {
        // Rapid repeat taps are dropped before any check runs.
        if (ViewUtils.isFastClick()) return;
        if (!hasEntities()) {
            ToastUtil.show(this, R.string.can_not_operation);
            return;
        }
        int id = view.getId();
        if (id == R.id.preview_back) {
            finish();
        } else if (id == R.id.preview_rotate) {
            ImageActions.rotateImage(currentEntity(), 90);
        } else if (id == R.id.preview_unfavorite) {
            SpringAnimator.getInstance().play(view);
            ImageEntity entity = currentEntity();
            List<ImageEntity> list = new ArrayList<>(1);
            list.add(entity);
            // Sets the button to the current collected state, which matches the inverted meaning
            // for the new state passed below. For example, a collected item becomes selected as it
            // is uncollected.
            unfavoriteView.setSelected(entity.isCollected());
            ImageActions.setCollected(this, list, !entity.isCollected());
        } else if (id == R.id.preview_details) {
            DetailPreviewActivity.startPreview(this, currentEntity());
        } else if (id == R.id.preview_share) {
            ImageActions.shareImage(this, currentEntity());
        } else if (id == R.id.preview_cut) {
            ImageActions.cutVideo(this, currentEntity());
        } else if (id == R.id.preview_edit) {
            ImageActions.editPhoto(this, currentEntity());
        } else if (id == R.id.preview_delete) {
            // The delete dialog receives a one-item list holding only the current page's entity.
            List<ImageEntity> list = new ArrayList<>(1);
            list.add(currentEntity());
            ImageActions.showDeleteDialog(this, list, null);
        } else if (id == R.id.preview_more) {
            new AlbumMorePopup(this, this).show(view);
        }
    }

}
