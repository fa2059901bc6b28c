/*
 * Checks that ActivitySubtitleList lists the subtitle next to a video and stores the picked one.
 * It writes a video and an .srt file under a Robolectric external storage folder and inserts the
 * video straight into ImageRepository, without a media-store sync. It opens the activity with the
 * entity in the intent and polls until its list shows a row. It then clicks that row and reads the
 * video's record back by path.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.android.providers.media.MediaProvider;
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
import java.nio.file.Files;

import app.data.repository.ImageRepository;
import photo.view.hd.gallery.R;

/**
 * Picking a local subtitle: the list offers the subtitle next to the video, and the picked one
 * is stored as the video's subtitle in the gallery database.
 */
@RunWith(RobolectricTestRunner.class)
public class SubtitleListTest {

    /**
     * A fixed folder under the system temp dir.
     */
    private static final File STORAGE = new File(System.getProperty("java.io.tmpdir"), "subtitle-list-test");

    private MediaProvider provider;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        provider = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        provider.shutdown();
    }

    @Test
    public void pickedSubtitleIsStoredForTheVideo() throws Exception {
        // The video is 1024 zero bytes; the subtitle shares its folder and base name and holds one
        // cue.
        File video = new File(STORAGE, "Movies/holiday.mp4");
        File subtitle = new File(STORAGE, "Movies/holiday.en.srt");
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), new byte[1024]);
        Files.write(subtitle.toPath(), "1\n00:00:01,000 --> 00:00:02,000\nHello\n".getBytes());
        ImageEntity entity = new ImageEntity();
        entity.setPath(video.getPath());
        ImageRepository.getInstance().insertImage(entity);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySubtitleList.class);
        intent.putExtra("KEY_VIDEO", entity);
        ActivitySubtitleList activity = Robolectric.buildActivity(ActivitySubtitleList.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Each round sleeps, drains the looper and lays the list out at 1000 by 2000 with
        // unspecified measure specs, so rows are created without frames; it stops once the adapter
        // has items and a child exists, or after 100 rounds.
        for (int i = 0; i < 100 && (list.getAdapter().getItemCount() == 0 || list.getChildCount() == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
        }
        // Exactly one entry, the .srt file; the video in the same folder is not offered.
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();

        // Clicking the row stores the subtitle path on the video's record, read back by the
        // video's path, and the activity is finishing.
        assertEquals(subtitle.getPath(), ImageRepository.getInstance().findByPath(video.getPath()).getSubtitlePath());
        assertTrue(activity.isFinishing());
    }
}
