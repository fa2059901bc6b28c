/*
 * Runs a similar-photo scan over a Robolectric media store holding three drawn PNGs, two of them
 * identical. SettingActivity starts SimilarPhotoScanActivity, and the test builds each next
 * activity from the intent the previous one started. It reads the groups the scan put in
 * CacheStore, then opens the review screen on them, selects all, confirms delete and checks which
 * files are left. settle drains the main looper and the app's BackgroundExecutor between steps,
 * because the scan and the deletion finish off the main thread.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.provider.MediaStore;

import com.android.providers.media.MediaProvider;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.common.BackgroundExecutor;
import app.common.CacheStore;
import app.data.repository.MediaManager;
import photo.view.hd.gallery.R;

/**
 * Similar photos: from the settings, SimilarPhotoScanActivity groups two copies of one picture
 * apart from a different one and opens SimilarPhotoActivity on the group.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SimilarScanTest {

    /**
     * A fixed folder under the system temp dir; setUp redraws its files each run.
     */
    private static final File STORAGE = new File(System.getProperty("java.io.tmpdir"), "similar-storage");
    private MediaProvider provider;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        ShadowEnvironment.addExternalDir(STORAGE.getPath());
        // a.png and a2.png are drawn from the same call with the same color, so their bytes match,
        // while b.png differs only in color.
        File dir = new File(STORAGE, "DCIM/Camera");
        dir.mkdirs();
        write(new File(dir, "a.png"), Color.RED);
        write(new File(dir, "a2.png"), Color.RED);
        write(new File(dir, "b.png"), Color.BLUE);
        // The provider takes the MediaStore authority, and MediaManager's private sync indexes the
        // three files before the scan reads them.
        provider = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        java.lang.reflect.Method sync = MediaManager.class.getDeclaredMethod("sync");
        sync.setAccessible(true);
        sync.invoke(MediaManager.getInstance());
    }

    @After
    public void tearDown() {
        provider.shutdown();
    }

    /**
     * Draws a 64 by 48 white bitmap with a radius-15 circle centred at (20, 20) in the given color
     * and saves it as PNG, a lossless format, so equal colors give equal files.
     */
    private static void write(File file, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(color);
        canvas.drawCircle(20, 20, 15, paint);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void settle() throws InterruptedException {
        // Eighty rounds of 25 ms, about two seconds, then a wait for the executor to go idle and a
        // last drain for what it posted.
        for (int i = 0; i < 80; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        while (BackgroundExecutor.getExecutor().getActiveCount() > 0) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void groupsTheTwoCopies() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.similar_pic_view).performClick();
        Intent scan = shadowOf(settings).getNextStartedActivity();
        SimilarPhotoScanActivity scanner = Robolectric.buildActivity(SimilarPhotoScanActivity.class, scan).setup().get();
        settle();
        Intent result = shadowOf(scanner).getNextStartedActivity();
        assertEquals(SimilarPhotoActivity.class.getName(), result.getComponent().getClassName());
        // The scan's groups, read from CacheStore under "group_entity"; exactly one group of two
        // whose paths both contain "/a" means the two red copies were paired and b.png was left
        // out.
        List<ImageGroupEntity> groups = (List<ImageGroupEntity>) CacheStore.get("group_entity", false);
        assertEquals(1, groups.size());
        // The pair is copied out before the delete, so the paths stay available for the file
        // checks at the end.
        List<ImageEntity> pair = new ArrayList<>(groups.get(0).getImages());
        assertEquals(2, pair.size());
        assertTrue(pair.get(0).getPath().contains("/a"));
        assertTrue(pair.get(1).getPath().contains("/a"));

        // SimilarPhotoActivity lists the set in select mode; select all takes the copy that is not
        // the set's lead, and delete (confirmed) removes that file.
        SimilarPhotoActivity review = Robolectric.buildActivity(SimilarPhotoActivity.class, result).setup().get();
        settle();
        // The clock moves a second before each click, keeping the two clicks apart in time.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        review.findViewById(R.id.select_all).performClick();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        review.findViewById(R.id.bottom_menu_delete).performClick();
        // Confirms the delete through the OK button of the latest dialog shown, then settles so
        // the deletion finishes before the files are checked.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        settle();
        assertFalse(new File(pair.get(1).getPath()).exists());
        assertTrue(new File(pair.get(0).getPath()).exists());
    }
}
