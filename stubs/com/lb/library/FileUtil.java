// Stand-in for the maker's utility library (com.lb.library), which no registry serves: only the members the app calls.
package com.lb.library;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileUtil {

    /**
     * The whole file as UTF-8 text, or null when it cannot be read.
     */
    public static String readText(File file) {
        try {
            return StreamUtil.readString(new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }
}
