/*
 * Settings screen for the gallery. initViews finds every row and switch, then bindSettingValues
 * fills them from the static AppConfig fields and the AppPrefs singleton. At the same time it
 * records the starting values of three flags. onClick handles every tap: a toggle flips its switch
 * and writes the new value to both AppConfig and AppPrefs, while a value row opens a dialog that
 * updates its label. onDestroy compares the recorded values with the current ones and posts change
 * events once for each setting that ended up different. Changing the trash time also runs this
 * Runnable on a background executor, which loads the trash images and hands them back to the UI
 * thread.
 */
package com.prisario.gallery.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.data.GiftData;
import com.prisario.gallery.base.BaseDialog;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.slide.viewpager.SlideShowController;
import com.prisario.gallery.module.video.player.VideoSettings;
import com.prisario.gallery.module.video.play.view.VideoOverlayView;
import com.prisario.privacy.PrivacyPolicyActivity;
import com.prisario.privacy.PrivacyPolicyParams;
import com.lb.library.AndroidUtil;
import com.lb.library.FileDeleteUtil;

import app.core.base.theme.Theme;
import app.core.base.theme.ThemeManager;
import app.module.update.checker.UpdateChecker;
import app.permission.PermissionHelper;
import app.data.event.AlbumChangeEvent;
import app.core.gallery.data.event.EventBus;
import app.core.gallery.data.event.GroupChangeEvent;
import app.data.event.ImageChangeEvent;
import app.core.gallery.model.event.LogoChangeEvent;
import app.core.gallery.model.event.PrivacyTabChangeEvent;
import app.hide.db.AlbumManager;
import app.common.gallery.module.theme.AlbumEvent;
import app.core.gallery.model.theme.AppModule;
import app.core.ui.UiUtils;
import app.dialog.ConfirmDialog;
import app.dialog.SlideAnimDialog;
import app.dialog.SlideModeDialog;
import app.dialog.SlideTimeDialog;
import app.dialog.TrashTimeDialog;
import app.dialog.VideoLoopDialog;
import app.common.AppConfig;
import app.common.AppPrefs;
import app.common.DurationFormatter;
import app.common.ImageActions;
import app.common.ViewUtils;
import app.common.BackgroundExecutor;

import java.util.List;

import photo.view.hd.gallery.R;

/**
 * Implements Runnable so that setTrashTime can pass the activity itself to BackgroundExecutor.
 * Implements OnDataChangedListener so AppWallManager can refresh the gift badge, and
 * OnClickListener so one onClick serves every row.
 */
public class SettingActivity extends BaseGalleryActivity
        implements Runnable, GiftData.OnDataChangedListener, View.OnClickListener {

    /**
     * These three values are snapshots taken in bindSettingValues before any click. onDestroy
     * compares them with AppConfig, so turning a switch on and back off posts no event at all.
     */
    private boolean initialHidePic;
    private boolean initialHidePrivacyTab;
    private boolean initialShowSdLogo;

    private TextView videoLoopText;
    private TextView slideModeText;
    private TextView slideAnimText;
    private TextView playTimeText;
    private TextView autoPlayTimeText;
    private LinearLayout autoSlideView;
    private LinearLayout slideTimeView;
    private LinearLayout similarPicView;
    private ImageView dayNightModeSwitch;
    private ImageView autoSlideSwitch;
    private ImageView hidePicSwitch;
    private ImageView hidePrivacyTabSwitch;
    private ImageView showSdLogoSwitch;
    private ImageView autoPlayVideoSwitch;
    private ImageView hideTrashBinSwitch;
    private TextView trashTimeText;
    private ImageView slideExcludeVideoSwitch;
    private ImageView slideExcludeGifSwitch;
    private ImageView languageOptionSwitch;
    private ImageView hideUpdateReminderSwitch;
    private TextView giftCountText;
    private ImageView newUpdateIcon;
    private ScrollView scrollView;
    /**
     * Set only in onActivityResult for request 2001 and read only in onDestroy, where it triggers
     * a GroupChangeEvent.
     */
    private boolean trashSettingChanged;
    private ImageView enableTrashSwitch;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        toolbarLayout.setTitle(getString(R.string.setting));
        scrollView = findViewById(R.id.setting_scroll_view);
        // On ARC devices the scroll bar is hidden here, and the SD logo row is hidden below.
        if (isArcDevice(this)) {
            scrollView.setVerticalScrollBarEnabled(false);
        }
        similarPicView = findViewById(R.id.similar_pic_view);
        dayNightModeSwitch = findViewById(R.id.day_night_mode_switch);
        slideTimeView = findViewById(R.id.slide_time_view);
        autoSlideView = findViewById(R.id.auto_slide_view);
        hidePicSwitch = findViewById(R.id.hide_pic_switch);
        hidePrivacyTabSwitch = findViewById(R.id.hide_privacy_tab_switch);
        showSdLogoSwitch = findViewById(R.id.show_sd_logo_switch);
        // The SD logo row and its divider are removed when fewer than two storage paths are found,
        // which means one storage or none.
        if (FileDeleteUtil.getStoragePaths(this).size() < 2 || isArcDevice(this)) {
            findViewById(R.id.show_sd_logo_view).setVisibility(View.GONE);
            findViewById(R.id.show_sd_logo_divider).setVisibility(View.GONE);
        }
        autoPlayVideoSwitch = findViewById(R.id.auto_play_video_switch);
        enableTrashSwitch = findViewById(R.id.enable_trash_switch);
        // This switch is always drawn unselected, and onClick never selects it; tapping it only
        // asks for the storage permission.
        enableTrashSwitch.setSelected(false);
        hideTrashBinSwitch = findViewById(R.id.hide_trash_bin_switch);
        videoLoopText = findViewById(R.id.video_loop_text);
        slideModeText = findViewById(R.id.slide_mode_text);
        trashTimeText = findViewById(R.id.trash_time_text);
        autoSlideSwitch = findViewById(R.id.auto_slide_switch);
        slideExcludeVideoSwitch = findViewById(R.id.slide_exclude_video_switch);
        slideExcludeGifSwitch = findViewById(R.id.slide_exclude_gif_switch);
        languageOptionSwitch = findViewById(R.id.language_option_switch);
        hideUpdateReminderSwitch = findViewById(R.id.hide_update_reminder_switch);
        newUpdateIcon = findViewById(R.id.new_update_icon);
        slideAnimText = findViewById(R.id.slide_anim_text);
        playTimeText = findViewById(R.id.play_time_text);
        autoPlayTimeText = findViewById(R.id.auto_play_time_text);

        // The auto slide time row and its divider are made visible here only when auto slide is
        // on; later changes are handled by the auto_slide_switch branch of onClick.
        if (AppPrefs.getInstance().isAutoSlide()) {
            autoSlideView.setVisibility(View.VISIBLE);
            findViewById(R.id.auto_slide_view_divider).setVisibility(View.VISIBLE);
        }
        giftCountText = findViewById(R.id.setting_gift_count);
        bindClickListeners();
        bindSettingValues();
        // The restore runs in post() so the ScrollView and its child have been laid out and report
        // real heights. The saved fraction marks the visible bottom edge, so the visible height is
        // subtracted to get the top. For example, 0.75 with content 2000 and view 800 gives 1500 -
        // 800 = 700.
        if (savedInstanceState != null) {
            final float scrollPercent = savedInstanceState.getFloat("scrollPercent", 0f);
            scrollView.post(() -> {
                int visibleHeight = scrollView.getHeight();
                int totalHeight = scrollView.getChildAt(0).getHeight();
                int scrollY = (int) (scrollPercent * totalHeight - visibleHeight);
                scrollView.scrollTo(0, scrollY);
            });
        }
    }

    /**
     * Also registers with AppWallManager; onDestroy removes the same listener, so the two calls
     * must stay paired.
     */
    private void bindClickListeners() {
        findViewById(R.id.slide_anim_view).setOnClickListener(this);
        findViewById(R.id.trash_time_view).setOnClickListener(this);
        findViewById(R.id.video_loop_view).setOnClickListener(this);
        findViewById(R.id.slide_mode_view).setOnClickListener(this);
        similarPicView.setOnClickListener(this);
        slideTimeView.setOnClickListener(this);
        autoSlideView.setOnClickListener(this);
        dayNightModeSwitch.setOnClickListener(this);
        hidePicSwitch.setOnClickListener(this);
        hidePrivacyTabSwitch.setOnClickListener(this);
        showSdLogoSwitch.setOnClickListener(this);
        autoPlayVideoSwitch.setOnClickListener(this);
        enableTrashSwitch.setOnClickListener(this);
        hideTrashBinSwitch.setOnClickListener(this);
        autoSlideSwitch.setOnClickListener(this);
        slideExcludeVideoSwitch.setOnClickListener(this);
        slideExcludeGifSwitch.setOnClickListener(this);
        languageOptionSwitch.setOnClickListener(this);
        hideUpdateReminderSwitch.setOnClickListener(this);
        findViewById(R.id.check_for_update_view).setOnClickListener(this);
        findViewById(R.id.hot_app_view).setOnClickListener(this);
        findViewById(R.id.privacy_policy_view).setOnClickListener(this);
        AppWallManager.getInstance().addDataChangedListener(this);
    }

    /**
     * On Android 11 (R) and later without all-files access, only the enable row is shown and the
     * hide-bin and trash-time rows are hidden; otherwise it is the reverse, and the hide switch is
     * refreshed from AppConfig. onResume and request 2001 call it so the rows follow a permission
     * change made outside the app.
     */
    private void updateTrashViews() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !PermissionHelper.hasAllFilesAccess()) {
            findViewById(R.id.enable_trash_view).setVisibility(View.VISIBLE);
            findViewById(R.id.hide_trash_bin_view).setVisibility(View.GONE);
            findViewById(R.id.trash_time_view).setVisibility(View.GONE);
        } else {
            findViewById(R.id.enable_trash_view).setVisibility(View.GONE);
            findViewById(R.id.hide_trash_bin_view).setVisibility(View.VISIBLE);
            findViewById(R.id.trash_time_view).setVisibility(View.VISIBLE);
            hideTrashBinSwitch.setSelected(AppConfig.hideTrash);
        }
    }

    /**
     * The snapshot must be taken before any click changes AppConfig. The loop, mode and animation
     * labels index arrays with the stored ints, so each stored value must be a valid index into
     * its array.
     */
    private void bindSettingValues() {
        initialHidePic = AppConfig.hidePic;
        initialHidePrivacyTab = AppConfig.hidePrivacyTab;
        initialShowSdLogo = AppConfig.showSdLogo;
        trashTimeText.setText(formatTrashTime(AppConfig.trashTime));
        videoLoopText.setText(getString(VideoOverlayView.LOOP_LABELS[VideoSettings.getInstance().getLoopMode()]));
        slideModeText.setText(
                getString(SlideShowController.slideModeNames[AppPrefs.getInstance().getSlideMode()]));
        slideAnimText.setText(
                getString(SlideShowController.animNames[AppPrefs.getInstance().getSlideAnimType()]));
        // Both slide times are turned into text by string concatenation and inserted into the same
        // format resource.
        playTimeText.setText(String.format(getString(R.string.setting_slide_time_value), "" + AppConfig.slideDuration));
        autoPlayTimeText.setText(String.format(getString(R.string.setting_slide_time_value), "" + AppConfig.autoSlideTime));
        dayNightModeSwitch.setSelected(AppPrefs.getInstance().isNightMode());
        hidePicSwitch.setSelected(AppConfig.hidePic);
        hidePrivacyTabSwitch.setSelected(AppConfig.hidePrivacyTab);
        hideTrashBinSwitch.setSelected(AppConfig.hideTrash);
        showSdLogoSwitch.setSelected(AppConfig.showSdLogo);
        autoPlayVideoSwitch.setSelected(AppPrefs.getInstance().isAutoPlayVideo());
        slideExcludeVideoSwitch.setSelected(AppPrefs.getInstance().isSlideExcludeVideo());
        slideExcludeGifSwitch.setSelected(AppPrefs.getInstance().isSlideExcludeGif());
        autoSlideSwitch.setSelected(AppPrefs.getInstance().isAutoSlide());
        languageOptionSwitch.setSelected(AppPrefs.getInstance().isUseEnglish());
        hideUpdateReminderSwitch.setSelected(UpdateChecker.getInstance().isReminderHidden());
        updateGiftCount();
        // The listener only shows or hides the new-update dot, based on whether the event reports
        // a newer version.
        UpdateChecker.getInstance().addUpdateListener(this, event -> {
            boolean isNewUpdate = event.hasNewVersion();
            newUpdateIcon.setVisibility(isNewUpdate ? View.VISIBLE : View.GONE);
        });
    }

    /**
     * Values of zero or less give the "immediately" text. Otherwise the singular or plural
     * resource is chosen by AppConfig.trashTime rather than by len, so both must already hold the
     * same value, as setTrashTime and bindSettingValues ensure. For example, 1 gives the singular
     * text and 30 the plural one.
     */
    private String formatTrashTime(int len) {
        if (len <= 0) {
            return getString(R.string.trash_time_immediately);
        }
        return getString(AppConfig.trashTime < 2 ? R.string.setting_trash_time_value : R.string.setting_trash_times_value, String.valueOf(len));
    }

    // ARC devices (Chrome OS) report this system feature
    public static boolean isArcDevice(Context context) {
        // A null context yields false, so callers treat it as a non-ARC device.
        if (context != null) {
            return context.getPackageManager()
                    .hasSystemFeature("org.chromium.arc.device_management");
        }
        return false;
    }

    /**
     * Receives the list loaded by run() on the UI thread and passes it, with a null third
     * argument, to ImageActions.purgeExpiredRecycle.
     */
    private void showTrashImages(List<ImageEntity> list) {
        ImageActions.purgeExpiredRecycle(this, list, null);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    /**
     * AppConfig.trashTime must be assigned before formatTrashTime, because the plural choice reads
     * that field. The method then submits this activity to the background executor so that run()
     * loads the trash list off the UI thread.
     */
    private void setTrashTime(int days) {
        AppConfig.trashTime = days;
        AppPrefs.getInstance().setTrashTime(days);
        trashTimeText.setText(formatTrashTime(days));
        BackgroundExecutor.getExecutor().execute(this);
    }

    private void updateGiftCount() {
        // The null check covers calls made before initViews has assigned the view. A count of zero
        // hides the badge, but its text is still set.
        if (giftCountText != null) {
            int giftCount = AppWallManager.getInstance().getGiftCount();
            giftCountText.setVisibility(giftCount == 0 ? View.GONE : View.VISIBLE);
            giftCountText.setText(String.valueOf(giftCount));
        }
    }

    private void showSlideTimeDialog(final boolean isAutoSlide) {
        // Empty input and any value starting with "0", such as "0" or "05", are ignored. Otherwise
        // only the label for the chosen mode (auto or manual) is updated here.
        new SlideTimeDialog(this, isAutoSlide, s -> {
            if (TextUtils.isEmpty(s) || s.startsWith("0")) {
                return;
            }
            (isAutoSlide ? autoPlayTimeText : playTimeText).setText(String.format(getString(R.string.setting_slide_time_value), s));
        }).show();
    }

    @Override
    public void onThemeChanged(Theme color) {
        super.onThemeChanged(color);
        // The cast assumes every theme passed in is an AlbumEvent; any other Theme subtype throws
        // ClassCastException. The colors are copied to UpdateChecker so that its UI matches the
        // current theme.
        AlbumEvent appTheme = (AlbumEvent) color;
        UpdateChecker.getInstance().setThemeStyle(ViewUtils.getThemeStyle(this)).setPrimaryColor(appTheme.getPrimaryColor())
                .setAccentColor(appTheme.getThemeColor()).setTextColor(appTheme.getTextColor()).setBackgroundColor(appTheme.getBackgroundColor());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2001 is the request code used by the enable_trash_switch branch. The result code is not
        // checked, so the rows are refreshed and the flag is set whatever the user chose.
        if (requestCode == 2001) {
            updateTrashViews();
            trashSettingChanged = true;
        }
    }

    @Override
    public void onClick(View v) {
        // Branches that open a dialog assign it and fall through to show() at the end; every other
        // branch, including the final else, returns early, so the dialog is always assigned when
        // show() runs.
        int id = v.getId();
        BaseDialog dialog;
        if (id == R.id.trash_time_view) {
            // The value the dialog returns is passed as days to setTrashTime. Choosing 0 while the
            // trash holds images asks for confirmation first; dismissing that dialog leaves the
            // setting unchanged. A null or empty list skips the prompt.
            dialog = new TrashTimeDialog(this, slideTimes -> {
                List<ImageEntity> list = AlbumManager.getInstance().getTrashImages();
                if (slideTimes == 0 && list != null && !list.isEmpty()) {
                    new ConfirmDialog(SettingActivity.this,
                            getString(R.string.trash_empty),
                            getString(R.string.empty_trash_msg),
                            view -> setTrashTime(slideTimes)).show();
                } else {
                    setTrashTime(slideTimes);
                }
            });
        } else if (id == R.id.video_loop_view) {
            dialog = new VideoLoopDialog(this, loopText -> videoLoopText.setText(loopText));
        } else if (id == R.id.slide_mode_view) {
            dialog = new SlideModeDialog(this, modeText -> slideModeText.setText(modeText));
        } else if (id == R.id.slide_anim_view) {
            dialog = new SlideAnimDialog(this, animText -> slideAnimText.setText(animText));
        } else if (id == R.id.similar_pic_view) {
            AndroidUtil.start(this, SimilarPhotoScanActivity.class);
            return;
        } else if (id == R.id.auto_slide_view) {
            showSlideTimeDialog(true);
            return;
        } else if (id == R.id.slide_time_view) {
            showSlideTimeDialog(false);
            return;
        } else if (id == R.id.day_night_mode_switch) {
            // The switch is flipped before changeTheme, so a theme callback during the change
            // already sees the new state.
            boolean select = !dayNightModeSwitch.isSelected();
            dayNightModeSwitch.setSelected(select);
            AppModule appModule = ThemeManager.getInstance().getThemeProvider();
            ThemeManager.getInstance().changeTheme(select ? appModule.getNightTheme() : appModule.getDayTheme());
            return;
        } else if (id == R.id.hide_pic_switch) {
            // The new state is the opposite of what the switch shows. If AppConfig already holds
            // it, nothing is written. Here the image list is told to reload at once, and the
            // album-level event waits for onDestroy.
            boolean select = !hidePicSwitch.isSelected();

            if (AppConfig.hidePic == select) {
                return;
            }

            AppConfig.hidePic = select;
            AppPrefs.getInstance().setHidePic(select);
            hidePicSwitch.setSelected(select);
            EventBus.getInstance().post(ImageChangeEvent.create(0));
            return;
        } else if (id == R.id.hide_privacy_tab_switch) {
            // Nothing is posted here; onDestroy posts PrivacyTabChangeEvent only if the final
            // value differs from the snapshot.
            boolean select = !hidePrivacyTabSwitch.isSelected();

            if (AppConfig.hidePrivacyTab == select) {
                return;
            }

            AppConfig.hidePrivacyTab = select;
            AppPrefs.getInstance().setHidePrivacyTab(select);
            hidePrivacyTabSwitch.setSelected(select);
            return;
        } else if (id == R.id.show_sd_logo_switch) {
            // Only stored here; onDestroy posts LogoChangeEvent when the value differs from the
            // snapshot.
            boolean select = !showSdLogoSwitch.isSelected();

            if (AppConfig.showSdLogo == select) {
                return;
            }

            AppConfig.showSdLogo = select;
            AppPrefs.getInstance().setShowSdLogo(select);
            showSdLogoSwitch.setSelected(select);
            return;
        } else if (id == R.id.auto_play_video_switch) {
            // Unlike the other toggles, this one has no equality check; every tap writes the
            // flipped value to prefs.
            boolean select = !autoPlayVideoSwitch.isSelected();
            autoPlayVideoSwitch.setSelected(select);
            AppPrefs.getInstance().setAutoPlayVideo(select);
            return;
        } else if (id == R.id.enable_trash_switch) {
            // Below Android 11 the tap does nothing. On 11 and later, the result returns to
            // onActivityResult with code 2001.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                PermissionHelper.requestManageStorage(this, 2001);
            }
            return;
        } else if (id == R.id.hide_trash_bin_switch) {
            // Same pattern as the hide-picture switch, including the immediate ImageChangeEvent.
            // The trash rows are hidden without all-files access, so this switch is only reachable
            // when updateTrashViews shows it.
            boolean select = !hideTrashBinSwitch.isSelected();
            if (AppConfig.hideTrash == select) {
                return;
            }
            AppConfig.hideTrash = select;
            AppPrefs.getInstance().setHideTrash(select);
            hideTrashBinSwitch.setSelected(select);
            EventBus.getInstance().post(ImageChangeEvent.create(0));
            return;
        } else if (id == R.id.auto_slide_switch) {
            // Besides storing the flag, this shows or hides the auto slide time row and its
            // divider so they match the new state.
            boolean select = !autoSlideSwitch.isSelected();

            if (AppPrefs.getInstance().isAutoSlide() == select) {
                return;
            }

            AppPrefs.getInstance().setAutoSlide(select);
            autoSlideView.setVisibility(select ? View.VISIBLE : View.GONE);
            findViewById(R.id.auto_slide_view_divider).setVisibility(select ? View.VISIBLE : View.GONE);
            autoSlideSwitch.setSelected(select);
            return;
        } else if (id == R.id.slide_exclude_video_switch) {
            boolean select = !slideExcludeVideoSwitch.isSelected();

            if (AppPrefs.getInstance().isSlideExcludeVideo() == select) {
                return;
            }

            AppPrefs.getInstance().setSlideExcludeVideo(select);
            slideExcludeVideoSwitch.setSelected(select);
            return;
        } else if (id == R.id.slide_exclude_gif_switch) {
            boolean select = !slideExcludeGifSwitch.isSelected();

            if (AppPrefs.getInstance().isSlideExcludeGif() == select) {
                return;
            }

            AppPrefs.getInstance().setSlideExcludeGif(select);
            slideExcludeGifSwitch.setSelected(select);
            return;
        } else if (id == R.id.language_option_switch) {
            boolean select = !languageOptionSwitch.isSelected();
            // DurationFormatter is reset on every tap, even when the language value ends up
            // unchanged. UiUtils.applyLanguage runs only when the stored choice actually changes.
            DurationFormatter.reset();
            if (AppPrefs.getInstance().isUseEnglish() != select) {
                AppPrefs.getInstance().setUseEnglish(select);
                languageOptionSwitch.setSelected(select);
                UiUtils.applyLanguage(this);
            }
            return;
        } else if (id == R.id.hide_update_reminder_switch) {
            // No equality check here; the switch and UpdateChecker are updated on every tap.
            boolean select = !hideUpdateReminderSwitch.isSelected();
            hideUpdateReminderSwitch.setSelected(select);
            UpdateChecker.getInstance().setReminderHidden(select);
            return;
        } else if (id == R.id.check_for_update_view) {
            UpdateChecker.getInstance().checkUpdate(this);
            return;
        } else if (id == R.id.hot_app_view) {
            AppWallManager.getInstance().openAppWall(this);
            return;
        } else if (id == R.id.privacy_policy_view) {
            // The policy page takes its title bar, text, primary and background colors from the
            // theme active at the moment of the tap.
            PrivacyPolicyParams privacyPolicyData = new PrivacyPolicyParams();
            privacyPolicyData.setUrl("https://privacy.example/gallery/AppPrivacy.html");
            privacyPolicyData.setChineseUrl("https://privacy.example/gallery/AppPrivacy_cn.html");
            privacyPolicyData.setTitleBarBackground(new ColorDrawable(ThemeManager.getInstance().getCurrentTheme().getTitleBarColor()));
            privacyPolicyData.setTitleColor(ThemeManager.getInstance().getCurrentTheme().getTitleColor());
            privacyPolicyData.setPrimaryColor(ThemeManager.getInstance().getCurrentTheme().getPrimaryColor());
            privacyPolicyData.setTextColor(ThemeManager.getInstance().getCurrentTheme().getTextColor());
            privacyPolicyData.setBackgroundColor(ThemeManager.getInstance().getCurrentTheme().getBackgroundColor());
            privacyPolicyData.setTitle(getString(R.string.privacy_policy_title));
            PrivacyPolicyActivity.open(this, privacyPolicyData);
            return;
        } else {
            return;
        }

        // Reached only by the trash time, video loop, slide mode and slide animation branches.
        dialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The gift menu is inflated before super, so items the base class adds come after it.
        getMenuInflater().inflate(R.menu.menu_gift, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDataChanged() {
        updateGiftCount();
    }

    @Override
    protected void onDestroy() {
        // Each event is posted only when its setting differs from the snapshot, or for trash when
        // a permission result arrived. privacyTabInitialized is cleared before the event is
        // posted, so receivers already see the reset flag.
        if (initialShowSdLogo != AppConfig.showSdLogo) {
            EventBus.getInstance().post(LogoChangeEvent.create());
        }
        if (initialHidePic != AppConfig.hidePic) {
            EventBus.getInstance().post(AlbumChangeEvent.create());
        }
        if (trashSettingChanged) {
            EventBus.getInstance().post(GroupChangeEvent.create());
        }
        if (initialHidePrivacyTab != AppConfig.hidePrivacyTab) {
            AppConfig.privacyTabInitialized = false;
            EventBus.getInstance().post(new PrivacyTabChangeEvent());
        }
        AppWallManager.getInstance().removeDataChangedListener(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here also covers a return from system settings, where the all-files
        // permission may have changed.
        updateTrashViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The saved value is the visible bottom edge divided by the content height; for example,
        // (700 + 800) / 2000 = 0.75. When the content height is 0, nothing is saved, which avoids
        // a division by zero. initViews then reads the default 0f, giving a negative offset.
        if (scrollView != null) {
            int scrollY = scrollView.getScrollY();
            int visibleHeight = scrollView.getHeight();
            int totalHeight = scrollView.getChildAt(0).getHeight();
            if (totalHeight > 0) {
                // position of the visible bottom edge relative to the content height
                float scrollPercent = (scrollY + visibleHeight) / (float) totalHeight;
                outState.putFloat("scrollPercent", scrollPercent);
            }
        }
    }

    @Override
    public void run() {
        // Runs on the background executor submitted by setTrashTime. The list, possibly null, is
        // handed unchanged to showTrashImages on the UI thread.
        List<ImageEntity> list = AlbumManager.getInstance().getTrashImages();
        runOnUiThread(() -> showTrashImages(list));
    }
}
