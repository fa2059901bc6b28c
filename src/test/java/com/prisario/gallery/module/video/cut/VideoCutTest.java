/*
 * Tests video cutting at three levels under Robolectric. First, the range view's handle and cursor
 * limits, driven by raw touch events. Second, VideoCutTask alone, with a shadow extractor
 * supplying a track. Third, the whole flow from the photo preview's cut button through the cut
 * screen's save dialog to the rescan and the gallery reload. Cuts finish off the test thread, so
 * cut() and the last test poll with 10 ms sleeps and main-looper idles for at most 1000 rounds.
 */
package com.prisario.gallery.module.video.cut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaFormat;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.android.providers.media.MediaProvider;
import com.prisario.gallery.activity.PhotoPreviewActivity;
import com.prisario.gallery.activity.VideoCutActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.common.AppConfig;
import app.common.CacheStore;
import app.data.repository.ImageRepository;
import app.data.repository.MediaManager;
import photo.view.hd.gallery.R;

@RunWith(RobolectricTestRunner.class)
public class VideoCutTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Collects what VideoCutTask reports; path starts as a sentinel so a cut that finished with
     * null can be told apart from one that hasn't reported yet.
     */
    static class Result implements VideoCutCallback {
        final List<Float> progress = new ArrayList<>();
        String path = "not finished";

        @Override
        public void onCutProgress(float value) {
            progress.add(value);
        }

        @Override
        public void onCutFinished(String value) {
            path = value;
        }
    }

    /**
     * Feeds a down, a move to the midpoint, a move to the end and an up straight to onTouchEvent
     * at y = 50, the middle of the 100 px tall view in the range test.
     */
    private static void drag(VideoCutRangeView view, float from, float to) {
        long time = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, from, 50, 0));
        view.onTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, (from + to) / 2, 50, 0));
        view.onTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, to, 50, 0));
        view.onTouchEvent(MotionEvent.obtain(time, time + 30, MotionEvent.ACTION_UP, to, 50, 0));
    }

    @Test
    public void theRangeKeepsItsMinimumLengthAndTheCursorStaysInside() {
        VideoCutRangeView view = new VideoCutRangeView(RuntimeEnvironment.getApplication());
        // Added to a parent and laid out 1000 by 100 px, so a touch at x px stands for ratio x /
        // 1000.
        new FrameLayout(RuntimeEnvironment.getApplication()).addView(view);
        view.layout(0, 0, 1000, 100);
        float[] last = new float[3];
        view.setRangeChangeListener(new VideoCutRangeView.RangeChangeListener() {
            @Override
            public void onRangeChanged(VideoCutRangeView v, boolean isDragging, float start, float end) {
                last[0] = start;
                last[1] = end;
            }

            @Override
            public void onCursorChanged(VideoCutRangeView v, boolean isDragging, float ratio) {
                last[2] = ratio;
            }
        });
        // 1000 ms of a 20 s video.
        view.setMinRangeRatio(1000f / 20000);

        // The start handle dragged from 2 to 990 (ratio 0.99) is held at 1 - 0.05 = 0.95 by the
        // minimum length, and the listener receives the same value.
        drag(view, 2, 990);
        assertEquals(0.95f, view.getStartRatio(), 0.0001f);
        assertEquals(0.95f, last[0], 0.0001f);

        // With start at 0.95, a drag from 998 toward 0 can't pull the end below 0.95 + 0.05, so
        // the end stays at 1.
        drag(view, 998, 0);
        assertEquals(1f, view.getEndRatio(), 0.0001f);

        // A touch at 500 (ratio 0.5) lies outside the range 0.95 to 1, so the cursor is clamped to
        // the range start, 0.95.
        drag(view, 500, 500);
        assertEquals(0.95f, last[2], 0.0001f);
    }

    private Result cut(String source, File out) throws InterruptedException {
        ImageEntity video = new ImageEntity();
        video.setPath(source);
        Result result = new Result();
        // Cuts from 0 to 3000 into out; the task runs off the test thread and reports through
        // result.
        new VideoCutTask().execute(video, out.getPath(), 0, 3000, result);
        // Each round idles the main looper so callbacks posted there are delivered.
        for (int i = 0; i < 1000 && "not finished".equals(result.path); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // By the time it has reported, the task must no longer count as running.
        assertFalse(VideoCutTask.isRunning());
        return result;
    }

    @Test
    public void aCutWritesTheNewFileAndAFailedOneLeavesNone() throws Exception {
        File source = folder.newFile("clip.mp4");
        // Gives the extractor a 320 by 240 AVC track with 4096 bytes of sample data for the empty
        // source file.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(source.getPath()),
                MediaFormat.createVideoFormat("video/avc", 320, 240), new byte[4096]);
        File out = new File(folder.getRoot(), "clip_cut.mp4");
        assertEquals(out.getPath(), cut(source.getPath(), out).path);
        assertTrue(out.length() > 0);

        File failed = new File(folder.getRoot(), "missing_cut.mp4");
        // The source doesn't exist, so the cut reports null and leaves no output file behind.
        Result result = cut(new File(folder.getRoot(), "missing.mp4").getPath(), failed);
        assertNull(result.path);
        assertFalse(failed.exists());
    }

    @Test
    public void theCutFromThePreviewSavesTheChosenRangeUnderTheGivenNameAndRescans() throws Exception {
        File storage = folder.newFolder("storage");
        // External storage, permissions and the calling package point into the temporary folder,
        // so the preview and the media provider work there.
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.addExternalDir(storage.getPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BaseActivity.getStoragePermissions());
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackagesForUid(
                android.os.Binder.getCallingUid(), RuntimeEnvironment.getApplication().getPackageName());
        MediaProvider provider = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        File source = new File(storage, "Movies/clip.mp4");
        source.getParentFile().mkdirs();
        Files.write(source.toPath(), new byte[64]);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(source.getPath()),
                MediaFormat.createVideoFormat("video/avc", 320, 240), new byte[4096]);
        // The player reports a 20000 ms duration for the file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source.getPath()), new ShadowMediaPlayer.MediaInfo(20000, 0));
        // What the device's media scanner knows of the video.
        ContentValues row = new ContentValues();
        row.put(MediaStore.Video.Media.DATA, source.getPath());
        row.put(MediaStore.Video.Media.DURATION, 20000);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        ImageEntity video = new ImageEntity();
        video.setPath(source.getPath());
        video.setDuration(20000);
        video.setMediaType(3);
        // The preview's list goes through CacheStore under this key, and the entity itself is
        // passed as the position extra.
        CacheStore.put("preview_data", new ArrayList<>(Collections.singletonList(video)));
        PhotoPreviewActivity preview = Robolectric.buildActivity(PhotoPreviewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhotoPreviewActivity.class).putExtra("preview_position", video)).setup().get();
        ShadowLooper.idleMainLooper();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        preview.findViewById(R.id.preview_cut).performClick();
        // The cut screen is started for a result, so the same intent can hand RESULT_OK back to
        // the preview later.
        Intent intent = shadowOf(preview).getNextStartedActivityForResult().intent;
        VideoCutActivity activity = Robolectric.buildActivity(VideoCutActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        VideoCutRangeView range = activity.findViewById(R.id.video_cut_range_view);
        // Dragging over a quarter of the width moves the start to 0.25 of 20 s, which is 5 s,
        // leaving 15 s selected.
        drag(range, 0, range.getWidth() / 4f);
        assertEquals("00:05", ((TextView) activity.findViewById(R.id.start_time)).getText().toString());
        assertEquals(activity.getString(R.string.cut_video_select_time, "00:15"),
                ((TextView) activity.findViewById(R.id.select_time)).getText().toString());

        activity.findViewById(R.id.title_save).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = (EditText) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        // The name clip is taken by the source clip.mp4 in the same folder, so the dialog refuses
        // it with a toast and a second name is tried.
        name.setText("clip");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(activity.getString(R.string.video_cut_name_exists), ShadowToast.getTextOfLatestToast());
        name.setText("holiday");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls as in cut() until the cut screen finishes.
        for (int i = 0; i < 1000 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // The cut is saved beside the source under the typed name with .mp4 added.
        File out = new File(source.getParent(), "holiday.mp4");
        assertEquals(activity.getString(R.string.p_save_path, out.getPath()), ShadowToast.getTextOfLatestToast());
        assertTrue(out.length() > 0);

        // RESULT_OK back in the preview starts the gallery's rescan.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        shadowOf(preview).receiveResult(intent, Activity.RESULT_OK, null);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()));
        // The cut itself is scanned (its folder is neither DCIM nor Pictures); once the scan is
        // done the gallery's load lists it among the videos.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(out.getPath()));
        // Runs MediaManager's private sync so the repository is loaded from the store before it is
        // read.
        Method sync = MediaManager.class.getDeclaredMethod("sync");
        sync.setAccessible(true);
        sync.invoke(MediaManager.getInstance());
        List<String> videos = new ArrayList<>();
        // Collects the path of every entry returned for the group type, and the cut must be among
        // them.
        for (ImageEntity listed : ImageRepository.getInstance().getAllImages(AppConfig.screenshotGroupType)) {
            videos.add(listed.getPath());
        }
        assertTrue(videos.contains(out.getPath()));
        // This test registered its own provider, so it shuts it down here.
        provider.shutdown();
    }
}
