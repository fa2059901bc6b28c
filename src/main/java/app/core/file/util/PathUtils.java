package app.core.file.util;

import java.io.File;

/**
 * Names and paths of files that are moved, copied and renamed.
 */
public class PathUtils {

    /**
     * "/a/b/IMG_1.jpg" gives "IMG_1.jpg".
     */
    public static String getFileName(String path) {
        return new File(path).getName();
    }

    /**
     * The path a hidden file is shown under: the path it had before it was hidden.
     */
    public static String getDisplayPath(String path, String originalPath) {
        return originalPath == null || originalPath.isEmpty() ? path : originalPath;
    }

    /**
     * The media store's bucket id of a folder: the hash of its lower-case path.
     */
    public static int getBucketId(String albumPath) {
        String path = albumPath;
        while (path.length() > 1 && path.endsWith(File.separator)) {
            path = path.substring(0, path.length() - 1);
        }
        return path.toLowerCase().hashCode();
    }

    /**
     * Where a file goes in another folder, under its own name or, when that is taken, the first
     * free "name (n).ext".
     */
    public static String buildTargetPath(String path, String albumDir) {
        return getFreePath(new File(albumDir, getFileName(path)).getAbsolutePath());
    }

    /**
     * The path of a file renamed in its folder: the new name with the old extension.
     */
    public static String buildRenamePath(String path, String newName) {
        File file = new File(path);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String extension = dot > 0 ? name.substring(dot) : "";
        return new File(file.getParentFile(), newName + extension).getAbsolutePath();
    }

    /**
     * path itself when no file is there; else "a (1).jpg", "a (2).jpg", ... beside it.
     */
    public static String getFreePath(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return path;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String extension = dot > 0 ? name.substring(dot) : "";
        for (int i = 1; ; i++) {
            File candidate = new File(file.getParentFile(), base + " (" + i + ")" + extension);
            if (!candidate.exists()) {
                return candidate.getAbsolutePath();
            }
        }
    }
}
