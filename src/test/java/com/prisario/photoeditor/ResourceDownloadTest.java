/*
 * Exercises the shop's config fetching and resource downloads against a local resource server,
 * started once for the class from the test resources. Each test loads a config through
 * ConfigLoader or starts downloads through DownloadManager with a Recorder listener. It then polls
 * with waitFor, which drains the main looper so callbacks posted there run.
 * DownloadManager.getState is read before and after a download, and update events posted on the
 * app's EventBus are caught by an UpdateEvents subscriber.
 */
package com.prisario.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lb.library.AppHolder;
import com.lb.library.FileDeleteUtil;
import com.lb.library.StreamUtil;
import com.lb.library.thread.ThreadPool;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.model.download.DownloadManager;
import com.prisario.photoeditor.model.download.DownloadPaths;
import com.prisario.photoeditor.utils.FileUtil;
import com.prisario.photoeditor.utils.ZipUtil;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import app.core.editor.model.event.DecorateUpdateEvent;
import app.core.editor.model.event.ResourceUpdateEvent;
import app.core.gallery.data.event.EventBus;
import app.template.config.ConfigLoader;
import download.DownloadListener;
import photo.editor.adapter.GroupAdapter;
import photo.view.hd.gallery.R;
import resource.server.ResourceServer;

/**
 * The shop's configs and downloads against the resource-server stand-in, which serves
 * src/test/resources/resource-server: there the resource, template and decorate configs are at
 * version 2 (one more background group, template and sticker group than the bundled version 1),
 * the font config at the bundled version.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceDownloadTest {

    /**
     * Root of what the server serves. It is kept so tests can compare downloaded files with the
     * served ones and start the server again after stopping it.
     */
    private static File serverRoot;

    @BeforeClass
    public static void startServer() throws Exception {
        // getResource finds the folder on the test classpath, and toURI turns the URL into a form
        // File accepts.
        serverRoot = new File(ResourceDownloadTest.class.getResource("/resource-server").toURI());
        ResourceServer.start(serverRoot);
    }

    @AfterClass
    public static void stopServer() {
        ResourceServer.stop();
    }

    @Before
    public void setUp() {
        AppHolder.getInstance().init(RuntimeEnvironment.getApplication());
    }

    /**
     * The download folders are fixed when DownloadManager and ConfigLoader load, while each test
     * has a folder of its own: what a test downloads is removed, so later tests start without it.
     */
    @After
    public void tearDown() {
        FileDeleteUtil.delete(DownloadManager.downloadDir, false);
        FileDeleteUtil.delete(ConfigLoader.RESOURCE_CACHE_PATH, true);
    }

    /**
     * Records what a download reports.
     */
    private static class Recorder implements DownloadListener {
        /**
         * Start and complete calls in the order they arrive, each tagged with the download's key,
         * so a test can compare the whole sequence as one string.
         */
        final List<String> events = new ArrayList<>();
        /**
         * Only the latest index is kept. After a finished sticker download it must equal the
         * group's total size.
         */
        long progress;
        /**
         * Null until onComplete runs, which is what the tests poll for. These tests expect 0 for a
         * finished download and 1 for a failed one.
         */
        Integer result;

        @Override
        public void onStart(String key) {
            events.add("start " + key);
        }

        @Override
        public void onProgress(String key, long index, long count) {
            progress = index;
        }

        @Override
        public void onComplete(String key, int result) {
            events.add("complete " + key + " " + result);
            this.result = result;
        }
    }

    public static class UpdateEvents {
        final List<Object> events = new ArrayList<>();

        @Subscribe
        public void onResourceUpdate(ResourceUpdateEvent event) {
            events.add(event);
        }

        @Subscribe
        public void onDecorateUpdate(DecorateUpdateEvent event) {
            events.add(event);
        }
    }

    /**
     * Runs the main thread's posted work until done, for at most ten seconds.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // A ten-second deadline makes the loop fail with "timed out" instead of hanging. Sleeping
        // lets worker threads progress, and idle() then runs whatever they posted to the main
        // looper since the last pass.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Turns each item's relative url into a full server URL, in data-list order. This is the list
     * form that getState and startDownload take.
     */
    private static List<String> urls(ResourceBean.GroupBean group) {
        List<String> urls = new ArrayList<>();
        for (ResourceBean.GroupBean.DataListBean item : group.getDataList()) {
            urls.add(DownloadPaths.BASE_URL + item.getUrl());
        }
        return urls;
    }

    @Test
    public void groupListShowsBundledBackgrounds() {
        // The theme is set before setup because AppCompat views need an AppCompat theme when the
        // activity is created.
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        AppCompatActivity activity = controller.setup().get();
        // As MultiFitImagePanel fills it: the "none" entry, then the backgrounds of the config.
        List<ResourceBean.GroupBean> groups = new ArrayList<>();
        // A GroupBean with no fields set stands for the "None" entry at position 0.
        groups.add(new ResourceBean.GroupBean());
        groups.addAll(ConfigLoader.loadResourceConfig(activity).getBackgrounds());
        final List<ResourceBean.GroupBean> requested = new ArrayList<>();
        // Returning selected index 0 keeps "None" marked. onDownloadRequested collects the groups
        // a tap asks to download.
        GroupAdapter adapter = new GroupAdapter(activity, new GroupAdapter.GroupCallback() {
            @Override
            public int getSelectedIndex() {
                return 0;
            }

            @Override
            public void onDownloadRequested(ResourceBean.GroupBean groupBean) {
                requested.add(groupBean);
            }

            @Override
            public void onGroupSelected(int position, ResourceBean.GroupBean groupBean) {
            }
        });
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
        activity.setContentView(list);
        adapter.setGroups(groups);
        // The list is measured and laid out at 1000×300 so the RecyclerView creates its item
        // views. The two groups both fit, giving two children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 300);

        assertEquals(2, list.getChildCount());
        assertEquals("None", ((TextView) list.getChildAt(0).findViewById(R.id.group_title)).getText().toString());
        View gradient = list.getChildAt(1);
        assertEquals("Gradient", ((TextView) gradient.findViewById(R.id.group_title)).getText().toString());
        // The progress view is shown for a group whose files are not on disk yet.
        assertEquals(View.VISIBLE, gradient.findViewById(R.id.group_progress).getVisibility());
        // Not downloaded yet: a tap asks for the download.
        gradient.performClick();
        assertEquals("Gradient", requested.get(0).getGroup_name());
    }

    @Test
    public void stickerGroupDownloadFillsItsFolder() throws Exception {
        // The first decorate group of the bundled config, "Emoji". Its files go under
        // downloadDir/Sticker/<group name>.
        ResourceBean.GroupBean emoji = ConfigLoader.loadResourceConfig(RuntimeEnvironment.getApplication()).getDecorates().get(0);
        String dir = DownloadManager.downloadDir + "/Sticker/" + emoji.getGroup_name();
        List<String> urls = urls(emoji);
        // The test expects state 0 before any download and 3 once all of the group's files are
        // present.
        assertEquals(0, DownloadManager.getState(emoji.getGroup_name(), dir, urls));

        Recorder recorder = new Recorder();
        // The config's total size, parsed from its string, is the value the last progress report
        // must reach.
        DownloadManager.startDownload(emoji.getGroup_name(), urls, Long.parseLong(emoji.getTotalSize()), dir, recorder);
        waitFor(() -> recorder.result != null);

        // Exactly one start and one complete (result 0) are recorded, and nothing else.
        assertEquals("[start Emoji, complete Emoji 0]", recorder.events.toString());
        assertEquals(Long.parseLong(emoji.getTotalSize()), recorder.progress);
        assertEquals(3, DownloadManager.getState(emoji.getGroup_name(), dir, urls));
        // The files are where the shop's details and the sticker grid show them from.
        for (int i = 0; i < urls.size(); i++) {
            // Each local file is named by getFileName of its URL, and its length must equal the
            // served file's length.
            File file = new File(dir + "/" + DownloadManager.getFileName(urls.get(i)));
            assertEquals(new File(serverRoot, emoji.getDataList().get(i).getUrl()).length(), file.length());
        }
    }

    @Test
    public void frameZipDownloadsAndUnzips() throws Exception {
        // As FrameTabFragment reads frame.json and FrameListFragment2 sets a frame's paths.
        String json = StreamUtil.readString(RuntimeEnvironment.getApplication().getAssets().open("frame.json"));
        // Takes frame 1 of the bundled frame.json and builds its full URL, zip path and unpack
        // path from its relative frame path. The zip is saved under getFileName with true, and
        // unpacked into the folder named by getFileName with false.
        FrameBean.Frame frame = new Gson().fromJson(json, FrameBean.class).getFrames().get(1);
        frame.setDownloadPath(DownloadPaths.BASE_URL + frame.getFrame());
        frame.setSavePath(DownloadPaths.localDir + FileUtil.getFileName(frame.getDownloadPath(), true));
        frame.setUnzipPath(DownloadPaths.localDir + FileUtil.getFileName(frame.getDownloadPath(), false));
        assertEquals(0, DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath()));

        Recorder recorder = new Recorder();
        DownloadManager.startDownload(frame.getDownloadPath(), frame.getSavePath(), true, recorder);
        waitFor(() -> recorder.result != null);

        assertEquals(0, (int) recorder.result);
        assertEquals(3, DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath()));
        // Unpacking is a separate step after the download, which by itself leaves only the zip.
        assertTrue(ZipUtil.unzip(frame.getSavePath(), frame.getUnzipPath()));
        // The frame list shows the preview of the unpacked frame, and only an unpacked frame can be
        // picked.
        assertTrue(new File(frame.getUnzipPath(), "preview").isFile());
        // isUnzipped must agree once the preview file is in place.
        assertTrue(ZipUtil.isUnzipped(frame.getSavePath(), frame.getUnzipPath()));
    }

    @Test
    public void newerServerConfigReplacesTheCachedOne() throws Exception {
        UpdateEvents updates = new UpdateEvents();
        EventBus.getInstance().register(updates);
        try {
            // Before any fetch, the bundled version 1 config has a single background group.
            assertEquals(1, ConfigLoader.loadResourceConfig(RuntimeEnvironment.getApplication()).getBackgrounds().size());
            // Both fetches run in the background. waitFor polls until the resource update event
            // has arrived and the font version file has been written.
            ConfigLoader.fetchResourceConfig();
            // The font config on the server is at the bundled version: nothing is downloaded.
            ConfigLoader.fetchFontConfig();
            waitFor(() -> updates.events.size() == 1 && new File(FileDeleteUtil.getRootPath() + "config/font_lib_version.txt").exists());

            assertTrue(updates.events.get(0) instanceof ResourceUpdateEvent);
            ResourceBean resources = ConfigLoader.loadResourceConfig(RuntimeEnvironment.getApplication());
            // Marble is the background group that only server version 2 has, listed after the
            // bundled one.
            assertEquals("Marble", resources.getBackgrounds().get(1).getGroup_name());
            // The version file now records the server's version 2 and is compared verbatim.
            assertEquals("2&86400000", StreamUtil.readString(new FileInputStream(FileDeleteUtil.getRootPath() + "config/resource_version.txt")).trim());
            // No font database appears, since the font config matched the bundled version.
            assertFalse(RuntimeEnvironment.getApplication().getDatabasePath("font_lib.db").exists());
        } finally {
            EventBus.getInstance().unregister(updates);
        }
    }

    @Test
    public void twoFetchesOfOneConfigAtOnceKeepItsCache() throws Exception {
        // The decorate cache file and its version file, which must both survive every round.
        File content = new File(ConfigLoader.DECORATE_CACHE_PATH);
        File version = new File(FileDeleteUtil.getRootPath() + "config/decorate_version.txt");
        // ThreadPool.get() is cast to ThreadPoolExecutor so the test can read its task counters
        // and tell when both fetches have ended.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadPool.get();
        // Ten rounds, since two fetches of the same config racing each other may interleave
        // differently each time.
        for (int round = 0; round < 10; round++) {
            // Each round starts with no cache, no version file and cleared "photo_editor_config"
            // preferences, so nothing from the previous round carries over.
            FileDeleteUtil.delete(content.getPath(), true);
            FileDeleteUtil.delete(version.getPath(), true);
            RuntimeEnvironment.getApplication().getSharedPreferences("photo_editor_config", 0).edit().clear().commit();
            long done = pool.getCompletedTaskCount();
            ConfigLoader.fetchDecorateConfig();
            ConfigLoader.fetchDecorateConfig();
            // The round is done once at least two more tasks have completed than before and none
            // is running.
            waitFor(() -> pool.getCompletedTaskCount() >= done + 2 && pool.getActiveCount() == 0);

            // Both files must exist, and the cache must parse into the version 2 config with
            // "Party" as its second decorate group.
            assertTrue("round " + round, content.exists() && version.exists());
            assertEquals("Party", ConfigLoader.loadDecorateConfig(RuntimeEnvironment.getApplication()).getDecorates().get(1).getGroup_name());
        }
        // Removes what the last round left behind, since tearDown clears only the resource cache
        // and the download folder.
        FileDeleteUtil.delete(content.getPath(), true);
        FileDeleteUtil.delete(version.getPath(), true);
    }

    @Test
    public void serverDownReportsTheError() throws Exception {
        // The server is stopped so the download's connection fails.
        ResourceServer.stop();
        try {
            String url = DownloadPaths.BASE_URL + "frame/love1.zip";
            String savePath = DownloadPaths.localDir + "down/love1.zip";
            Recorder recorder = new Recorder();
            DownloadManager.startDownload(url, savePath, true, recorder);
            waitFor(() -> recorder.result != null);

            // The failed download reports result 1. Its state drops back to 0 and no file is left
            // at the save path, so a later attempt starts from nothing.
            assertEquals(1, (int) recorder.result);
            assertEquals(0, DownloadManager.getState(url, savePath));
            assertFalse(new File(savePath).exists());
        } finally {
            // The server restarts even if an assertion failed, so the later tests in the class
            // still find it.
            ResourceServer.start(serverRoot);
        }
    }
}
