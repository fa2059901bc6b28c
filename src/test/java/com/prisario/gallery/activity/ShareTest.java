/*
 * Drives the share flow through real activities over a Robolectric media store that setUp fills
 * with three small files in Pictures/Trip. The second test calls ShareActivity.startForResult
 * directly with a list that is too long. A test opens the Trip album, selects its pictures and
 * opens ShareActivity from the album's share button. It then reads the chosen app's intent and
 * checks what the app would get. The private helpers tap views and lay out recyclers at a fixed
 * size. They also drain the main looper and the app's BackgroundExecutor, and the assertions rely
 * on that ordering.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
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
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.common.BackgroundExecutor;
import app.common.CacheStore;
import app.common.ViewUtils;
import app.data.repository.ImageRepository;
import app.data.repository.MediaManager;
import app.hide.db.AlbumManager;
import app.gallery.album.SelectionManager;
import photo.view.hd.gallery.R;

/**
 * Share: the app list, its ranking by use, toggling pictures and the intent the chosen app gets;
 * over 150 items the share is refused before ShareActivity opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * A fixed folder under the system temp dir, so it outlives a run; setUp rewrites the three
     * pictures each time.
     */
    private static final File STORAGE = new File(System.getProperty("java.io.tmpdir"), "share-storage");
    private MediaProvider provider;

    @Before
    public void setUp() throws Exception {
        // Robolectric's external storage and its stat figures point at STORAGE, and the all-files
        // permission is granted, so the app's storage checks see a usable volume.
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        ShadowEnvironment.addExternalDir(STORAGE.getPath());
        ShadowStatFs.registerStats(STORAGE, 1000000, 1000000, 1000000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        new File(STORAGE, "Pictures/Trip").mkdirs();
        // Each file holds its own name as bytes, so reading a shared URI back gives the name:
        // b.jpg yields the string "b.jpg".
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg"}) {
            try (FileOutputStream out = new FileOutputStream(new File(STORAGE, "Pictures/Trip/" + name))) {
                out.write(name.getBytes());
            }
        }
        // Each row is class, field, target and new value; a null target sets a static field. This
        // clears ImageRepository's instance and the AlbumManager singleton's helper, and sets
        // ViewUtils.lastClickTime to 0, so none of these keeps state from an earlier test.
        for (Object[] single : new Object[][]{{ImageRepository.class, "instance", null, null},
                {AlbumManager.class, "helper", AlbumManager.getInstance(), null}, {ViewUtils.class, "lastClickTime", null, 0L}}) {
            Field field = ((Class<?>) single[0]).getDeclaredField((String) single[1]);
            field.setAccessible(true);
            field.set(single[2], single[3]);
        }
        // Registers the media provider under the MediaStore authority, so the app's media queries
        // reach it; tearDown shuts it down.
        provider = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // Runs MediaManager's private sync on its singleton, so the three files are indexed before
        // any activity lists albums.
        Method sync = MediaManager.class.getDeclaredMethod("sync");
        sync.setAccessible(true);
        sync.invoke(MediaManager.getInstance());
    }

    /**
     * Album Trip -> select all -> share: the exported SEND_MULTIPLE apps are listed, a picture toggled
     * off is left out, the tapped app gets the others' content URIs; shared again, it comes first.
     */
    @Test
    public void listsRanksAndSendsToTheChosenApp() throws Exception {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        for (String name : new String[]{"One", "Two", "Closed"}) {
            ComponentName app = new ComponentName("com.example." + name, "com.example.Send");
            ActivityInfo info = packages.addActivityIfNotPresent(app);
            info.exported = !name.equals("Closed");
            info.nonLocalizedLabel = name;
            for (String action : new String[]{Intent.ACTION_SEND, Intent.ACTION_SEND_MULTIPLE}) {
                IntentFilter filter = new IntentFilter(action, "image/*");
                filter.addCategory(Intent.CATEGORY_DEFAULT);
                packages.addIntentFilterForActivity(app, filter);
            }
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        tap(tile(main.getWindow().getDecorView(), "Trip"));
        // Tapping the Trip tile starts the album screen; the test builds it from that started
        // intent, because Robolectric only records launches.
        BaseActivity album = Robolectric.buildActivity(AlbumImageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        settle();
        RecyclerView grid = album.findViewById(R.id.recyclerview);
        List<View> tiles = new ArrayList<>();
        // Only grid children holding an item image are kept as tiles, so other rows are skipped.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i).findViewById(R.id.item_image_view) != null) {
                tiles.add(grid.getChildAt(i));
            }
        }
        // A long click on the first tile starts selection with it, and the select-box taps add the
        // other two, so all three are selected.
        tiles.get(0).performLongClick();
        tap(tiles.get(1).findViewById(R.id.item_select_layout));
        tap(tiles.get(2).findViewById(R.id.item_select_layout));

        ShareActivity share = share(album);
        assertEquals("One Two", names(share));
        // The list ShareActivity put in CacheStore under "share_data", in the order its strip
        // shows them.
        List<ImageEntity> shown = (List<ImageEntity>) CacheStore.get("share_data", false);
        // Tapping strip position 0 toggles that picture off, so two remain and the send is
        // multiple.
        tap(strip(share, 0));
        tap(tile(share.findViewById(R.id.app_recyclerview1), "Two"));
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.Two", "com.example.Send"), sent.getComponent());
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        List<String> read = new ArrayList<>();
        // Each URI is opened and read back, so read holds file names in send order, compared as
        // strings with the names of shown items 1 and 2.
        for (Uri uri : sent.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM)) {
            read.add(read(share, uri));
        }
        List<String> left = new ArrayList<>();
        for (ImageEntity e : shown.subList(1, 3)) {
            left.add(new File(e.getPath()).getName());
        }
        assertEquals(left.toString(), read.toString());

        share = share(album);
        assertEquals("Two One", names(share));
        // Position 1 is toggled off here, and only shown.get(2) is expected, so a single picture
        // goes out with SEND and EXTRA_STREAM as a single Uri.
        tap(strip(share, 1));
        tap(tile(share.findViewById(R.id.app_recyclerview1), "One"));
        sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.example.One", sent.getComponent().getPackageName());
        assertEquals(new File(shown.get(2).getPath()).getName(), read(share, sent.getParcelableExtra(Intent.EXTRA_STREAM)));
    }

    /**
     * Taps the album's share button, then builds ShareActivity from the intent the album started
     * for result, and settles so the app list is loaded.
     */
    private static ShareActivity share(BaseActivity album) throws Exception {
        tap(album.findViewById(R.id.bottom_menu_share));
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
                shadowOf(album).getNextStartedActivityForResult().intent).setup().get();
        settle();
        return share;
    }

    /**
     * The first layout gives the recycler a size; scrolling then needs a second layout to bind the
     * holder, since findViewHolderForAdapterPosition is null for unbound positions.
     */
    private static View strip(ShareActivity share, int position) {
        RecyclerView images = share.findViewById(R.id.image_recyclerview);
        layout(images);
        images.scrollToPosition(position);
        layout(images);
        return images.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Joins the labels of the laid-out app rows with single spaces in list order, e.g. "One Two",
     * so the ranking can be checked as one string.
     */
    private static String names(ShareActivity share) {
        RecyclerView apps = share.findViewById(R.id.app_recyclerview1);
        layout(apps);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < apps.getChildCount(); i++) {
            names.append(i == 0 ? "" : " ").append(((TextView) apps.getChildAt(i).findViewById(R.id.item_puzzle_popup_name)).getText());
        }
        return names.toString();
    }

    /**
     * Reads the whole stream through the activity's resolver and decodes it with the default
     * charset; for setUp's files this is the file name.
     */
    private static String read(ShareActivity share, Uri uri) throws Exception {
        try (InputStream in = share.getContentResolver().openInputStream(uri)) {
            return new String(in.readAllBytes());
        }
    }

    /**
     * Moves the shadow clock a second forward before each click, then settles, so the click's
     * posted and background work is done before the caller checks.
     */
    private static void tap(View view) throws Exception {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
        settle();
    }

    /**
     * Takes the first view showing the text and climbs parents until one has a click listener; it
     * throws if no view shows the text.
     */
    private static View tile(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View tile = found.get(0);
        while (!tile.hasOnClickListeners()) {
            tile = (View) tile.getParent();
        }
        return tile;
    }

    /**
     * An exact 1080 by 1920 measure and layout, so a recycler creates child rows even though no
     * frame is ever drawn.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    @After
    public void tearDown() {
        provider.shutdown();
    }

    @Test
    public void refusesMoreThan150Items() {
        // 151 entities with made-up paths, one over the limit; the files need not exist, since the
        // share must be refused before any file is read.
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
        // Every started intent must lack a component, so ShareActivity was never launched; then
        // the latest toast must be the max-count message.
        for (Intent next = shadowOf(host).getNextStartedActivity(); next != null; next = shadowOf(host).getNextStartedActivity()) {
            assertNull(next.getComponent());
        }
        assertEquals(host.getString(R.string.share_max_count), ShadowToast.getTextOfLatestToast());
    }

    private static void settle() throws InterruptedException {
        // Forty rounds of a 25 ms sleep and a main-looper drain, about a second, let background
        // threads post results. The loop then waits until the executor has no active task, and a
        // last drain runs whatever those tasks posted.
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
