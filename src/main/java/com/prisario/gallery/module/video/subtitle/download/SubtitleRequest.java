package com.prisario.gallery.module.video.subtitle.download;

import com.lb.country.Language;
import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

/**
 * One online subtitle search: the video it is for, the languages wanted, the keyword typed (the
 * video's file name by default) and the user agent the subtitle service is called with. Requests are
 * compared by identity, so a dialog only takes the answers to its own request.
 */
public class SubtitleRequest {
    private ImageEntity video;
    private List<Language> languages;
    private String keyword;
    private String userAgent;

    public void setVideo(ImageEntity video) {
        this.video = video;
    }

    public ImageEntity getImageEntity() {
        return video;
    }

    public void setLanguages(List<Language> languages) {
        this.languages = languages;
    }

    public List<Language> getLanguages() {
        return languages;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * The keyword searched for, which names the request in messages.
     */
    public String getName() {
        return keyword;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getUserAgent() {
        return userAgent;
    }
}
