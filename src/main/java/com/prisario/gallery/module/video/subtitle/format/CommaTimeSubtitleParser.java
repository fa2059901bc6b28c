/*
 * Parses text blocks whose first line holds a start time and an end time separated by a comma,
 * each in h:m:s.fraction form, followed by text lines up to a blank line.
 */
package com.prisario.gallery.module.video.subtitle.format;

import com.prisario.gallery.module.video.subtitle.entity.SubtitleCue;

import java.io.BufferedReader;
import java.io.IOException;

public class CommaTimeSubtitleParser extends TextSubtitleParser {
    @Override
    protected SubtitleCue parseBlock(BufferedReader bufferedReader, String startLine) throws IOException {
        String[] split = startLine.split(",");
        // Without two valid times, skipBlock consumes the rest of the block, so the caller resumes
        // after the blank line.
        if (split.length < 2) {
            skipBlock(bufferedReader, startLine);
            return null;
        }
        long start = parseTimeHms(split[0]);
        long end = parseTimeHms(split[1]);
        if (start == -1 || end == -1) {
            skipBlock(bufferedReader, startLine);
            return null;
        }
        String textLine;
        String text = null;
        while ((textLine = bufferedReader.readLine()) != null) {
            textLine = textLine.trim();
            if (textLine.isEmpty()) {
                break;
            }
            // Text lines are joined with newlines. A block with no text lines gets null text.
            text = text != null ? text + "\n" + textLine : textLine;
        }
        SubtitleCue subtitleCue = new SubtitleCue();
        subtitleCue.setStartTime(start);
        subtitleCue.setEndTime(end);
        subtitleCue.setText(text);
        return subtitleCue;
    }
}
