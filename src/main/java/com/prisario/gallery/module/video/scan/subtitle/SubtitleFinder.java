/*
 * Maps subtitle extensions to parsers and, as a Runnable, finds, parses and announces one video's
 * subtitle. run prefers the entity's stored subtitle path when that file exists; otherwise it
 * tries the video's path with each registered extension in place of its own. It parses the hit
 * with the detected charset and posts a SubtitleMatch on the main thread, with a null track when
 * no file or parser is found. The static extension lists derive from the same registry and can
 * leave out xml.
 */
package com.prisario.gallery.module.video.scan.subtitle;

import android.text.TextUtils;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.subtitle.format.AssSubtitleParser;
import com.prisario.gallery.module.video.subtitle.format.BaseSubtitleParser;
import com.prisario.gallery.module.video.subtitle.format.CommaTimeSubtitleParser;
import com.prisario.gallery.module.video.subtitle.format.SamiSubtitleParser;
import com.prisario.gallery.module.video.subtitle.format.SrtParser;
import com.prisario.gallery.module.video.subtitle.format.StlParser;
import com.prisario.gallery.module.video.subtitle.format.TtmlParser;
import com.prisario.gallery.module.video.subtitle.format.TtmlSubtitleParser;
import com.prisario.gallery.module.video.subtitle.format.VttParser;
import com.prisario.gallery.module.video.subtitle.format.XmlParser;
import com.prisario.gallery.module.video.scan.model.SubtitleMatch;
import com.prisario.gallery.module.video.subtitle.entity.SubtitleTrack;
import com.lb.library.FileDeleteUtil;
import com.lb.library.MainHandler;

import app.core.gallery.data.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SubtitleFinder implements Runnable {
    /**
     * Keys are lower-case extensions without a dot. HashMap order is unspecified, so the order in
     * which run tries extensions and the helpers list them is not fixed.
     */
    public static final HashMap<String, BaseSubtitleParser> parsers = new HashMap<>();
    private final ImageEntity entity;

    // 静态块初始化解析器
    static {
        parsers.put("srt", new SrtParser());
        parsers.put("ass", new AssSubtitleParser());
        parsers.put("ssa", new AssSubtitleParser());
        parsers.put("ttml", new TtmlParser());
        parsers.put("stl", new StlParser());
        parsers.put("vtt", new VttParser());
        parsers.put("sbv", new CommaTimeSubtitleParser());
        parsers.put("smi", new SamiSubtitleParser());
        parsers.put("sami", new SamiSubtitleParser());
        parsers.put("dfxp", new TtmlSubtitleParser());
        parsers.put("xml", new XmlParser());
    }

    public SubtitleFinder(ImageEntity entity) {
        this.entity = entity;
    }

    public static List<String> subtitleKeys(boolean showXml) {
        List<String> keys = new ArrayList<>();
        for (String key : parsers.keySet()) {
            if ("xml".equals(key)) {
                if (!showXml) {
                    continue;
                }
            }
            keys.add(key);
        }
        return keys;
    }

    /**
     * Cuts the extension off a path only when the last dot falls in the file name after its first
     * character. /v/a.mp4 gives /v/a, while /v/.cfg, /v.d/a and a path with no separator give
     * null.
     */
    private String stripExtension(String videoPath) {
        int dotPos = videoPath.lastIndexOf('.');
        int slashPos = videoPath.lastIndexOf(File.separatorChar);
        if (dotPos != -1 && slashPos != -1 && dotPos > slashPos + 1) {
            return videoPath.substring(0, dotPos);
        }
        return null;
    }

    /**
     * Uses the same keys as subtitleKeys with a leading dot, for endsWith checks against
     * lower-cased file names.
     */
    public static List<String> subtitleExtensions(boolean showXml) {
        List<String> list = new ArrayList<>();
        for (String key : parsers.keySet()) {
            if ("xml".equals(key)) {
                if (!showXml) {
                    continue;
                }
            }
            list.add("." + key);
        }
        return list;
    }

    /**
     * Posted on the main thread: the receivers show the subtitle in their views.
     */
    private void publish(SubtitleTrack track) {
        MainHandler.getInstance().post(() -> EventBus.getInstance().post(new SubtitleMatch(entity, track)));
    }

    private SubtitleTrack parse(String subtitlePath, String extension) {
        // Lower-casing lets an upper-case extension such as SRT find its parser; an unknown
        // extension yields null.
        BaseSubtitleParser parser = parsers.get(extension.toLowerCase());
        if (parser != null) {
            String charset = CharsetDetector.detectCharset(subtitlePath);
            return parser.parse(subtitlePath, charset);
        }
        return null;
    }

    @Override
    public void run() {
        String targetPath = entity.getSubtitlePath();
        // subtitlePath first holds the video path without its extension, then is reused for the
        // matched extension, or null when none exists.
        String subtitlePath;
        if (!FileDeleteUtil.exists(targetPath)) {
            subtitlePath = stripExtension(entity.getPath());
            if (subtitlePath != null) {
                boolean exists = false;
                for (String extension : parsers.keySet()) {
                    targetPath = subtitlePath + "." + extension;
                    if (FileDeleteUtil.exists(targetPath)) {
                        subtitlePath = extension;
                        exists = true;
                        break;
                    }
                }
                // targetPath still holds the last candidate tried, so clearing subtitlePath is
                // what keeps it from being parsed.
                if (!exists) {
                    subtitlePath = null;
                }
            } else {
                subtitlePath = null;
            }
        } else {
            subtitlePath = FileDeleteUtil.getExtension(targetPath, false);
        }
        publish(!TextUtils.isEmpty(subtitlePath) && targetPath != null ? parse(targetPath, subtitlePath) : null);
    }
}
