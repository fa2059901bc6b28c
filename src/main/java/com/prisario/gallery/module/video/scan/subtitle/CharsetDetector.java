package com.prisario.gallery.module.video.scan.subtitle;

import e.a.a.a.e_2;
import e.a.a.a.f_2;
import e.a.a.a.g_2;

import java.net.URL;
import java.nio.charset.Charset;

public class CharsetDetector {
    private static final e.a.a.a.c_2 detector = e.a.a.a.c_2.c();

    static {
        detector.b(g_2.b());
        detector.b(e_2.c());
        detector.b(new f_2(false));
        detector.b(e.a.a.a.a_2.b());
    }

    /**
     * Returns the detected charset name. It falls back to UTF-8 when detection yields null or
     * throws.
     */
    public static String detectCharset(String path) {
        try {
            URL url = new URL("file://" + path);
            Charset charset = detector.d(url);
            return charset != null ? charset.name() : "UTF-8";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "UTF-8";
    }
}
