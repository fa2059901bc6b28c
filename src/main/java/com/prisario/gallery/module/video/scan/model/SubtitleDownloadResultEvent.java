package com.prisario.gallery.module.video.scan.model;

import com.prisario.gallery.module.video.subtitle.download.SubtitleInfo;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;

/**
 * Posted when a subtitle was downloaded for a video and stored with it.
 */
public class SubtitleDownloadResultEvent {
    private final SubtitleRequest query;
    private final SubtitleInfo subtitle;
    private final String path;

    public SubtitleDownloadResultEvent(SubtitleRequest query, SubtitleInfo subtitle, String path) {
        this.query = query;
        this.subtitle = subtitle;
        this.path = path;
    }

    public SubtitleRequest getQuery() {
        return query;
    }

    /**
     * The subtitle downloaded; null means the download failed.
     */
    public SubtitleInfo getSubtitle() {
        return subtitle;
    }
}
