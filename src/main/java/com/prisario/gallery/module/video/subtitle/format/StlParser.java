/*
 * Reads a one-line cue made of a start time, a comma, an end time, a comma and the text. Both
 * times are parsed with parseTimeFrames, and the text may contain further commas.
 */
package com.prisario.gallery.module.video.subtitle.format;

import com.prisario.gallery.module.video.subtitle.entity.SubtitleCue;

import java.io.BufferedReader;
import java.io.IOException;

public class StlParser extends TextSubtitleParser {
    @Override
    protected SubtitleCue parseBlock(BufferedReader reader, String line) throws IOException {
        int start = line.indexOf(',');
        int end = line.indexOf(',', start + 1);
        // Without two commas, or with nothing after the second comma, the line yields no cue and
        // nothing further is read.
        if (start == -1 || end == -1) {
            return null;
        }

        if (end >= line.length() - 1) {
            return null;
        }

        long startTime = parseTimeFrames(line.substring(0, start).trim());
        long endTime = parseTimeFrames(line.substring(start + 1, end).trim());
        if (startTime == -1 || endTime == -1) {
            skipBlock(reader, line);
            return null;
        }

        String text = line.substring(end + 1).trim();
        // A single trailing "|" is removed from the text.
        if (text.endsWith("|")) {
            text = text.substring(0, text.length() - 1);
        }

        SubtitleCue cue = new SubtitleCue();
        cue.setStartTime(startTime);
        cue.setEndTime(endTime);
        cue.setText(text);
        return cue;
    }
}
