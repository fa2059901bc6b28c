package com.prisario.photoeditor.utils;

import android.content.Context;

import com.lb.library.FileDeleteUtil;
import com.lb.library.ToastUtil;
import com.prisario.photoeditor.entity.ResourceBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import photo.view.hd.gallery.R;

/**
 * File helpers of the editor.
 */
public class FileUtil {

    /**
     * The file name at the end of a path or URL, with or without its extension.
     */
    public static String getFileName(String url, boolean withExtension) {
        return withExtension ? FileDeleteUtil.getFileName(url) : FileDeleteUtil.getNameWithoutExtension(url);
    }

    public static boolean exists(String path) {
        return FileDeleteUtil.exists(path);
    }

    /**
     * The files of a folder, and with recursive also those of its sub-folders.
     */
    public static List<File> listFiles(File dir, boolean recursive) {
        List<File> files = new ArrayList<>();
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    if (recursive) {
                        files.addAll(listFiles(child, true));
                    }
                } else {
                    files.add(child);
                }
            }
        }
        return files;
    }

    /**
     * Where the items of a downloaded group are, in item order: type 0 is a background group,
     * type 1 a sticker group.
     */
    public static List<String> getLocalPaths(List<ResourceBean.GroupBean.DataListBean> items, String groupName, int type) {
        String dir = PathUtil.getDirectory(type == 0 ? "Background" : "Sticker") + File.separator + groupName + File.separator;
        List<String> paths = new ArrayList<>();
        for (ResourceBean.GroupBean.DataListBean item : items) {
            paths.add(dir + getFileName(item.getUrl(), true));
        }
        return paths;
    }

    /**
     * The folder of the editor's temporary files (rotated copies and the like).
     */
    public static String getTempDirectory() {
        return PathUtil.getDirectory("temp");
    }

    public static void clearTemp() {
        FileDeleteUtil.delete(getTempDirectory(), false);
    }

    public static void showMaxStickerToast(Context context) {
        ToastUtil.show(context, R.string.editor_max_sticker_tip);
    }
}
