/*
 * Tests the player manager singleton against Robolectric's shadow media player, which plays each
 * registered path for its registered length. The test advances the main looper by hand, so
 * preparation, progress, playlist advance and completion happen at controlled times. Recorder is
 * subscribed to the app EventBus and keeps play-state, progress and completion events in arrival
 * order, and of() picks out one type. Each test builds a playlist of a (2000 ms), b (3000 ms) and
 * c (1000 ms). tearDown unregisters the recorder and stops the manager, because the singleton
 * outlives each test.
 */
package com.prisario.gallery.module.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.core.event.VideoPlayCompleteEvent;
import com.prisario.gallery.module.video.player.event.PlayStateChangedEvent;
import com.prisario.gallery.module.video.player.event.VideoProgressEvent;
import com.lb.library.AppHolder;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.core.gallery.data.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerManagerTest {

    public static class Recorder {
        final List<Object> events = new ArrayList<>();

        @Subscribe
        public void onPlayState(PlayStateChangedEvent event) {
            events.add(event);
        }

        @Subscribe
        public void onProgress(VideoProgressEvent event) {
            events.add(event);
        }

        @Subscribe
        public void onComplete(VideoPlayCompleteEvent event) {
            events.add(event);
        }

        <T> List<T> of(Class<T> type) {
            // The filter keeps arrival order, so the last element of the returned list is the
            // latest event of that type.
            List<T> list = new ArrayList<>();
            for (Object event : events) {
                if (type.isInstance(event)) {
                    list.add(type.cast(event));
                }
            }
            return list;
        }
    }

    private final Recorder recorder = new Recorder();
    private final VideoPlayerManager manager = VideoPlayerManager.getInstance();
    private List<ImageEntity> videos;

    /**
     * Registers the path and length with the shadow media player so it can prepare and play the
     * file, and gives the entity the same duration.
     */
    private static ImageEntity video(String path, int duration) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(duration, 0));
        ImageEntity entity = new ImageEntity();
        entity.setPath(path);
        entity.setDuration(duration);
        return entity;
    }

    @Before
    public void setUp() {
        AppHolder.getInstance().init(RuntimeEnvironment.getApplication());
        videos = Arrays.asList(video("/sdcard/a.mp4", 2000), video("/sdcard/b.mp4", 3000), video("/sdcard/c.mp4", 1000));
        EventBus.getInstance().register(recorder);
    }

    @After
    public void tearDown() {
        EventBus.getInstance().unregister(recorder);
        manager.stop();
    }

    @Test
    public void playsThePlaylistToItsEndAndReportsProgress() {
        manager.play(videos, videos.get(1), 1);
        // Preparing stays true until the main looper is idled.
        assertTrue(manager.isPreparing());
        ShadowLooper.idleMainLooper();
        assertTrue(manager.isPlaying());
        assertFalse(manager.isPreparing());

        // One second into b, the latest progress event must be at least 900 ms.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        List<VideoProgressEvent> progress = recorder.of(VideoProgressEvent.class);
        assertTrue(progress.get(progress.size() - 1).getPosition() >= 900);

        // Loop mode 0: b ends, c plays, and after c (the last) playback stops.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        // At 3.5 s, b's 3000 ms have ended and c is 500 ms in, so c is current and still playing.
        assertEquals("/sdcard/c.mp4", manager.getCurrentVideo().getPath());
        assertTrue(manager.isPlaying());
        // Another 1500 ms passes the end of c's 1000 ms; across both video ends only one
        // completion event has been posted, and the last play-state event reports not playing.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertFalse(manager.isPlaying());
        assertEquals(1, recorder.of(VideoPlayCompleteEvent.class).size());
        List<PlayStateChangedEvent> states = recorder.of(PlayStateChangedEvent.class);
        assertFalse(states.get(states.size() - 1).isPlaying());
    }

    @Test
    public void nextAndPreviousWrapOnlyInLoopModeAll() {
        String[] afterNextAtLast = {"/sdcard/c.mp4", "/sdcard/c.mp4", "/sdcard/a.mp4"};
        String[] afterPreviousAtFirst = {"/sdcard/a.mp4", "/sdcard/a.mp4", "/sdcard/c.mp4"};
        // The arrays hold the expected path for loop modes 0, 1 and 2; only mode 2 wraps, past c
        // to a or past a to c.
        for (int mode = 0; mode <= 2; mode++) {
            VideoSettings.getInstance().setLoopMode(mode);
            // Each round restarts from b, the middle video, so the first step reaches an end and
            // the second step tests the wrap.
            manager.play(videos, videos.get(1), 0);
            manager.playNext();
            assertEquals("/sdcard/c.mp4", manager.getCurrentVideo().getPath());
            manager.playNext();
            assertEquals("mode " + mode, afterNextAtLast[mode], manager.getCurrentVideo().getPath());

            manager.play(videos, videos.get(1), 0);
            manager.playPrevious();
            assertEquals("/sdcard/a.mp4", manager.getCurrentVideo().getPath());
            manager.playPrevious();
            assertEquals("mode " + mode, afterPreviousAtFirst[mode], manager.getCurrentVideo().getPath());
        }
    }

    @Test
    public void singleLoopRepeatsTheVideo() {
        VideoSettings.getInstance().setLoopMode(1);
        manager.play(videos, videos.get(2), 1);
        // 2500 ms is two and a half times c's length, yet c is still current and playing with no
        // completion event, so the video restarted at each end.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertEquals("/sdcard/c.mp4", manager.getCurrentVideo().getPath());
        assertTrue(manager.isPlaying());
        assertTrue(recorder.of(VideoPlayCompleteEvent.class).isEmpty());
    }

    @Test
    public void aVideoThatCannotBeOpenedIsUnsupported() {
        // The shadow player throws this IOException when a.mp4 is set as its data source, so
        // preparation cannot succeed.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/a.mp4"), new IOException("no decoder"));
        manager.play(videos, videos.get(0), 1);
        ShadowLooper.idleMainLooper();
        assertTrue(manager.isUnsupportedMedia());
        assertFalse(manager.isPreparing());
        assertFalse(manager.isPlaying());
    }
}
