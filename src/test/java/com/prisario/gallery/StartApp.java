/*
 * A main method runs the Run test class through JUnitCore, prints each failure's trace and exits
 * with 0 on success or 1 otherwise. Run fills a temporary external storage with five drawn
 * pictures and one video file, registers the media provider and starts the two local servers
 * before anything of the app is launched. It then starts the manifest's launcher activity, accepts
 * the privacy dialog if one shows and grants any requested permission. Next it builds the activity
 * that screen started and waits for main-looper and background work to settle. Finally it draws
 * that activity's window into a PNG and prints its class name and visible texts.
 */
package com.prisario.gallery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.common.BackgroundExecutor;

import resource.server.ResourceServer;
import subtitle.server.SubtitleServer;

/**
 * The start command (see README): runs the app under Robolectric from its launcher activity, as a
 * user would on a device with a few pictures and a short video, writes a PNG of the main screen
 * to target/start-screen.png and prints the texts on it.
 */
public class StartApp {

    public static void main(String[] args) {
        // JUnitCore honours @RunWith, so the Robolectric runner and its Android environment apply
        // even when started from a plain main method.
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Any failure makes the exit code 1.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Native graphics mode makes drawing on a Canvas produce real pixels for the PNG. The
     * qualifiers fix a 360x640 dp screen at xhdpi, so the layout is the same on every run.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Run {

        @Test
        public void start() throws Exception {
            File storage = new File(System.getProperty("java.io.tmpdir"), "gallery-start-storage");
            // Removes files from an earlier run, so the media set is exactly the six files made
            // below.
            deleteTree(storage);
            // From here on, Environment resolves the external storage directory to the temporary
            // folder, which the next lines rely on.
            ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
            File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
            File trip = new File(Environment.getExternalStorageDirectory(), "Pictures/Trip");
            picture(new File(camera, "IMG_001.jpg"), Color.rgb(66, 133, 244));
            picture(new File(camera, "IMG_002.jpg"), Color.rgb(219, 68, 55));
            picture(new File(camera, "IMG_003.jpg"), Color.rgb(244, 180, 0));
            picture(new File(trip, "beach.png"), Color.rgb(15, 157, 88));
            picture(new File(trip, "hill.png"), Color.rgb(171, 71, 188));
            File video = new File(camera, "VID_001.mp4");
            try (FileOutputStream out = new FileOutputStream(video)) {
                // 4096 zero bytes give the video file content without any real frames.
                out.write(new byte[4096]);
            }
            // Taken a day before the pictures, so the albums show a picture as their cover.
            video.setLastModified(System.currentTimeMillis() - 24 * 3600 * 1000L);
            // Registers MediaProvider under the MediaStore authority, so the app's media queries
            // reach it. It comes after the files so they already exist.
            Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
            // The online subtitles of the video player come from the subtitle-server stand-in.
            SubtitleServer.start(new File("src/test/resources/subtitle-server").getAbsoluteFile());
            // The shop's configs, groups, frames and the app-update file come from the resource-server stand-in,
            // on the port that the start command's resource.server.url names.
            ResourceServer.start(new File("src/test/resources/resource-server").getAbsoluteFile());

            // The launcher activity of the manifest; MyApplication has started the app by now.
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            // The class comes from the launch intent's component, so the run follows whichever
            // activity the manifest marks as launcher. setup drives it through create, start and
            // resume and makes it visible.
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity welcome = Robolectric.buildActivity(launcher, launch).setup().get();

            // The first-run privacy dialog, accepted.
            Dialog privacy = ShadowDialog.getLatestDialog();
            // The dialog step is skipped when no dialog is showing, so the run still goes on.
            if (privacy != null && privacy.isShowing()) {
                ArrayList<View> found = new ArrayList<>();
                privacy.getWindow().getDecorView().findViewsWithText(found, "Accept", View.FIND_VIEWS_WITH_TEXT);
                for (View view : found) {
                    // findViewsWithText matches any text that contains the string, ignoring case,
                    // so this exact check clicks only views whose text is Accept.
                    if ("Accept".contentEquals(((TextView) view).getText())) {
                        view.performClick();
                    }
                }
            }
            // The storage permission, granted.
            ShadowActivity.PermissionsRequest request = shadowOf(welcome).getLastRequestedPermission();
            // Grants the permissions on the shadow application first, so later permission checks
            // pass, then delivers the result the system would send, with PERMISSION_GRANTED for
            // each requested permission.
            if (request != null) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                int[] granted = new int[request.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                welcome.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            }
            // Advances the main-looper clock by two seconds so that delayed posts run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

            // Robolectric only records started intents, so the next screen is built here from the
            // intent the launcher activity recorded.
            Intent next = shadowOf(welcome).getNextStartedActivity();
            Class<? extends Activity> mainClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity main = Robolectric.buildActivity(mainClass, next).setup().get();
            // The media scan and the album loads run in the background; the grid fills when they end.
            for (int i = 0; i < 100; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Then waits, with no time limit, until the shared background executor reports no
            // running task.
            while (BackgroundExecutor.getExecutor().getActiveCount() > 0) {
                Thread.sleep(20);
            }
            // A last idle lets results posted by those final tasks reach the views before the
            // screenshot.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

            View screen = main.getWindow().getDecorView();
            // The bitmap takes the laid-out size of the decor view, so it covers the whole window.
            Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(shot));
            // The path is relative to the working directory, and FileOutputStream throws
            // FileNotFoundException if the target folder is missing.
            File png = new File("target/start-screen.png").getAbsoluteFile();
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality argument has no effect here.
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }

            System.out.println("Screen: " + main.getClass().getName());
            List<String> texts = new ArrayList<>();
            collect(screen, texts);
            System.out.println("Texts: " + texts);
            System.out.println("PNG: " + png);
        }

        /**
         * Draws a 320x240 picture filled with the colour, with a white circle of radius 60 at its
         * centre. The format follows the name's extension, and quality 90 affects only the JPEG
         * files. mkdirs creates the album folder the first time it is needed.
         */
        private static void picture(File file, int color) throws Exception {
            file.getParentFile().mkdirs();
            Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(color);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(160, 120, 60, paint);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
            }
        }

        /**
         * Walks the tree depth-first, parents before children. A view that is not VISIBLE is
         * dropped together with its whole subtree, and empty texts are skipped, so the list reads
         * in screen-tree order.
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

        /**
         * Children are deleted first because File.delete fails on a directory that is not empty.
         * listFiles returns null for a plain file or a missing path, which ends the recursion.
         */
        private static void deleteTree(File file) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteTree(child);
                }
            }
            file.delete();
        }
    }
}
