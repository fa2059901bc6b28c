package com.prisario.gallery.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;

import app.common.BackgroundExecutor;
import app.common.ViewUtils;

/**
 * What the gallery's screen tests share: files in the emulated storage, the app started as a user
 * starts it, and waiting for its background work.
 */
public final class GalleryTestSupport {

    private GalleryTestSupport() {
    }

    /** The launcher's way in: accepts the privacy dialog, grants storage and builds the MainActivity it starts. */
    public static MainActivity startMain() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Accept").performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(welcome).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        welcome.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        return main;
    }

    /** The view under root whose text is exactly the text. */
    public static View find(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (text.contentEquals(((TextView) view).getText())) {
                return view;
            }
        }
        throw new AssertionError("no " + text);
    }

    /** Lets the background work finish and the main thread run what it posted. */
    public static void idle() throws InterruptedException {
        for (int i = 0; i < 3; i++) {
            idleOnce();
        }
    }

    private static void idleOnce() throws InterruptedException {
        Thread.sleep(50);
        while (BackgroundExecutor.getExecutor().getActiveCount() > 0 || !BackgroundExecutor.getExecutor().getQueue().isEmpty()) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * idle, each round after the file tasks queued so far have run: they run on the file manager's
     * own executor, which idle does not wait for.
     */
    public static void idleWithFileTasks() throws Exception {
        Field executor = app.core.file.manager.UpdateChecker.class.getDeclaredField("executor");
        executor.setAccessible(true);
        for (int i = 0; i < 3; i++) {
            ((ExecutorService) executor.get(app.core.file.manager.UpdateChecker.getInstance())).submit(() -> { }).get();
            idleOnce();
        }
    }

    /**
     * Clears ViewUtils' last click time: it outlives a test while each test starts the clock anew,
     * so the next test's first click would be refused as too fast.
     */
    public static void resetLastClick() throws Exception {
        Field lastClick = ViewUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
    }

    /** Files named as given in dir, each holding its name. */
    public static void put(File dir, String... names) throws Exception {
        dir.mkdirs();
        for (String name : names) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                out.write(name.getBytes());
            }
        }
    }

    public static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
