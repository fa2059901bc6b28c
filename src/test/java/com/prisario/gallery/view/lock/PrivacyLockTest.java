/*
 * Starts the main screen through its real start-up path, welcome screen, privacy dialog and
 * permission grant, then drives the Privacy tab's lock: tab 3 of the bottom navigation shows a
 * LockView until the right code is entered, and the static AppConfig.inPrivacyPage says whether
 * the tab is open. setUp points external storage at a temp folder, registers a MediaProvider,
 * clears the preferences and stores 1234 as the number code. Going to the background is simulated
 * by pausing and stopping a screen, moving the system clock on and restarting it, after which the
 * tests check for a relock or a started LockActivity.
 */
package com.prisario.gallery.view.lock;

import static com.prisario.gallery.activity.GalleryTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.android.providers.media.MediaProvider;
import com.prisario.gallery.activity.AddPrivacyActivity;
import com.prisario.gallery.activity.LockActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.SecuritySettingActivity;
import com.prisario.gallery.activity.SetSecurityActivity;
import com.prisario.gallery.activity.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.common.AppConfig;
import app.common.AppPrefs;
import app.core.gallery.menu.MenuItemEntry;
import photo.view.hd.gallery.R;

/**
 * The Privacy tab of the main screen behind its LockPage: unlocking it, and relocking it as the
 * security settings say (leaving the folder, leaving the app), with LockActivity over a private
 * screen when the app comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyLockTest {

    /**
     * One fixed folder under the JVM temp dir serves as external storage for every test; setUp
     * creates it and nothing here deletes it.
     */
    private static final File STORAGE = new File(System.getProperty("java.io.tmpdir"), "privacy-lock-test-storage");

    private MediaProvider provider;

    /** The screens a test opened; closed after it, so the next test starts with the app in the background. */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        STORAGE.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        ShadowEnvironment.addExternalDir(STORAGE.getPath());
        // Grants all-files access up front, so storage access needs no prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // Maps the calling uid to this app's package, so package lookups for the test's own uid
        // resolve to it.
        shadowOf(app.getPackageManager()).setPackagesForUid(android.os.Binder.getCallingUid(), app.getPackageName());
        // Registers the provider under the MediaStore authority, so media queries from the app
        // reach it.
        provider = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        app.getSharedPreferences("app_sp", Context.MODE_PRIVATE).edit().clear().commit();
        AppPrefs.getInstance().setSafeNumberPassword("1234");
    }

    @After
    public void tearDown() {
        // Closing drives each recorded screen through to destroy.
        for (ActivityController<?> screen : screens) {
            screen.close();
        }
        provider.shutdown();
        // The flag is static and would otherwise carry an open tab into the next test.
        AppConfig.inPrivacyPage = false;
    }

    /** A wrong password keeps the tab locked, the right one opens it; leaving the folder relocks it only when set. */
    @Test
    public void unlockPrivacyTabAndRelockOnLeavingTheFolder() throws Exception {
        MainActivity main = startMain().get();
        unlock(main, "0000");
        assertFalse(AppConfig.inPrivacyPage);
        unlock(main, "1234");
        assertTrue(AppConfig.inPrivacyPage);
        // Once open, the lock view is removed from the hierarchy, so findViewById returns null.
        assertNull(main.findViewById(R.id.lock_view));

        // Leaving for tab 0 and returning keeps the tab open while leave-folder locking is off.
        tab(main, 0);
        tab(main, 3);
        assertTrue(AppConfig.inPrivacyPage);
        AppPrefs.getInstance().setLockWhenLeaveFolder(true);
        tab(main, 0);
        tab(main, 3);
        assertFalse(AppConfig.inPrivacyPage);
        assertNotNull(main.findViewById(R.id.lock_view));
    }

    /** Without a password the Privacy tab takes a new one: then the security question opens and the tab unlocks. */
    @Test
    public void firstPasswordOnThePrivacyTab() throws Exception {
        // With no number code stored, the tab's LockView sets a new one instead of checking.
        AppPrefs.getInstance().setSafeNumberPassword(null);
        MainActivity main = startMain().get();
        // unlock() gives the first entry of the pair; the next line confirms it.
        unlock(main, "2580");
        ((LockView) main.findViewById(R.id.lock_view)).onEntered("2580");
        assertEquals("2580", AppPrefs.getInstance().getSafeNumberPassword());
        assertEquals(SetSecurityActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The tab is not open right after the save, only once 500 ms of looper time have passed.
        assertFalse(AppConfig.inPrivacyPage);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(AppConfig.inPrivacyPage);
    }

    /**
     * "Lock later" keeps the tab open for a short absence and relocks after more than a minute;
     * "lock when leaving the app" relocks on any return and puts LockActivity over the private
     * screen on top, whose back closes that screen.
     */
    @Test
    public void relockWhenReturningToTheApp() throws Exception {
        ActivityController<MainActivity> controller = startMain();
        MainActivity main = controller.get();
        unlock(main, "1234");
        // Ten seconds away is within the lock-later limit; 61 seconds is past it and relocks.
        away(controller, 10);
        assertTrue(AppConfig.inPrivacyPage);
        away(controller, 61);
        assertFalse(AppConfig.inPrivacyPage);

        AppPrefs.getInstance().setLockImmediately(true);
        unlock(main, "1234");
        // Opens the security settings the way the menu does; the view argument is null.
        main.onMenuItemClick(MenuItemEntry.create(R.string.security_settings), null);
        Intent next = shadowOf(main).getNextStartedActivity();
        // Main pauses before and stops after the settings screen starts, in the order Android uses
        // when one activity opens another.
        controller.pause();
        ActivityController<SecuritySettingActivity> settings = open(SecuritySettingActivity.class, next);
        controller.stop();
        away(settings, 1);
        assertFalse(AppConfig.inPrivacyPage);
        // The lock is started from the private screen that is on top when the app returns.
        Intent lock = shadowOf(settings.get()).getNextStartedActivity();
        assertEquals(LockActivity.class.getName(), lock.getComponent().getClassName());
        // Back on that lock screen finishes the settings screen beneath it.
        open(LockActivity.class, lock).get().onBackPressed();
        idle();
        assertTrue(settings.get().isFinishing());
    }

    /**
     * Returning to the hide picker (a BasePrivacyActivity) starts LockActivity from its restart
     * and from the app's return alike; one unlock closes both.
     */
    @Test
    public void returningToTheHidePickerAsksOnce() throws Exception {
        ActivityController<MainActivity> controller = startMain();
        AppPrefs.getInstance().setLockImmediately(true);
        AddPrivacyActivity.launch(controller.get(), "");
        controller.pause();
        ActivityController<AddPrivacyActivity> add = open(AddPrivacyActivity.class, shadowOf(controller.get()).getNextStartedActivity());
        controller.stop();
        away(add, 1);
        // Two LockActivity intents were started, one from the picker's restart and one from the
        // app's return; both are built.
        LockActivity first = open(LockActivity.class, shadowOf(add.get()).getNextStartedActivity()).get();
        LockActivity second = open(LockActivity.class, shadowOf(add.get()).getNextStartedActivity()).get();
        ((LockView) second.findViewById(R.id.lock_view)).onEntered("1234");
        assertTrue(second.isFinishing());
        // That one unlock finishes both lock screens while the picker stays open.
        assertTrue(first.isFinishing());
        assertFalse(add.get().isFinishing());
    }

    /**
     * Builds and sets up a screen and records it, so tearDown can close it.
     */
    private <T extends android.app.Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen;
    }

    /**
     * Tab 3 is the Privacy tab; the code goes straight into its LockView, then queued work runs.
     */
    private static void unlock(MainActivity main, String password) throws Exception {
        tab(main, 3);
        ((LockView) main.findViewById(R.id.lock_view)).onEntered(password);
        idle();
    }

    private static void tab(MainActivity main, int index) throws Exception {
        ((ViewGroup) main.findViewById(R.id.bottom_navigation)).getChildAt(index).performClick();
        idle();
    }

    /** The app goes to the background for the given seconds and comes back on the given screen. */
    private static void away(ActivityController<?> screen, int seconds) throws Exception {
        // Pause and stop send the app to the background, the clock moves on, and restart and
        // resume bring it back on this same screen.
        screen.pause().stop();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
        screen.restart().resume();
        idle();
    }

    /**
     * Accepts the privacy dialog by its button text, grants any permissions the welcome screen
     * asked for, then gives it 1.5 s of looper time to start MainActivity.
     */
    private ActivityController<MainActivity> startMain() throws Exception {
        ActivityController<WelcomeActivity> first = Robolectric.buildActivity(WelcomeActivity.class).setup();
        WelcomeActivity welcome = first.get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        ArrayList<View> accept = new ArrayList<>();
        privacy.getWindow().getDecorView().findViewsWithText(accept, "Accept", View.FIND_VIEWS_WITH_TEXT);
        accept.get(0).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(welcome).getLastRequestedPermission();
        // Null when the welcome screen asked for no permission.
        if (request != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            // Every requested permission is reported as granted, in the same order as the request.
            int[] granted = new int[request.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            welcome.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        ActivityController<MainActivity> main = open(MainActivity.class, shadowOf(welcome).getNextStartedActivity());
        // The welcome screen is not recorded in screens, so it is destroyed here.
        first.pause().stop().destroy();
        idle();
        return main;
    }
}
