/*
 * Walks the app's start with assertions at each step: it builds WelcomeActivity, accepts the
 * privacy dialog, checks and grants the permission request, then advances 1.5 s. It asserts that
 * MainActivity is started next and that the welcome screen is finishing. It then builds
 * MainActivity, waits until the album grid shows, and reads the visible texts in tree order. The
 * tab names and each album's count, taken as the text right after its title, are checked against
 * the files setUp placed.
 */
package com.prisario.gallery.activity;

import static com.prisario.gallery.activity.GalleryTestSupport.deleteTree;
import static com.prisario.gallery.activity.GalleryTestSupport.put;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.common.BackgroundExecutor;

/**
 * The app's start as a user meets it: the launcher activity from the manifest, through
 * MyApplication, shows the first-run privacy dialog and asks for storage; once both are accepted
 * it opens MainActivity, whose tabs and album grid show the media in the shared storage.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * A fixed temporary folder shared by every run of the test; setUp wipes and refills it.
     */
    private static final File STORAGE = new File(System.getProperty("java.io.tmpdir"), "app-start-test-storage");

    private MediaProvider provider;

    @Before
    public void setUp() throws Exception {
        // Wiping first keeps files from an earlier run from changing the counts.
        deleteTree(STORAGE);
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        put(new File(STORAGE, "DCIM/Camera"), "IMG_1.jpg", "IMG_2.jpg", "IMG_3.jpg");
        put(new File(STORAGE, "Pictures/Trip"), "beach.png", "hill.png");
        // Registered after the files exist, so the provider sees them.
        provider = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        provider.shutdown();
    }

    @Test
    public void launcherLeadsToMainActivityWithTheAlbumsOfTheStorage() throws Exception {
        // Built directly from the class rather than from the launch intent, with setup taking it
        // to the visible, resumed state.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

        // First run: the privacy dialog, accepted.
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertNotNull(privacy);
        // Throws if no view reads exactly Accept, which fails the test.
        click(privacy.getWindow().getDecorView(), "Accept");

        // Then the storage permission, granted.
        ShadowActivity.PermissionsRequest request = shadowOf(welcome).getLastRequestedPermission();
        // The request must carry code 2000, and the same code is passed back in the result below.
        assertEquals(2000, request.requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        welcome.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);

        // The entry ad comes 1.5 s later and goes straight on to the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The welcome screen finishes when it hands over to the main screen.
        assertTrue(welcome.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        View screen = main.getWindow().getDecorView();
        // Waits until Trip shows, then returns the texts read after all background work has ended.
        List<String> texts = waitForText(screen, "Trip");

        // The tab titles must all be present somewhere on the screen.
        assertTrue(texts.containsAll(Arrays.asList("All", "Pictures", "Videos", "Privacy")));
        // Camera holds three files and Trip two. Each count is the visible text that follows the
        // title in tree order.
        assertEquals("3", textAfter(texts, "Camera"));
        assertEquals("2", textAfter(texts, "Trip"));
    }

    /**
     * Lets the background loads finish and the screen lay out, until the text shows.
     */
    private static List<String> waitForText(View root, String text) throws InterruptedException {
        List<String> texts = new ArrayList<>();
        // Up to 100 rounds of 50 ms, about five seconds, stopping early once the text appears.
        // Each round runs posted main-looper tasks and reads the screen again.
        for (int i = 0; i < 100 && !texts.contains(text); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            texts = shownTexts(root);
        }
        // Even after the title shows, background loads may still be filling counts, so this waits,
        // with no time limit, until the executor reports none active.
        while (BackgroundExecutor.getExecutor().getActiveCount() > 0) {
            Thread.sleep(20);
        }
        // A final idle and a fresh read pick up anything those last tasks posted.
        shadowOf(Looper.getMainLooper()).idle();
        return shownTexts(root);
    }

    private static String textAfter(List<String> texts, String text) {
        int index = texts.indexOf(text);
        // Returns null when the text is missing or is the last entry. For example, with the list
        // [Camera], the index is 0 and 0 + 1 >= 1, so the result is null.
        return index < 0 || index + 1 >= texts.size() ? null : texts.get(index + 1);
    }

    private static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    /**
     * Walks depth-first, parents first. A hidden view drops its whole subtree, and empty texts are
     * skipped.
     */
    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void click(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches by substring, ignoring case, so candidates are filtered to an
        // exact match below.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (text.contentEquals(((TextView) view).getText())) {
                // Only the first exact match is clicked.
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }
}
