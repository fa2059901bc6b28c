package com.prisario.gallery.module.video.subtitle.download;

/**
 * One subtitle file the service found: its file name, the title of the film or episode it belongs
 * to, its language and its size in bytes.
 */
public class SubtitleInfo {
    private String name;
    private String title;
    private String language;
    private long size;

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getLanguage() {
        return language;
    }

    public long getSize() {
        return size;
    }
}
