// Stand-in for Android's media provider (the "media" authority behind MediaStore), which Robolectric does not have: it scans the emulated shared storage into one table with MediaStore's column names.
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The pictures and videos of the shared storage as the media store shows them. Before each query
 * the storage is scanned: files that appeared get a row, rows whose file is gone are dropped, as
 * the system's scanner would do; folders with a ".nomedia" file or a name starting with a dot are
 * left out. Inserts, updates and deletes change the rows as asked. Uris: external/file (all),
 * external/images/media and external/video/media, each optionally with a row id. Tests register
 * it with Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY).
 */
public class MediaProvider extends ContentProvider {

    private static final String TABLE = "files";

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE,"
                + " _display_name TEXT, title TEXT, _size INTEGER DEFAULT 0, mime_type TEXT, media_type INTEGER DEFAULT 0,"
                + " date_added INTEGER DEFAULT 0, date_modified INTEGER DEFAULT 0, datetaken INTEGER DEFAULT 0,"
                + " width INTEGER DEFAULT 0, height INTEGER DEFAULT 0, duration INTEGER DEFAULT 0,"
                + " orientation INTEGER DEFAULT 0, bucket_id INTEGER DEFAULT 0, bucket_display_name TEXT, is_pending INTEGER DEFAULT 0)");
        return true;
    }

    @Override
    public void shutdown() {
        db.close();
    }

    /**
     * The media type a uri stands for: 1 images, 3 videos, 0 all files.
     */
    private static int uriType(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() >= 2) {
            if ("images".equals(segments.get(1))) {
                return MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
            } else if ("video".equals(segments.get(1))) {
                return MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
            }
        }
        return 0;
    }

    private static long uriId(Uri uri) {
        try {
            return ContentUris.parseId(uri);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static String where(Uri uri, String selection) {
        StringBuilder where = new StringBuilder();
        int type = uriType(uri);
        if (type != 0) {
            where.append("media_type = ").append(type);
        }
        long id = uriId(uri);
        if (id >= 0) {
            where.append(where.length() > 0 ? " AND " : "").append("_id = ").append(id);
        }
        if (!TextUtils.isEmpty(selection)) {
            where.append(where.length() > 0 ? " AND " : "").append('(').append(selection).append(')');
        }
        return where.length() == 0 ? null : where.toString();
    }

    private static String mimeType(String path) {
        int dot = path.lastIndexOf('.');
        return dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase(Locale.ENGLISH));
    }

    private static int mediaType(String mime) {
        if (mime == null) {
            return 0;
        }
        return mime.startsWith("image/") ? MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                : mime.startsWith("video/") ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO : 0;
    }

    /**
     * The columns the media store works out from the path itself.
     */
    private static void putPathColumns(ContentValues values, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        values.put("_display_name", file.getName());
        values.put("bucket_id", parent == null ? 0 : parent.getAbsolutePath().toLowerCase().hashCode());
        values.put("bucket_display_name", parent == null ? null : parent.getName());
    }

    private void scan() {
        Set<String> known = new HashSet<>();
        Cursor cursor = db.query(TABLE, new String[]{"_data"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            if (new File(path).exists()) {
                known.add(path);
            } else {
                db.delete(TABLE, "_data = ?", new String[]{path});
            }
        }
        cursor.close();
        scanDir(Environment.getExternalStorageDirectory(), known);
    }

    private void scanDir(File dir, Set<String> known) {
        File[] files = dir.listFiles();
        if (files == null || new File(dir, ".nomedia").exists()) {
            return;
        }
        for (File file : files) {
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                scanDir(file, known);
            } else if (!known.contains(file.getAbsolutePath())) {
                addFile(file);
            }
        }
    }

    private void addFile(File file) {
        String path = file.getAbsolutePath();
        String mime = mimeType(path);
        int mediaType = mediaType(mime);
        if (mediaType == 0) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("_data", path);
        putPathColumns(values, path);
        values.put("title", file.getName());
        values.put("_size", file.length());
        values.put("mime_type", mime);
        values.put("media_type", mediaType);
        values.put("date_added", file.lastModified() / 1000L);
        values.put("date_modified", file.lastModified() / 1000L);
        values.put("datetaken", file.lastModified());
        if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            values.put("width", Math.max(0, options.outWidth));
            values.put("height", Math.max(0, options.outHeight));
        }
        db.insert(TABLE, null, values);
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        scan();
        return db.query(TABLE, projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        int type = uriType(uri);
        return type == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE ? "vnd.android.cursor.dir/image"
                : type == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO ? "vnd.android.cursor.dir/video" : null;
    }

    /**
     * The file of the row, as the system's provider opens it for a content uri it hands out.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return openFileHelper(uri, mode);
    }

    /**
     * Makes an empty file for a new row: Pictures for images, Movies for videos, else Download;
     * the mime type's extension is added and " (1)", " (2)"... keep the name free.
     */
    private static String newFile(int type, String name, String mime) {
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
        String base = TextUtils.isEmpty(name) ? "file" : name;
        if (extension != null && base.toLowerCase(Locale.ENGLISH).endsWith("." + extension)) {
            base = base.substring(0, base.length() - extension.length() - 1);
        }
        String suffix = extension == null ? "" : "." + extension;
        File dir = new File(Environment.getExternalStorageDirectory(), type == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                ? Environment.DIRECTORY_PICTURES : type == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_DOWNLOADS);
        File file = new File(dir, base + suffix);
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, base + " (" + i + ")" + suffix);
        }
        try {
            dir.mkdirs();
            return file.createNewFile() ? file.getAbsolutePath() : null;
        } catch (java.io.IOException e) {
            return null;
        }
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        String path = row.getAsString("_data");
        if (path == null) {
            // As the system's provider: a row without a path gets a new, empty file of its display
            // name in the public folder of its type, which the caller then writes (openFile).
            path = newFile(uriType(uri) != 0 ? uriType(uri) : mediaType(row.getAsString("mime_type")),
                    row.getAsString("_display_name"), row.getAsString("mime_type"));
            if (path == null) {
                return null;
            }
            row.put("_data", path);
        }
        putPathColumns(row, path);
        if (!row.containsKey("mime_type")) {
            row.put("mime_type", mimeType(path));
        }
        if (!row.containsKey("media_type")) {
            row.put("media_type", uriType(uri) != 0 ? uriType(uri) : mediaType(row.getAsString("mime_type")));
        }
        long id = db.insertWithOnConflict(TABLE, null, row, SQLiteDatabase.CONFLICT_REPLACE);
        if (id < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues row = new ContentValues(values);
        String path = row.getAsString("_data");
        if (path != null) {
            putPathColumns(row, path);
        }
        int count = db.update(TABLE, row, where(uri, selection), selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = db.delete(TABLE, where(uri, selection), selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }
}
