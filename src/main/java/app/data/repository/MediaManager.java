package app.data.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.lb.library.AppHolder;
import com.lb.library.IoUtil;
import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import app.core.file.util.PathUtils;
import app.core.gallery.data.event.DataDeleteEvent;
import app.core.gallery.data.event.DataInsertEvent;
import app.core.gallery.data.event.EventBus;
import app.gallery.album.AddressResolver;
import app.photo.gallery.album.event.DataChangeEvent;

/**
 * Keeps gallery.db in step with the device's pictures and videos in the media store. A load runs
 * on a thread of its own: media that appeared is added, media that went is removed, changed files
 * are read again; the user's marks on the rows (favourite, exclusion, rotation, address) stay.
 * Then DataInsertEvent and DataDeleteEvent carry what came and went, and DataChangeEvent says the
 * load is done.
 */
public class MediaManager {

    private static final MediaManager INSTANCE = new MediaManager();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AtomicBoolean preloading = new AtomicBoolean();
    private MediaChangeObserver observer;

    public static MediaManager getInstance() {
        return INSTANCE;
    }

    /**
     * Listens for changes of the media store; they reload the data (MediaChangeObserver spaces
     * them out).
     */
    public void register(Context context) {
        if (observer == null) {
            observer = new MediaChangeObserver();
            context.getContentResolver().registerContentObserver(MediaStore.Files.getContentUri("external"), true, observer);
        }
    }

    public void unregister(Context context) {
        if (observer != null) {
            context.getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
    }

    /**
     * A load as soon as the storage may be read (at start, after the permission was granted); a
     * call while such a load still waits to run adds none.
     */
    public void preload() {
        if (preloading.compareAndSet(false, true)) {
            executor.execute(() -> {
                preloading.set(false);
                sync();
                handler.post(() -> new AddressResolver(AppHolder.getInstance().getContext()).startResolve());
            });
        }
    }

    /**
     * Loads the data and then looks up the addresses of pictures taken with a position.
     */
    public void refresh() {
        executor.execute(() -> {
            sync();
            handler.post(() -> new AddressResolver(AppHolder.getInstance().getContext()).startResolve());
        });
    }

    public void reloadData() {
        executor.execute(this::sync);
    }

    /**
     * Has the media scanner read the folders where the camera and the editors save again, and
     * loads the data when it is done.
     */
    public void rescanData() {
        String[] dirs = {
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath(),
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()};
        int[] left = {dirs.length};
        MediaScannerConnection.scanFile(AppHolder.getInstance().getContext(), dirs, null, (path, uri) -> {
            synchronized (left) {
                if (--left[0] == 0) {
                    reloadData();
                }
            }
        });
    }

    /**
     * The media store changed.
     */
    public void notifyMediaChanged() {
        reloadData();
    }

    /**
     * Tells the screens that the data changed, so they load it again.
     */
    public void notifyDataChanged() {
        EventBus.getInstance().post(DataChangeEvent.create(0));
    }

    private static int columnIndex(Cursor cursor, String column) {
        return cursor.getColumnIndex(column);
    }

    /**
     * Fills the entity from a row of the media store's files table; columns that the row lacks
     * are left alone, a missing date taken becomes the file's last change.
     */
    public static void readImageEntity(Cursor cursor, ImageEntity entity) {
        int index;
        if ((index = columnIndex(cursor, MediaStore.MediaColumns._ID)) >= 0) {
            entity.setId(cursor.getLong(index));
            entity.setMediaId(cursor.getLong(index));
        }
        String path = cursor.getString(columnIndex(cursor, MediaStore.MediaColumns.DATA));
        entity.setPath(path);
        if ((index = columnIndex(cursor, MediaStore.MediaColumns.SIZE)) >= 0) {
            entity.setSize(cursor.getLong(index));
        }
        if ((index = columnIndex(cursor, MediaStore.MediaColumns.DATE_MODIFIED)) >= 0) {
            entity.setLastModify(cursor.getLong(index) * 1000L);
        }
        if ((index = columnIndex(cursor, MediaStore.MediaColumns.DATE_TAKEN)) >= 0) {
            entity.setDateTaken(cursor.getLong(index));
        }
        if (entity.getDateTaken() <= 0) {
            entity.setDateTaken(entity.getLastModify());
        }
        if ((index = columnIndex(cursor, MediaStore.Files.FileColumns.MEDIA_TYPE)) >= 0) {
            entity.setMediaType(cursor.getInt(index));
        }
        if ((index = columnIndex(cursor, MediaStore.MediaColumns.WIDTH)) >= 0) {
            entity.setWidth(cursor.getInt(index));
        }
        if ((index = columnIndex(cursor, MediaStore.MediaColumns.HEIGHT)) >= 0) {
            entity.setHeight(cursor.getInt(index));
        }
        if ((index = columnIndex(cursor, MediaStore.MediaColumns.DURATION)) >= 0) {
            entity.setDuration(cursor.getLong(index));
        }
        if ((index = columnIndex(cursor, MediaStore.MediaColumns.ORIENTATION)) >= 0) {
            entity.setOrientation(cursor.getInt(index));
        }
        if ((index = columnIndex(cursor, "latitude")) >= 0) {
            entity.setLatitude(cursor.getDouble(index));
        }
        if ((index = columnIndex(cursor, "longitude")) >= 0) {
            entity.setLongitude(cursor.getDouble(index));
        }
        File parent = path == null ? null : new File(path).getParentFile();
        index = columnIndex(cursor, MediaStore.MediaColumns.BUCKET_ID);
        entity.setBucketId(index >= 0 ? cursor.getInt(index) : parent == null ? 0 : PathUtils.getBucketId(parent.getAbsolutePath()));
        index = columnIndex(cursor, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME);
        entity.setBucketName(index >= 0 ? cursor.getString(index) : parent == null ? null : parent.getName());
    }

    /**
     * The media store's row of a file whose facts the app knows.
     */
    public static ContentValues toMediaEntity(ImageEntity entity) {
        String path = entity.getPath();
        File file = new File(path);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000L);
        values.put(MediaStore.MediaColumns.DATE_TAKEN, entity.getDateTaken());
        values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, entity.getMediaType());
        int dot = path.lastIndexOf('.');
        String mime = dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase(Locale.ENGLISH));
        if (mime != null) {
            values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        }
        values.put(MediaStore.MediaColumns.WIDTH, entity.getWidth());
        values.put(MediaStore.MediaColumns.HEIGHT, entity.getHeight());
        values.put(MediaStore.MediaColumns.ORIENTATION, entity.getOrientation());
        if (entity.isVideo()) {
            values.put(MediaStore.MediaColumns.DURATION, entity.getDuration());
        }
        return values;
    }

    /**
     * The media store's pictures and videos, or null when the store can't be read.
     */
    private static List<ImageEntity> readMediaStore(Context context) {
        List<ImageEntity> media = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), null,
                    MediaStore.Files.FileColumns.MEDIA_TYPE + " IN (?, ?)",
                    new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)}, null);
            if (cursor == null) {
                return null;
            }
            while (cursor.moveToNext()) {
                ImageEntity entity = new ImageEntity();
                readImageEntity(cursor, entity);
                if (entity.getPath() != null) {
                    media.add(entity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            IoUtil.close(cursor);
        }
        return media;
    }

    void sync() {
        Context context = AppHolder.getInstance().getContext();
        List<ImageEntity> media = readMediaStore(context);
        if (media == null) {
            return;
        }
        ImageRepository repository = ImageRepository.getInstance();
        Map<String, ImageEntity> rows = new HashMap<>();
        for (ImageEntity row : repository.queryAllRows()) {
            rows.put(row.getPath(), row);
        }
        List<ImageEntity> inserted = new ArrayList<>();
        SQLiteDatabase db = repository.getDatabase();
        db.beginTransaction();
        try {
            for (ImageEntity entity : media) {
                ImageEntity row = rows.remove(entity.getPath());
                if (row == null) {
                    repository.insertImage(entity);
                    inserted.add(entity);
                } else if (row.getLastModify() != entity.getLastModify() || row.getSize() != entity.getSize()) {
                    ContentValues values = new ContentValues();
                    values.put("media_id", entity.getMediaId());
                    values.put("_size", entity.getSize());
                    values.put("_time", entity.getDateTaken());
                    values.put("last_modify", entity.getLastModify());
                    values.put("width", entity.getWidth());
                    values.put("height", entity.getHeight());
                    values.put("duration", entity.getDuration());
                    db.update("image", values, "_data = ?", new String[]{entity.getPath()});
                }
            }
            for (ImageEntity gone : rows.values()) {
                repository.deleteImage(gone);
            }
            // New files in a folder the user excluded are excluded as well.
            db.execSQL("UPDATE image SET exclude_time = ? WHERE exclude_time = 0 AND bucket_id IN"
                    + " (SELECT bucket_id FROM image WHERE exclude_time > 0)", new Object[]{System.currentTimeMillis()});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // The screens get the events on the main thread, where they may touch their views.
        List<ImageEntity> deleted = new ArrayList<>(rows.values());
        handler.post(() -> {
            if (!inserted.isEmpty()) {
                EventBus.getInstance().post(DataInsertEvent.of(inserted));
            }
            if (!deleted.isEmpty()) {
                EventBus.getInstance().post(DataDeleteEvent.of(deleted));
            }
            notifyDataChanged();
        });
    }
}
