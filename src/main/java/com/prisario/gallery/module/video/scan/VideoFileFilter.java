/*
 * Filters a browser down to subtitles: it accepts readable, non-hidden existing directories, and
 * files whose lower-cased name ends in a registered subtitle extension other than .xml. With a
 * null entity it rejects everything.
 */
package com.prisario.gallery.module.video.scan;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.scan.subtitle.SubtitleFinder;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

public class VideoFileFilter implements FileFilter {
    private final ImageEntity entity;

    public VideoFileFilter(ImageEntity entity) {
        this.entity = entity;
    }

    @Override
    public boolean accept(File file) {
        if (this.entity == null) {
            return false;
        }
        if (!file.exists() || !file.canRead() || file.isHidden()) {
            return false;
        }
        List<String> extensions = SubtitleFinder.subtitleExtensions(false);
        if (file.isDirectory()) {
            return true;
        }
        // Lower-casing lets Movie.SRT match .srt.
        String fileName = file.getName().toLowerCase();
        for (String extension : extensions) {
            if (fileName.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }
}
