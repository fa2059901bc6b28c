/*
 * Robolectric tests of the video player screen opened the way a preview opens it, with MediaPlayer
 * played by Robolectric's shadow, which treats each file as a 3000 ms clip. The static play helper
 * writes the videos, sets up the media provider, hands the list to the shared VideoPlayerManager
 * and returns the started VideoPlayActivity; VideoGestureFloatTest uses it and provider too. The
 * player and VideoSettings are singletons, so tearDown stops playback and puts loop mode,
 * orientation mode and speed back to their first values. Tests that wait for background work, such
 * as saving a frame or finding a subtitle, poll with short sleeps and main-looper idles.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.play.view.SeekBar;
import com.prisario.gallery.module.video.player.VideoPlayerManager;
import com.prisario.gallery.module.video.player.VideoSettings;
import com.prisario.gallery.module.video.subtitle.view.SeekBar2;
import com.prisario.gallery.module.video.subtitle.view.SubtitleView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.data.repository.ImageRepository;
import photo.view.hd.gallery.R;

/**
 * The player screen as the preview opens it (VideoPlayerManager.play, then startVideoPlay), with
 * MediaPlayer played by Robolectric's shadow: its controls, frame capture and the end of playback.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayJobsTest {

    /**
     * Made the external storage directory by play, so the Movies, Pictures and DCIM/Screenshots
     * paths asserted below all sit under it.
     */
    public static final File STORAGE = new File(System.getProperty("java.io.tmpdir"), "video-play-test");

    /**
     * Static so the other test class's tearDown can shut it down; each play call replaces it with
     * a new provider.
     */
    public static MediaProvider provider;

    @After
    public void tearDown() {
        provider.shutdown();
        VideoPlayerManager.getInstance().stop();
        // Loop and orientation modes are changed by button clicks in controlsDriveTheSharedPlayer
        // and would carry into later tests through the singleton.
        VideoSettings.getInstance().setLoopMode(0);
        VideoSettings.getInstance().setOrientationMode(0);
        // The speed button sets 2x on the shared player; without this reset later tests would play
        // at that speed.
        VideoPlayerManager.getInstance().setSpeed(1f);
    }

    /** Plays the videos (made in STORAGE/Movies) from the first, as the preview's play button does. */
    public static VideoPlayActivity play(String... names) throws Exception {
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        provider = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        List<ImageEntity> videos = new ArrayList<>();
        for (String name : names) {
            File file = new File(STORAGE, "Movies/" + name);
            file.getParentFile().mkdirs();
            // The file holds 64 zero bytes; the shadow player never reads them and uses the media
            // info registered next.
            Files.write(file.toPath(), new byte[64]);
            // MediaInfo(3000, 0) gives a 3000 ms duration and no preparation delay; the 00:03
            // label, the 1500 ms middle seek and the 750 ms drag all rest on it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
            ImageEntity entity = new ImageEntity();
            entity.setPath(file.getPath());
            entity.setDuration(3000);
            // Storing the entity lets lookups by path find it, as the subtitle test does to read
            // the saved offset.
            ImageRepository.getInstance().insertImage(entity);
            videos.add(entity);
        }
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        // A plain Activity launches the player screen, so its shadow records the started intent.
        Activity preview = Robolectric.buildActivity(Activity.class).setup().get();
        // The list is handed to the singleton starting at the first video and position 0, before
        // the screen exists.
        VideoPlayerManager.getInstance().play(videos, videos.get(0), 0);
        VideoPlayActivity.startVideoPlay(preview, true);
        // Robolectric does not start activities on its own, so the recorded intent is read and the
        // screen is built from it.
        Intent intent = shadowOf(preview).getNextStartedActivity();
        VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        // Idling lets the screen's posted start of playback run before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Opens the subtitle panel through the overflow popup (delete, subtitle). */
    public static void openSubtitlePanel(VideoPlayActivity activity) {
        // The More button shows the overflow popup, which the application shadow reports as the
        // latest one.
        activity.findViewById(R.id.video_overlay_more).performClick();
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) ((ViewGroup) more.getContentView()).getChildAt(0)).getChildAt(1).performClick();
    }

    /**
     * Fails with a ClassCastException if the view with that id is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void controlsDriveTheSharedPlayer() throws Exception {
        VideoPlayActivity activity = play("a.mp4", "b.mp4");
        VideoPlayerManager player = VideoPlayerManager.getInstance();
        assertTrue(player.isPlaying());
        // After a second of play the seek bar shows at least 900 ms and the time label reads
        // 00:01; the max label reads 00:03 from the 3000 ms duration.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("a.mp4", text(activity, R.id.video_overlay_title));
        assertTrue(((SeekBar) activity.findViewById(R.id.video_overlay_seek)).getProgress() >= 900);
        assertEquals("00:01", text(activity, R.id.video_overlay_current_time));
        assertEquals("00:03", text(activity, R.id.video_overlay_max_time));

        View playButton = activity.findViewById(R.id.video_overlay_play);
        playButton.performClick();
        assertFalse(player.isPlaying());
        // The play button is selected only while playing, so pausing clears it.
        assertFalse(playButton.isSelected());

        // A tap on the screen shows the controls; one in the middle of the seek bar seeks there.
        activity.playerView.onSingleTap();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        SeekBar seek = activity.findViewById(R.id.video_overlay_seek);
        long time = SystemClock.uptimeMillis();
        // A press at half the width of the seek bar maps to 3000 / 2 = 1500 ms, which the seek
        // applies on release.
        seek.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, seek.getWidth() / 2f, seek.getHeight() / 2f, 0));
        // The seek preview shows while the bar is pressed.
        assertTrue(activity.findViewById(R.id.video_frame_text).isShown());
        seek.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, seek.getWidth() / 2f, seek.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1500, player.getCurrentPosition());
        // After release the seek preview view is taken out of the hierarchy, so findViewById
        // returns null.
        assertEquals(null, activity.findViewById(R.id.video_frame_text));

        activity.findViewById(R.id.video_overlay_speed).performClick();
        // The third speed option sets 2x, shown on the button as 2.0X.
        activity.findViewById(R.id.tv_speed3).performClick();
        assertEquals(2f, player.getSpeed(), 0f);
        assertEquals("2.0X", text(activity, R.id.video_overlay_speed));

        activity.findViewById(R.id.video_overlay_loop).performClick();
        // One click moves loop mode from 0 to 1, the single-video loop, and toasts its name.
        assertEquals(1, VideoSettings.getInstance().getLoopMode());
        assertEquals(activity.getString(R.string.video_loop_single), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.video_overlay_scale).performClick();
        // The scale button moves the fill mode to 1 and toasts the fill label; the rotate button
        // then asks for sensor landscape.
        assertEquals(1, activity.getRotation());
        assertEquals(activity.getString(R.string.fill), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.video_overlay_rotate).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());

        // onKeyDown is called directly; one volume-up raises the stream from 7 to 8.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        View volume = activity.findViewById(R.id.video_overlay_volume);
        volume.performClick();
        // The volume button only toggles its selected state here; the test checks nothing else
        // about it.
        assertTrue(volume.isSelected());

        activity.findViewById(R.id.video_overlay_unlocked).performClick();
        assertTrue(activity.playerView.isLocked());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_overlay_locked).getVisibility());
        // Locking shows the locked button and hides the bottom bar.
        assertEquals(View.GONE, activity.findViewById(R.id.video_overlay_bottom).getVisibility());
        activity.playerView.onDoubleTap();
        // Playback was paused earlier, so this shows that a double tap while locked does not start
        // it.
        assertFalse(player.isPlaying());
        activity.findViewById(R.id.video_overlay_locked).performClick();
        assertFalse(activity.playerView.isLocked());

        activity.findViewById(R.id.video_overlay_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Next loads the second video of the list and starts it playing.
        assertEquals("b.mp4", text(activity, R.id.video_overlay_title));
        assertTrue(player.isPlaying());

        // While playing, the controls hide 3 s after the last touch.
        View overlay = activity.findViewById(R.id.video_overlay_view);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // A touch on the overlay restarts its hide timer: the controls stay at 2.9 s and are gone
        // by 3.9 s.
        overlay.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void aSingleVideoHasNoNextOrPreviousAndTheScreenClosesAtItsEndAsSet() throws Exception {
        VideoPlayActivity activity = play("a.mp4");
        activity.findViewById(R.id.video_overlay_next).performClick();
        // With one video there is no next or previous, so each click only shows its toast.
        assertEquals(activity.getString(R.string.player_next_no_more_tips), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.video_overlay_previous).performClick();
        assertEquals(activity.getString(R.string.player_previous_no_more_tips), ShadowToast.getTextOfLatestToast());

        // 3.5 s passes the 3 s end, and with the default setting the screen stays open.
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        assertFalse(activity.isFinishing());
        // Back once only warns.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.video_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // The screen reads this preference from the app_sp file; committing it before playing
        // again makes the end of playback finish the screen.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .edit().putBoolean("key_finish_on_complete", true).commit();
        // The click plays the ended video again; its end, reached within the next 3.5 s, now
        // finishes the screen.
        activity.findViewById(R.id.video_overlay_play).performClick();
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCapturedFrameIsSharedAndSavedAsPng() throws Exception {
        VideoPlayActivity activity = play("a.mp4");
        // What the window does once the TextureView's hardware layer exists.
        TextureView texture = activity.getTextureView();
        // Robolectric makes no hardware layer, so the test sets a SurfaceTexture itself and calls
        // the listener callback the window would call.
        SurfaceTexture surface = new SurfaceTexture(false);
        texture.setSurfaceTexture(surface);
        activity.onSurfaceTextureAvailable(surface, texture.getWidth(), texture.getHeight());

        activity.findViewById(R.id.video_overlay_capture).performClick();
        // Capturing a frame pauses playback.
        assertFalse(VideoPlayerManager.getInstance().isPlaying());
        // Share puts the frame into the media store (a JPEG in Pictures) and offers its uri.
        activity.findViewById(R.id.video_capture_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Sharing runs off the main thread; this polls up to 200 times 10 ms, 2 s, skipping any
        // started intent that is not the chooser.
        for (int i = 0; i < 200 && (chooser == null || !Intent.ACTION_CHOOSER.equals(chooser.getAction())); i++) {
            Thread.sleep(10);
            chooser = shadowOf(activity).getNextStartedActivity();
        }
        // The chooser wraps the ACTION_SEND intent, whose EXTRA_STREAM holds the content uri of
        // the saved frame.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream in = activity.getContentResolver().openInputStream(shared)) {
            // A JPEG file opens with the bytes 0xFF 0xD8, read here as one big-endian number.
            assertEquals(0xFFD8, (in.read() << 8) | in.read());
        }
        try (Cursor row = activity.getContentResolver().query(shared, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            row.moveToFirst();
            // The DATA column holds the file path, whose folder must be STORAGE/Pictures.
            assertEquals(new File(STORAGE, "Pictures").getPath(), new File(row.getString(0)).getParent());
        }
        activity.findViewById(R.id.video_capture_save).performClick();
        // Saving also runs in the background; the test waits up to 2 s for its toast.
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The toast is the video_save_to text followed by the path, so dropping that prefix's
        // length leaves the path.
        String path = ShadowToast.getTextOfLatestToast().substring(activity.getString(R.string.video_save_to).length());
        assertTrue(path.startsWith(new File(STORAGE, "DCIM/Screenshots").getPath()) && path.endsWith(".png"));
        byte[] head = Files.readAllBytes(new File(path).toPath());
        // A PNG file's signature has the letters PNG at bytes 1 to 3.
        assertEquals("PNG", new String(head, 1, 3, "US-ASCII"));
        // Closing the capture (posted after the toast) resumes playback.
        for (int i = 0; i < 200 && !VideoPlayerManager.getInstance().isPlaying(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Polled above for up to 2 s, because the close that resumes playback is posted after the
        // toast.
        assertTrue(VideoPlayerManager.getInstance().isPlaying());
    }

    @Test
    public void theSubtitleBesideTheVideoShowsStyledAndShiftedByTheOffsetStoredForTheVideo() throws Exception {
        String first = "你好，今天晚上我们一起去电影院看新电影吧。";
        String second = "好的，我们七点钟在电影院门口见面，不要迟到。";
        File subtitle = new File(STORAGE, "Movies/movie.ass");
        subtitle.getParentFile().mkdirs();
        // The subtitle shares the video's base name and folder, is written in GB18030, and holds
        // two cues: 1.0 to 2.0 s and 2.0 to 3.0 s.
        Files.write(subtitle.toPath(), ("[Script Info]\nTitle: 电影\n\n[Events]\nFormat: Layer, Start, End, Style, Text\n"
                + "Dialogue: 0,0:00:01.00,0:00:02.00,Default," + first + "\n"
                + "Dialogue: 0,0:00:02.00,0:00:03.00,Default," + second + "\n").getBytes("GB18030"));
        VideoPlayActivity activity = play("movie.mp4");
        // Pausing keeps the position where the seek below puts it, so the shown cue does not
        // change while the test works.
        activity.findViewById(R.id.video_overlay_play).performClick();
        ImageEntity video = VideoPlayerManager.getInstance().getCurrentVideo();
        // The subtitle is found in the background; this waits up to 500 times 10 ms, 5 s, for its
        // path on the entity.
        for (int i = 0; i < 500 && video.getSubtitlePath() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(subtitle.getPath(), video.getSubtitlePath());
        SubtitleView view = activity.findViewById(R.id.player_subtitle_view);
        // 1500 ms falls inside the first cue, 1.0 to 2.0 s.
        activity.playerView.onSeekEnd(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(first, view.getText().toString());

        openSubtitlePanel(activity);
        ((SeekBar2) activity.findViewById(R.id.subtitle_size_select)).setProgress(16);
        // Progress 16 stores a text size of 24, and the view's size in pixels is 24 times the
        // scaled density.
        assertEquals(24, VideoSettings.getInstance().getTextSize());
        assertEquals(24 * activity.getResources().getDisplayMetrics().scaledDensity, view.getTextSize(), 0.01f);
        activity.findViewById(R.id.subtitle_shadow_box).performClick();
        // The shadow box click turns the text shadow off, so its radius is 0.
        assertEquals(0f, view.getShadowRadius(), 0f);

        // A negative offset shows the subtitles earlier: at 1.5 s the cue of 2.5 s.
        ((EditText) activity.findViewById(R.id.subtitle_offset_time)).setText("-1");
        assertEquals(second, view.getText().toString());
        // Plus adds 0.1 s to the offset: -1 becomes -0.9.
        activity.findViewById(R.id.subtitle_offset_plus).performClick();
        assertEquals("-0.9", ((EditText) activity.findViewById(R.id.subtitle_offset_time)).getText().toString());
        // The offset is written after a delay; idling 3 s lets it be posted, then the loop waits
        // up to 5 s for the background write.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        for (int i = 0; i < 500 && ImageRepository.getInstance().findByPath(video.getPath()).getSubtitleOffset() == 0; i++) {
            Thread.sleep(10);
        }
        // The offset is stored in milliseconds: -0.9 s becomes -900.
        assertEquals(-900, ImageRepository.getInstance().findByPath(video.getPath()).getSubtitleOffset());
    }
}
