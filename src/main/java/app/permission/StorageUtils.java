/*
 * Finds the device's storage roots and tells which root a file path lies under. getStorageRoots
 * fetches the root list once through FileDeleteUtil and keeps it in a static field.
 * getOtherStoragePath picks a second volume from that list, getExternalStoragePath gives the
 * primary one, and the two isIn checks and getParentDirectory compare paths against them by string
 * prefix.
 */
package app.permission;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.lb.library.FileDeleteUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StorageUtils {

    /**
     * Shared by every caller; getStorageRoots hands out this same list object, so changes a caller
     * makes to it stay in the cache.
     */
    private static List<String> storageRoots;

    public static String getOtherStoragePath(Context context) {
        List<String> storageRoots = getStorageRoots(context);
        // With fewer than two roots there is no second volume, so the empty string is returned.
        if (storageRoots.isEmpty() || storageRoots.size() < 2) {
            return "";
        }
        File externalFile = Environment.getExternalStorageDirectory();
        String externalPath = externalFile == null ? "" : externalFile.getAbsolutePath();
        for (String storagePath : storageRoots) {
            // Prefix test: the first root that is neither the primary directory nor beneath it
            // wins, e.g. roots "/storage/emulated/0" and "/storage/sd1" give "/storage/sd1".
            if (!storagePath.startsWith(externalPath)) {
                return storagePath;
            }
        }
        return "";
    }

    public static String getExternalStoragePath() {
        File externalFile = Environment.getExternalStorageDirectory();
        return externalFile != null ? externalFile.getAbsolutePath() : "/storage/emulated/0";
    }

    public static List<String> getStorageRoots(Context context) {
        // Refilled when null or empty, so an empty result is fetched again on the next call
        // instead of staying cached.
        if (storageRoots == null || storageRoots.isEmpty()) {
            storageRoots = new ArrayList<>();
            storageRoots.addAll(FileDeleteUtil.getStoragePaths(context));
        }
        return storageRoots;
    }

    public static boolean isInOtherStorage(Context context, String path) {
        String storagePath = getOtherStoragePath(context);
        // Empty when no second volume exists, which makes every path report false.
        if (TextUtils.isEmpty(storagePath)) {
            return false;
        }
        return path.startsWith(storagePath);
    }

    public static boolean isInExternalStorage(String path) {
        String storagePath = getExternalStoragePath();
        if (TextUtils.isEmpty(storagePath)) {
            return false;
        }
        return path.startsWith(storagePath);
    }

    public static String getParentDirectory(Context context, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return Environment.DIRECTORY_DOWNLOADS;
        }
        // Example: "/storage/emulated/0/DCIM/Camera/a.jpg" loses its root plus separator, giving
        // "DCIM/Camera/a.jpg", whose parent is "DCIM/Camera"; a file directly under the root has
        // no parent, so null comes back.
        String rootPath = isInExternalStorage(filePath) ? getExternalStoragePath() : getOtherStoragePath(context);
        String storagePath = TextUtils.isEmpty(rootPath) ? "" : rootPath + File.separator;
        String folder = filePath.replace(storagePath, "");
        File newFile = new File(folder);
        return newFile.getParent();
    }
}
