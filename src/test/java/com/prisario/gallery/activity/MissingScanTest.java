/*
 * Robolectric tests that start MissingPhotoScanActivity from an explicit intent on an emulated
 * storage in the temp folder, which is emptied for each test, and read what its screen shows. scan
 * gives the screen about a second of main-looper turns and then waits for BackgroundExecutor. One
 * test plants a single file in the ".vault" folder and expects a count of 1 and a radar that no
 * longer turns. The other plants nothing and expects the not-found dialog.
 */
package com.prisario.gallery.activity;

import static com.prisario.gallery.activity.GalleryTestSupport.deleteTree;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.prisario.gallery.view.RadarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import app.common.BackgroundExecutor;
import photo.view.hd.gallery.R;

/**
 * MissingPhotoScanActivity, started by its intent: ImageScanner counts the hidden vault files
 * the database no longer holds; with none, the not-found dialog ends the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MissingScanTest {

    /**
     * A fixed folder under java.io.tmpdir, deleted and made again in each setUp.
     */
    private static final File STORAGE = new File(System.getProperty("java.io.tmpdir"), "missing-storage");
    private MediaProvider provider;

    @Before
    public void setUp() {
        deleteTree(STORAGE);
        STORAGE.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        // Registered after the storage is set, so the provider sees the emptied root.
        provider = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        provider.shutdown();
    }

    private static MissingPhotoScanActivity scan() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MissingPhotoScanActivity.class);
        // Fails unless the manifest declares the activity for this explicit intent.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        MissingPhotoScanActivity activity = Robolectric.buildActivity(MissingPhotoScanActivity.class, intent).setup().get();
        // Forty rounds of 25 ms sleep and a main-looper drain, so the scan started in setup can
        // run and post its result.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Waits only for running tasks, then drains once more so the result is shown.
        while (BackgroundExecutor.getExecutor().getActiveCount() > 0) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void countsALostHiddenFile() throws Exception {
        // The ".vault" folder sits under the first storage path that FileDeleteUtil lists.
        File dir = new File(com.lb.library.FileDeleteUtil.getStoragePaths(RuntimeEnvironment.getApplication()).get(0), ".vault");
        dir.mkdirs();
        // A one-byte file whose name stands as given; it is the only file in the folder.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "ijoy_hf_i_jpg_1500000000000"))) {
            out.write(1);
        }
        MissingPhotoScanActivity activity = scan();
        assertEquals("1", ((TextView) activity.findViewById(R.id.similarphoto_message)).getText().toString());
        // The radar stops turning once the scan has finished.
        Field rotation = RadarView.class.getDeclaredField("rotation");
        rotation.setAccessible(true);
        // Rotation is read, 200 ms of main-looper time is run, and the value must not change.
        int turned = rotation.getInt(activity.findViewById(R.id.similarphoto_radarview));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(turned, rotation.getInt(activity.findViewById(R.id.similarphoto_radarview)));
    }

    @Test
    public void nothingLostShowsTheNotFoundDialogThatEndsTheScreen() throws Exception {
        // No vault file is planted, so the scan finds nothing.
        MissingPhotoScanActivity activity = scan();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        String message = activity.getString(R.string.missing_hide_file_not_found);
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, message, View.FIND_VIEWS_WITH_TEXT);
        assertTrue(!found.isEmpty());
    }
}
