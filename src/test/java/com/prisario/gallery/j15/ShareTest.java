package com.prisario.gallery.j15;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.providers.media.MediaProvider;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.ShareActivity;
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
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.common.BackgroundExecutor;
import app.gallery.album.SelectionManager;
import photo.view.hd.gallery.R;

/**
 * Share: over 150 items the share is refused before ShareActivity opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private static final File STORAGE = new File(System.getProperty("java.io.tmpdir"), "j15-share-storage");
    private MediaProvider provider;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        new File(STORAGE, "DCIM").mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(STORAGE, "DCIM/a.jpg"))) {
            out.write(1);
        }
        provider = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        provider.shutdown();
    }

    @Test
    public void refusesMoreThan150Items() {
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<ImageEntity> list = new ArrayList<>();
        for (int i = 0; i < 151; i++) {
            ImageEntity e = new ImageEntity();
            e.setPath("/x/" + i + ".jpg");
            e.setMediaType(1);
            list.add(e);
        }
        SelectionManager selection = new SelectionManager();
        selection.setSelectedItems(list);
        ShareActivity.startForResult(host, list, selection);
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent next = shadowOf(host).getNextStartedActivity(); next != null; next = shadowOf(host).getNextStartedActivity()) {
            assertNull(next.getComponent());
        }
        assertEquals(host.getString(R.string.share_max_count), ShadowToast.getTextOfLatestToast());
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        while (BackgroundExecutor.getExecutor().getActiveCount() > 0) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
