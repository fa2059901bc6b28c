/*
 * Shows a full-screen preview of images and videos over its host activity, with a swipeable pager,
 * top and bottom control bars, a slide show and video auto-play, and keeps the shown list in step
 * with media events from the app's event bus. One of the three public show methods leads into
 * setupPreview, which copies the list, binds views once, builds the pager adapter and page
 * callback, and then calls showPreview to make the layout visible, style the system bars and
 * register on the event bus; close undoes all of this. The images list and currentPosition are the
 * shared state that every click, menu action and event handler reads and changes, and each change
 * is followed by an adapter refresh and a pager move. A main-thread Handler counts down to the
 * automatic slide show, and every touch or window-focus gain restarts that countdown.
 */
package com.prisario.gallery.module.preview;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.prisario.gallery.activity.DetailPreviewActivity;
import com.prisario.gallery.activity.DetailPrivacyActivity;
import com.prisario.gallery.activity.MoveToAlbumActivity;
import com.prisario.gallery.activity.MoveToPrivacyAlbumActivity;
import com.prisario.gallery.activity.SearchActivity;
import com.prisario.gallery.activity.ShareActivity;
import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseDialog;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.edit.EditSession;
import com.prisario.gallery.module.slide.viewpager.SlideShowController;
import com.prisario.gallery.module.slide.viewpager.SlideTouchLayout;
import com.prisario.gallery.module.springanimation.SpringAnimator;
import com.prisario.gallery.module.video.player.VideoPlayerManager;
import com.prisario.gallery.module.video.helper.VideoWindowHelper;
import com.prisario.gallery.module.video.player.event.SubtitleChangedEvent;
import com.prisario.gallery.module.video.scan.model.SubtitleDownloadResultEvent;
import com.prisario.gallery.view.dragview.SlideUpLayout;

import com.lb.library.FileDeleteUtil;
import com.lb.library.SearchEditUtils;
import com.lb.library.StatusBarUtils;
import com.lb.library.ToastUtil;

import app.core.base.theme.ThemeManager;
import app.dialog.EditTextDialog;
import app.gallery.album.SelectionManager;
import app.data.repository.ImageRepository;
import app.core.gallery.data.event.EditDataInSyncEvent;
import app.core.gallery.data.event.EventBus;
import app.data.event.ImageChangeEvent;
import app.core.gallery.data.event.ImageUpdateEvent;
import app.core.gallery.data.event.DataDeleteEvent;
import app.core.gallery.data.event.DataInsertEvent;
import app.core.gallery.data.event.AlbumChangeEvent2;
import app.core.gallery.data.event.SearchInsertEvent;
import app.core.gallery.data.event.CancelLockEvent;
import app.core.gallery.data.event.ExitAlbumEvent;
import app.core.gallery.data.event.LockPrivateEvent;
import app.core.gallery.data.event.RotateImageEvent;
import app.common.gallery.module.theme.AlbumEvent;
import app.hide.db.AlbumManager;
import app.core.gallery.menu.FloatingMenu;
import app.core.gallery.menu.AlbumMorePopup;
import app.core.gallery.menu.MenuItemEntry;
import app.core.gallery.menu.MenuProvider;
import app.common.AppPrefs;
import app.common.AppConfig;
import app.common.DurationFormatter;
import app.common.ImageActions;
import app.common.MediaTypeUtils;
import app.common.ViewUtils;
import app.permission.PermissionHelper;
import org.greenrobot.eventbus.Subscribe;
import gallery.adapter.PhotoPreviewAdapter;

import java.util.ArrayList;
import java.util.List;

import photo.view.hd.gallery.R;

/**
 * Acts as the click listener for every bar button and as the listener for the more menu. The
 * activity and the pager are only set once a show method runs, so touch, back and event handling
 * must come after the first show.
 */
public class PreviewLayout extends FrameLayout implements View.OnClickListener, FloatingMenu.MenuListener {

    /**
     * Host activity, assigned on each setupPreview; while it is still null, close only hides the
     * view and skips the window teardown.
     */
    private BaseActivity activity;
    /**
     * Working list owned by this view: setupPreview copies the caller's entries into it, so
     * event-driven removals and inserts change this list and not the caller's.
     */
    private final ArrayList<ImageEntity> images;

    private ViewPager2 viewPager;
    private PhotoPreviewAdapter pagerAdapter;
    private ViewGroup topLayout;
    private ViewGroup bottomLayout;
    private TextView timeView;
    private TextView dateView;
    private TextView addressView;
    private View rotateView;
    private ImageView unfavoriteView;
    private View detailsView;
    private ImageView selectView;

    /**
     * Set after the automatic slide show has fired or a slide show was stopped, so
     * autoSlideRunnable does nothing until showPreview clears it again.
     */
    private boolean slideShowPaused;
    /**
     * True only when the view is opened through showStart: the slide show starts at once, the
     * screen is kept on, and video auto-play and the auto-slide timer are suppressed.
     */
    private boolean detailMode;
    private boolean videoAutoPlay;
    /**
     * Taken from the first list item in setupPager; it chooses the decode button over the encrypt
     * button and the privacy detail screen, and it makes lock and cancel-lock events act on this
     * view.
     */
    private boolean privacyMode;
    /**
     * Upper bound for the auto-slide delay. It holds 15 until keepScreenOn reads the system
     * screen-off timeout into it.
     */
    private int screenOffTimeout;
    /**
     * Pager index mirrored into a field; the page callback updates it, currentEntity clamps it,
     * and the event handlers shift it when items are inserted before it.
     */
    private int currentPosition;
    private FloatingMenu popupMenu;
    private ViewPager2.OnPageChangeCallback pageChangeCallback;

    private GroupEntity group;
    private SlideShowController slideController;

    /**
     * Non-null only when opened through showSelectable; this selection mode hides the bottom bar,
     * rotate, favourite and details, shows the select checkbox and disables auto-slide.
     */
    private SelectionManager selectListener;

    private final Handler handler;
    // Starts the slide show after a period without touches
    private final Runnable autoSlideRunnable = new Runnable() {
        @Override
        public void run() {
            // Fires at most once per showPreview, because it sets slideShowPaused, and never while
            // a slide show is already playing.
            if (!slideShowPaused && (slideController == null || !slideController.isPlaying()))
            {
                startSlideShow();
                slideShowPaused = true;
            }
        }
    };
    /**
     * Builds the more-menu entries on demand for the current item; onMenuItemClick matches entries
     * back by their title resource, so both places must use the same string ids.
     */
    private final MenuProvider menuProvider = new MenuProvider() {

        @Override
        public List<MenuItemEntry> getMenuItems() {
            ImageEntity imageEntity = currentEntity();
            List<MenuItemEntry> list = new ArrayList<>();
            // Copy and move are offered only for non-private items; a private item gets move_to
            // further down, and only when it already has an album name.
            if (!imageEntity.isPrivate()) {
                list.add(MenuItemEntry.create(R.string.copy_to));
                list.add(MenuItemEntry.create(R.string.move_to));
            }
            final MenuItemEntry collageItem = MenuItemEntry.create(R.string.collage);
            // Collage, and further down wallpaper and print, need a still image that
            // MediaTypeUtils does not mark as uneditable.
            if (imageEntity.isImage() && !MediaTypeUtils.isUneditable(imageEntity)) {
                list.add(collageItem);
            }
            list.add(MenuItemEntry.create(R.string.play_slide_show));
            if (!imageEntity.isPrivate())
                list.add(MenuItemEntry.create(R.string.main_rename));
            final MenuItemEntry setUpItem = MenuItemEntry.create(R.string.set_up_photos);
            final MenuItemEntry printItem = MenuItemEntry.create(R.string.print);
            if (imageEntity.isImage() && !MediaTypeUtils.isUneditable(imageEntity)) {
                list.add(setUpItem);
                list.add(printItem);
            }
            list.add(MenuItemEntry.create(R.string.open_with));

            // For a private item without an album name, the last entry is move_to_folder. For a
            // private item with an album name, move_to comes before it and the last entry is
            // remove_from_folder.
            if (imageEntity.isPrivate()) {
                int resId;
                if (TextUtils.isEmpty(imageEntity.getAlbumName())) {
                    resId = R.string.move_to_folder;
                } else {
                    list.add(MenuItemEntry.create(R.string.move_to));
                    resId = R.string.remove_from_folder;
                }
                MenuItemEntry cancelLockItem = MenuItemEntry.create(resId);
                list.add(cancelLockItem);
            }
            return list;
        }
    };

    public PreviewLayout(@NonNull Context context) {
        this(context, null);
    }

    public PreviewLayout(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The Handler is bound to the main looper, so the auto-slide runnable runs on the UI thread.
     * Inflating here only builds the view tree; the child views are looked up later, on the first
     * bindViews.
     */
    public PreviewLayout(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.handler = new Handler(Looper.getMainLooper());
        this.images = new ArrayList<>();
        this.screenOffTimeout = 15;

        inflate(getContext(), R.layout.activity_photo_preview, this);
    }

    /**
     * Reads the pager's current item and clamps it into 0..size-1, storing the result in
     * currentPosition. For example, a pager at 5 with 3 images returns index 2. An empty list
     * yields a new blank ImageEntity instead of null, so callers never get null back.
     */
    private ImageEntity currentEntity() {
        if (images==null || images.isEmpty()) {
            return new ImageEntity();
        }
        currentPosition = viewPager.getCurrentItem();
        if (currentPosition < 0) {
            currentPosition = 0;
        } else if (currentPosition >= this.images.size()) {
            currentPosition = this.images.size() - 1;
        }
        return images.get(currentPosition);
    }

    /**
     * Starts playback only when the auto-play preference is on and the view is not in detail mode,
     * and only for a video while no slide show plays. The whole playable list goes to
     * VideoPlayerManager before VideoPlayActivity opens. A display type of 2 stops it early. Any
     * exception, such as a stale index after the list shrank, is printed and swallowed.
     */
    private void tryPlayVideo() {
        if (videoAutoPlay && !detailMode) {
            try {
                ImageEntity entity = images.get(currentPosition);
                if ((slideController == null || !slideController.isPlaying()) && !entity.isImage()) {
                    if (VideoPlayerManager.getInstance().getDisplay().getType() == 2) {
                        return;
                    }
                    VideoPlayerManager.getInstance().play(pagerAdapter.getPlayableImages(), entity, 0);
                    VideoPlayActivity.startVideoPlay(activity, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The entity is captured when the dialog opens, so a later page change does not change which
     * file gets renamed. The field is prefilled with the file name without its extension, fully
     * selected, and the keyboard is shown.
     */
    private void showRenameDialog() {
        ImageEntity entity = currentEntity();
        BaseDialog renameDialog = new EditTextDialog(activity, new EditTextDialog.EditTextCallback() {
            @Override
            public void onEditTextReady(EditText editText) {
                editText.setText(FileDeleteUtil.getNameWithoutExtension(entity.getPath()));
                editText.setHint(entity.isImage() ? R.string.new_picture_name : R.string.new_video_name);
                editText.setSelectAllOnFocus(true);
                SearchEditUtils.showSoftInput(editText, getContext());
            }

            @Override
            public void onConfirm(Dialog dialog, String newName) {
                // A blank name keeps the dialog open with a toast. The dialog closes only when
                // renameImage reports success, and its callback then refreshes the date, address
                // and button rows.
                if (TextUtils.isEmpty(newName.trim())) {
                    ToastUtil.show(activity, activity.getString(R.string.rename_not_empty));
                } else if (ImageActions.renameImage(activity, entity, newName, result -> updateInfoViews())) {
                    dialog.dismiss();
                }
            }
        });
        try {
            renameDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only in detail mode or with the auto-slide preference on. It also copies the system
     * screen-off timeout, which Android reports in milliseconds, into screenOffTimeout for
     * scheduleAutoPlay; if the setting is missing, the previous value stays.
     */
    private void keepScreenOn() {
        if (detailMode || AppPrefs.getInstance().isAutoSlide()) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            try {
                screenOffTimeout = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The order matters: state is stored first, bindViews must run before setupPager so the pager
     * exists, and setupPager closes the view on an empty list. The empty check then returns before
     * showPreview, so the view is neither made visible nor registered on the event bus.
     */
    private void setupPreview(BaseActivity activity, List<ImageEntity> list, int position, SelectionManager listener, GroupEntity entity, boolean detail) {
        this.activity = activity;
        images.clear();
        images.addAll(list);
        currentPosition = position;
        selectListener = listener;
        group = entity;
        detailMode = detail;
        bindViews();
        setupPager();
        if (images.isEmpty()) {
            return;
        }
        showPreview();
        if (detailMode) {
            startSlideShow();
        }
    }

    /**
     * The bottom bar reappears only outside selection mode; the status bar takes the preview title
     * colour and the activity leaves fullscreen. hideBars is the reverse.
     */
    private void showBars() {
        if (selectListener == null) {
            bottomLayout.setVisibility(VISIBLE);
        }
        topLayout.setVisibility(VISIBLE);
        StatusBarUtils.setStatusBarColor(activity, false, activity.getResources().getColor(R.color.preview_title_bg));
        activity.exitFullscreen();
    }

    /**
     * Creates the controller if needed and starts from the current entity. It hides both bars and
     * cancels any pending auto-slide post, so the timer cannot start a second show on top of this
     * one.
     */
    private void startSlideShow() {
        setupSlide();
        activity.enterFullscreen();
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        slideController.startFrom(images, currentEntity());
        slideController.play();
        topLayout.setVisibility(GONE);
        bottomLayout.setVisibility(GONE);
        handler.removeCallbacks(autoSlideRunnable);
    }

    /**
     * Removing the runnable before posting it means repeated calls restart the countdown instead
     * of stacking posts. For example, with autoSlideTime 5 the delay is 5000 ms, and a screen-off
     * timeout of 3000 ms caps it to 3000 ms.
     */
    private void scheduleAutoPlay() {
        if (getVisibility() == VISIBLE && selectListener == null && AppPrefs.getInstance().isAutoSlide()) {
            handler.removeCallbacks(autoSlideRunnable);
            int intervalSec = AppConfig.autoSlideTime;
            long delayMs = intervalSec * 1000;
            delayMs = delayMs > screenOffTimeout ? screenOffTimeout : delayMs;
            handler.postDelayed(autoSlideRunnable, delayMs);
        }
    }

    /**
     * Refreshes the controls that depend on the current item. The rotate button is shown only
     * outside selection mode for editable images. The date and time are blanked when dateTaken is
     * 0. The cut button is shown only for non-private videos, and the edit button only for
     * editable images.
     */
    private void updateInfoViews() {
        if (images.size() == 0) {
            return;
        }
        ImageEntity entity = currentEntity();
        rotateView.setVisibility(selectListener == null && entity.isImage() && !MediaTypeUtils.isUneditable(entity) ? VISIBLE : GONE);
        // The selected state means "not collected"; the favourite click below keeps this inverted
        // meaning.
        unfavoriteView.setSelected(!entity.isCollected());
        long dateTaken = entity.getDateTaken();
        if (dateTaken != 0) {
            dateView.setText(DurationFormatter.formatDate(entity.getDateTaken()));
            timeView.setText(DurationFormatter.formatTime(entity.getDateTaken()));
        } else {
            dateView.setText("");
            timeView.setText("");
        }
        if (!TextUtils.isEmpty(entity.getAddress())) {
            addressView.setText(entity.getAddress());
        } else {
            addressView.setText("");
        }
        if (selectListener != null) {
            boolean selected = selectListener.isSelected(entity);
            selectView.setSelected(selected);
        }
        bottomLayout.findViewById(R.id.preview_cut).setVisibility(!entity.isImage() && !entity.isPrivate() ? VISIBLE : GONE);
        bottomLayout.findViewById(R.id.preview_edit).setVisibility(entity.isImage() && !MediaTypeUtils.isUneditable(entity) ? VISIBLE : GONE);
    }

    /**
     * The bottom bar becomes INVISIBLE rather than GONE, so it keeps its layout space. The
     * status-bar icon mode follows the current theme's light flag.
     */
    private void hideBars() {
        if (selectListener == null) {
            bottomLayout.setVisibility(INVISIBLE);
        }
        topLayout.setVisibility(GONE);
        AlbumEvent albumEvent = (AlbumEvent) ThemeManager.getInstance().getCurrentTheme();
        StatusBarUtils.setStatusBarMode(activity, albumEvent.isLightTheme());
        activity.enterFullscreen();
    }

    /**
     * An empty list closes the view right away. Each call builds a new adapter and unregisters the
     * previous page callback first, so repeated show calls never stack callbacks.
     */
    private void setupPager() {
        if (images==null || images.isEmpty()) {
            close();
            return;
        }
        videoAutoPlay = AppPrefs.getInstance().isAutoPlayVideo();
        keepScreenOn();
        pagerAdapter = new PhotoPreviewAdapter(activity, images);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPosition, false);
        if (pageChangeCallback != null) {
            viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
        }
        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // The old index is captured before it is overwritten, and its refresh is posted so
                // it runs after the pager has finished the page switch.
                int lastPosition = currentPosition;
                viewPager.post(() -> pagerAdapter.refreshPage(lastPosition));
                currentPosition = position;
                activity.onImageUpdated(images.get(position));
                updateInfoViews();
                tryPlayVideo();
            }
        };
        viewPager.registerOnPageChangeCallback(pageChangeCallback);
        // Privacy mode is decided by the first item alone, and the whole list then gets the
        // encrypt or decode button that matches it.
        if(!images.isEmpty()){
            if (images.get(0).isPrivate()) {
                findViewById(R.id.preview_encrypt).setVisibility(View.GONE);
                findViewById(R.id.preview_decode).setVisibility(View.VISIBLE);
                unfavoriteView.setVisibility(View.GONE);
                privacyMode = true;
            } else {
                findViewById(R.id.preview_encrypt).setVisibility(View.VISIBLE);
                findViewById(R.id.preview_decode).setVisibility(View.GONE);
                unfavoriteView.setVisibility(View.VISIBLE);
                privacyMode = false;
            }
        }
        // In selection mode only the top bar with the select checkbox is shown, and video
        // auto-play is not attempted.
        if (selectListener != null) {
            topLayout.setVisibility(VISIBLE);
            bottomLayout.setVisibility(GONE);
            rotateView.setVisibility(GONE);
            unfavoriteView.setVisibility(GONE);
            detailsView.setVisibility(GONE);
            selectView.setVisibility(VISIBLE);
            activity.exitFullscreen();
        } else {
            topLayout.setVisibility(VISIBLE);
            rotateView.setVisibility(VISIBLE);
            detailsView.setVisibility(VISIBLE);
            selectView.setVisibility(GONE);
            showBars();
            tryPlayVideo();
        }
        updateInfoViews();
    }

    /**
     * The controller is created once per show, and close sets it back to null. A stop gesture on
     * the slide view pauses the show. When the controller hands an entity back, the pager jumps to
     * that entity's index and the bars return.
     */
    private void setupSlide() {
        if (slideController == null) {
            SlideTouchLayout slideTouchLayout = findViewById(R.id.preview_slide_view);
            slideTouchLayout.setStopListener(this::pauseSlideShow);
            slideController = new SlideShowController(activity, slideTouchLayout,
                entity -> {
                    slideShowPaused = true;
                    currentPosition = images.indexOf(entity);
                    viewPager.setCurrentItem(currentPosition, false);
                    showBars();
                });
        }

    }

    /**
     * The viewPager null check makes this run only on the first show; later shows reuse the
     * listeners and the slide-up wiring. The top and bottom bars are registered as fixed views of
     * the SlideUpLayout. The date, time and address views are looked up again inside topLayout,
     * and those references replace the earlier lookups.
     */
    private void bindViews() {
        if (viewPager == null) {
            findViewById(R.id.preview_back).setOnClickListener(this);
            rotateView = findViewById(R.id.preview_rotate);
            rotateView.setOnClickListener(this);
            unfavoriteView = findViewById(R.id.preview_unfavorite);
            unfavoriteView.setOnClickListener(this);
            detailsView = findViewById(R.id.preview_details);
            detailsView.setOnClickListener(this);
            selectView = findViewById(R.id.preview_select);
            selectView.setOnClickListener(this);
            dateView = findViewById(R.id.preview_date);
            timeView = findViewById(R.id.preview_time);
            addressView = findViewById(R.id.preview_address);
            viewPager = findViewById(R.id.preview_view_pager);

            SlideUpLayout slideUpLayout = findViewById(R.id.preview_slide_up_layout);
            slideUpLayout.setSlideListener(new SlideUpLayout.SlideListener() {
                @Override
                public void onDismiss() {
                    close();
                }

                @Override
                public void onDetails() {
                    if (privacyMode) {
                        DetailPrivacyActivity.startPrivacy(activity, currentEntity());
                    }
                    else {
                        DetailPreviewActivity.startPreview(activity, currentEntity());
                    }
                }
            });
            slideUpLayout.setTargets(findViewById(R.id.root_layout), viewPager);
            topLayout = findViewById(R.id.preview_top_layout);
            bottomLayout = findViewById(R.id.preview_bottom_layout);
            slideUpLayout.addFixedView(topLayout);
            slideUpLayout.addFixedView(bottomLayout);
            dateView = topLayout.findViewById(R.id.preview_date);
            timeView = topLayout.findViewById(R.id.preview_time);
            addressView = topLayout.findViewById(R.id.preview_address);

            findViewById(R.id.preview_encrypt).setOnClickListener(this);
            findViewById(R.id.preview_decode).setOnClickListener(this);
            findViewById(R.id.preview_cut).setOnClickListener(this);
            findViewById(R.id.preview_edit).setOnClickListener(this);
            findViewById(R.id.preview_delete).setOnClickListener(this);
            findViewById(R.id.preview_share).setOnClickListener(this);
            findViewById(R.id.preview_more).setOnClickListener(this);
        }
    }

    /**
     * Codes 2006 and 2007 are the ones the cut and edit buttons pass to requestManageStorage in
     * onClick; the host activity passes the result in here, and other codes are ignored.
     */
    public void onStoragePermissionResult(int requestCode) {
        if (requestCode == 2006) {
            ImageActions.cutVideo(activity, images.get(viewPager.getCurrentItem()));
        } else if (requestCode == 2007) {
            ImageActions.editPhoto(activity, currentEntity());
        }
    }

    /**
     * The first back press stops a running slide show and the next one closes the preview. It
     * returns false only when the view is already hidden, leaving the event to the host.
     */
    public boolean onBackPressed() {
        if (slideController != null && slideController.isPlaying()) {
            pauseSlideShow();
            return true;
        }
        if (getVisibility() == VISIBLE) {
            close();
            return true;
        }
        return false;
    }

    /**
     * Hiding comes first, so the view is gone even before any activity is bound. After that it
     * cancels the timer, dismisses the last popup, unregisters from the bus (a failure is
     * swallowed), restores window flags and bar styling from the theme, and drops the slide
     * controller so the next show builds a new one.
     */
    public void close() {
        setVisibility(GONE);
        if (activity != null) {
            handler.removeCallbacks(autoSlideRunnable);
            if (popupMenu != null) {
                popupMenu.onDismiss();
            }
            try {
                EventBus.getInstance().unregister(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            activity.exitFullscreen();
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            AlbumEvent albumEvent = (AlbumEvent) ThemeManager.getInstance().getCurrentTheme();
            StatusBarUtils.setStatusBarMode(activity, albumEvent.isLightTheme());
            activity.setNavigationBarStyle(albumEvent.getNavigationBarColor(), albumEvent.isLightTheme());
            VideoWindowHelper.setPreviewMode(activity, false);
            slideController = null;
            activity.dismissAllDialogs();
        }
    }

    /**
     * Clears slideShowPaused so the auto-slide can fire again, and sets the status and navigation
     * bars to the title colour. In a SearchActivity it takes focus and hides the keyboard.
     * Registering twice on the bus throws, and that exception is printed and ignored.
     */
    protected void showPreview() {
        setVisibility(VISIBLE);
        slideShowPaused = false;
        int color = activity.getResources().getColor(R.color.preview_title_bg);
        StatusBarUtils.setStatusBarColor(activity, false, color);
        VideoWindowHelper.setPreviewMode(activity, true);
        activity.setNavigationBarStyle(color, false);
        if (!detailMode) {
            scheduleAutoPlay();
        }
        if (activity instanceof SearchActivity) {
            requestFocus();
            SearchEditUtils.hideSoftInput(this, activity);
        }
        try {
            EventBus.getInstance().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a normal preview at the given index inside a group.
     */
    public void showInGroup(BaseActivity activity, List<ImageEntity> list, int position, GroupEntity entity) {
        setupPreview(activity, list, position, null, entity, false);
    }

    /**
     * Opens the preview in selection mode, with no group, so group-based event filtering does not
     * apply.
     */
    public void showSelectable(BaseActivity activity, List<ImageEntity> list, int position, SelectionManager listener) {
        setupPreview(activity, list, position, listener, null, false);
    }

    /**
     * Opens in detail mode at index 0, which starts the slide show straight away.
     */
    public void showStart(BaseActivity activity, List<ImageEntity> list, GroupEntity entity) {
        setupPreview(activity, list, 0, null, entity, true);
    }

    /**
     * Requires a non-null slideController; it is called from onBackPressed after that check and
     * from the slide view's stop listener set up in setupSlide. The keep-screen-on flag is cleared
     * even in detail mode.
     */
    public void pauseSlideShow() {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        slideController.stop();
        slideShowPaused = true;
    }

    @Override
    public void onMenuItemClick(MenuItemEntry item, View view) {
        if (item.getTitleRes() == R.string.collage) {
            ArrayList<ImageEntity> list = new ArrayList<>();
            list.add(currentEntity());
            ImageActions.openCollage(activity, list);
        } else if (item.getTitleRes() == R.string.copy_to) {
            List<ImageEntity> selectImageList = new ArrayList<>(1);
            selectImageList.add(currentEntity());
            MoveToAlbumActivity.start(activity, selectImageList, true);
        } else if (item.getTitleRes() == R.string.move_to) {
            ImageEntity selectImageEntity = currentEntity();
            List<ImageEntity> selectImageList = new ArrayList<>(1);
            selectImageList.add(selectImageEntity);
            if (selectImageEntity.isPrivate()) {
                MoveToPrivacyAlbumActivity.start(activity, selectImageList);
            } else {
                MoveToAlbumActivity.start(activity, selectImageList, false);
            }
        } else if (item.getTitleRes() == R.string.play_slide_show) {
            startSlideShow();
        } else if (item.getTitleRes() == R.string.main_rename) {
            showRenameDialog();
        } else if (item.getTitleRes() == R.string.set_up_photos) {
            ImageActions.setAsMiuiWallpaper(activity, currentEntity());
        } else if (item.getTitleRes() == R.string.print) {
            ImageActions.print(activity, currentEntity());
        } else if (item.getTitleRes() == R.string.open_with) {
            ImageActions.openWith(activity, currentEntity());
        } else if (item.getTitleRes() == R.string.remove_from_folder) {
            List<ImageEntity> selectImageList = new ArrayList<>(1);
            selectImageList.add(currentEntity());
            // Moving to an empty album name takes the item out of its folder. On success the toast
            // count is 1, and the posted AlbumChangeEvent2 also reaches onPrivacyChange here,
            // which drops the current page.
            if (AlbumManager.getInstance().moveToAlbum(selectImageList, "")) {
                ToastUtil.show(activity, activity.getString(R.string.remove_from_folder_finish, 1));
                EventBus.getInstance().post(new AlbumChangeEvent2());
            }
        } else if (item.getTitleRes() == R.string.move_to_folder) {
            List<ImageEntity> selectImageList = new ArrayList<>(1);
            selectImageList.add(currentEntity());
            MoveToPrivacyAlbumActivity.start(activity, selectImageList);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch restarts the auto-slide countdown before being dispatched; exceptions thrown
        // by child views are swallowed and the event is reported as unhandled.
        scheduleAutoPlay();
        try {
            return super.dispatchTouchEvent(event);
        } catch (Exception e) {
            return false;
        }
    }

    @Subscribe
    public void onCancelLock(CancelLockEvent event) {
        // Only a private preview closes when the lock is cancelled.
        if (privacyMode) {
            close();
        }
    }

    @Override
    public void onClick(View view) {
        // Rapid repeat taps are dropped. An empty list shows an error and closes, while a pager
        // index outside the list only shows the error.
        if (ViewUtils.isFastClick()) {
            return;
        }
        if (images.isEmpty()) {
            ToastUtil.show(activity, R.string.data_error);
            close();
            return;
        }
        int position = viewPager.getCurrentItem();
        if (position >= images.size() || position < 0) {
            ToastUtil.show(activity, R.string.data_error);
            return;
        }

        int viewId = view.getId();
        if (viewId == R.id.preview_back) {
            close();
        } else if (viewId == R.id.preview_rotate) {
            // Each tap rotates by a fixed 90 degrees.
            ImageActions.rotateImage(images.get(position), 90);
        } else if (viewId == R.id.preview_unfavorite) {
            SpringAnimator.getInstance().play(view);
            List<ImageEntity> imageList = new ArrayList<>(1);
            ImageEntity image = images.get(position);
            imageList.add(image);
            // Sets the view to the old collected state before toggling it, which equals "not
            // collected" after the toggle and matches updateInfoViews.
            unfavoriteView.setSelected(image.isCollected());
            ImageActions.setCollected(activity, imageList, !image.isCollected());
        } else if (viewId ==  R.id.preview_details) {
            if (privacyMode) {
                DetailPrivacyActivity.startPrivacy(activity, currentEntity());
            }
            else {
                DetailPreviewActivity.startPreview(activity, currentEntity());
            }
        } else if(viewId == R.id.preview_encrypt) {
            List<ImageEntity> encryptImageList = new ArrayList<>(1);
            encryptImageList.add(images.get(position));
            // When the last remaining image is encrypted, the host menu is disabled before the
            // group picker opens.
            if (images.size() == 1)
                activity.setMenuEnabled(false);
            activity.pickGroupForImages(encryptImageList);
        }else if( viewId == R.id.preview_decode) {
            List<ImageEntity> decodeImageList = new ArrayList<>(1);
            decodeImageList.add(images.get(position));
            ImageActions.decryptImages(activity, decodeImageList, null);
        }
        else if( viewId == R.id.preview_cut){
                                    // On Android below R, or with all-files access granted, the
                                    // video is cut at once; otherwise access is requested with
                                    // code 2006 and onStoragePermissionResult finishes the action.
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || Environment.isExternalStorageManager())
                                        ImageActions.cutVideo(activity, images.get(position));
                                    else
                                        PermissionHelper.requestManageStorage(activity, 2006);
                                }
        else if( viewId == R.id.preview_edit){
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || Environment.isExternalStorageManager())
                                        ImageActions.editPhoto(activity, currentEntity());
                                    else
                                        PermissionHelper.requestManageStorage(activity, 2007);
                                }
        else if( viewId ==R.id.preview_share){
                                    // Share receives the whole list together with the current
                                    // entity.
                                    ShareActivity.start(activity, images, null, currentEntity());
                                }
     else if(viewId ==   R.id.preview_delete){
                                    List<ImageEntity> imageList = new ArrayList<>(1);
                                    imageList.add(images.get(position));
                                    ImageActions.showDeleteDialog(activity, imageList, null);
                                }
        else if( viewId ==R.id.preview_select){
                                    // The new selection is the inverse of the checkbox's own
                                    // state, and it is passed to the selection manager for the
                                    // current entity.
                                    boolean select = !selectView.isSelected();
                                    if (selectListener != null) {
                                        selectListener.setItemSelected(currentEntity(), select);
                                    }
                                    selectView.setSelected(select);
                                }
        else if( viewId ==R.id.preview_more){
                                    // The more menu opens only while the top bar is visible; the
                                    // popup is kept so close can dismiss it.
                                    if (topLayout.getVisibility() == VISIBLE) {
                                        popupMenu = new AlbumMorePopup(activity, menuProvider, this);
                                        popupMenu.show(view);
                                    }
                                }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The slide adapter is rebuilt after a configuration change only while a show is playing.
        if (slideController != null && slideController.isPlaying()) {
            slideController.prepareAdapter();
        }
    }

    @Subscribe
    public void onDataChange(ImageChangeEvent event) {
        // Type 3 only refreshes the adapter. The types listed below remove the page the pager
        // shows, except type 4 in groups with id 2, 6, 3 or 8, which keeps the item. For example,
        // type 4 in group 6 leaves the list as it was and just refreshes it.
        int type = event.type;
        if (type == 3) {
            pagerAdapter.notifyDataSetChanged();
        }
        if (type == 8 || type == 10 || type == 7|| type == 6
                || (type == 4 && group != null)
                || (type == 1 && group != null && group.getId() == 2)) {
            if (type != 4 || (group.getId() != 2 && group.getId() != 6
                    && group.getId() != 3 && group.getId() != 8)) {
                images.remove(viewPager.getCurrentItem());
            }
            // When the list empties and there is no group, an ExitAlbumEvent is posted before
            // closing.
            if (images.size() == 0) {
                if (group == null) {
                    EventBus.getInstance().post(new ExitAlbumEvent());
                }
                close();
                return;
            }
            // The pager is moved back to currentPosition only when that index is above 0; at index
            // 0 the adapter refresh alone settles the page.
            if (currentPosition > 0) {
                viewPager.setCurrentItem(currentPosition, false);
            }
            pagerAdapter.notifyDataSetChanged();
            updateInfoViews();
        }
        ImageEntity entity = event.getEntity();
        // Outside a group, type 5 inserts the entity at currentPosition clamped to 0..size and
        // then advances the index by one. For example, at index 2 the new item lands at 2 and the
        // view moves to 3, where the previously shown item now sits.
        if (type == 5 && group == null && entity != null) {
            if (currentPosition < 0) {
                currentPosition = 0;
            }
            if (currentPosition > images.size()) {
                currentPosition = images.size();
            }
            images.add(currentPosition, entity);
            currentPosition++;
            pagerAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(currentPosition, false);
        }
    }

    @Subscribe
    public void onDataDelete(DataDeleteEvent event) {
        List<ImageEntity> list = event.getEntities();
        if (images != null) {
            ImageEntity entity = images.get(currentPosition);
            images.removeAll(list);
            if (images.size() == 0) {
                close();
                return;
            }
            int position = images.indexOf(entity);
            if (position >= 0) {
                currentPosition = position;
            }
            if (currentPosition > 0) {
                viewPager.setCurrentItem(currentPosition, false);
            }
            pagerAdapter.notifyDataSetChanged();
            updateInfoViews();
        }
    }

    @Subscribe
    public void onDataInsert(DataInsertEvent event) {
        boolean insert = group != null && !event.getEntities().isEmpty()
            && event.getEntities().get(0).getBucketId() == group.getBucketId();
        ImageEntity entity = null;
        if (insert && images != null) {
            String path = EditSession.getInstance().getPath();
            // An inserted path equal to the edit session's path marks the edited result; when
            // several match, the last one wins.
            for (ImageEntity image : event.getEntities()) {
                if (image.getPath().equals(path)) {
                    entity = image;
                }
            }
            // The edited result moves the batch to the front and shows index 0. Otherwise reverse
            // order appends at the end, and the other order prepends and finds the previously
            // shown item again. For example, inserting [X,Y] into [A,B] while showing B gives
            // [X,Y,A,B] with B at 3.
            if (entity != null) {
                images.removeAll(event.getEntities());
                images.addAll(0, event.getEntities());
                currentPosition = 0;
            } else {
                if (AppConfig.reverseOrder) {
                    images.addAll(event.getEntities());
                } else {
                    ImageEntity preview = images.get(currentPosition);
                    images.removeAll(event.getEntities());
                    images.addAll(0, event.getEntities());
                    int position = images.indexOf(preview);
                    if (position >= 0) {
                        currentPosition = position;
                    }
                }
            }
            pagerAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(currentPosition, false);
        }
        if (entity != null) {
            ImageEntity finalEntity = entity;
            // The host hears about the edited item after a 500 ms delay, which leaves time for the
            // pager to settle.
            viewPager.postDelayed(() -> activity.onImageUpdated(finalEntity), 500L);
        }
    }

    @Subscribe
    public void onEditDataInSync(EditDataInSyncEvent event) {
    }

    @Subscribe
    public void onEditInsert(ImageUpdateEvent event) {
        ImageEntity entity = event.getEntity();
        if (group != null && group.getId() == 7) {
            if (entity.getBucketId() != ImageRepository.CAMERA_BUCKET_ID
                    && entity.getBucketId() != ImageRepository.screenshotsBucketId) {
                return;
            }
        } else if (group != null && entity.getBucketId() != group.getBucketId() && group.getId() != 14 && group.getId() != 3) {
            return;
        }
        if (privacyMode && !entity.isPrivate()) {
            return;
        }
        // Removing the entity first keeps it from appearing twice, because it is then reinserted
        // at the front and shown as index 0.
        images.remove(entity);
        images.add(0, entity);
        currentPosition = 0;
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(currentPosition, false);
        viewPager.postDelayed(() -> {
            activity.onImageUpdated(entity);
            updateInfoViews();
        }, 500L);
    }

    @Subscribe
    public void onLockPrivate(LockPrivateEvent event) {
        // In a private preview the host is asked to show its lock screen.
        if (privacyMode) {
            activity.openLockScreen();
        }
    }

    @Subscribe
    public void onPrivacyChange(AlbumChangeEvent2 event) {
        if (!images.isEmpty()) {
            images.remove(viewPager.getCurrentItem());
        }
        if (images.size() == 0) {
            close();
            return;
        }
        if (currentPosition > 0) {
            viewPager.setCurrentItem(currentPosition, false);
        }
        pagerAdapter.notifyDataSetChanged();
        updateInfoViews();
    }

    @Subscribe
    public void onRotateImage(RotateImageEvent event) {
        // Rotates the current entity by the angle carried in the event.
        ImageActions.rotateImage(currentEntity(), event.degrees);
    }

    @Subscribe
    public void onSearchInsert(SearchInsertEvent event) {
        if (images != null && event.getEntities() != null && !event.getEntities().isEmpty()) {
            if (AppConfig.reverseOrder) {
                images.addAll(event.getEntities());
            } else {
                images.addAll(0, event.getEntities());
                currentPosition += event.getEntities().size();
            }
            pagerAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(currentPosition, false);
        }
    }

    @Subscribe
    public void onSubtitleDownloadResult(
        SubtitleDownloadResultEvent event) {
        ImageEntity image = VideoPlayerManager.getInstance().getCurrentVideo();
        int index = images.indexOf(image);
        if (index > -1 && images.get(index).getPath().equalsIgnoreCase(image.getPath())) {
            images.get(index).setSubtitlePath(image.getSubtitlePath());
        }
    }

    @Subscribe
    public void onVideoSubtitleChange(SubtitleChangedEvent event) {
        ImageEntity image = VideoPlayerManager.getInstance().getCurrentVideo();
        int index = images.indexOf(image);
        if (index > -1 && images.get(index).getPath().equalsIgnoreCase(image.getPath())) {
            images.get(index).setSubtitlePath(image.getSubtitlePath());
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (!detailMode && hasWindowFocus) {
            scheduleAutoPlay();
        } else {
            handler.removeCallbacks(autoSlideRunnable);
        }
    }

    /**
     * The top bar's visibility decides the direction. Hiding happens only while the window has
     * focus, and showing always happens.
     */
    public void toggle() {
        if (topLayout.getVisibility() == VISIBLE) {
            if (hasWindowFocus()) {
                hideBars();
            }
        } else {
            showBars();
        }
    }

    /**
     * May lag behind the pager until the next page change or currentEntity call updates it.
     */
    public int getCurrentPosition() {
        return currentPosition;
    }

    public GroupEntity getGroup() {
        return group;
    }

    /**
     * Returns the live internal list; changing it alters what the pager shows without notifying
     * the adapter.
     */
    public ArrayList<ImageEntity> getEntities() {
        return images;
    }

}
