/*
 * Robolectric tests that send an ACTION_VIEW intent with an image type, as another app would, and
 * check that the manifest routes it to PhotoPreviewIntentActivity. setUp points the emulated
 * storage at a temp folder, writes a.jpg and b.jpg into Pictures/Trip and runs MediaManager's
 * private sync by reflection, so the media store knows both files before any screen opens. open
 * resolves, builds and waits for the activity; find returns the first ViewPager2 in a depth-first
 * walk of its views. The shown test opens b.jpg through its content uri and expects the pager to
 * hold both photos of its folder.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager2.widget.ViewPager2;

import com.android.providers.media.MediaProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import app.common.BackgroundExecutor;
import app.common.FolderUtil;
import app.data.repository.MediaManager;
import photo.view.hd.gallery.R;

/**
 * ACTION_VIEW from another app: the manifest routes it to PhotoPreviewIntentActivity; a file the
 * media store knows pages through its folder, an unknown uri shows alone with every action refused.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenFromOtherAppTest {

    /**
     * Temp folder that serves as the emulated storage root for this class.
     */
    private static final File STORAGE = new File(System.getProperty("java.io.tmpdir"), "open-storage");
    private MediaProvider provider;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        File dir = new File(STORAGE, "Pictures/Trip");
        dir.mkdirs();
        // Each file holds its own name as bytes.
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                out.write(name.getBytes());
            }
        }
        provider = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // What the app's start does (MediaManager.preload), run here at once.
        java.lang.reflect.Method sync = MediaManager.class.getDeclaredMethod("sync");
        sync.setAccessible(true);
        // Invoked on the singleton from getInstance.
        sync.invoke(MediaManager.getInstance());
    }

    @After
    public void tearDown() {
        provider.shutdown();
    }

    private static PhotoPreviewIntentActivity open(Uri uri) throws InterruptedException {
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "image/jpeg");
        // Fails the assertion unless this activity is the one the package manager picks for the
        // intent.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertEquals(PhotoPreviewIntentActivity.class.getName(), target.activityInfo.name);
        PhotoPreviewIntentActivity activity = Robolectric.buildActivity(PhotoPreviewIntentActivity.class, view).setup().get();
        // Forty rounds of 25 ms sleep and a main-looper drain give the activity time to load; it
        // then waits for running background tasks and drains once more.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        while (BackgroundExecutor.getExecutor().getActiveCount() > 0) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void aKnownPicturePagesThroughItsFolder() throws Exception {
        String path = new File(STORAGE, "Pictures/Trip/b.jpg").getAbsolutePath();
        // FolderUtil turns the file path into the content uri that another app would send.
        PhotoPreviewIntentActivity activity = open(FolderUtil.getContentUri(RuntimeEnvironment.getApplication(), path));
        ViewPager2 pager = find(activity.getWindow().getDecorView());
        // Two pages, a.jpg and b.jpg, because the pager covers the whole folder and not just the
        // opened file.
        assertEquals(2, pager.getAdapter().getItemCount());
    }

    /**
     * Depth-first walk over child views, returning the first ViewPager2 found, or null if there is
     * none.
     */
    private static ViewPager2 find(View view) {
        if (view instanceof ViewPager2) {
            return (ViewPager2) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager2 found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
