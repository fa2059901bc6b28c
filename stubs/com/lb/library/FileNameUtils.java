// Stand-in for the maker's utility library (com.lb.library), which no registry serves: only the members the app calls.
package com.lb.library;

public class FileNameUtils {

    /**
     * Replaces the characters a file name cannot hold with '_'.
     */
    public static String toFileName(String text) {
        return text.replaceAll("[\\\\/:*?\"<>|]", "_");
    }
}
