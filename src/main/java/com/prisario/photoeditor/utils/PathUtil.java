package com.prisario.photoeditor.utils;

import com.lb.library.FileDeleteUtil;

/**
 * Folders of the editor in the app's own storage.
 */
public class PathUtil {

    /**
     * The path of the folder name (not created here), without a trailing separator.
     */
    public static String getDirectory(String name) {
        return FileDeleteUtil.getRootPath() + name;
    }
}
