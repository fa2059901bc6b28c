/*
 * Exercises the gallery's repository layer with real files written into a temporary storage
 * folder. Each sync scans that folder into ImageRepository rows; the tests then read albums,
 * counts and covers back through GalleryAlbums. Each setUp wipes the folder and nulls the
 * repository and album-manager singletons by reflection, so no rows carry over between tests. The
 * file-task helpers run a task synchronously, then drain the main looper so its onResult has
 * updated ImageRepository and AlbumManager before the next assertion.
 */
package app.data.repository;

import static com.prisario.gallery.activity.GalleryTestSupport.deleteTree;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.android.providers.media.MediaProvider;
import com.lb.library.AppHolder;
import com.prisario.gallery.entity.GroupEntity;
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
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.common.AppConfig;
import app.core.file.data.ItemData;
import app.core.file.task.CopyItem;
import app.core.file.task.DeleteItem;
import app.core.file.task.FileItem;
import app.core.file.task.FileTask;
import app.core.file.task.MoveItem;
import app.core.file.task.PrivateItem;
import app.core.file.task.callback.TaskCallback;
import app.core.file.util.HiddenPaths;
import app.core.file.util.PathUtils;
import app.gallery.album.GalleryAlbums;
import app.hide.db.AlbumManager;

/**
 * The data layer over the media store stand-in: files put into the storage come into gallery.db
 * and its albums, and the file tasks move them between albums, into the trash and the privacy
 * folders and back, in the steps ImageActions takes.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaLayerTest {

    /**
     * Fixed folder under the JVM temp directory; setUp deletes it first, so files left over from
     * an earlier run do not change the counts.
     */
    private static final File STORAGE = new File(System.getProperty("java.io.tmpdir"), "data-layer-test-storage");

    private Context context;
    private MediaProvider provider;
    private File camera;
    private File trip;

    @Before
    public void setUp() throws Exception {
        deleteTree(STORAGE);
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        context = RuntimeEnvironment.getApplication();
        AppHolder.getInstance().init(RuntimeEnvironment.getApplication());
        // Clears the static instance so the next getInstance builds a fresh repository over the
        // current storage.
        reset(ImageRepository.class, "instance", null);
        // The helper field is on the AlbumManager instance, unlike the static instance cleared
        // above. Clearing it makes the album manager open its database again for this test.
        reset(AlbumManager.class, "helper", AlbumManager.getInstance());
        // Registers the media provider under the MediaStore authority, so the app's queries in
        // sync reach it.
        provider = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        camera = new File(STORAGE, "DCIM/Camera");
        trip = new File(STORAGE, "Pictures/Trip");
        // Trash retention in days; the purge test compares each trash time with 30 of them.
        AppConfig.trashTime = 30;
    }

    @After
    public void tearDown() {
        // Shuts down the provider registered in setUp.
        provider.shutdown();
    }

    private static void reset(Class<?> type, String name, Object target) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, null);
    }

    /**
     * Writes the file name as its content, then sets its modified time. The tests pick these times
     * so the newest file is known, and the album cover follows the newest file.
     */
    private static File put(File dir, String name, long time) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(name.getBytes());
        }
        file.setLastModified(time);
        return file;
    }

    private void sync() {
        MediaManager.getInstance().sync();
    }

    /**
     * A null name matches any group with that id; a name is needed only for id 0, which the tests
     * use for an ordinary folder album such as Trip.
     */
    private static GroupEntity find(List<GroupEntity> groups, int id, String name) {
        for (GroupEntity group : groups) {
            if (group.getId() == id && (name == null || name.equals(group.getBucketName()))) {
                return group;
            }
        }
        return null;
    }

    private static int count(GroupEntity album) {
        // Rereads the count from the repository into the given album, so a freshly built
        // GroupEntity gives the current value after a sync.
        ImageRepository.getInstance().loadGroupInfo(album, AppConfig.mediaType);
        return album.getCount();
    }

    private GroupEntity tripAlbum() {
        // Ids 0 and 1 match how the loaded album lists label Trip and Camera in the first test.
        return new GroupEntity(0, "Trip", trip.getAbsolutePath());
    }

    private GroupEntity cameraAlbum() {
        return new GroupEntity(1, "Camera", camera.getAbsolutePath());
    }

    private ImageEntity image(File file) {
        return ImageRepository.getInstance().findByPath(file.getAbsolutePath());
    }

    /**
     * Runs a task as UpdateChecker's queue would, then delivers its listener call.
     */
    private static void run(FileItem<ItemData> item, boolean privateMode, TaskCallback callback) {
        // FileTask takes a list, so the single item is wrapped in one.
        List<FileItem<? extends ItemData>> items = new ArrayList<>();
        items.add(item);
        FileTask task = new FileTask(RuntimeEnvironment.getApplication(), items);
        task.setPrivateMode(privateMode);
        task.setCallback(callback);
        // Runs on the test thread, so the file work is done when it returns.
        task.run();
        // The task's listener call is posted to the main looper; draining it here runs onResult
        // before run returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Gives prepare an empty body, so a test that needs only onResult overrides just that.
     */
    private abstract static class Callback implements TaskCallback {
        @Override
        public void prepare(Context context, FileItem<? extends ItemData> item) {
        }
    }

    /**
     * ImageActions.removeImages (public files) and hideImagesToAlbum: into the hidden folder.
     */
    private void hide(ImageEntity entity, boolean trash, String albumName) {
        run(new PrivateItem(entity), true, new Callback() {
            @Override
            public void prepare(Context ctx, FileItem<? extends ItemData> item) {
                // The target path must be set in prepare, before the task moves the file, because
                // the task reads it from the entity.
                entity.setTargetPath(HiddenPaths.createHiddenPath(ctx, entity.getPath(), entity.isImage() ? 1 : 3));
            }

            @Override
            public void onResult(Context ctx, FileItem<? extends ItemData> item, boolean success) {
                assertTrue(success);
                String oldPath = entity.getPath();
                // The repository row is deleted while the entity still holds the public path,
                // which locates that row.
                ImageRepository.getInstance().deleteImage(entity);
                // The original path is kept so that restore can later rebuild the public location
                // from it.
                entity.setOriginalPath(oldPath);
                if (trash) {
                    entity.setTrashTime(System.currentTimeMillis());
                } else {
                    entity.setHideTime(System.currentTimeMillis());
                    entity.setAlbumName(albumName);
                }
                // From here the entity describes the hidden file, and that is the row AlbumManager
                // stores.
                entity.setPath(entity.getTargetPath());
                AlbumManager.getInstance().saveEntity(entity);
            }
        });
    }

    /**
     * ImageActions.decryptImages and restoreImages: back to where the file was.
     */
    private void restore(ImageEntity entity) {
        run(new PrivateItem(entity), false, new Callback() {
            @Override
            public void prepare(Context ctx, FileItem<? extends ItemData> item) {
                // The restore path is built from the current hidden path and the saved original
                // path.
                entity.setTargetPath(HiddenPaths.createRestorePath(entity.getPath(), entity.getOriginalPath()));
            }

            @Override
            public void onResult(Context ctx, FileItem<? extends ItemData> item, boolean success) {
                assertTrue(success);
                String oldPath = entity.getPath();
                // The path is switched before insertImage, so the repository row gets the public
                // path again. The AlbumManager row is then removed by the old hidden path.
                entity.setPath(entity.getTargetPath());
                ImageRepository.getInstance().insertImage(entity);
                AlbumManager.getInstance().deleteByPath(oldPath);
            }
        });
    }

    /**
     * The media store before the storage permission is granted: its query answers nothing.
     */
    public static class DeniedMediaProvider extends MediaProvider {
        @Override
        public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // A null cursor is how this provider reports nothing for any query.
            return null;
        }
    }

    @Test
    public void loadsStorageIntoAlbumsWithCountsAndCovers() throws Exception {
        // Times are set so that IMG_2 is the newest of all the files and beach is the only file in
        // Trip.
        put(camera, "IMG_1.jpg", 1_000_000L);
        File newest = put(camera, "IMG_2.jpg", 3_000_000L);
        put(camera, "VID_1.mp4", 2_000_000L);
        File tripPhoto = put(trip, "beach.jpg", 500_000L);
        // This file lies under the hidden folder and is not counted: the All group counts 4 of the
        // 5 files written.
        put(new File(STORAGE, ".hdgallery/hide"), "secret", 4_000_000L);
        sync();

        List<GroupEntity> albums = GalleryAlbums.loadGroups(context, AppConfig.mediaType);
        // Id 14 is the group that counts every file, so its cover is IMG_2, the newest.
        GroupEntity all = find(albums, 14, null);
        assertEquals(4, all.getCount());
        assertEquals(newest.getAbsolutePath(), all.getPath());
        assertEquals(1, find(albums, 3, null).getCount());
        GroupEntity cameraAlbum = find(albums, 1, null);
        // Camera holds IMG_1, IMG_2 and VID_1, so its count is 3, and 1 of them is a video.
        assertEquals(3, cameraAlbum.getCount());
        assertEquals(1, cameraAlbum.getVideoCount());
        assertEquals(newest.getAbsolutePath(), cameraAlbum.getPath());
        GroupEntity tripAlbum = find(albums, 0, "Trip");
        assertEquals(1, tripAlbum.getCount());
        assertEquals(tripPhoto.getAbsolutePath(), tripAlbum.getPath());
        // Nothing has been collected yet, so no group with id 2 is listed.
        assertEquals(null, find(albums, 2, null));

        // Pictures only: the video is left out.
        List<GroupEntity> pictures = GalleryAlbums.loadMergedGroups(context, AppConfig.cameraGroupType);
        assertEquals(2, find(pictures, 1, null).getCount());

        // A file that went from the storage goes from the albums at the next load.
        assertTrue(newest.delete());
        // Only a sync after the delete makes the repository drop the missing file's row.
        sync();
        assertEquals(2, count(cameraAlbum()));
    }

    @Test
    public void copyAndMoveChangeFilesAndCounts() throws Exception {
        File beach = put(trip, "beach.jpg", 1_000_000L);
        File photo = put(camera, "IMG_1.jpg", 2_000_000L);
        sync();
        // Collects the camera photo before it is moved, so the test can check that the mark
        // survives the move.
        ImageRepository.getInstance().updateCollected(Collections.singletonList(image(photo)), true);

        // ImageActions.copyImagesToAlbum
        ImageEntity copied = image(beach);
        run(new CopyItem(copied), false, new Callback() {
            @Override
            public void prepare(Context ctx, FileItem<? extends ItemData> item) {
                // The target is beach.jpg inside Camera, with the same file name.
                copied.setTargetPath(PathUtils.buildTargetPath(copied.getPath(), camera.getAbsolutePath()));
            }

            @Override
            public void onResult(Context ctx, FileItem<? extends ItemData> item, boolean success) {
                assertTrue(success);
                // The row is copied so the source row in Trip stays; the copy gets the Camera
                // bucket so it counts there.
                ImageEntity copy = copied.copy();
                copy.setPath(copied.getTargetPath());
                copy.setBucketId(PathUtils.getBucketId(camera.getAbsolutePath()));
                copy.setBucketName("Camera");
                ImageRepository.getInstance().insertImage(copy);
            }
        });
        assertTrue(beach.exists());
        assertTrue(new File(camera, "beach.jpg").exists());
        sync();
        // Camera now holds IMG_1 and the copy, which is 2; Trip still holds the original beach
        // photo, which is 1.
        assertEquals(2, count(cameraAlbum()));
        assertEquals(1, count(tripAlbum()));

        // ImageActions.moveImagesToAlbum: the favourite keeps its mark in the new album.
        ImageEntity moved = image(photo);
        run(new MoveItem(moved), false, new Callback() {
            @Override
            public void prepare(Context ctx, FileItem<? extends ItemData> item) {
                moved.setTargetPath(PathUtils.buildTargetPath(moved.getPath(), trip.getAbsolutePath()));
            }

            @Override
            public void onResult(Context ctx, FileItem<? extends ItemData> item, boolean success) {
                assertTrue(success);
                String oldPath = moved.getPath();
                moved.setPath(moved.getTargetPath());
                moved.setBucketId(PathUtils.getBucketId(trip.getAbsolutePath()));
                moved.setBucketName("Trip");
                // The row is updated by its old path rather than reinserted, which is how the
                // collected mark stays with it.
                ImageRepository.getInstance().updateImagePath(moved, oldPath);
            }
        });
        assertFalse(photo.exists());
        assertTrue(new File(trip, "IMG_1.jpg").exists());
        sync();
        assertEquals(1, count(cameraAlbum()));
        assertEquals(2, count(tripAlbum()));
        // The moved photo is the only collected one, so the Favorites group counts 1.
        assertEquals(1, count(new GroupEntity(2, "Favorites", "Favorites")));

        // A name that is taken gets a free one beside it.
        assertEquals(new File(trip, "IMG_1 (1).jpg").getAbsolutePath(),
                PathUtils.buildTargetPath(photo.getAbsolutePath(), trip.getAbsolutePath()));
    }

    @Test
    public void trashAndRestore() throws Exception {
        File photo = put(camera, "IMG_1.jpg", 1_000_000L);
        put(camera, "IMG_2.jpg", 2_000_000L);
        sync();

        ImageEntity entity = image(photo);
        // The trash flag makes hide set a trash time instead of a hide time and album name.
        hide(entity, true, null);
        assertFalse(photo.exists());
        assertTrue(new File(entity.getPath()).exists());
        sync();
        // Only IMG_2 is left in Camera.
        assertEquals(1, count(cameraAlbum()));
        List<ImageEntity> trash = AlbumManager.getInstance().getTrashImages();
        assertEquals(1, trash.size());
        assertEquals(photo.getAbsolutePath(), trash.get(0).getOriginalPath());
        // A trashed row is not among the hidden images that loadImages returns.
        assertTrue(AlbumManager.getInstance().loadImages(false).isEmpty());

        restore(trash.get(0));
        assertTrue(photo.exists());
        sync();
        // After the restore and a sync, Camera counts both photos again.
        assertEquals(2, count(cameraAlbum()));
        assertTrue(AlbumManager.getInstance().getTrashImages().isEmpty());

        // A hidden file goes to the trash and back by its row alone; the file stays put.
        ImageEntity hidden = image(photo);
        // An empty album name hides the photo without putting it in a folder.
        hide(hidden, false, "");
        String hiddenPath = hidden.getPath();
        // setDeleted only changes the row: it moves between the hidden list and the trash list
        // while the file stays at its hidden path.
        AlbumManager.getInstance().setDeleted(Collections.singletonList(hidden), true);
        assertTrue(AlbumManager.getInstance().loadImages(false).isEmpty());
        assertEquals(1, AlbumManager.getInstance().getTrashImages().size());
        AlbumManager.getInstance().setDeleted(Collections.singletonList(hidden), false);
        assertEquals(1, AlbumManager.getInstance().loadImages(false).size());
        assertTrue(new File(hiddenPath).exists());
    }

    @Test
    public void hideIntoPrivacyFolderAndUnhide() throws Exception {
        File photo = put(trip, "beach.jpg", 1_000_000L);
        File video = put(trip, "surf.mp4", 2_000_000L);
        sync();

        for (File file : new File[]{photo, video}) {
            hide(image(file), false, "Secret");
        }
        // The folder row is added after both files are hidden in it; buildAlbumsFromImages then
        // shows it with a count of 2.
        AlbumManager.getInstance().addAlbum("Secret");
        assertFalse(photo.exists());
        assertFalse(video.exists());
        sync();
        assertEquals(0, count(tripAlbum()));
        List<GroupEntity> folders = GalleryAlbums.buildAlbumsFromImages();
        assertEquals(1, folders.size());
        assertEquals("Secret", folders.get(0).getBucketName());
        assertEquals(2, folders.get(0).getCount());
        List<ImageEntity> inFolder = AlbumManager.getInstance().getImagesByBucket("Secret");
        assertEquals(2, inFolder.size());

        // Renaming the folder moves its files' rows along.
        AlbumManager.getInstance().moveToAlbum(inFolder, "Private");
        AlbumManager.getInstance().updateGroupName(folders.get(0), "Private");
        assertEquals(2, AlbumManager.getInstance().getImagesByBucket("Private").size());

        for (ImageEntity entity : AlbumManager.getInstance().getImagesByBucket("Private")) {
            restore(entity);
        }
        assertTrue(photo.exists());
        assertTrue(video.exists());
        sync();
        assertEquals(2, count(tripAlbum()));
        // Restoring every file leaves no hidden rows.
        assertTrue(AlbumManager.getInstance().loadImages(true).isEmpty());
        // surf.mp4 is back in the public storage, so the Videos group counts it.
        assertEquals(1, count(new GroupEntity(3, "Videos", "Videos")));
    }

    @Test
    public void expiryPurgeRemovesOnlyOldTrash() throws Exception {
        long day = 24L * 60L * 60L * 1000L;
        long now = System.currentTimeMillis();
        File old = put(camera, "old.jpg", 1_000L);
        File recent = put(camera, "recent.jpg", 2_000L);
        File kept = put(camera, "kept.jpg", 3_000L);
        sync();
        ImageEntity oldEntity = image(old);
        ImageEntity recentEntity = image(recent);
        hide(oldEntity, true, null);
        hide(recentEntity, true, null);
        hide(image(kept), false, "");
        // One trash time is past the 30-day limit and one is inside it, so 31 days is expired and
        // 29 days is not.
        oldEntity.setTrashTime(now - 31 * day);
        AlbumManager.getInstance().updateImage(oldEntity);
        recentEntity.setTrashTime(now - 29 * day);
        AlbumManager.getInstance().updateImage(recentEntity);

        // ImageActions.purgeExpiredRecycle over what MainActivity hands it.
        for (ImageEntity entity : AlbumManager.getInstance().getTrashImages()) {
            // Only entries older than the limit are deleted: here, old goes; recent stays; kept
            // was hidden, not trashed, so it is never listed here.
            if (now - entity.getTrashTime() > AppConfig.trashTime * day) {
                run(new DeleteItem(entity), false, new Callback() {
                    @Override
                    public void onResult(Context ctx, FileItem<? extends ItemData> item, boolean success) {
                        assertTrue(success);
                        // After the file is deleted, the row is removed by the entity's hidden
                        // path.
                        AlbumManager.getInstance().deleteByPath(entity.getPath());
                    }
                });
            }
        }
        assertFalse(new File(oldEntity.getPath()).exists());
        assertTrue(new File(recentEntity.getPath()).exists());
        List<ImageEntity> trash = AlbumManager.getInstance().getTrashImages();
        assertEquals(1, trash.size());
        assertEquals(recentEntity.getPath(), trash.get(0).getPath());
        // The photo that was hidden but not trashed is still the one hidden image.
        assertEquals(1, AlbumManager.getInstance().loadImages(false).size());
    }

    @Test
    public void mediaStoreThatAnswersNothingKeepsTheStoredRows() throws Exception {
        File photo = put(camera, "IMG_1.jpg", 1_000_000L);
        put(camera, "IMG_2.jpg", 2_000_000L);
        sync();
        ImageRepository.getInstance().updateCollected(Collections.singletonList(image(photo)), true);

        // Registering a provider whose query returns null makes the next sync see no media at all.
        Robolectric.setupContentProvider(DeniedMediaProvider.class, MediaStore.AUTHORITY);
        sync();
        // The rows from the earlier sync, including the collected mark, survive that empty answer.
        assertEquals(2, count(cameraAlbum()));
        assertEquals(1, count(new GroupEntity(2, "Favorites", "Favorites")));
    }

    @Test
    public void imageStoredAgainInAnExcludedAlbumStaysExcluded() throws Exception {
        File beach = put(trip, "beach.jpg", 1_000_000L);
        put(camera, "IMG_1.jpg", 2_000_000L);
        sync();
        // ExcludeAlbumActivity's switch on the Trip album.
        GroupEntity album = find(GalleryAlbums.loadGroups(context, AppConfig.mediaType), 0, "Trip");
        album.setHide(true);
        // Saves the hide flag on the Trip group, so its files leave the All group, which now
        // counts only IMG_1.
        ImageRepository.getInstance().updateGroup(album);
        assertEquals(1, count(new GroupEntity(14, "All")));

        // The photo is stored again at its path, as after an edit saved over it.
        ImageRepository.getInstance().insertImage(image(beach));
        assertEquals(1, count(new GroupEntity(14, "All")));
        assertEquals(0, count(tripAlbum()));
    }
}
