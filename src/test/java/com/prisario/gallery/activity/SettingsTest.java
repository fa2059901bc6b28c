/*
 * Drives SettingActivity through its switches, rows and dialogs, and checks where each choice
 * lands: AppPrefs, AppConfig's static fields, VideoSettings and the views. In the toggle test, the
 * test object registers itself on the app's EventBus, so its two @Subscribe methods collect events
 * into received. setUp adds an external directory and starts MediaProvider; tearDown resets
 * AppConfig's two hide flags and shuts the provider down. Picker rows are opened through open,
 * which clicks, drains the looper and returns the latest dialog. Leaving a screen is simulated
 * with the ActivityController's pause, stop and destroy.
 */
package com.prisario.gallery.activity;

import static com.prisario.gallery.activity.GalleryTestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.providers.media.MediaProvider;
import com.prisario.gallery.module.video.player.VideoSettings;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.lock.LockView;
import com.prisario.privacy.PrivacyPolicyActivity;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.common.AppConfig;
import app.common.AppPrefs;
import app.common.gallery.module.theme.AlbumEvent;
import app.core.base.theme.Theme;
import app.core.base.theme.ThemeManager;
import app.core.gallery.menu.MenuItemEntry;
import app.core.ui.UiUtils;
import app.core.gallery.data.event.EventBus;
import app.core.gallery.model.event.PrivacyTabChangeEvent;
import app.data.event.AlbumChangeEvent;
import photo.view.hd.gallery.R;
import resource.server.ResourceServer;

/**
 * Settings toggles as the user flips them: each is stored under its preference key at once, and the
 * change events are posted to the subscribers when the screen is left; a toggle flipped back and
 * forth posts nothing. Then the theme, language, update check, links and picker dialogs, and the
 * privacy tab's event reaching the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Filled by the two subscribers below, in the order events arrive, and read only after the
     * looper has been drained.
     */
    private final List<Object> received = new ArrayList<>();

    /**
     * Called by the EventBus while this object is registered; records each AlbumChangeEvent it
     * receives.
     */
    @Subscribe
    public void onAlbumChange(AlbumChangeEvent event) {
        received.add(event);
    }

    /**
     * Records each PrivacyTabChangeEvent; the toggle test expects none, because that switch ends
     * where it started.
     */
    @Subscribe
    public void onPrivacyTab(PrivacyTabChangeEvent event) {
        received.add(event);
    }

    private MediaProvider provider;

    @Before
    public void setUp() {
        ShadowEnvironment.addExternalDir(
                new File(System.getProperty("java.io.tmpdir"), "settings-test-storage").getPath());
        provider = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        // AppConfig's fields outlive the test in Robolectric's sandbox.
        AppConfig.hidePic = false;
        AppConfig.hidePrivacyTab = false;
        provider.shutdown();
    }

    @Test
    public void togglesAreStoredAndTheirEventsPostedOnLeaving() {
        // Registered for this test only and unregistered in finally, so a failed assertion does
        // not leave it subscribed for later tests.
        EventBus.getInstance().register(this);
        try {
            ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
            SettingActivity setting = controller.get();
            setting.findViewById(R.id.hide_pic_switch).performClick();
            // The privacy-tab switch is clicked twice, returning it to its starting state; only
            // the picture switch stays changed.
            setting.findViewById(R.id.hide_privacy_tab_switch).performClick();
            setting.findViewById(R.id.hide_privacy_tab_switch).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            // The picture switch is both saved in AppPrefs and copied into AppConfig's static
            // field.
            assertTrue(AppPrefs.getInstance().isHidePic());
            assertTrue(AppConfig.hidePic);
            assertTrue(!AppPrefs.getInstance().isHidePrivacyTab());
            assertTrue(received.isEmpty());

            // Pause, stop and destroy walk the lifecycle the way leaving the screen does; the
            // looper is drained afterwards, so posted deliveries reach the subscribers.
            controller.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
            // A single event arrives, an AlbumChangeEvent for the picture switch; the privacy
            // switch's net change is none, so it sends no PrivacyTabChangeEvent.
            assertEquals(1, received.size());
            assertTrue(received.get(0) instanceof AlbumChangeEvent);
        } finally {
            EventBus.getInstance().unregister(this);
        }
    }

    @Test
    public void slideModeChosenInItsDialogIsStoredAndShown() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Clicking the row opens its dialog once the looper is drained; the option is picked, then
        // confirm applies it.
        setting.findViewById(R.id.slide_mode_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.slide_backwards_layout).performClick();
        dialog.findViewById(R.id.dialog_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, AppPrefs.getInstance().getSlideMode());
        assertEquals(setting.getString(R.string.slide_move_backwards),
                ((TextView) setting.findViewById(R.id.slide_mode_text)).getText().toString());
        // Confirm closes the dialog as well as storing the choice and updating the row's text.
        assertTrue(!dialog.isShowing());
    }

    /** Night mode: stored, and the open screen (window, toolbar) takes the night colours at once; switched back, the day colours. */
    @Test
    public void dayNightSwitchRecoloursTheScreen() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Read before the switch, so the night colour can be shown to differ from the day one.
        int dayColour = setting.getWindow().getNavigationBarColor();
        setting.findViewById(R.id.day_night_mode_switch).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(AppPrefs.getInstance().isNightMode());
        // The current theme is cast to AlbumEvent, and its dark flag and navigation bar colour are
        // compared with the window's.
        AlbumEvent night = (AlbumEvent) ThemeManager.getInstance().getCurrentTheme();
        assertTrue(night.isDarkTheme());
        assertEquals(night.getNavigationBarColor(), setting.getWindow().getNavigationBarColor());
        assertTrue(dayColour != night.getNavigationBarColor());
        assertScreenColours(setting, night);
        // A lock page made in night, as the Privacy tab's, follows the switch back to day.
        LockView lock = new LockView(setting);
        ((ViewGroup) setting.findViewById(android.R.id.content)).addView(lock);
        setting.findViewById(R.id.day_night_mode_switch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertScreenColours(setting, ThemeManager.getInstance().getCurrentTheme());
        // The lock page's key is found by its text 5, and its text colour has to follow the day
        // theme's text colour.
        assertEquals(ThemeManager.getInstance().getCurrentTheme().getTextColor(), ((TextView) GalleryTestSupport.find(lock, "5")).getCurrentTextColor());
        assertTrue(!ThemeManager.getInstance().getCurrentTheme().isDarkTheme());
    }

    /** The window's background and the toolbar's bar and title are in the theme's colours. */
    private static void assertScreenColours(SettingActivity setting, Theme theme) {
        // The decor view's background is expected to be a ColorDrawable; the cast fails the test
        // if it is anything else.
        assertEquals(theme.getBackgroundColor(), ((ColorDrawable) setting.getWindow().getDecorView().getBackground()).getColor());
        Toolbar toolbar = ((CustomToolbarLayout) setting.findViewById(R.id.custom_toolbar_layout)).getToolbar();
        assertEquals(theme.getTitleBarColor(), ((ColorDrawable) toolbar.getBackground()).getColor());
        ArrayList<View> title = new ArrayList<>();
        // The title's TextView is found by the toolbar's own title text, and the first match is
        // used.
        toolbar.findViewsWithText(title, toolbar.getTitle(), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(theme.getTitleColor(), ((TextView) title.get(0)).getCurrentTextColor());
    }

    /** The English option on a French system: stored, and the app's resources switch to English. */
    @Test
    @Config(qualifiers = "fr-rFR")
    public void englishOptionIsStoredAndApplied() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The fr-rFR qualifier makes French the starting language, checked before the switch is
        // clicked.
        assertEquals("fr", setting.getResources().getConfiguration().getLocales().get(0).getLanguage());
        setting.findViewById(R.id.language_option_switch).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(AppPrefs.getInstance().isUseEnglish());
        // Both UiUtils' locale and the application's resources change, not only this activity's.
        assertEquals(Locale.ENGLISH, UiUtils.getLocale());
        assertEquals(Locale.ENGLISH, RuntimeEnvironment.getApplication().getResources().getConfiguration().getLocales().get(0));
    }

    /** Check for updates against the resource server, which offers 5.3.3 (533 > 532): the dialog and the badge. */
    @Test
    public void checkForUpdateOffersTheNewerVersion() throws Exception {
        // Serves the files under the test resources folder as the update source; it is stopped in
        // finally, so the server does not stay up for later tests.
        ResourceServer.start(new File("src/test/resources/resource-server").getAbsoluteFile());
        try {
            SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
            // The update badge starts hidden, before any check has run.
            assertEquals(View.GONE, setting.findViewById(R.id.new_update_icon).getVisibility());
            setting.findViewById(R.id.check_for_update_view).performClick();
            // The check answers asynchronously, so the loop sleeps 50 ms and drains the looper up
            // to 100 times, about 5 seconds, until a dialog appears.
            for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
            // Passing message as the assertion text shows the actual dialog text if the check
            // fails.
            assertTrue(message, message.contains("5.3.3") && message.contains("Faster search"));
            // The badge next to the row turns visible once a newer version has been found.
            assertEquals(View.VISIBLE, setting.findViewById(R.id.new_update_icon).getVisibility());
        } finally {
            ResourceServer.stop();
        }
    }

    /** The privacy policy and the similar-photo scan rows open their screens. */
    @Test
    public void privacyPolicyAndSimilarScanOpenTheirScreens() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.privacy_policy_view).performClick();
        // Each row click is read back from the recorded started intents, one per click, in order.
        assertEquals(PrivacyPolicyActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        setting.findViewById(R.id.similar_pic_view).performClick();
        assertEquals(SimilarPhotoScanActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Slide animation, slide and auto-play times, video loop and trash time: each dialog's choice is
     * stored where its reader reads it and shown in its row; a custom time of 0 is refused.
     */
    @Test
    public void pickerDialogsStoreWhatTheirReadersRead() {
        // Grants MANAGE_EXTERNAL_STORAGE to the application before the settings screen is built
        // and its rows are used.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Dialog dialog = open(setting, R.id.slide_anim_view);
        dialog.findViewById(R.id.cube_layout).performClick();
        dialog.findViewById(R.id.dialog_confirm).performClick();
        assertEquals(4, AppPrefs.getInstance().getSlideAnimType());

        dialog = open(setting, R.id.slide_time_view);
        dialog.findViewById(R.id.s10_layout).performClick();
        dialog.findViewById(R.id.dialog_confirm).performClick();
        // The slide time is written both to the static AppConfig field and to AppPrefs.
        assertEquals(10, AppConfig.slideDuration);
        assertEquals(10, AppPrefs.getInstance().getSlideTime());

        dialog = open(setting, R.id.auto_slide_view);
        ((EditText) dialog.findViewById(R.id.custom_edittext)).setText("0");
        dialog.findViewById(R.id.dialog_confirm).performClick();
        // The refused value raises the input_error toast, and the dialog stays open so a valid
        // value can be typed next.
        assertEquals(setting.getString(R.string.input_error), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.custom_edittext)).setText("20");
        dialog.findViewById(R.id.dialog_confirm).performClick();
        // The second value, typed into the same open dialog, is accepted and stored.
        assertEquals(20, AppPrefs.getInstance().getAutoSlideTime());

        dialog = open(setting, R.id.video_loop_view);
        dialog.findViewById(R.id.loop_all_layout).performClick();
        dialog.findViewById(R.id.dialog_confirm).performClick();
        // The loop choice is read back from VideoSettings, not from AppPrefs.
        assertEquals(2, VideoSettings.getInstance().getLoopMode());

        dialog = open(setting, R.id.trash_time_view);
        dialog.findViewById(R.id.days_60_layout).performClick();
        dialog.findViewById(R.id.dialog_confirm).performClick();
        // The trash time, like the slide time, goes to both AppConfig and AppPrefs.
        assertEquals(60, AppConfig.trashTime);
        assertEquals(60, AppPrefs.getInstance().getTrashTime());

        // A new settings screen reads them back.
        setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Non-digits are stripped from the time rows, so only the numbers are compared, whatever
        // unit words the row shows.
        assertEquals(Arrays.asList(setting.getString(R.string.anim_cube), "10", "20", setting.getString(R.string.video_loop_all), "60"),
                Arrays.asList(text(setting, R.id.slide_anim_text), text(setting, R.id.play_time_text).replaceAll("\\D", ""),
                        text(setting, R.id.auto_play_time_text).replaceAll("\\D", ""), text(setting, R.id.video_loop_text),
                        text(setting, R.id.trash_time_text).replaceAll("\\D", "")));
    }

    /** Hiding the privacy tab in the settings opened from the main menu: on leaving, the main screen drops the tab. */
    @Test
    public void hidingThePrivacyTabReachesTheMainScreen() throws Exception {
        // Uses the public DCIM folder's parent as the storage root, so the main screen has
        // somewhere to read from.
        File storage = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        MainActivity main = startMain();
        androidx.viewpager.widget.ViewPager pager = main.findViewById(R.id.main_viewpager);
        // Four tabs while the privacy tab is shown; the count should drop to three once it is
        // hidden.
        assertEquals(4, pager.getAdapter().getCount());
        main.onMenuItemClick(MenuItemEntry.create(R.string.setting), null);
        // The settings screen is built from the intent the main menu started, the same route a
        // user takes.
        ActivityController<SettingActivity> controller =
                Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        controller.get().findViewById(R.id.hide_privacy_tab_switch).performClick();
        // Leaving the settings screen is what sends the change the main screen reacts to; the
        // looper is drained next, so it arrives.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, pager.getAdapter().getCount());
        // The tab is removed both from the pager and from the bottom bar.
        assertEquals(View.GONE, main.findViewById(R.id.main_bottom_privacy_tab).getVisibility());
        // UiUtils keeps the open screens in a static list that outlives the test.
        main.finish();
    }

    /**
     * Clicks a row, drains the looper so the dialog is shown, and returns the newest dialog; a row
     * that opens none would yield the previous dialog, or null.
     */
    private static Dialog open(SettingActivity setting, int row) {
        setting.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Reads a view's text as a String; the id must name a TextView, or the cast fails.
     */
    private static String text(SettingActivity setting, int id) {
        return ((TextView) setting.findViewById(id)).getText().toString();
    }
}
