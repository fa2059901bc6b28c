/*
 * Reads one numbered SubRip block: an integer index line, a timing line, then text lines up to a
 * blank line or the end of input. It returns null when the block is malformed, after skipBlock has
 * consumed the rest of it.
 */
package com.prisario.gallery.module.video.subtitle.format;

import com.prisario.gallery.module.video.subtitle.entity.SubtitleCue;
import com.lb.library.TextUtils2;

import java.io.BufferedReader;
import java.io.IOException;

public class SrtParser extends TextSubtitleParser {

    @Override
    protected SubtitleCue parseBlock(BufferedReader reader, String line) throws IOException {
        int index = TextUtils2.parseInt(line, -1);
        if (index == -1) {
            skipBlock(reader, line);
            return null;
        }

        line = reader.readLine();
        if (line == null) {
            return null;
        }
        line = line.trim();
        // A timing line needs at least 24 characters, 12 for each timestamp. For example,
        // "00:00:01,000 --> 00:00:04,000" gives "00:00:01,000" from the first 12 and
        // "00:00:04,000" from the last 12.
        if (line.length() < 24) {
            skipBlock(reader, line);
            return null;
        }

        long start = parseTimeComma(line.substring(0, 12));
        long end = parseTimeComma(line.substring(line.length() - 12));
        if (start == -1 || end == -1) {
            skipBlock(reader, line);
            return null;
        }

        String text = null;
        // Each text line is trimmed and has markup tags removed with a non-greedy match before the
        // blank check. A line that holds only tags therefore also ends the block. If no text lines
        // follow, text stays null.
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
