/*
 * Checks that SubtitleLoader finds movie.srt beside movie.mp4 and reads its windows-1251 bytes
 * back as the original Cyrillic text. It also checks that SubtitleView shows the cue at a position
 * shifted by the entity's subtitle offset. The loader's answer arrives as a SubtitleMatch on the
 * EventBus, which Receiver catches. Once playing, the view moves its text on by itself as the main
 * looper advances.
 */
package com.prisario.gallery.module.video.subtitle.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.scan.model.SubtitleMatch;
import com.prisario.gallery.module.video.scan.subtitle.SubtitleLoader;
import com.lb.library.AppHolder;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import app.core.gallery.data.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class SubtitleViewTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    public static class Receiver {
        /**
         * With capacity one, add throws IllegalStateException if a second match arrives before the
         * first is taken.
         */
        final BlockingQueue<SubtitleMatch> matches = new ArrayBlockingQueue<>(1);

        @Subscribe
        public void onSubtitleLoadResult(SubtitleMatch match) {
            matches.add(match);
        }
    }

    @Test
    public void showsTheCueOfTheSubtitleBesideTheVideoAtThePositionAndOffset() throws Exception {
        AppHolder.getInstance().init(RuntimeEnvironment.getApplication());
        File video = folder.newFile("movie.mp4");
        String first = "Привет! Как у тебя дела сегодня вечером?";
        String second = "Спасибо, всё хорошо. Пойдём гулять в парк?";
        // The file is written in windows-1251 rather than UTF-8, so the assertions on the Cyrillic
        // text pass only if the loader reads it with that charset.
        Files.write(new File(folder.getRoot(), "movie.srt").toPath(),
                ("1\n00:00:01,000 --> 00:00:03,000\n" + first + "\n\n2\n00:00:04,000 --> 00:00:06,000\n" + second + "\n")
                        .getBytes("windows-1251"));
        ImageEntity entity = new ImageEntity();
        entity.setPath(video.getPath());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SubtitleView view = new SubtitleView(activity);
        activity.setContentView(view);
        Receiver receiver = new Receiver();
        EventBus.getInstance().register(receiver);
        try {
            SubtitleLoader.loadSubtitle(entity, view);
            // Waits up to about five seconds, sleeping to let other threads work and idling the
            // main looper to run what they posted, until a match arrives.
            for (int i = 0; i < 500 && receiver.matches.isEmpty(); i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
            SubtitleMatch match = receiver.matches.poll();
            view.setSubtitle(match.getEntity(), match.getSubtitle());
        } finally {
            // Unregistering in finally keeps the receiver off the shared bus even when the wait or
            // setSubtitle throws.
            EventBus.getInstance().unregister(receiver);
        }

        view.updatePosition(2000);
        assertEquals(first, view.getText().toString());
        view.updatePosition(3500);
        // 3500 ms lies between the first cue's end at 3000 and the second cue's start at 4000.
        assertEquals("", view.getText().toString());
        // A positive offset shows the subtitles later.
        entity.setSubtitleOffset(2000);
        // 3500 − 2000 = 1500 ms, which is inside the first cue, 1000 to 3000 ms.
        view.updatePosition(3500);
        assertEquals(first, view.getText().toString());

        // While playing, the text moves on between position updates.
        entity.setSubtitleOffset(0);
        view.updatePosition(3500);
        view.setPlaying(true);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // 3500 + 1000 = 4500 ms, which is inside the second cue, 4000 to 6000 ms.
        assertEquals(second, view.getText().toString());
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        // Another 2500 ms reaches 7000 ms, past the last cue, so the text is empty.
        assertEquals("", view.getText().toString());
    }
}
