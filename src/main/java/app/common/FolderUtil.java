package app.common;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.lb.library.FileDeleteUtil;
import com.lb.library.IoUtil;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.hide.provider.PrivacyProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.permission.PermissionHelper;

/**
 * Which folders the app may write to, and the uris files are handed to other apps with.
 */
public class FolderUtil {

    private static List<String> storagePaths;

    /**
     * Reads the roots of the mounted storages again, the primary one first.
     */
    static synchronized void loadStoragePaths(Context context) {
        storagePaths = FileDeleteUtil.getStoragePaths(context);
    }

    private static synchronized boolean isOnOtherStorage(Context context, String path) {
        if (storagePaths == null) {
            loadStoragePaths(context);
        }
        for (int i = 1; i < storagePaths.size(); i++) {
            if (path.startsWith(storagePaths.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether files cannot be moved into the album: from Android 11 on, without all-files access,
     * the app may only write into DCIM and, for pictures, Pictures or, for videos, Movies of the
     * phone's storage.
     */
    public static boolean isRestricted(Context context, String albumPath, boolean allVideos) {
        if (Build.VERSION.SDK_INT < 30 || PermissionHelper.hasAllFilesAccess()) {
            return false;
        }
        if (isOnOtherStorage(context, albumPath)) {
            return true;
        }
        String kindDir = allVideos ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES;
        return !isInside(albumPath, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM))
                && !isInside(albumPath, Environment.getExternalStoragePublicDirectory(kindDir));
    }

    private static boolean isInside(String path, File dir) {
        String dirPath = dir.getAbsolutePath();
        return path.equalsIgnoreCase(dirPath) || path.toLowerCase().startsWith(dirPath.toLowerCase() + File.separator);
    }

    /**
     * Whether the app can write next to the file.
     */
    public static boolean isAccessible(String path) {
        File parent = new File(path).getParentFile();
        return parent != null && parent.canWrite();
    }

    /**
     * A hidden or trashed file.
     */
    public static boolean isPrivatePath(String path) {
        return path != null && path.startsWith(FilePaths.getHiddenDir());
    }

    public static Uri getFileUri(Context context, String path) {
        return Uri.fromFile(new File(path));
    }

    /**
     * The media store's uri of the file; a hidden file, which the media store does not hold, is
     * served by PrivacyProvider.
     */
    public static Uri getContentUri(Context context, String path) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                    new String[]{MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.MEDIA_TYPE},
                    MediaStore.Files.FileColumns.DATA + "=?", new String[]{path}, null);
            if (cursor != null && cursor.moveToFirst()) {
                Uri base = cursor.getInt(1) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                        ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                return ContentUris.withAppendedId(base, cursor.getLong(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtil.close(cursor);
        }
        ImageEntity entity = new ImageEntity();
        entity.setPath(path);
        return PrivacyProvider.createShareUri(context, entity);
    }

    public static ArrayList<Uri> getShareUris(Context context, List<ImageEntity> entities) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (ImageEntity entity : entities) {
            uris.add(entity.isPrivate() ? PrivacyProvider.createShareUri(context, entity)
                    : getContentUri(context, entity.getPath()));
        }
        return uris;
    }
}
