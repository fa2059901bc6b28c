/*
 * Looks up subtitle files for the video player by three static routes. One finds files near a
 * given video whose names contain its base name, one lists everything in a folder with a subtitle
 * extension, and one queries MediaStore across external storage. Each route matches by extension
 * from SubtitleFinder's parser registry and returns FolderFile entries; errors are printed only in
 * debug builds.
 */
package com.prisario.gallery.module.video.scan;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.scan.subtitle.SubtitleFinder;
import com.prisario.gallery.module.video.subtitle.entity.FolderFile;
import com.lb.library.FileDeleteUtil;
import com.lb.library.IoUtil;
import com.lb.library.LogConfig;

import app.common.FilePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoScanner {

    private static List<String> lrcTimePatterns = new ArrayList<>();

    static {
        lrcTimePatterns.add("\\[\\d{2}\\:\\d{2}\\.\\d{2}\\]");  //[00:00.00]
        lrcTimePatterns.add("\\[\\d{2}\\:\\d{2}");  //[00:00
        lrcTimePatterns.add("\\[\\d{2}\\:\\d{2}\\:\\d{2}\\]");  //[00:00:00]
    }

    /**
     * Collects subtitles whose lower-cased name contains the video's lower-cased base name. It
     * searches the directory from FilePaths.getSubtitleDir() first, then the video's own folder.
     */
    public static List<FolderFile> findSubtitleFiles(ImageEntity entity) {
        String name = FileDeleteUtil.getNameWithoutExtension(entity.getPath());
        name = name.toLowerCase();
        // Copied into a new list so the video-folder matches and the preferred subtitle can be
        // added to it.
        List<FolderFile> list = new ArrayList<>(listNamedMatches(FilePaths.getSubtitleDir(), name));
        String filePath = entity.getPath();
        if (!TextUtils.isEmpty(filePath)) {
            File videoFile = new File(filePath);
            if (videoFile.exists()) {
                String parentPath = videoFile.getParent();
                if (!TextUtils.isEmpty(parentPath)) {
                    List<FolderFile> list2 = listNamedMatches(parentPath, name);
                    list.addAll(list2);
                }
            }
        }

        // A stored absolute subtitle path that still exists goes to index 0. remove first drops an
        // entry equal to it under FolderFile.equals, so it is not listed twice when that equality
        // holds.
        String targetPath = entity.getSubtitlePath();
        if (targetPath != null && targetPath.startsWith("/")) {
            File subFile = new File(targetPath);
            if (subFile.exists()) {
                FolderFile folderFile = new FolderFile(targetPath);
                list.remove(folderFile);
                list.add(0, folderFile);
            }
        }
        return list;
    }

    /**
     * Asks MediaStore for non-empty files whose path ends in any subtitle extension except .xml.
     * Rows whose file no longer exists are skipped, and each size is read from disk. Returns null
     * if the query fails or yields no cursor, unlike the other methods, which return lists.
     */
    public static List<FolderFile> queryVideoFiles(Context context) {
        Uri uri = MediaStore.Files.getContentUri("external");
        String[] projection = new String[]{MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATA};
        List<String> list = SubtitleFinder.subtitleExtensions(false);
        // With extensions .srt and .vtt the selection reads _size>0 and (_data like '%.srt' or
        // _data like '%.vtt'); their order follows HashMap iteration and is not fixed.
        String selection = MediaStore.Files.FileColumns.SIZE + ">0 and ";
        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                selection += "(";
            }
            selection += MediaStore.Files.FileColumns.DATA + " like '%" + list.get(i) + "'";
            if (i != list.size() - 1) {
                selection += " or ";
            } else {
                selection += ")";
            }
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, null, "title asc");
            if (cursor != null) {
                ArrayList<FolderFile> pairList = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    // Column 1 is DATA, the file path, by the projection's order.
                    File file = new File(cursor.getString(1));
                    if (file.exists()) {
                        FolderFile folderFile = new FolderFile(file);
                        folderFile.setSize(file.length());
                        pairList.add(folderFile);
                    }
                }
                return pairList;
            }
        } catch (Exception e) {
            if (LogConfig.DEBUG) {
                e.printStackTrace();
            }
        } finally {
            // The finally block releases the cursor whether the query returned or failed.
            IoUtil.close(cursor);
        }
        return null;
    }

    /**
     * Lists every file directly in folderPath that ends in a subtitle extension, .xml included,
     * with no name matching. A missing folder yields an empty list.
     */
    public static List<FolderFile> listMediaFiles(String folderPath) {
        List<FolderFile> fileList = new ArrayList<>();
        try {
            File folder = new File(folderPath);
            if (folder.exists() && folder.isDirectory()) {
                List<String> extensions = SubtitleFinder.subtitleExtensions(true);
                File[] files = folder.listFiles((file, path) -> {
                    if (!TextUtils.isEmpty(path)) {
                        String name = path.toLowerCase();
                        for (String ext : extensions) {
                            if (name.endsWith(ext)) {
                                return true;
                            }
                        }
                    }
                    return false;
                });
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        if (file != null) {
                            fileList.add(new FolderFile(file));
                        }
                    }
                }
            }
        } catch (Exception e) {
            if (LogConfig.DEBUG) {
                e.printStackTrace();
            }
        }
        return fileList;
    }

    /**
     * Works like listMediaFiles, but a name must also contain baseName anywhere, so base name
     * movie matches movie.en.srt and also mymovie.srt. An empty baseName matches nothing. baseName
     * must already be lower-case, since only the file name is lower-cased.
     */
    private static List<FolderFile> listNamedMatches(String directoryPath, String baseName) {
        List<FolderFile> fileList = new ArrayList<>();
        try {
            File dir = new File(directoryPath);
            if (dir.exists() && dir.isDirectory()) {
                List<String> extensions = SubtitleFinder.subtitleExtensions(true);
                File[] files = dir.listFiles((folder, path) -> {
                    if (!TextUtils.isEmpty(path)) {
                        String name = path.toLowerCase();
                        for (String ext : extensions) {
                            if (name.endsWith(ext)) {
                                if (!TextUtils.isEmpty(baseName) && name.contains(baseName)) {
                                    return true;
                                }
                            }
                        }
                    }
                    return false;
                });
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        if (file != null) {
                            fileList.add(new FolderFile(file));
                        }
                    }
                }
            }
        } catch (Exception e) {
            if (LogConfig.DEBUG) {
                e.printStackTrace();
            }
        }
        return fileList;
    }
}
