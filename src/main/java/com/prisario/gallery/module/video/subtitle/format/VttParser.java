/*
 * Reads one cue whose given line must be the timing line, then collects text lines up to a blank
 * line. Lines that cannot be timed, such as headers, are passed to skipBlock and yield null.
 */
package com.prisario.gallery.module.video.subtitle.format;

import com.prisario.gallery.module.video.subtitle.entity.SubtitleCue;

import java.io.BufferedReader;
import java.io.IOException;

public class VttParser extends TextSubtitleParser {
    @Override
    protected SubtitleCue parseBlock(BufferedReader reader, String line) throws IOException {
        // At least 24 characters are needed for the two 12-character timestamps taken from each
        // end. For example, "00:00:01.000 --> 00:00:04.000" gives "00:00:01.000" and
        // "00:00:04.000".
        if (line.length() < 24) {
            skipBlock(reader, line);
            return null;
        }

        long start = parseTimeHms(line.substring(0, 12));
        long end = parseTimeHms(line.substring(line.length() - 12));
        if (start == -1 || end == -1) {
            skipBlock(reader, line);
            return null;
        }

        String text = null;
        // Tags are stripped before the blank check, so a line holding only markup ends the block.
        // If no text lines follow, text stays null.
        while ((line = reader.readLine()) != null && !(line = line.trim().replaceAll("\\<.*?\\>", "")).isEmpty()) {
            if (text != null) {
                text = text + '\n';
                text = text + line;
            } else {
                text = line;
            }
        }
        SubtitleCue cue = new SubtitleCue();
        cue.setStartTime(start);
        cue.setEndTime(end);
        cue.setText(text);
        return cue;
    }
}
