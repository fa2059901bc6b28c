/*
 * Checks the path another app takes to get a picture. An image GET_CONTENT intent is resolved
 * through the package manager, and the matching activity is started with that same intent. A
 * hand-built entry is then passed to ImageActions.returnPickedImage, and the result that the
 * shadow activity recorded is inspected. setUp writes a one-byte file under a temporary external
 * storage root and registers a MediaProvider for the media authority; tearDown shuts that provider
 * down, so each test gets a fresh one.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;

import com.android.providers.media.MediaProvider;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import app.common.ImageActions;

/**
 * GET_CONTENT from another app opens PickPhotoActivity; the picked picture goes back as a
 * content uri the caller may read (a file:// uri is refused on API 24+).
 */
@RunWith(RobolectricTestRunner.class)
public class PickForOtherAppTest {

    /**
     * Fixed folder under the JVM temp directory, reused by every run; setUp recreates DCIM/p.jpg
     * inside it each time.
     */
    private static final File STORAGE = new File(System.getProperty("java.io.tmpdir"), "pick-storage");
    private MediaProvider provider;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        new File(STORAGE, "DCIM").mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(STORAGE, "DCIM/p.jpg"))) {
            // The file only has to exist at the entry's path; no assertion reads its contents.
            out.write(1);
        }
        provider = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // Grants whatever BaseActivity.getStoragePermissions lists to the application before the
        // picker activity is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BaseActivity.getStoragePermissions());
    }

    @After
    public void tearDown() {
        provider.shutdown();
    }

    @Test
    public void returnsTheTappedPictureAsAContentUri() {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        // Resolving the intent, instead of naming the class, also checks that the manifest routes
        // an image GET_CONTENT to PickPhotoActivity.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(pick, 0);
        assertEquals(PickPhotoActivity.class.getName(), target.activityInfo.name);
        PickPhotoActivity activity = Robolectric.buildActivity(PickPhotoActivity.class, pick).setup().get();

        ImageEntity picture = new ImageEntity();
        picture.setPath(new File(STORAGE, "DCIM/p.jpg").getAbsolutePath());
        picture.setMediaType(1);
        ImageActions.returnPickedImage(activity, picture);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("content", result.getData().getScheme());
        // Without the read-grant flag, the calling app could not open the returned content uri.
        assertTrue((result.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(activity.isFinishing());
    }
}
