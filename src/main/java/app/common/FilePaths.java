package app.common;

import android.os.Environment;

import java.io.File;

/**
 * The app's folders on the shared storage. The hidden files, the hide database and its JSON
 * predecessor live there, so they outlast a reinstall.
 */
public class FilePaths {

    /**
     * The root of the shared storage, ending with a separator.
     */
    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    /**
     * The app's own folder; the leading dot keeps it out of other galleries.
     */
    private static String getAppDir() {
        return getRootPath() + ".hdgallery" + File.separator;
    }

    public static String getDatabaseDir() {
        return getAppDir() + "database";
    }

    /**
     * Where hidden and trashed files are kept.
     */
    public static String getHiddenDir() {
        return getAppDir() + "hide";
    }

    /**
     * The list of hidden files that older versions kept instead of a database.
     */
    public static String getHideJsonPath() {
        return getAppDir() + "hide.json";
    }

    public static String getSubtitleDir() {
        return getAppDir() + "subtitle";
    }

    /**
     * New albums are made in this folder of a storage, e.g. "/storage/1234-5678" + "/DCIM".
     */
    public static String getAlbumRelativePath() {
        return File.separator + Environment.DIRECTORY_DCIM;
    }
}
