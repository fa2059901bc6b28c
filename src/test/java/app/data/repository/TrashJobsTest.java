/*
 * Drives the gallery's trash end to end under Robolectric, through the real activities and
 * dialogs. Photos are written into a temporary external-storage folder and either indexed through
 * MediaManager and ImageRepository or saved straight into AlbumManager by the trashed helper. They
 * are then deleted, listed, restored or purged. setUp wipes the folder, points the shadow
 * environment at it, clears two cached fields and starts a fresh MediaProvider, so every test
 * begins with empty storage and a trash period of 30 days. Work started by a dialog button ends
 * off the test thread, so each check after a click goes through waitFor, which polls while
 * draining the main looper.
 */
package app.data.repository;

import static com.prisario.gallery.activity.GalleryTestSupport.deleteTree;
import static com.prisario.gallery.activity.GalleryTestSupport.find;
import static com.prisario.gallery.activity.GalleryTestSupport.put;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.providers.media.MediaProvider;
import com.lb.library.AppHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.common.AppConfig;
import app.common.AppPrefs;
import app.common.ImageActions;
import app.core.file.util.HiddenPaths;
import app.core.gallery.menu.MenuItemEntry;

import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.PhotoPreviewTrashActivity;
import com.prisario.gallery.activity.SettingActivity;
import com.prisario.gallery.activity.TrashActivity;
import app.hide.db.AlbumManager;
import com.prisario.gallery.entity.ImageEntity;
import photo.view.hd.gallery.R;

/**
 * Trash: the delete dialog moves a photo to the trash with its time, TrashActivity lists it with
 * the days left, and restore puts the file back where it was.
 */
@RunWith(RobolectricTestRunner.class)
public class TrashJobsTest {

    /**
     * Root of the fake external storage; setUp deletes it before each test, so no file from an
     * earlier test is seen.
     */
    private static final File STORAGE = new File(System.getProperty("java.io.tmpdir"), "trash-jobs-test-storage");

    /**
     * Kept so tearDown can shut down the provider that setUp created.
     */
    private MediaProvider provider;

    @Before
    public void setUp() throws Exception {
        deleteTree(STORAGE);
        // The storage directory and the external dir both point at STORAGE, so paths built from
        // STORAGE are the ones the app and MediaProvider treat as external storage.
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        ShadowEnvironment.addExternalDir(STORAGE.getPath());
        // Registers block counts for STORAGE so that free-space queries on it get numbers rather
        // than an unregistered path.
        ShadowStatFs.registerStats(STORAGE, 1000000, 1000000, 1000000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // Maps the calling uid to this app's package, so package lookups by uid made during
        // provider calls resolve to the app under test.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackagesForUid(
                android.os.Binder.getCallingUid(), RuntimeEnvironment.getApplication().getPackageName());
        AppHolder.getInstance().init(RuntimeEnvironment.getApplication());
        // Clears the named fields so state held there by an earlier test is not carried into this
        // one; see reset.
        reset(ImageRepository.class, "instance", null);
        reset(AlbumManager.class, "helper", AlbumManager.getInstance());
        provider = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // Restored here because trashDaysSettingAndExpiryPurge changes the period.
        AppConfig.trashTime = 30;
    }

    @After
    public void tearDown() {
        // Shutting the provider down lets the next test's setUp register a new one on the same
        // authority.
        provider.shutdown();
    }

    @Test
    public void deleteToTrashListRestore() throws Exception {
        File photo = new File(STORAGE, "DCIM/Camera/IMG_1.jpg");
        photo.getParentFile().mkdirs();
        // One byte is written so that the photo is not an empty file when MediaManager indexes it.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(1);
        }
        MediaManager.getInstance().sync();
        ImageEntity entity = ImageRepository.getInstance().findByPath(photo.getAbsolutePath());
        assertNotNull(entity);

        TrashActivity trash = Robolectric.buildActivity(TrashActivity.class).setup().get();
        ImageActions.showDeleteDialog(trash, Collections.singletonList(entity), null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        // The move to the trash finishes in the background, so the test waits until AlbumManager
        // lists a trashed entry.
        waitFor(() -> !AlbumManager.getInstance().getTrashImages().isEmpty());

        // A move rather than a copy: the original file and its repository row are gone, while the
        // file at the trashed path exists.
        assertFalse(photo.exists());
        assertNull(ImageRepository.getInstance().findByPath(photo.getAbsolutePath()));
        ImageEntity trashed = AlbumManager.getInstance().getTrashImages().get(0);
        assertTrue(new File(trashed.getPath()).exists());
        // trashTime is set to the moment of deletion, so it lies less than a minute before now.
        assertTrue(System.currentTimeMillis() - trashed.getTrashTime() < 60000);

        // The trash screen lists it with the days left.
        trash = Robolectric.buildActivity(TrashActivity.class).setup().get();
        // A new TrashActivity is built so that it loads the list after the move.
        RecyclerView grid = trash.findViewById(R.id.recyclerview);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        // The grid has to be measured and laid out before the RecyclerView creates its child
        // views; without this, collect would find no texts.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        collect(grid, texts);
        // With AppConfig.trashTime at 30 and the item trashed seconds ago, the expected label is
        // built with "29" days left.
        assertTrue(texts.toString(), texts.contains(trash.getString(R.string.setting_trash_times_value, "29")));

        // Restore: the file goes back to its folder.
        ImageActions.restoreImages(trash, Collections.singletonList(trashed), null);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        // Both waits are needed: the file reappearing at its old path does not by itself show that
        // the trash row was removed.
        waitFor(photo::exists);
        waitFor(() -> AlbumManager.getInstance().getTrashImages().isEmpty());
        assertNotNull(ImageRepository.getInstance().findByPath(photo.getAbsolutePath()));
    }

    /** Delete for good from the grid's selection, then empty the trash from the menu: files and rows go. */
    @Test
    public void deleteForGoodThenEmptyTheTrash() throws Exception {
        // a.jpg was trashed 1 day ago and b.jpg 2 days ago; the asserts below expect a.jpg at grid
        // position 0.
        ImageEntity first = trashed("a.jpg", 1);
        ImageEntity second = trashed("b.jpg", 2);
        TrashActivity trash = Robolectric.buildActivity(TrashActivity.class).setup().get();
        RecyclerView grid = layout(trash);
        // A long click on the first cell selects it, so the bottom menu's delete acts on that cell
        // only.
        grid.getChildAt(0).performLongClick();
        // The shadow clock moves on one second between the long click and the delete click.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        trash.findViewById(R.id.bottom_trash_menu_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        // Only the selected item is deleted for good: its file is gone while the other one's file
        // remains.
        waitFor(() -> AlbumManager.getInstance().getTrashImages().size() == 1);
        assertFalse(new File(first.getPath()).exists());
        assertTrue(new File(second.getPath()).exists());

        // The menu entry is built from the same string id the activity matches on; null stands for
        // the clicked view.
        trash.onMenuItemClick(MenuItemEntry.create(R.string.trash_empty), null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        waitFor(() -> AlbumManager.getInstance().getTrashImages().isEmpty());
        assertFalse(new File(second.getPath()).exists());
        // Emptying the trash also empties the grid's adapter once the reload reaches the main
        // thread.
        waitFor(() -> grid.getAdapter().getItemCount() == 0);
    }

    /** The trash-days dialog stores the days; a purge removes only trash older than them, also at start; the Trash tile counts what is left. */
    @Test
    public void trashDaysSettingAndExpiryPurge() throws Exception {
        // Trashed 40 and 10 days ago, plus one hidden file that is not in the trash (days 0).
        ImageEntity old = trashed("old.jpg", 40);
        ImageEntity recent = trashed("new.jpg", 10);
        ImageEntity hidden = trashed("hidden.jpg", 0);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.trash_time_view).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Picks the 60-day option, then confirms; the idle lets the click handlers run before the
        // preference is read.
        dialog.findViewById(R.id.days_60_layout).performClick();
        dialog.findViewById(R.id.dialog_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(60, AppPrefs.getInstance().getTrashTime());
        // waitFor returns as soon as its condition holds, and the count is already 2, so the sleep
        // gives any purge time to run first. With 60 days, the 40-day item must survive.
        Thread.sleep(300);
        waitFor(() -> AlbumManager.getInstance().getTrashImages().size() == 2);

        // Both the stored preference and AppConfig.trashTime are set back to 30, so that
        // MainActivity's start-up purge uses 30 days.
        AppPrefs.getInstance().setTrashTime(30);
        AppConfig.trashTime = 30;
        // A public album, so that the All tab shows its Trash tile.
        put(new File(STORAGE, "DCIM/Camera"), "IMG_1.jpg");
        MediaManager.getInstance().sync();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // At 30 days only the 40-day item is past its time. The 10-day item and the hidden file,
        // which has trashTime 0, stay.
        waitFor(() -> !new File(old.getPath()).exists());
        waitFor(() -> AlbumManager.getInstance().getTrashImages().size() == 1);
        assertTrue(new File(recent.getPath()).exists());
        assertTrue(new File(hidden.getPath()).exists());
        // loadImages(false) returns the hidden file, which is still hidden after the purge.
        assertEquals(1, AlbumManager.getInstance().loadImages(false).size());
        // The Trash tile counts the trash left.
        waitFor(() -> "1".equals(((TextView) ((View) find(main.getWindow().getDecorView(),
                main.getString(R.string.trash)).getParent()).findViewById(R.id.album_item_count)).getText().toString()));
    }

    /** A tap on a trashed photo previews it; its menu restores it, then deletes the next for good. */
    @Test
    public void previewTrashedItemsRestoreAndDelete() throws Exception {
        // The tap on cell 0 opens the preview; the preview is built from the intent that
        // TrashActivity started.
        ImageEntity first = trashed("a.jpg", 1);
        ImageEntity second = trashed("b.jpg", 2);
        TrashActivity trash = Robolectric.buildActivity(TrashActivity.class).setup().get();
        layout(trash).getChildAt(0).performClick();
        PhotoPreviewTrashActivity preview = Robolectric.buildActivity(PhotoPreviewTrashActivity.class,
                shadowOf(trash).getNextStartedActivity()).setup().get();
        preview.onMenuItemClick(MenuItemEntry.create(R.string.main_restore), null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        androidx.viewpager2.widget.ViewPager2 pager = preview.findViewById(R.id.preview_view_pager);
        // After restoring, the pager drops to the one item left, and the preview stays open
        // because items remain.
        waitFor(() -> pager.getAdapter().getItemCount() == 1);
        assertTrue(new File(first.getOriginalPath()).exists());
        assertEquals(1, AlbumManager.getInstance().getTrashImages().size());
        assertFalse(preview.isFinishing());

        preview.onMenuItemClick(MenuItemEntry.create(R.string.permanently_delete), null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        // Deleting the last item leaves the preview with nothing to show, so it finishes itself.
        waitFor(() -> AlbumManager.getInstance().getTrashImages().isEmpty());
        assertFalse(new File(second.getPath()).exists());
        waitFor(preview::isFinishing);
    }

    /** A hidden photo deleted goes to the trash where it lies and comes back to the vault on restore. */
    @Test
    public void hiddenPhotoToTrashAndBack() throws Exception {
        ImageEntity hidden = trashed("secret.jpg", 0);
        TrashActivity trash = Robolectric.buildActivity(TrashActivity.class).setup().get();
        // The hidden list holds only the secret.jpg entry, so that file is deleted.
        ImageActions.showDeleteDialog(trash, AlbumManager.getInstance().loadImages(false), null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        waitFor(() -> AlbumManager.getInstance().loadImages(false).isEmpty());
        // A hidden file enters the trash at the path where it already is: the trash entry's path
        // matches and the file was not moved.
        assertEquals(hidden.getPath(), AlbumManager.getInstance().getTrashImages().get(0).getPath());
        assertTrue(new File(hidden.getPath()).exists());

        trash = Robolectric.buildActivity(TrashActivity.class).setup().get();
        layout(trash);
        ImageActions.restoreImages(trash, AlbumManager.getInstance().getTrashImages(), null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        waitFor(() -> AlbumManager.getInstance().getTrashImages().isEmpty());
        // Restore returns the entry to the hidden list without moving its file.
        assertEquals(1, AlbumManager.getInstance().loadImages(false).size());
        assertTrue(new File(hidden.getPath()).exists());
    }

    /** Deleting a selection of a public and a hidden photo trashes both: the public file leaves its album. */
    @Test
    public void publicAndHiddenPhotoDeletedTogetherBothGoToTrash() throws Exception {
        // One hidden entry and one indexed public photo are deleted in a single selection.
        ImageEntity hidden = trashed("secret.jpg", 0);
        put(new File(STORAGE, "DCIM/Camera"), "IMG_1.jpg");
        File photo = new File(STORAGE, "DCIM/Camera/IMG_1.jpg");
        MediaManager.getInstance().sync();
        List<ImageEntity> selection = new ArrayList<>();
        selection.add(ImageRepository.getInstance().findByPath(photo.getAbsolutePath()));
        selection.add(hidden);

        TrashActivity trash = Robolectric.buildActivity(TrashActivity.class).setup().get();
        ImageActions.showDeleteDialog(trash, selection, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        waitFor(() -> AlbumManager.getInstance().getTrashImages().size() == 2);
        // The public file leaves its folder and the repository, and the hidden list empties, while
        // the hidden file stays at its path.
        assertFalse(photo.exists());
        assertNull(ImageRepository.getInstance().findByPath(photo.getAbsolutePath()));
        assertTrue(AlbumManager.getInstance().loadImages(false).isEmpty());
        assertTrue(new File(hidden.getPath()).exists());
    }

    /** A hidden file (0 days: not in the trash) or one trashed the given days ago. */
    private ImageEntity trashed(String name, int days) throws Exception {
        // Builds an entry that is saved straight into AlbumManager, with an empty file at a hidden
        // path, bypassing the delete dialog.
        ImageEntity entity = new ImageEntity();
        entity.setMediaType(1);
        entity.setOriginalPath(new File(STORAGE, "DCIM/Camera/" + name).getAbsolutePath());
        entity.setPath(HiddenPaths.createHiddenPath(RuntimeEnvironment.getApplication(), name, 1));
        // dateTaken differs by the days argument in milliseconds, which only keeps the values
        // distinct.
        entity.setDateTaken(System.currentTimeMillis() - days);
        entity.setHideTime(days == 0 ? 1 : 0);
        // The long literal keeps the product from overflowing int: 40 days gives 3,456,000,000 ms,
        // above the int maximum of 2,147,483,647. Days 0 means not trashed (trashTime 0), with
        // hideTime set instead.
        entity.setTrashTime(days == 0 ? 0 : System.currentTimeMillis() - days * 86400000L);
        // The parent folder of the hidden path is created before the empty file is written into
        // it.
        new File(entity.getPath()).getParentFile().mkdirs();
        new FileOutputStream(entity.getPath()).close();
        AlbumManager.getInstance().saveEntity(entity);
        return entity;
    }

    /**
     * Waits for the adapter to hold items, then lays the grid out at a fixed 1080×1920 so that
     * getChildAt returns real cells.
     */
    private static RecyclerView layout(TrashActivity trash) throws Exception {
        RecyclerView grid = trash.findViewById(R.id.recyclerview);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid;
    }

    private interface Condition {
        boolean met() throws Exception;
    }

    /**
     * Checks up to 100 times, sleeping 50 ms and draining the main looper each time, so it gives
     * up after about 5 seconds; the final assert fails the test if the condition still does not
     * hold.
     */
    private static void waitFor(Condition condition) throws Exception {
        for (int i = 0; i < 100 && !condition.met(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.met());
    }

    private static void clickText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /**
     * Walks the view tree depth first, gathering every non-empty TextView text, including texts
     * inside nested groups.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Sets the declared field to null on target, which is null for a static field or the owning
     * object for an instance field. The field is made accessible first.
     */
    private static void reset(Class<?> type, String name, Object target) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, null);
    }
}
