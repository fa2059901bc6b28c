/*
 * Drives the privacy screens from start to finish over a temporary storage folder that holds three
 * public photos and has been synced. setUp wipes the folder, clears AlbumManager's database helper
 * and the last-click record, grants full storage access and sets a number password. Tests either
 * hide photos through the screens or seed hidden files directly with hidden(). They build the
 * activities that the previous screen started, lay out each list at a fixed size so rows exist,
 * and call idle after each step so background tasks and posted UI updates finish.
 */
package app.data.repository;

import static com.prisario.gallery.activity.GalleryTestSupport.resetLastClick;
import static com.prisario.gallery.activity.GalleryTestSupport.deleteTree;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.android.providers.media.MediaProvider;
import com.lb.library.AppHolder;
import com.prisario.gallery.activity.AddPrivacyActivity;
import com.prisario.gallery.activity.AlbumPrivacyActivity;
import com.prisario.gallery.activity.MoveToPrivacyAlbumActivity;
import com.prisario.gallery.activity.ShareActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.common.AppConfig;
import app.common.AppPrefs;
import app.common.BackgroundExecutor;
import app.core.file.util.HiddenPaths;
import app.core.gallery.menu.MenuItemEntry;
import app.gallery.album.group.AlbumContainerView;
import app.gallery.album.group.ImageDataView;
import app.gallery.album.group.PrivacyBasePage;
import app.hide.db.AlbumManager;
import gallery.adapter.GalleryAdapter;
import gallery.adapter.PrivacyAlbumAdapter;
import photo.view.hd.gallery.R;

/**
 * The privacy vault: hiding photos from the privacy tab into the vault and its folders, private
 * albums, moving between them, unhiding and sharing a hidden file.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyJobsTest {

    private static final File STORAGE = new File(System.getProperty("java.io.tmpdir"), "privacy-jobs-test-storage");

    private MediaProvider provider;

    @Before
    public void setUp() throws Exception {
        deleteTree(STORAGE);
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        // Also lists the folder as an external directory, so lookups of external storage dirs
        // include it.
        ShadowEnvironment.addExternalDir(STORAGE.getPath());
        // Registers block counts for the folder, so StatFs queries on it return those figures.
        ShadowStatFs.registerStats(STORAGE, 1000000, 1000000, 1000000);
        // With this permission granted, the screens work on the files directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        AppHolder.getInstance().init(RuntimeEnvironment.getApplication());
        Field field = AlbumManager.class.getDeclaredField("helper");
        field.setAccessible(true);
        field.set(AlbumManager.getInstance(), null);
        // Clears the last recorded click, so the first tap of the test is not ignored.
        resetLastClick();
        provider = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        for (String name : new String[]{"DCIM/Camera/IMG_1.jpg", "DCIM/Camera/IMG_2.jpg", "Pictures/Trip/beach.jpg"}) {
            File file = new File(STORAGE, name);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(name.getBytes());
            }
        }
        // Syncs so the three seeded files have rows before any screen loads.
        MediaManager.getInstance().sync();
        AppPrefs.getInstance().setSafeNumberPassword("1234");
        // Marks the app as on the privacy page before MainActivity is built.
        AppConfig.inPrivacyPage = true;
    }

    @After
    public void tearDown() {
        provider.shutdown();
    }

    /**
     * Hide from the privacy tab: "+" with no folder hides a loose photo; a new privacy folder takes
     * the next; "+" then offers that folder. The files leave the public folders and MediaStore.
     */
    @Test
    public void hidePhotosIntoThePrivacyTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The plus button opens the photo picker; pick checks that no folder name was passed.
        click(pageView(main).findViewById(R.id.add_privacy_view));
        hideFirst(main, "");
        assertEquals(1, AlbumManager.getInstance().loadImages(false).size());

        // Creating the folder named Secret opens the picker for that folder, which hideFirst
        // checks through the key_album extra.
        privacyPage(main).onMenuItemClick(MenuItemEntry.create(R.string.new_privacy_folder), null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_edittext)).setText("Secret");
        dialog.findViewById(R.id.dialog_confirm).performClick();
        hideFirst(main, "Secret");

        click(pageView(main).findViewById(R.id.add_privacy_view));
        // With folders present, the plus button asks which folder to hide into; the second row of
        // the dialog is chosen, which puts the third photo into Secret.
        AddPrivacyActivity add = pick(main, "");
        dialog = ShadowDialog.getLatestDialog();
        RecyclerView folders = dialog.findViewById(R.id.recyclerview);
        layout(folders);
        folders.getChildAt(1).performClick();
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        idle();
        assertTrue(add.isFinishing());

        List<ImageEntity> hidden = AlbumManager.getInstance().loadImages(false);
        // All three seeded photos are hidden: each has gone from its original path and exists at
        // its hidden path.
        assertEquals(3, hidden.size());
        for (ImageEntity entity : hidden) {
            assertFalse(new File(entity.getOriginalPath()).exists());
            assertTrue(new File(entity.getPath()).exists());
        }
        assertEquals(2, AlbumManager.getInstance().getImagesByBucket("Secret").size());
        // All three seeded photos have been hidden, so the media store lists no files.
        try (Cursor cursor = main.getContentResolver().query(MediaStore.Files.getContentUri("external"), null, null, null, null)) {
            assertEquals(0, cursor.getCount());
        }
        PrivacyAlbumAdapter adapter = (PrivacyAlbumAdapter) ((RecyclerView) pageView(main).findViewById(R.id.recyclerview)).getAdapter();
        // The album view shows the one loose photo and the Secret folder with 2 photos.
        assertEquals(1, adapter.getImages().size());
        assertEquals("Secret", adapter.getGroups().get(0).getBucketName());
        assertEquals(2, adapter.getGroups().get(0).getCount());

        // View as list: the tab shows the hidden photos by date.
        privacyPage(main).onMenuItemClick(MenuItemEntry.create(R.string.view_as), null);
        dialog = ShadowDialog.getLatestDialog();
        // The first view-as option switches the tab to a date list; the adapter type changes from
        // PrivacyAlbumAdapter to GalleryAdapter.
        dialog.findViewById(R.id.view_as_1_layout).performClick();
        dialog.findViewById(R.id.dialog_confirm).performClick();
        idle();
        GalleryAdapter byDate = (GalleryAdapter) ((RecyclerView) pageView(main).findViewById(R.id.recyclerview)).getAdapter();
        assertEquals(1, byDate.getAllImages().size());
        assertEquals("Secret", byDate.getGroups().get(0).getBucketName());
        // Puts the stored privacy view mode back to album view.
        AppPrefs.getInstance().setPrivacyViewAs(AppConfig.ALBUM_VIEW);
    }

    /**
     * A tap on a privacy folder opens its album (the ad stand-in lets it through); one photo moves
     * to another folder; the folder is renamed from the tab's selection.
     */
    @Test
    public void openMoveAndRenamePrivateFolders() throws Exception {
        // Seeds two hidden files in Secret and one in Other, with no screens involved.
        hidden("a.jpg", "Secret");
        hidden("b.jpg", "Secret");
        hidden("c.jpg", "Other");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        RecyclerView tab = pageView(main).findViewById(R.id.recyclerview);
        layout(tab);
        // Tapping the folder row starts AlbumPrivacyActivity, which the test then builds from that
        // intent.
        row(tab, "Secret").performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        AlbumPrivacyActivity album = Robolectric.buildActivity(AlbumPrivacyActivity.class, intent).setup().get();
        idle();
        RecyclerView grid = album.findViewById(R.id.recyclerview);
        layout(grid);
        assertEquals(2, grid.getAdapter().getItemCount());
        // A long click selects the first photo, and move_to then acts on that selection.
        grid.getChildAt(0).performLongClick();
        album.onMenuItemClick(MenuItemEntry.create(R.string.move_to), null);
        MoveToPrivacyAlbumActivity move = Robolectric.buildActivity(MoveToPrivacyAlbumActivity.class,
                shadowOf(album).getNextStartedActivity()).setup().get();
        idle();
        RecyclerView folders = move.findViewById(R.id.recyclerview);
        layout(folders);
        // Choosing Other finishes with RESULT_OK after moving the row: Other now has 2 and Secret
        // 1.
        row(folders, "Other").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(move).getResultCode());
        assertEquals(2, AlbumManager.getInstance().getImagesByBucket("Other").size());
        assertEquals(1, AlbumManager.getInstance().getImagesByBucket("Secret").size());

        // The tab refreshes after the move, so it is laid out again before Secret is looked up.
        idle();
        layout(tab);
        // A long click selects the folder, and the footer then offers rename for it.
        row(tab, "Secret").performLongClick();
        click(privacyPage(main).getFooterView().findViewById(R.id.bottom_album_rename));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_edittext)).setText("Private");
        dialog.findViewById(R.id.dialog_confirm).performClick();
        idle();
        assertEquals(1, AlbumManager.getInstance().getImagesByBucket("Private").size());
        List<String> names = new ArrayList<>();
        for (GroupEntity group : AlbumManager.getInstance().getAlbums()) {
            names.add(group.getBucketName());
        }
        assertTrue(names.toString(), names.contains("Private") && !names.contains("Secret"));
        layout(tab);
        // row throws if no view shows the text, so this line checks that the tab lists Private
        // after the rename.
        row(tab, "Private");
    }

    /** The tab's sort dialog orders the hidden photos, here by size, largest first. */
    @Test
    public void sortThePrivacyTab() throws Exception {
        for (int size : new int[]{3, 1, 2}) {
            // The file names follow the sizes, and each size is saved after the row exists,
            // because hidden() stores the entity before the size is set.
            ImageEntity entity = hidden(size + ".jpg", "");
            entity.setSize(size);
            AlbumManager.getInstance().updateImage(entity);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        privacyPage(main).onMenuItemClick(MenuItemEntry.create(R.string.sort_by), null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Size and descending order are both picked before confirming.
        dialog.findViewById(R.id.sort_by_size_layout).performClick();
        dialog.findViewById(R.id.sort_by_desc_layout).performClick();
        dialog.findViewById(R.id.dialog_confirm).performClick();
        idle();
        List<ImageEntity> shown = ((PrivacyAlbumAdapter) ((RecyclerView) pageView(main).findViewById(R.id.recyclerview)).getAdapter()).getImages();
        // The sizes were 3, 1 and 2; sorted largest first they read 3, 2, 1.
        assertEquals(3, shown.get(0).getSize());
        assertEquals(2, shown.get(1).getSize());
        assertEquals(1, shown.get(2).getSize());
    }

    /** Unhide a selected folder and photo from the tab: the files go back to their paths and MediaStore. */
    @Test
    public void unhideReturnsFilesToTheirPaths() throws Exception {
        ImageEntity loose = hidden("a.jpg", "");
        ImageEntity inFolder = hidden("b.jpg", "Secret");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        RecyclerView tab = pageView(main).findViewById(R.id.recyclerview);
        layout(tab);
        // A long click on the folder row both selects it and starts selection mode, so the select
        // layouts can be tapped.
        row(tab, "Secret").performLongClick();
        for (int i = 0; i < tab.getChildCount(); i++) {
            View select = tab.getChildAt(i).findViewById(R.id.item_select_layout);
            // Only rows with an image view are tapped, which selects the loose photo along with
            // the folder already selected.
            if (select != null && tab.getChildAt(i).findViewById(R.id.item_image_view) != null) {
                select.performClick();
            }
        }
        click(privacyPage(main).getFooterView().findViewById(R.id.bottom_album_unhide));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        idle();

        // Both the loose and the folder photo are unhidden, so no hidden rows remain.
        assertTrue(AlbumManager.getInstance().loadImages(true).isEmpty());
        for (ImageEntity entity : new ImageEntity[]{loose, inFolder}) {
            assertFalse(new File(entity.getPath()).exists());
            assertTrue(new File(entity.getOriginalPath()).exists());
            // Each unhidden file is back at its original path, in the repository and in the media
            // store.
            assertTrue(ImageRepository.getInstance().findByPath(entity.getOriginalPath()) != null);
            try (Cursor cursor = main.getContentResolver().query(MediaStore.Files.getContentUri("external"), null,
                    MediaStore.MediaColumns.DATA + " = ?", new String[]{entity.getOriginalPath()}, null)) {
                assertEquals(1, cursor.getCount());
            }
        }
    }

    /** Share a hidden photo from its private album: the app gets a content URI that reads back the file. */
    @Test
    public void shareHiddenFileThroughPrivacyProvider() throws Exception {
        ImageEntity entity = hidden("a.jpg", "Secret");
        ComponentName viewer = new ComponentName("com.example.viewer", "com.example.viewer.Share");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(viewer).exported = true;
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "image/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(viewer, filter);
        // A group carrying only the bucket name is enough for AlbumPrivacyActivity to load Secret.
        GroupEntity group = new GroupEntity();
        group.setBucketName("Secret");
        AlbumPrivacyActivity album = Robolectric.buildActivity(AlbumPrivacyActivity.class,
                new Intent().putExtra("group_entity", group)).setup().get();
        idle();
        RecyclerView grid = album.findViewById(R.id.recyclerview);
        layout(grid);
        grid.getChildAt(0).performLongClick();
        click(album.findViewById(R.id.bottom_menu_share));
        // The share screen was started for a result, so its intent is taken from that
        // started-for-result request.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
                shadowOf(album).getNextStartedActivityForResult().intent).setup().get();
        idle();
        RecyclerView apps = share.findViewById(R.id.app_recyclerview1);
        layout(apps);
        row(apps, "Share").performClick();
        idle();

        Uri uri = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI has the app's own file-share authority, not a media store URI.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.file_share_authorities), uri.getAuthority());
        try (InputStream in = share.getContentResolver().openInputStream(uri)) {
            // hidden() wrote the file name as the content, so reading the URI back yields "a.jpg".
            assertEquals("a.jpg", new String(in.readAllBytes()));
        }
        try (Cursor cursor = share.getContentResolver().query(uri, null, null, null, null)) {
            cursor.moveToFirst();
            assertEquals("a.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        }
        // Sharing leaves the hidden file where it is.
        assertTrue(new File(entity.getPath()).exists());
    }

    /** A hidden file of a privacy folder, as hiding leaves it. */
    private static ImageEntity hidden(String name, String album) throws Exception {
        ImageEntity entity = new ImageEntity();
        entity.setMediaType(1);
        // The original path is never created on disk, so unhiding has a free place to move the
        // file to.
        entity.setOriginalPath(new File(STORAGE, "DCIM/Camera/" + name).getAbsolutePath());
        entity.setPath(HiddenPaths.createHiddenPath(RuntimeEnvironment.getApplication(), name, 1));
        entity.setHideTime(System.currentTimeMillis());
        entity.setAlbumName(album);
        entity.setBucketName("Camera");
        // Creates the hidden folder before writing, because the path comes straight from
        // HiddenPaths.
        new File(entity.getPath()).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(entity.getPath())) {
            out.write(name.getBytes());
        }
        AlbumManager.getInstance().saveEntity(entity);
        // An empty album name means a loose hidden file, so no folder row is added for it.
        if (!album.isEmpty()) {
            AlbumManager.getInstance().addAlbum(album);
        }
        return entity;
    }

    /** The row of a list that shows the text. */
    private static View row(RecyclerView list, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Takes the first match, and throws if nothing in the list shows the text.
        list.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View view = found.get(0);
        // Climbs from the matched text view to the list's direct child, the row that handles taps.
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Picks the first photo in the AddPrivacyActivity the main screen opened and taps done. */
    private AddPrivacyActivity pick(MainActivity main, String album) throws Exception {
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The extra tells which folder the picker hides into; an empty string means no folder.
        assertEquals(album, intent.getStringExtra("key_album"));
        AddPrivacyActivity add = Robolectric.buildActivity(AddPrivacyActivity.class, intent).setup().get();
        idle();
        // The picker's grid is the first child of its view pager.
        RecyclerView grid = (RecyclerView) ((ViewGroup) add.findViewById(R.id.main_viewpager)).getChildAt(0);
        layout(grid);
        // Taps the select layout of the grid child at index 1, then confirms with select_complete.
        grid.getChildAt(1).findViewById(R.id.item_select_layout).performClick();
        click(add.findViewById(R.id.select_complete));
        return add;
    }

    private void hideFirst(MainActivity main, String album) throws Exception {
        AddPrivacyActivity add = pick(main, album);
        idle();
        // The picker finishes only after the hide task has run.
        assertTrue(add.isFinishing());
    }

    private static PrivacyBasePage privacyPage(MainActivity main) throws Exception {
        // The privacy container is private to MainActivity, so reflection reaches it, and its
        // current view is the privacy page.
        Field field = MainActivity.class.getDeclaredField("privacyContainer");
        field.setAccessible(true);
        return (PrivacyBasePage) ((AlbumContainerView) field.get(main)).getCurrentView();
    }

    private static View pageView(MainActivity main) throws Exception {
        Field field = ImageDataView.class.getDeclaredField("contentView");
        field.setAccessible(true);
        return (View) field.get(privacyPage(main));
    }

    private static void click(View view) {
        // Moves the clock on by a second before each tap, so taps in quick succession are not too
        // close together on the shadow clock.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
    }

    private static void layout(View view) {
        // Measures and lays out at a fixed size, so a RecyclerView creates its child rows; without
        // this, getChildAt returns null.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** Lets the background work and the file tasks finish and the main thread run what they posted. */
    private static void idle() throws InterruptedException {
        // Six rounds, because main-thread work may start new background tasks and those may post
        // back again.
        for (int i = 0; i < 6; i++) {
            Thread.sleep(100);
            // Waits until the shared executor has no running and no queued tasks.
            while (BackgroundExecutor.getExecutor().getActiveCount() > 0 || !BackgroundExecutor.getExecutor().getQueue().isEmpty()) {
                Thread.sleep(20);
            }
            // Then runs what the main looper holds over 200 ms of shadow time, including delayed
            // posts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }
}
