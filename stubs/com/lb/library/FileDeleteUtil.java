// Stand-in for the maker's utility library (com.lb.library), which no registry serves: only the members the app calls.
package com.lb.library;

import android.content.Context;
import android.os.StatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileDeleteUtil {

    public static class StorageInfo {
        /**
         * Total size of the storage in bytes.
         */
        public long size;
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * The app's own folder on the primary storage, ending with a separator.
     */
    public static String getRootPath() {
        Context context = AppHolder.getInstance().getContext();
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * The root of each mounted storage, the primary one first and then removable ones such as an
     * SD card.
     */
    public static List<String> getStoragePaths(Context context) {
        List<String> paths = new ArrayList<>();
        for (File dir : context.getExternalFilesDirs(null)) {
            if (dir != null) {
                String path = dir.getAbsolutePath();
                int index = path.indexOf("/Android/data/");
                paths.add(index > 0 ? path.substring(0, index) : path);
            }
        }
        return paths;
    }

    public static StorageInfo getStorageInfo(String path) {
        StorageInfo info = new StorageInfo();
        try {
            info.size = new StatFs(path).getTotalBytes();
        } catch (IllegalArgumentException ignore) {
        }
        return info;
    }

    /**
     * Whether the path lies on a storage other than the primary one.
     */
    public static boolean isSdcardPath(String path) {
        if (path == null) {
            return false;
        }
        List<String> roots = getStoragePaths(AppHolder.getInstance().getContext());
        for (int i = 1; i < roots.size(); i++) {
            if (path.startsWith(roots.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The last path segment (works for URLs too), extension included.
     */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static String getNameWithoutExtension(String path) {
        String name = getFileName(path);
        if (name == null) {
            return null;
        }
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * The file name's extension, with its leading dot when withDot is true; "" when there is
     * none.
     */
    public static String getExtension(String path, boolean withDot) {
        String name = getFileName(path);
        int dot = name == null ? -1 : name.lastIndexOf('.');
        if (dot < 0) {
            return "";
        }
        return name.substring(withDot ? dot : dot + 1);
    }

    public static boolean delete(File file) {
        return delete(file.getAbsolutePath(), true);
    }

    /**
     * Deletes what is inside a folder, and the path itself when deleteSelf is true; a file is
     * only deleted when deleteSelf is true.
     */
    public static boolean delete(String path, boolean deleteSelf) {
        File file = new File(path);
        boolean deleted = true;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleted &= delete(child.getAbsolutePath(), true);
            }
        }
        if (deleteSelf && file.exists()) {
            deleted &= file.delete();
        }
        return deleted;
    }
}
