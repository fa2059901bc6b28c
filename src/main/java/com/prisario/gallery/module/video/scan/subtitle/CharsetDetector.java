/*
 * Guesses a file's text encoding with juniversalchardet and returns Java's canonical name for it.
 * It falls back to UTF-8 when nothing is detected or when detection or lookup throws.
 */
package com.prisario.gallery.module.video.scan.subtitle;

import org.mozilla.universalchardet.UniversalDetector;

import java.io.File;
import java.nio.charset.Charset;

public class CharsetDetector {
    public static String detectCharset(String path) {
        try {
            String name = UniversalDetector.detectCharset(new File(path));
            Charset charset = name != null ? Charset.forName(name) : null;
            return charset != null ? charset.name() : "UTF-8";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "UTF-8";
    }
}
