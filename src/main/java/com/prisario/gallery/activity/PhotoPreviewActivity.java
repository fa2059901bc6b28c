/*
 * Shows a swipeable full-screen preview of images and videos passed in through CacheStore. It has
 * top and bottom control bars, a slideshow mode and an optional selection mode. initViews binds
 * the views and click handlers and builds the SlideShowController, then calls loadPreviewData,
 * which reads the list, the selector and the intent extras and attaches a PhotoPreviewAdapter to
 * the ViewPager2. imageList and currentIndex are shared state: page changes, the slideshow
 * callback and the EventBus handlers all rewrite them, and after each change updateInfoViews
 * refreshes the date, time and buttons for the page shown. A main-thread Handler posts
 * slideRunnable to start a slideshow after idle time, and each touch pushes that start back.
 */
package com.prisario.gallery.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.prisario.gallery.base.BaseDialog;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.sharedElements.SharedElementCache;
import com.prisario.gallery.module.slide.viewpager.SlideShowController;
import com.prisario.gallery.module.slide.viewpager.SlideTouchLayout;
import com.prisario.gallery.module.springanimation.SpringAnimator;
import com.prisario.gallery.module.video.player.VideoPlayerManager;
import com.prisario.gallery.module.video.player.event.SubtitleChangedEvent;
import com.prisario.gallery.module.video.scan.model.SubtitleDownloadResultEvent;
import com.prisario.gallery.view.dragview.SlideUpLayout;
import com.lb.library.AndroidUtil;
import com.lb.library.FileDeleteUtil;
import com.lb.library.SearchEditUtils;
import com.lb.library.StatusBarUtils;
import com.lb.library.ToastUtil;
import com.lb.library.WindowUtil;

import app.permission.PermissionHelper;
import gallery.adapter.PhotoPreviewAdapter;
import app.gallery.album.GalleryAlbums;
import app.gallery.album.SelectionManager;
import app.common.AppConfig;
import app.common.AppPrefs;
import app.common.CacheStore;
import app.common.DurationFormatter;
import app.common.ImageActions;
import app.common.MediaTypeUtils;
import app.common.ViewUtils;
import app.core.gallery.data.event.AlbumChangeEvent2;
import app.core.gallery.data.event.CancelLockEvent;
import app.core.gallery.data.event.DataDeleteEvent;
import app.core.gallery.data.event.DataInsertEvent;
import app.core.gallery.data.event.EventBus;
import app.core.gallery.data.event.ExitAlbumEvent;
import app.data.event.ImageChangeEvent;
import app.core.gallery.data.event.LockPrivateEvent;
import app.core.gallery.data.event.RotateImageEvent;
import app.core.gallery.data.event.SearchInsertEvent;
import app.hide.db.AlbumManager;
import app.dialog.EditTextDialog;
import app.core.gallery.menu.AlbumMorePopup;
import app.core.gallery.menu.FloatingMenu;
import app.core.gallery.menu.MenuItemEntry;
import org.greenrobot.eventbus.Subscribe;
import photo.view.hd.gallery.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the FloatingMenu.MenuListener: getMenuItems builds the entries for the page shown,
 * and onMenuItemClick runs them; AlbumMorePopup is opened with this activity as its listener.
 */
public class PhotoPreviewActivity extends BaseGalleryActivity implements FloatingMenu.MenuListener {
    /**
     * Album the list came from, read from the "group_entity" extra. isInCurrentGroup treats null
     * as the all-photos view, and several event handlers branch on it being null or on its id.
     */
    private GroupEntity groupEntity;

    /**
     * Position in imageList of the page shown. onPageSelected and getCurrentEntity keep it in step
     * with the pager, and the insert and delete handlers shift it so the same item stays in view.
     */
    private int currentIndex;

    /**
     * 幻灯片播放布局
     */
    private SlideShowController slideLayout;

    private TextView dateView;
    private TextView timeView;
    private View favoriteButton;

    private View selectButton;

    private TextView addressView;

    /**
     * Set only when the first list item is private. It swaps the encrypt button for decode, hides
     * the favorite button, and makes the lock and cancel-lock events act on this screen.
     */
    private boolean privacyMode;
    private PhotoPreviewAdapter adapter;

    private ViewGroup topLayout, bottomLayout;

    private ViewPager2 viewPager;

    /**
     * loadPreviewData replaces this with the cached list, so this empty list is only what methods
     * see before that call.
     */
    private ArrayList<ImageEntity> imageList = new ArrayList<>();

    private View rotateButton;
    private View detailsButton;

    /**
     * Read from the "updata_video" extra; when true, onDataInsert accepts inserted items whatever
     * their group and even in privacy mode.
     */
    private boolean updateVideo;

    /**
     * When non-null, the screen is in selection mode: rotate, favorite and details are hidden, the
     * select button shows, the bottom bar stays hidden and no auto slide is scheduled.
     */
    private SelectionManager pictureSelector;//图片选择管理器
    /**
     * Read from "is_slide"; when true the screen opens straight into the slideshow and
     * autoPlayVideo does nothing.
     */
    private boolean isSlide;
    private boolean videoAutoPlay;
    /**
     * Upper bound for the auto-slide delay. setupScreenTimeout overwrites it with the system
     * screen-off timeout, which Android gives in milliseconds, but only when auto slide or
     * slideshow is on.
     */
    private int screenTimeout = 15;

    /**
     * Once true, slideRunnable stops starting slideshows. It is set after the first automatic
     * start and by stopSlideShow, and nothing in this class sets it back to false, so auto slide
     * fires at most once per activity.
     */
    private boolean slideStopped;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted by scheduleAutoSlide after the idle delay; startSlideShow itself removes any pending
     * copy, so a manual start is never followed by an automatic one.
     */
    private final Runnable slideRunnable = new Runnable() {
        @Override
        public void run() {
            if (!slideStopped) {
                startSlideShow();
                slideStopped = true;
            }
        }
    };

    /**
     * Must run after initViews has bound viewPager, the buttons and both bars, because it uses
     * them directly. The list and selector come from CacheStore under fixed keys, and a null or
     * empty list ends the activity before any view is touched. currentIndex stays 0 unless the
     * "preview_position" extra names an item.
     */
    private void loadPreviewData() {
        imageList = (ArrayList<ImageEntity>) CacheStore.get("preview_data", false);
        if (imageList == null || imageList.isEmpty()) {
            AndroidUtil.end(this);
            return;
        }

        videoAutoPlay = AppPrefs.getInstance().isAutoPlayVideo();
        pictureSelector = (SelectionManager) CacheStore.get("picture_selector", false);
        groupEntity = getIntent().getParcelableExtra("group_entity");
        isSlide = getIntent().getBooleanExtra("is_slide", false);
        updateVideo = getIntent().getBooleanExtra("updata_video", false);
        ImageEntity entity = getIntent().getParcelableExtra("preview_position");
        // Matching uses the entity's equals, so the extra must compare equal to an element of the
        // cached list.
        if (entity != null) currentIndex = imageList.indexOf(entity);
        // Runs before any slideshow or touch so that screenTimeout is set when scheduleAutoSlide
        // computes its delay.
        setupScreenTimeout();
        adapter = new PhotoPreviewAdapter(this, imageList);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentIndex, false);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // The old position is captured before currentIndex changes, and the refresh of
                // that old page is posted so it runs after the pager finishes switching. Example:
                // swiping from 3 to 4 queues a refresh of page 3, sets currentIndex to 4, updates
                // the info bar and may start video playback.
                int p = currentIndex;
                viewPager.post(() -> adapter.refreshPage(p));
                currentIndex = position;
                updateInfoViews();
                autoPlayVideo();
            }
        });


        // Privacy mode is decided from element 0 alone; the rest of the list is not checked.
        if (imageList != null && imageList.size() > 0) {
            ImageEntity entity1 = imageList.get(0);
            if (entity1.isPrivate()) {
                findViewById(R.id.preview_encrypt).setVisibility(View.GONE);
                findViewById(R.id.preview_decode).setVisibility(View.VISIBLE);
                favoriteButton.setVisibility(View.GONE);
                privacyMode = true;
            }
        }

        // A slideshow start hides both bars. Otherwise the bars are shown; in selection mode the
        // per-item actions give way to the select button and video autoplay is skipped.
        if (isSlide) startSlideShow();
        else {
            if (pictureSelector != null) {//显示选择状态
                rotateButton.setVisibility(View.GONE);
                favoriteButton.setVisibility(View.GONE);
                detailsButton.setVisibility(View.GONE);
                selectButton.setVisibility(View.VISIBLE);
                showControls();
            } else {
                showControls();
                autoPlayVideo();
            }
        }
        // Fills the date, time and buttons for the starting page.
        updateInfoViews();
    }

    //判断是否是当前文件夹的数据
    private boolean isInCurrentGroup(List<ImageEntity> images) {
        if (groupEntity == null) {//如果为空，说明是全部照片拍摄的照片
            return true;
        }
        if (images.size() > 0) {
            ImageEntity entity = images.get(0);
            return MediaTypeUtils.getBucketIdByPath(groupEntity.getPath()) == entity.getBucketId();
        }
        return false;
    }

    /**
     * Reads the position from the pager rather than trusting currentIndex, clamps it into
     * 0..size-1 and writes it back, so callers get a valid element even after the list shrinks.
     * Example: size 3 with the pager at 5 gives index 2. A null or empty list yields a new blank
     * ImageEntity, never null.
     */
    private ImageEntity getCurrentEntity() {
        if (imageList == null || imageList.isEmpty()) return new ImageEntity();
        currentIndex = viewPager.getCurrentItem();
        if (currentIndex < 0) currentIndex = 0;
        else if (currentIndex >= imageList.size()) currentIndex = imageList.size() - 1;
        return imageList.get(currentIndex);
    }

    private void updateInfoViews() {
        if (imageList.size() == 0) return;
        ImageEntity entity = getCurrentEntity();
        // Rotate shows only outside selection mode and only for images that are not GIFs.
        rotateButton.setVisibility((pictureSelector == null && entity.isImage() && !MediaTypeUtils.isGif(entity)) ? View.VISIBLE : View.GONE);
        // Selected means not collected here, which matches the unfavorite id. onStartClick sets
        // the state the same way when it toggles.
        favoriteButton.setSelected(!entity.isCollected());
        // A zero dateTaken clears both text views instead of formatting the epoch.
        if (entity.getDateTaken() != 0) {
            dateView.setText(DurationFormatter.formatDate(entity.getDateTaken()));
            timeView.setText(DurationFormatter.formatTime(entity.getDateTaken()));
        } else {
            dateView.setText("");
            timeView.setText("");
        }
        if (pictureSelector != null) {
            selectButton.setSelected(pictureSelector.isSelected(entity));
        }
        // Cut shows only for videos that are not private, and edit only for images that are not
        // GIFs.
        bottomLayout.findViewById(R.id.preview_cut).setVisibility(entity.isImage() || entity.isPrivate() ? View.GONE : View.VISIBLE);
        bottomLayout.findViewById(R.id.preview_edit).setVisibility((!entity.isImage() || MediaTypeUtils.isGif(entity)) ? View.GONE : View.VISIBLE);
    }

    //视频自动播放
    private void autoPlayVideo() {
        // Plays only when no slideshow is requested or running, autoplay is enabled, the page is a
        // video and the player display type is not 2. It then hands the adapter's playable items
        // to the shared player and opens VideoPlayActivity. An exception here, such as from an
        // out-of-range currentIndex, is printed and otherwise ignored.
        try {
            ImageEntity entity = imageList.get(currentIndex);
            if (!isSlide && !slideLayout.isPlaying() && videoAutoPlay && !entity.isImage() && VideoPlayerManager.getInstance().getDisplay().getType() != 2) {
                VideoPlayerManager.getInstance().play(adapter.getPlayableImages(), entity, 0);
                VideoPlayActivity.startVideoPlay(this, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showRenameDialog() {
        // The entity is captured when the dialog opens, so a later page change does not alter
        // which file is renamed.
        ImageEntity entity = getCurrentEntity();
        BaseDialog dialog = new EditTextDialog(PhotoPreviewActivity.this, 1, new EditTextDialog.EditTextCallback() {
            @Override
            public void onEditTextReady(EditText editText) {
                // The field is prefilled with the current file name minus its extension, and
                // select-all-on-focus lets typing replace it at once.
                editText.setText(FileDeleteUtil.getNameWithoutExtension(entity.getPath()));
                editText.setHint(entity.isImage() ? R.string.new_picture_name : R.string.new_video_name);
                editText.setSelectAllOnFocus(true);
                SearchEditUtils.showSoftInput(editText, PhotoPreviewActivity.this);
            }

            @Override
            public void onConfirm(Dialog dialog, String text) {
                // Blank or all-space input shows a toast and leaves the dialog open. The dialog
                // closes only when renameImage reports success, and the rename callback refreshes
                // the info bar.
                if (TextUtils.isEmpty(text.trim())) {
                    ToastUtil.show(PhotoPreviewActivity.this, getString(R.string.rename_not_empty));
                    return;
                }
                if (ImageActions.renameImage(PhotoPreviewActivity.this, entity, text, result -> updateInfoViews())) {
                    dialog.dismiss();
                }
            }
        });
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the screen on whenever slideshows may run and reads the system timeout. If that
     * setting is missing, screenTimeout keeps its default of 15.
     */
    private void setupScreenTimeout() {
        if (AppPrefs.getInstance().isAutoSlide() || isSlide) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            try {
                screenTimeout = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The bottom bar stays hidden in selection mode; the top bar always comes back.
     */
    private void showControls() {
        if (pictureSelector == null) {
            bottomLayout.setVisibility(View.VISIBLE);
        }
        topLayout.setVisibility(View.VISIBLE);
        exitFullscreen();
    }

    /**
     * Starts from the page shown, using the whole list, and hides both bars. It cancels any
     * pending automatic start so that start cannot fire again while this slideshow runs. When the
     * controller stops, its callback in initViews moves the pager to the last item shown and
     * restores the bars.
     */
    private void startSlideShow() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        slideLayout.startFrom(imageList, getCurrentEntity());
        slideLayout.play();
        topLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        handler.removeCallbacks(slideRunnable);
    }

    /**
     * Restarts the idle countdown when auto slide is enabled outside selection mode.
     * AppConfig.autoSlideTime is multiplied by 1000 and capped at screenTimeout. Example: 5 with a
     * 30000 ms timeout posts after 5000 ms; with a 3000 ms timeout it posts after 3000 ms.
     */
    private void scheduleAutoSlide() {
        if (AppPrefs.getInstance().isAutoSlide() && pictureSelector == null) {
            handler.removeCallbacks(slideRunnable);
            int interval = AppConfig.autoSlideTime;
            if (interval * 1000 > screenTimeout) interval = screenTimeout;
            else interval *= 1000;
            handler.postDelayed(slideRunnable, interval);
        }
    }


    @Override
    protected boolean shouldApplyTheme() {
        return false;
    }

    /**
     * Dispatches on the title resource of the entries built by getMenuItems, always acting on the
     * page shown now.
     */
    @Override
    public void onMenuItemClick(MenuItemEntry item, View view) {
        ImageEntity entity = getCurrentEntity();
        if (item.getTitleRes() == R.string.copy_to) {//复制到
            List<ImageEntity> imageEntities = new ArrayList<>(1);
            imageEntities.add(entity);
            MoveToAlbumActivity.start(this, imageEntities, true);
        } else if (item.getTitleRes() == R.string.move_to) {
            List<ImageEntity> imageEntities = new ArrayList<>(1);
            imageEntities.add(entity);
            // Non-private items go to the album picker in move mode; private items go to the
            // private album picker instead.
            if (!entity.isPrivate()) {//移动到
                MoveToAlbumActivity.start(this, imageEntities, false);
                return;
            }
            MoveToPrivacyAlbumActivity.start(this, imageEntities);
        } else if (item.getTitleRes() == R.string.collage) {
            ArrayList<ImageEntity> items = new ArrayList<>();
            items.add(entity);
            ImageActions.openCollage(this, items);
        } else if (item.getTitleRes() == R.string.play_slide_show) {
            startSlideShow();
        } else if (item.getTitleRes() == R.string.main_rename) {
            showRenameDialog();
        } else if (item.getTitleRes() == R.string.set_up_photos) {
            ImageActions.setAsMiuiWallpaper(this, entity);
        } else if (item.getTitleRes() == R.string.print) {
            ImageActions.saveImageCopy(this, entity);
        } else if (item.getTitleRes() == R.string.open_with) {
            ImageActions.openWith(this, entity);
        } else if (item.getTitleRes() == R.string.remove_from_folder) {
            List<ImageEntity> imageEntities = new ArrayList<>(1);
            imageEntities.add(entity);
            // Moves the item to the album with an empty name. On success it posts
            // AlbumChangeEvent2, which onPrivacyChange in this activity also receives and uses to
            // drop the page.
            if (AlbumManager.getInstance().moveToAlbum(imageEntities, "")) {
                ToastUtil.show(PhotoPreviewActivity.this, getString(R.string.remove_from_folder_finish, 1));
                EventBus.getInstance().post(new AlbumChangeEvent2());
            }
        } else if (item.getTitleRes() == R.string.move_to_folder) {
            List<ImageEntity> imageEntities = new ArrayList<>(1);
            imageEntities.add(entity);
            MoveToPrivacyAlbumActivity.start(this, imageEntities);
        }
    }

    /**
     * Clears keep-screen-on and sets slideStopped, which also turns any later slideRunnable into a
     * no-op.
     */
    public void stopSlideShow() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        slideLayout.stop();
        slideStopped = true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch resets the auto-slide countdown before normal dispatch. An exception thrown
        // during dispatch is swallowed, and the event is reported as not consumed.
        scheduleAutoSlide();
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception ignored) {
        }
        return false;
    }

    @Override
    public List<MenuItemEntry> getMenuItems() {
        ImageEntity entity = getCurrentEntity();
        List<MenuItemEntry> itemEntries = new ArrayList<>();
        if (!entity.isPrivate()) {
            itemEntries.add(MenuItemEntry.create(R.string.copy_to));
            itemEntries.add(MenuItemEntry.create(R.string.move_to));
        }
        MenuItemEntry collage = MenuItemEntry.create(R.string.collage);
        if (entity.isImage() && !MediaTypeUtils.isGif(entity)) {
            itemEntries.add(collage);
        }
        itemEntries.add(MenuItemEntry.create(R.string.play_slide_show));
        if (!entity.isPrivate()) {
            itemEntries.add(MenuItemEntry.create(R.string.main_rename));
        }

        MenuItemEntry setUpPhotos = MenuItemEntry.create(R.string.set_up_photos);
        MenuItemEntry print = MenuItemEntry.create(R.string.print);
        if (entity.isImage() && !MediaTypeUtils.isGif(entity)) {
            itemEntries.add(setUpPhotos);
            itemEntries.add(print);
        }
        itemEntries.add(MenuItemEntry.create(R.string.open_with));
        // For a private item with an album name, move-to and remove-from-folder are added; with no
        // album name, only move-to-folder is added.
        if (entity.isPrivate()) {
            int id = TextUtils.isEmpty(entity.getAlbumName()) ? R.string.move_to_folder : R.string.remove_from_folder;
            //只有存在文件夹的时候才有移动到选择项
            if (!TextUtils.isEmpty(entity.getAlbumName())) {
                itemEntries.add(MenuItemEntry.create(R.string.move_to));
            }
            itemEntries.add(MenuItemEntry.create(id));
        }
        return itemEntries;
    }

    @Override
    public void finish() {
        // Stores the entity shown at exit before finishing. On an empty list this stores a blank
        // entity rather than null.
        SharedElementCache.putSharedEntity(getCurrentEntity());
        super.finish();
    }

    @Override
    protected boolean hasCustomToolbar() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2006 and 2007 are the codes onStartClick passes when it asks for all-files access. On
        // return, the cut or edit runs for the page shown now.
        if (requestCode == 2006) {
            ImageActions.cutVideo(this, imageList.get(viewPager.getCurrentItem()));
        } else if (requestCode == 2007) {
            ImageActions.editPhoto(this, getCurrentEntity());
        }
    }

    @Override
    public void onBackPressed() {
        // Back first stops a running slideshow; only when none is playing does it leave the
        // screen.
        if (slideLayout != null && slideLayout.isPlaying()) {
            stopSlideShow();
            return;
        }
        super.onBackPressed();
    }

    @Subscribe
    public void onCancelLock(CancelLockEvent event) {
        if (privacyMode) {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a configuration change, a playing slideshow rebuilds its adapter.
        if (slideLayout != null && slideLayout.isPlaying()) {
            slideLayout.prepareAdapter();
        }
    }

    @Subscribe
    public void onDataChange(ImageChangeEvent event) {
        // Codes are handled by number. Code 3 only refreshes the adapter. Codes 8, 10, 7 and 6
        // always, 4 when there is a group, and 1 in group id 2 enter the removal branch.
        int type = event.type;
        if (type == 3) adapter.notifyDataSetChanged();
        if (type == 8 || type == 10
                || type == 7
                || type == 6
                || (type == 4 && groupEntity != null)
                || (type == 1 && (groupEntity != null && groupEntity.getId() == 2))) {
            // Code 4 only gets here with a non-null group, and in groups 2, 14, 6 and 3 it keeps
            // the list as is. Even then, the empty check below still runs.
            if (type != 4
                    || (groupEntity.getId() != 2
                    && groupEntity.getId() != 14
                    && groupEntity.getId() != 6
                    && groupEntity.getId() != 3)) {
                if (imageList.size() <= 0) return;
                if (currentIndex < 0 || currentIndex >= imageList.size()) return;
                imageList.remove(currentIndex);
            }

            // Once the list is empty, an ExitAlbumEvent is posted unless the group is a main
            // album, and the activity ends.
            if (imageList.size() == 0) {
                if (groupEntity == null || !GalleryAlbums.isMainAlbum(groupEntity)) {
                    EventBus.getInstance().post(new ExitAlbumEvent());
                }
                AndroidUtil.end(this);
                return;
            }
            if (currentIndex > 0) viewPager.setCurrentItem(currentIndex, false);
            adapter.notifyDataSetChanged();
            updateInfoViews();
        }
        ImageEntity image = event.getEntity();
        // Code 5 with no group inserts the new entity before the item shown and advances the index
        // so that item stays in view. Example: shown at 2, the new entity goes to 2, the old item
        // moves to 3, and currentIndex becomes 3.
        if (type == 5 && groupEntity == null && image != null) {
            if (currentIndex < 0) currentIndex = 0;
            // The upper clamp is size, not size-1, because add accepts an index equal to the size
            // to append.
            if (currentIndex > imageList.size()) currentIndex = imageList.size();
            imageList.add(currentIndex, image);
            currentIndex += 1;
            adapter.notifyDataSetChanged();
            viewPager.setCurrentItem(currentIndex, false);
        }
    }

    @Subscribe
    public void onDataDelete(DataDeleteEvent event) {
        // Remembers the entity shown, removes every deleted entity, then finds the remembered one
        // again. If it was itself deleted, currentIndex stays and now points at whatever slid into
        // that slot. Example: A,B,C,D at index 2 (C); deleting A leaves B,C,D, and C is found at
        // 1.
        List<ImageEntity> deleteData = event.getEntities();
        if (imageList != null) {
            ImageEntity currentEntry = imageList.get(currentIndex);
            imageList.removeAll(deleteData);
            if (imageList.size() == 0) {
                AndroidUtil.end(this);
                return;
            }
            int newIndex = imageList.indexOf(currentEntry);
            if (newIndex >= 0) currentIndex = newIndex;
            if (currentIndex > 0) viewPager.setCurrentItem(currentIndex, false);
            adapter.notifyDataSetChanged();
            updateInfoViews();
        }
    }

    @Subscribe
    public void onDataInsert(DataInsertEvent event) {
        // Compares with the group's own bucket id, whereas isInCurrentGroup compares with the id
        // computed from the group's path; items pass if either test or updateVideo holds.
        boolean isCustomData = groupEntity != null && !event.getEntities().isEmpty() && event.getEntities().get(0).getBucketId() == groupEntity.getBucketId();
        if ((isInCurrentGroup(event.getEntities()) && !privacyMode) || updateVideo || isCustomData) {
            if (imageList != null) {
                ImageEntity currentEntry = imageList.get(currentIndex);
                // New items are prepended, and the shown entity is looked up again so the view
                // stays on it. Example: showing index 0 when 3 items arrive, the same item is now
                // at 3.
                imageList.addAll(0, event.getEntities());
                int newIndex = imageList.indexOf(currentEntry);
                if (newIndex >= 0) currentIndex = newIndex;
                adapter.notifyDataSetChanged();
                viewPager.setCurrentItem(currentIndex, false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Drops a pending automatic start so it does not run after the activity is gone.
        handler.removeCallbacks(slideRunnable);
        super.onDestroy();
    }

    @Subscribe
    public void onLockPrivate(LockPrivateEvent event) {
        // On a private screen, a lock request shows the lock screen.
        if (privacyMode) {
            openLockScreen();
        }
    }

    @Subscribe
    public void onPrivacyChange(AlbumChangeEvent2 event) {
        // Any AlbumChangeEvent2 is taken to mean the page shown has left this list, so the pager's
        // current item is removed. An empty list then ends the activity.
        if (!imageList.isEmpty()) {
            imageList.remove(viewPager.getCurrentItem());
        }
        if (imageList.size() == 0) {
            AndroidUtil.end(this);
            return;
        }

        if (currentIndex > 0) viewPager.setCurrentItem(currentIndex, false);
        adapter.notifyDataSetChanged();
        updateInfoViews();
    }

    @Subscribe
    public void onRotateImage(RotateImageEvent event) {
        // The rotation from the event applies to the page shown.
        ImageActions.rotateImage(getCurrentEntity(), event.degrees);
    }

    @Subscribe
    public void onSearchInsert(SearchInsertEvent event) {
        if (!event.getEntities().isEmpty()) {
            if (imageList != null) {
                // Prepends the results and shifts currentIndex by their count without looking the
                // entity up again. Example: index 4 plus 3 results gives 7.
                imageList.addAll(0, event.getEntities());
                currentIndex = currentIndex + event.getEntities().size();
                adapter.notifyDataSetChanged();
                viewPager.setCurrentItem(currentIndex, false);
            }
        }
    }

    /**
     * Single click handler for every bar button, bound in initViews. isFastClick drops rapid
     * repeat clicks, and an empty list shows a data error and leaves.
     */
    public void onStartClick(View view) {
        if (ViewUtils.isFastClick()) return;
        if (imageList.isEmpty()) {
            ToastUtil.show(this, R.string.data_error);
            finish();
            return;
        }
        ImageEntity entity = getCurrentEntity();
        if (entity == null) {
            ToastUtil.show(this, R.string.data_error);
            return;
        }

        int id = view.getId();
        if (id == R.id.preview_back) {
            finish();
        } else if (id == R.id.preview_rotate) {
            ImageActions.rotateImage(entity, 90);
        } else if (id == R.id.preview_unfavorite) {
            SpringAnimator.getInstance().play(view);
            ImageEntity imageEntity = getCurrentEntity();
            List<ImageEntity> list = new ArrayList<>(1);
            list.add(imageEntity);
            // The button is set to the current collected value. After the toggle on the next line
            // that equals not collected, which matches what updateInfoViews shows.
            favoriteButton.setSelected(imageEntity.isCollected());
            ImageActions.setCollected(this, list, !imageEntity.isCollected());
        } else if (id == R.id.preview_details) {
            if (privacyMode) {
                DetailPrivacyActivity.startPrivacy(this, getCurrentEntity());
            } else {
                DetailPreviewActivity.startPreview(this, getCurrentEntity());
            }
        } else if (id == R.id.preview_select) {
            // The new value comes from flipping the button's own state, and it is pushed to the
            // selector and then shown.
            boolean select = !selectButton.isSelected();
            if (pictureSelector != null) pictureSelector.updateItemSelected(getCurrentEntity(), select);
            selectButton.setSelected(select);
        } else if (id == R.id.preview_share) {
            ShareActivity.start(this, imageList, null, entity);
        } else if (id == R.id.preview_encrypt) {
            List<ImageEntity> shareList = new ArrayList<>(1);
            shareList.add(entity);
            // Hiding the only item in the list disables the menu first.
            if (imageList.size() == 1) setMenuEnabled(false);
            pickGroupForImages(shareList);
        } else if (id == R.id.preview_decode) {
            List<ImageEntity> shareList = new ArrayList<>(1);
            shareList.add(entity);
            ImageActions.decryptImages(this, shareList, null);
        } else if (id == R.id.preview_cut) {
            // On Android 11 and later, cut and edit need all-files access. Without it, access is
            // requested with code 2006 or 2007, and onActivityResult resumes the action.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                PermissionHelper.requestManageStorage(this, 2006);
                return;
            }
            ImageActions.cutVideo(this, entity);
        } else if (id == R.id.preview_edit) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                PermissionHelper.requestManageStorage(this, 2007);
                return;
            }
            ImageActions.editPhoto(this, entity);
        } else if (id == R.id.preview_delete) {
            List<ImageEntity> deleteList = new ArrayList<>(1);
            deleteList.add(entity);
            ImageActions.showDeleteDialog(this, deleteList, null);
        } else if (id == R.id.preview_more) {
            new AlbumMorePopup(this, this).show(view);
        }
    }

    @Subscribe
    public void onSubtitleDownloadResult(SubtitleDownloadResultEvent event) {
        // The player's current video is matched by equals and then by case-insensitive path, and
        // its subtitle path is copied onto the list's entity so later playback from here carries
        // it.
        ImageEntity entity = VideoPlayerManager.getInstance().getCurrentVideo();
        int index = imageList.indexOf(entity);
        if (index > -1 && imageList.get(index).getPath().equalsIgnoreCase(entity.getPath())) {
            imageList.get(index).setSubtitlePath(entity.getSubtitlePath());
        }
    }

    @Subscribe
    public void onVideoSubtitleChange(SubtitleChangedEvent event) {
        // Same copy as onSubtitleDownloadResult, triggered when the subtitle is changed in the
        // player.
        ImageEntity entity = VideoPlayerManager.getInstance().getCurrentVideo();
        int index = imageList.indexOf(entity);
        if (index > -1 && imageList.get(index).getPath().equalsIgnoreCase(entity.getPath())) {
            imageList.get(index).setSubtitlePath(entity.getSubtitlePath());
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Gaining focus restarts the idle countdown only while no slideshow plays. Losing focus,
        // for example to a dialog, cancels it.
        if (hasFocus) {
            if (slideLayout != null && !slideLayout.isPlaying()) {
                scheduleAutoSlide();
            }
        } else {
            handler.removeCallbacks(slideRunnable);
        }
    }

    @Override
    protected boolean isEventListenerEnabled() {
        return true;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        // All bindings must finish before loadPreviewData at the end, which uses viewPager, the
        // buttons and both bars.
        super.initViews(rootView, savedInstanceState);
        WindowUtil.setupWindow(this);
        StatusBarUtils.setStatusBarMode(this, false);
        findViewById(R.id.preview_back).setOnClickListener(this::onStartClick);
        rotateButton = findViewById(R.id.preview_rotate);
        rotateButton.setOnClickListener(this::onStartClick);
        favoriteButton = findViewById(R.id.preview_unfavorite);
        favoriteButton.setOnClickListener(this::onStartClick);
        detailsButton = findViewById(R.id.preview_details);
        detailsButton.setOnClickListener(this::onStartClick);
        selectButton = findViewById(R.id.preview_select);
        selectButton.setOnClickListener(this::onStartClick);
        dateView = findViewById(R.id.preview_date);
        timeView = findViewById(R.id.preview_time);
        addressView = findViewById(R.id.preview_address);

        SlideTouchLayout slideTouchLayout = findViewById(R.id.preview_slide_view);
        // The controller calls back with the item shown when the slideshow stops; the pager jumps
        // there without animation and the bars return.
        slideLayout = new SlideShowController(this, slideTouchLayout, entity -> {
            currentIndex = imageList.indexOf(entity);
            viewPager.setCurrentItem(currentIndex, false);
            showControls();
        });

        viewPager = findViewById(R.id.preview_view_pager);

        SlideUpLayout slideUpLayout = findViewById(R.id.preview_slide_up_layout);
        // A dismiss gesture finishes the screen. onDetails opens the private or normal details
        // screen depending on privacyMode.
        slideUpLayout.setSlideListener(new SlideUpLayout.SlideListener() {
            @Override
            public void onDismiss() {
                PhotoPreviewActivity.this.finish();
            }

            @Override
            public void onDetails() {
                if (privacyMode) {
                    DetailPrivacyActivity.startPrivacy(PhotoPreviewActivity.this, getCurrentEntity());
                } else {
                    DetailPreviewActivity.startPreview(PhotoPreviewActivity.this, getCurrentEntity());
                }
            }
        });
        // 绑定切换目标
        slideUpLayout.setTargets(findViewById(R.id.root_layout), viewPager);

        topLayout = findViewById(R.id.preview_top_layout);
        bottomLayout = findViewById(R.id.preview_bottom_layout);

        // Both bars are registered as fixed views, which the layout treats separately from the
        // root and pager set as targets above.
        slideUpLayout.addFixedView(topLayout);
        slideUpLayout.addFixedView(bottomLayout);

        bottomLayout.findViewById(R.id.preview_share).setOnClickListener(this::onStartClick);
        bottomLayout.findViewById(R.id.preview_encrypt).setOnClickListener(this::onStartClick);
        bottomLayout.findViewById(R.id.preview_decode).setOnClickListener(this::onStartClick);
        bottomLayout.findViewById(R.id.preview_edit).setOnClickListener(this::onStartClick);
        bottomLayout.findViewById(R.id.preview_cut).setOnClickListener(this::onStartClick);
        bottomLayout.findViewById(R.id.preview_delete).setOnClickListener(this::onStartClick);
        bottomLayout.findViewById(R.id.preview_more).setOnClickListener(this::onStartClick);

        loadPreviewData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_preview;
    }
}
