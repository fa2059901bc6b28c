package app.core.file.manager;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import com.lb.library.AppHolder;

import java.io.File;

/**
 * Tells the media store about files the app moved, renamed, copied or deleted, so that it and
 * gallery.db (which MediaManager fills from it) agree without waiting for a scan.
 */
public class MediaIndexer {

    private static final MediaIndexer INSTANCE = new MediaIndexer();

    public static MediaIndexer getInstance() {
        return INSTANCE;
    }

    private static Uri filesUri() {
        return MediaStore.Files.getContentUri("external");
    }

    private static ContentResolver resolver() {
        return AppHolder.getInstance().getContext().getContentResolver();
    }

    /**
     * A file appeared: the media scanner reads it (a file in a ".nomedia" folder it leaves out).
     */
    public void addPath(String path) {
        MediaScannerConnection.scanFile(AppHolder.getInstance().getContext(), new String[]{path}, null, null);
    }

    /**
     * A file is gone: its row leaves the media store.
     */
    public void removePath(String path) {
        try {
            resolver().delete(filesUri(), MediaStore.MediaColumns.DATA + "=?", new String[]{path});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A file was moved or renamed: its row takes the new path and name (the media store works out the folder).
     */
    public void renamePath(String oldPath, String newPath) {
        File file = new File(newPath);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, newPath);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        try {
            resolver().update(filesUri(), values, MediaStore.MediaColumns.DATA + "=?", new String[]{oldPath});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A file appeared whose facts the app knows (a copy, or a file back from the hidden folder):
     * the row of the file the values name (their DATA) is written anew. path is the file the
     * values were taken from; a copy's source keeps its own row.
     */
    public void replaceEntity(String path, ContentValues values) {
        String target = values.getAsString(MediaStore.MediaColumns.DATA);
        try {
            resolver().delete(filesUri(), MediaStore.MediaColumns.DATA + "=?", new String[]{target});
            resolver().insert(filesUri(), values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
