/*
 * Runs the online subtitle flow end to end in VideoPlayActivity. VideoPlayJobsTest helpers start
 * playback and open the subtitle panel, and SubtitleServer serves a temporary folder laid out as
 * language/name or language/hash/name. search drives the search dialog and returns whichever
 * dialog is on top once results or a toast appear. tearDown stops the server, the player singleton
 * and the shared provider of VideoPlayJobsTest, so nothing keeps running into the next test.
 */
package com.prisario.gallery.module.video.subtitle.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.activity.VideoPlayJobsTest;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.player.VideoPlayerManager;
import com.prisario.gallery.module.video.subtitle.view.SubtitleView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.data.repository.ImageRepository;
import photo.view.hd.gallery.R;
import subtitle.server.SubtitleServer;

/**
 * Online subtitles from the player's subtitle panel, against the subtitle-server stand-in serving
 * a folder made here: search by name, hash and language, pick a result, download, and the player
 * shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class SubtitleDownloadTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        SubtitleServer.stop();
        VideoPlayerManager.getInstance().stop();
        VideoPlayJobsTest.provider.shutdown();
    }

    /**
     * Polls up to 500 times; each round is a 10 ms real sleep, which gives other threads time,
     * plus 10 ms of main-looper time to run what they posted. That is about five seconds in all,
     * and it returns silently when time runs out, leaving the next assertion to decide.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
    }

    private static File put(File dir, String name, String text) throws Exception {
        // mkdirs creates the language and hash folders as needed; the text is written as UTF-8 and
        // the written file is returned.
        dir.mkdirs();
        return Files.write(new File(dir, name).toPath(), text.getBytes("UTF-8")).toFile();
    }

    private static Dialog search(VideoPlayActivity activity, String keyword) throws Exception {
        VideoPlayJobsTest.openSubtitlePanel(activity);
        activity.findViewById(R.id.subtitle_download).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.subtitle_edit)).setText(keyword);
        dialog.findViewById(R.id.subtitle_confirm).performClick();
        // The wait ends when either a results list appears in the newest dialog or a toast reports
        // the outcome, such as no matches.
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.subtitle_search_recycler) != null
                || ShadowToast.getTextOfLatestToast() != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aFoundSubtitleIsDownloadedStoredAndShown() throws Exception {
        VideoPlayActivity activity = VideoPlayJobsTest.play("holiday.mp4");
        activity.findViewById(R.id.video_overlay_play).performClick();
        ImageEntity video = VideoPlayerManager.getInstance().getCurrentVideo();
        // The hash is taken from the playing video's own file, so the hash folder below belongs to
        // this video.
        String hash = SubtitleHasher.computeHash(new File(video.getPath()));
        File root = folder.getRoot();
        String cues = "1\n00:00:01,000 --> 00:00:02,000\nWelcome back\n\n2\n00:00:02,000 --> 00:00:03,000\nto the sea\n";
        // Of these four files, Other film.srt matches neither the name nor the hash, and
        // fr/Holiday.srt is in another language, which leaves two results.
        put(new File(root, "en/" + hash), "release.srt", cues);
        put(new File(root, "en"), "Holiday at sea.srt", cues);
        put(new File(root, "en"), "Other film.srt", cues);
        put(new File(root, "fr"), "Holiday.srt", cues);
        SubtitleServer.start(root);

        // Paused within the first cue, so the subtitle shows as soon as it is loaded.
        activity.playerView.onSeekEnd(1500);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog results = search(activity, "holiday.mp4");
        RecyclerView list = results.findViewById(R.id.subtitle_search_recycler);
        // A RecyclerView creates its child views only during layout, so without measure and layout
        // getChildAt would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals(2, list.getAdapter().getItemCount());
        // Found by name and by the video's hash, in the wanted language only.
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.search_result_item_name)).getText().toString()
                .startsWith("en/Holiday at sea.srt en,"));
        assertTrue(((TextView) list.getChildAt(1).findViewById(R.id.search_result_item_name)).getText().toString()
                .startsWith("en/" + hash + "/release.srt en,"));
        // Picks the first row, Holiday at sea.srt, and confirms; the wait needs both the entity's
        // subtitle path and the success toast.
        list.getChildAt(0).performClick();
        results.findViewById(R.id.subtitle_confirm).performClick();
        await(() -> video.getSubtitlePath() != null && ShadowToast.getTextOfLatestToast() != null);

        assertEquals(activity.getString(R.string.subtitle_download_succeed, "Holiday at sea.srt"), ShadowToast.getTextOfLatestToast());
        // The stored file holds the served cues byte for byte, and the repository record carries
        // the same path, so the download is recorded there too.
        assertEquals(cues, new String(Files.readAllBytes(new File(video.getSubtitlePath()).toPath()), "UTF-8"));
        assertEquals(video.getSubtitlePath(), ImageRepository.getInstance().findByPath(video.getPath()).getSubtitlePath());
        SubtitleView view = activity.findViewById(R.id.player_subtitle_view);
        // The view fills in once the subtitle has loaded; at 1500 ms the first cue, 1000 to 2000
        // ms, is the one showing.
        await(() -> view.getText().length() > 0);
        assertEquals("Welcome back", view.getText().toString());
    }

    @Test
    public void aSearchWithoutMatchesSaysSo() throws Exception {
        VideoPlayActivity activity = VideoPlayJobsTest.play("holiday.mp4");
        // The only file served is an en file under another name, so the search for holiday.mp4
        // finds nothing and the failure toast is shown.
        put(new File(folder.getRoot(), "en"), "Other film.srt", "1\n00:00:01,000 --> 00:00:02,000\nx\n");
        SubtitleServer.start(folder.getRoot());
        search(activity, "holiday.mp4");
        assertEquals(activity.getString(R.string.subtitle_search_failed2), ShadowToast.getTextOfLatestToast());
    }
}
