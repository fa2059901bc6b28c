/*
 * Runs each editing screen end to end under Robolectric with native graphics. A plain host
 * activity starts the editor through the app's entry points, started() builds the activity the
 * host asked for, and taps and touch events drive it. waitFor advances the main looper while
 * worker threads finish. Photos are solid-colour JPEGs in a temporary folder, and saved output
 * reaches the static SavedPaths list, which savedPath() polls. The local resource server runs for
 * the whole class, so editors that fetch template or decorate configs get the newer server
 * versions.
 */
package com.prisario.photoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lb.library.AppHolder;
import com.lb.library.FileDeleteUtil;
import com.prisario.photoeditor.entity.Album;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.EditorManager;
import com.prisario.photoeditor.manager.IPhotoSaveListener;
import com.prisario.photoeditor.manager.PhotoDataSource;
import com.prisario.photoeditor.manager.PhotoEditorLauncher;
import com.prisario.photoeditor.manager.PhotoSelectListener;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.prisario.photoeditor.manager.params.EditorParams;
import com.prisario.photoeditor.manager.params.FreestyleParams;
import com.prisario.photoeditor.manager.params.MultiFitParams;
import com.prisario.photoeditor.manager.params.PhotoListParams;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.manager.params.ShareParams;
import com.prisario.photoeditor.manager.params.StitchParams;
import com.prisario.photoeditor.utils.ImageIntents;
import com.prisario.photoeditor.view.collage.CollageView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import app.template.config.ConfigLoader;
import photo.view.hd.gallery.R;
import resource.server.ResourceServer;

/**
 * Each editing job from its entry point to a saved picture, with photos made here.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorScreensTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The caller each entry point starts from. started() reads back the intents it was asked to
     * start for a result.
     */
    private AppCompatActivity host;

    /**
     * Records what an editor reports as saved.
     */
    public static class SavedPaths implements IPhotoSaveListener {

        /**
         * Static because CREATOR rebuilds the listener from a parcel as a new object, so only a
         * shared list sees what any instance records. setUp clears it before each test.
         */
        static final List<String> PATHS = new ArrayList<>();

        @Override
        public void onPhotoSaved(List<String> paths) {
            PATHS.addAll(paths);
        }

        /**
         * Parcelable with no state: writeToParcel writes nothing and CREATOR returns a fresh
         * instance, which still adds to the shared list.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }

        public static final Creator<SavedPaths> CREATOR = new Creator<SavedPaths>() {
            @Override
            public SavedPaths createFromParcel(Parcel in) {
                return new SavedPaths();
            }

            @Override
            public SavedPaths[] newArray(int size) {
                return new SavedPaths[size];
            }
        };
    }

    @BeforeClass
    public static void startServer() throws Exception {
        ResourceServer.start(new File(EditorScreensTest.class.getResource("/resource-server").toURI()));
    }

    @AfterClass
    public static void stopServer() {
        ResourceServer.stop();
    }

    /**
     * The configs the editors fetched from the server are removed, so later tests start without them.
     */
    @After
    public void tearDown() {
        FileDeleteUtil.delete(ConfigLoader.TEMPLATE_CACHE_PATH, true);
        FileDeleteUtil.delete(ConfigLoader.DECORATE_CACHE_PATH, true);
    }

    @Before
    public void setUp() {
        AppHolder.getInstance().init(RuntimeEnvironment.getApplication());
        // Gives the external storage directory 100000 total, free and available blocks, so a
        // StatFs query on it reports room instead of zero.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        SavedPaths.PATHS.clear();
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The NoActionBar AppCompat theme is set before setup, since AppCompat needs its theme
        // when the activity is created.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_NoActionBar);
        host = controller.setup().get();
    }

    /**
     * Writes a solid-colour JPEG at quality 90. Each name must be new in the temporary folder,
     * because newFile throws for a file that already exists.
     */
    private String photo(String name, int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    private ArrayList<Photo> photos(int count) throws IOException {
        ArrayList<Photo> photos = new ArrayList<>();
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        // Photo i is (200 + 40i)×150 and is red, green or blue by i mod 3. For three photos that
        // gives 200×150 red, 240×150 green and 280×150 blue.
        for (int i = 0; i < count; i++) {
            Photo photo = new Photo();
            photo.setData(photo("p" + i + ".jpg", 200 + 40 * i, 150, colors[i % 3]));
            photos.add(photo);
        }
        return photos;
    }

    private <T extends PhotoListParams> T listParams(T params, int count) throws IOException {
        params.setPhotos(photos(count));
        // Each call saves into a new folder of its own.
        params.setSavePath(folder.newFolder().getPath());
        params.setListener(new SavedPaths());
        return params;
    }

    /**
     * The activity the host was asked to start, created and shown.
     */
    private <A extends Activity> A started(Class<A> type) {
        // Checks that the host started the expected screen, then builds it with the host's intent.
        // setup() takes it through create, start and resume.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    /**
     * Runs the main looper until condition holds (work on the editors' worker threads).
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // idleFor moves the main looper's clock on by 20 ms, so delayed posts run too, not
            // only those already due. A last 20 ms after the condition holds lets work posted
            // along with the change finish before the assertions.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private static Bitmap decode(String path) throws IOException {
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /**
     * After the click, the looper advances 20 ms so the click's posted work and short delays have
     * run.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private static void stroke(View view) {
        // Makes one horizontal drag along the view's vertical middle: down at x=10, a move every
        // 20 px, and up at width − 10, with rising event times. For a view 300 px wide, the moves
        // are at 20, 40, … 280 and the up is at 290.
        int y = view.getHeight() / 2;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int x = 20; x < view.getWidth() - 10; x += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, view.getWidth() - 10, y, 0));
    }

    private static String savedPath() throws Exception {
        // Waits for the first report, and that first path must already be a file on disk.
        waitFor(() -> !SavedPaths.PATHS.isEmpty());
        String path = SavedPaths.PATHS.get(0);
        assertTrue(new File(path).isFile());
        return path;
    }

    @Test
    public void editPhotoDoodleAndSave() throws Exception {
        String source = photo("edit.jpg", 300, 200, Color.WHITE);
        EditorParams params = new EditorParams();
        params.setImagePath(source);
        params.setSavePath(folder.newFolder().getPath());
        params.setListener(new SavedPaths());
        EditorManager.openEditor(host, 3, params);
        final PhotoEditorActivity editor = started(PhotoEditorActivity.class);
        // The loaded bitmap is kept so a later edit can be detected by object identity.
        waitFor(() -> editor.getCurrentBitmap() != null);
        final Bitmap original = editor.getCurrentBitmap();
        // The poster template list shows the newer template config of the resource server.
        click(editor, R.id.editorTemplate);
        // Two template items show that the server's newer template config has replaced the bundled
        // one.
        waitFor(() -> ((RecyclerView) editor.getSupportFragmentManager().findFragmentByTag("templates").getView()
                .findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 2);

        click(editor, R.id.editorDoodle);
        stroke(editor.findViewById(R.id.drawView));
        click(editor, R.id.confirm);
        // Confirming the doodle installs a new bitmap object, which is compared by reference.
        waitFor(() -> editor.getCurrentBitmap() != original);
        // Cutout: its sticker saved, it closes back to the editor.
        click(editor, R.id.editorCutout);
        click(editor, R.id.save);
        waitFor(() -> editor.getSupportFragmentManager().findFragmentById(R.id.editorFragmentContainer) == null);
        assertFalse(editor.isFinishing());
        // Frame: tapping Simple applies it, and the list's mark moves from "None" to it.
        click(editor, R.id.editorFrame);
        RecyclerView frames = editor.findViewById(R.id.frameList);
        frames.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The selection mark is the item layout's foreground: it is cleared on "None" at position
        // 0 and set on Simple at position 1.
        waitFor(() -> frames.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.frameItemLayout).getForeground() == null);
        assertNotNull(frames.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.frameItemLayout).getForeground());
        click(editor, R.id.editorSave);

        Bitmap saved = decode(savedPath());
        assertEquals(300, saved.getWidth());
        int middle = saved.getPixel(150, 100);
        // The source is white, so all three channels start at 255. Any channel under 200 at the
        // centre shows the stroke reached the saved picture, which keeps the source's width of
        // 300.
        assertTrue("the stroke is in the saved picture", Color.red(middle) < 200 || Color.green(middle) < 200 || Color.blue(middle) < 200);
    }

    @Test
    public void cutoutReturnsPngSticker() throws Exception {
        String source = photo("cut.jpg", 200, 200, Color.BLUE);
        ImageIntents.openCutout(host, source, 1, 82);
        final PhotoEditorActivity editor = started(PhotoEditorActivity.class);
        // Launched for a cutout, the editor shows the cutout fragment. Saving finishes the editor
        // with the sticker's path under "CUTOUT_PATH".
        waitFor(() -> editor.getSupportFragmentManager().findFragmentById(R.id.editorFragmentContainer) != null);

        click(editor, R.id.save);
        waitFor(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        String sticker = shadowOf(editor).getResultIntent().getStringExtra("CUTOUT_PATH");
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The header decode gives the real format, PNG, whatever the file is named.
        options.inJustDecodeBounds = true;
        try (FileInputStream in = new FileInputStream(sticker)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        assertEquals("image/png", options.outMimeType);
    }

    @Test
    public void collageOfThreePhotosSaved() throws Exception {
        PhotoEditorLauncher.startCollage(host, 2, listParams(new CollageParams(), 3));
        final CollageActivity collage = started(CollageActivity.class);
        final CollageView view = collage.findViewById(R.id.collageView);
        waitFor(() -> view.getItems().size() == 3);
        // A tap on a cell opens its menu; Done closes it once and drops the selection.
        RectF cell = view.getItems().get(0).getCell();
        // A down and an up at the first cell's centre, 50 ms apart, form a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, cell.centerX(), cell.centerY(), 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, cell.centerX(), cell.centerY(), 0));
        assertTrue(collage.findViewById(R.id.opacity_close).isShown());
        click(collage, R.id.opacity_close);
        // A full second of looper time lets the menu finish hiding before isShown is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(collage.findViewById(R.id.opacity_close).isShown());
        assertEquals(null, view.getSelectedItem());
        click(collage, R.id.collageSave);
        Bitmap saved = decode(savedPath());
        // The collage is saved as a square.
        assertEquals(saved.getWidth(), saved.getHeight());
    }

    @Test
    public void multiFitOfTwoPhotosSavesOnePicturePerPhoto() throws Exception {
        PhotoEditorLauncher.startMultiFit(host, 2, listParams(new MultiFitParams(), 2));
        final MultiFitActivity multiFit = started(MultiFitActivity.class);
        final RecyclerView previews = multiFit.findViewById(R.id.multiFitPreview);
        // Waits for both previews and at least one laid-out child, so a preview's size can be
        // measured.
        waitFor(() -> previews.getAdapter().getItemCount() == 2 && previews.getChildCount() > 0);
        // Each preview picture fits whole in the list's inner space.
        View picture = previews.getChildAt(0);
        assertTrue(picture.getWidth() <= previews.getWidth() - previews.getPaddingLeft() - previews.getPaddingRight());
        assertTrue(picture.getHeight() <= previews.getHeight() - previews.getPaddingTop() - previews.getPaddingBottom());
        click(multiFit, R.id.multiFitSave);
        savedPath();
        // Expects one saved picture per photo, and each must be square.
        assertEquals(2, SavedPaths.PATHS.size());
        for (String path : SavedPaths.PATHS) {
            Bitmap saved = decode(path);
            assertEquals(saved.getWidth(), saved.getHeight());
        }
    }

    @Test
    public void stitchOfTwoPhotosIsTallerThanEach() throws Exception {
        PhotoEditorLauncher.startStitch(host, 2, listParams(new StitchParams(), 2));
        StitchActivity stitch = started(StitchActivity.class);
        click(stitch, R.id.stitchSave);
        Bitmap saved = decode(savedPath());
        // Each photo, scaled to the saved width, is at most 3/4 as tall as wide.
        assertTrue(saved.getHeight() > saved.getWidth() * 3 / 4);
    }

    @Test
    public void freestyleOfTwoPhotosSaved() throws Exception {
        PhotoEditorLauncher.startFreestyle(host, 2, listParams(new FreestyleParams(), 2));
        final FreestyleActivity freestyle = started(FreestyleActivity.class);
        // Waits until both listed photos have been loaded before the panels are used.
        waitFor(() -> freestyle.getSelectedPhotos().size() == 2);
        // The photo panel's "add": a picker that returns one picture as the result's data adds it.
        click(freestyle, R.id.menuPhoto);
        click(freestyle, R.id.pageAdd);
        // The picker intent the panel started is answered with a file URI of a new 120×90 yellow
        // photo. receiveResult delivers it to the activity's result handler.
        Intent pick = shadowOf(freestyle).getNextStartedActivityForResult().intent;
        Uri picked = Uri.fromFile(new File(photo("added.jpg", 120, 90, Color.YELLOW)));
        shadowOf(freestyle).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        waitFor(() -> freestyle.getSelectedPhotos().size() == 3);
        // The sticker panel's groups follow the newer decorate config of the resource server.
        click(freestyle, R.id.menuGroup);
        TabLayout tabs = freestyle.findViewById(R.id.groupTabs);
        // The panel must reach four tabs, with "Party" last at index 3, once the server's decorate
        // config has arrived.
        waitFor(() -> tabs.getTabCount() == 4);
        assertEquals("Party", tabs.getTabAt(3).getText().toString());
        // The sticker panel's "Mine" tab shows the user's own stickers: none yet.
        tabs.getTabAt(1).view.performClick();
        // The empty view is looked up afresh on each pass, since the Mine tab's content may not
        // exist yet.
        waitFor(() -> freestyle.findViewById(R.id.custom_sticker_empty) != null
                && freestyle.findViewById(R.id.custom_sticker_empty).isShown());
        click(freestyle, R.id.save);
        // Only requires that the saved file decodes.
        assertNotNull(decode(savedPath()));
    }

    @Test
    public void shareOfAPictureNotYetInTheMediaStoreHandsOnAContentUri() throws Exception {
        ShareParams params = new ShareParams();
        // The file lives only in the temporary folder and is never added to the media store.
        params.setPaths(Arrays.asList(photo("shared.jpg", 120, 80, Color.RED)));
        ShareActivity.open(host, params);
        ShareActivity share = started(ShareActivity.class);
        click(share, R.id.shareButton);
        Intent chooser = shadowOf(share).getNextStartedActivity();
        // The chooser wraps the send intent in EXTRA_INTENT. That intent's stream must be a
        // content URI, not the file's own path.
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
    }

    @Test
    public void pickerReturnsTheChosenPhoto() throws Exception {
        final List<Photo> all = photos(3);
        // A data source over the three made photos. getAlbums returns one "All" album, and album
        // queries return only the first photo. The list is expected to show three children, so it
        // draws on getAllPhotos.
        EditorManager.init(RuntimeEnvironment.getApplication(), null, new PhotoDataSource() {
            @Override
            public List<Photo> getAllPhotos() {
                return all;
            }

            @Override
            public List<Photo> getAlbumPhotos(Album album) {
                return all.subList(0, 1);
            }

            @Override
            public List<Album> getAlbums() {
                Album album = new Album();
                album.setBucketId(-100);
                album.setBucketDisplayName("All");
                return Arrays.asList(album);
            }

            @Override
            public void onPhotoChanged(Photo photo) {
            }
        });
        PhotoSelectParams params = new PhotoSelectParams();
        // Allows one photo at most, in mode 6. With these settings a single tap ends the picker.
        params.setMaxCount(1);
        params.setMode(6);
        params.setListener(new PhotoSelectListener());
        PhotoSelectActivity.openActivity(host, 51, params);
        final PhotoSelectActivity picker = started(PhotoSelectActivity.class);
        final RecyclerView list = picker.findViewById(R.id.photoSelectPhotos);
        waitFor(() -> list.getChildCount() == 3);

        list.getChildAt(1).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Photo picked = shadowOf(picker).getResultIntent().getParcelableExtra("key_selected_photo");
        // The returned Photo is matched to the second made photo by path.
        assertEquals(all.get(1).getData(), picked.getData());
    }
}
