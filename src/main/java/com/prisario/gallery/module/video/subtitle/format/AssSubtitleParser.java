/*
 * Turns each usable Dialogue line of an ASS/SSA script's [Events] section into a SubtitleCue, and
 * chains the cues in file order through setRight and setLeft. Field positions come from the Format
 * line in that section, which is held in an AssFormat, so a Format line must come before the
 * Dialogue lines it describes. The tail of the chain is wrapped in a SubtitleTrack.
 */
package com.prisario.gallery.module.video.subtitle.format;

import android.util.Log;

import com.prisario.gallery.module.video.subtitle.entity.SubtitleCue;
import com.prisario.gallery.module.video.subtitle.entity.SubtitleTrack;
import com.lb.library.IoUtil;
import com.lb.library.LogConfig;
import com.lb.library.TextUtils2;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.regex.Pattern;

public class AssSubtitleParser extends BaseSubtitleParser {

    /**
     * Matches <...> and {...} spans non-greedily, which strips tags and override blocks from the
     * dialogue text.
     */
    private final Pattern tagPattern = Pattern.compile("[\\<\\{].*?[\\>\\}]");
    /**
     * Matches a literal backslash followed by N, the script's hard line break.
     */
    private final Pattern newlinePattern = Pattern.compile("(\\\\N)");

    @Override
    public SubtitleTrack parse(String filePath, String charset) {
        BufferedReader bufferedReader = null;
        SubtitleCue subtitleCue = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), charset));
            String line;
            // Lines before the [Events] header are skipped, including any Format line in the
            // styles section, so only the events' Format line sets the layout.
            boolean inEvents = false;
            AssFormat style = null;
            while ((line = bufferedReader.readLine()) != null) {
                line = line.trim();
                if (!inEvents) {
                    if ("[Events]".equalsIgnoreCase(line)) {
                        inEvents = true;
                    } else {
                        continue;
                    }
                }
                if (line.startsWith("Dialogue:")) {
                    if (style != null && style.isValid()) {
                        // substring(9) drops the "Dialogue:" prefix. A line that yields no cue is
                        // left out without breaking the chain.
                        SubtitleCue newCue = parseDialogue(style, line.substring(9));
                        if (newCue != null) {
                            if (subtitleCue != null) {
                                subtitleCue.setRight(newCue);
                                newCue.setLeft(subtitleCue);
                            }
                            subtitleCue = newCue;
                        }
                    } else {
                        // A Dialogue line with no valid Format before it stops reading, but cues
                        // already chained are still returned below.
                        if (LogConfig.DEBUG)
                            Log.e("SubtitleAssParser", "字幕内容都出现了，格式却没有出现，只能认为文件错误 返回空");
                        break;
                    }
                } else if (line.startsWith("Format:")) {
                    style = new AssFormat(line.substring(7));
                }
            }
        } catch (Exception exception) {
            // Errors are only logged, so cues chained before the failure still produce a track.
            LogConfig.d("SubtitleSrtParser", exception);
        } finally {
            IoUtil.close(bufferedReader);
        }
        // No track is built when no cue was chained or when isLeaf() is true for the last cue.
        if (subtitleCue == null || subtitleCue.isLeaf()) {
            return null;
        } else {
            if (LogConfig.DEBUG)
                Log.e("SubtitleSrtParser", subtitleCue.toString());
            return new SubtitleTrack(filePath, subtitleCue);
        }
    }

    private SubtitleCue parseDialogue(AssFormat style, String line) {
        // Example with Format "Layer, Start, End, Style, Text" (start 1, end 2, text 4, fieldCount
        // 5): " 0,0:00:01.50,0:00:03.00,Default,Hi, there" splits into six pieces and gives times
        // of 1500 and 3000 ms.
        String[] split = line.split(",");
        // String.split drops trailing empty strings, so an empty Text field at the end leaves too
        // few pieces and the line is dropped.
        if (split.length < style.getFieldCount()) {
            return null;
        }
        long start = parseTimeHms(split[style.getStartIndex()]);
        long end = parseTimeHms(split[style.getEndIndex()]);
        String text = split[style.getTextIndex()];
        // Extra pieces come from commas inside the text. Every piece from textIndex on is joined
        // back with commas, which gives "Hi, there" in the example above.
        if (split.length > style.getFieldCount()) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < split.length; i++) {
                if (i >= style.getTextIndex()) {
                    // the text itself may hold the commas that split the fields
                    stringBuilder.append(i > style.getTextIndex() ? "," : "").append(split[i]);
                }
            }
            if (!TextUtils2.isEmpty(stringBuilder.toString())) {
                text = stringBuilder.toString();
            }
        }
        if (start == -1 || end == -1 || text == null) {
            return null;
        }
        text = tagPattern.matcher(text).replaceAll("");
        text = newlinePattern.matcher(text).replaceAll("\n");
        SubtitleCue subtitleCue = new SubtitleCue();
        subtitleCue.setStartTime(start);
        subtitleCue.setEndTime(end);
        subtitleCue.setText(text);
        return subtitleCue;
    }

    private class AssFormat {

        private int startIndex = -1;
        private int endIndex = -1;
        private int textIndex = -1;
        private int fieldCount;

        AssFormat(String formatLine) {
            String[] split = formatLine.split(",");
            for (int i = 0; i < split.length; i++) {
                String string = split[i];
                if (string != null) {
                    string = string.trim();
                    if ("Start".equalsIgnoreCase(string)) {
                        startIndex = i;
                    } else if ("End".equalsIgnoreCase(string)) {
                        endIndex = i;
                    } else if ("Text".equalsIgnoreCase(string)) {
                        textIndex = i;
                    }
                }
            }
            // The highest needed index plus one (5 in the example) is the minimum number of pieces
            // a Dialogue line must have.
            fieldCount = Math.max(startIndex, Math.max(endIndex, textIndex)) + 1;
        }

        public int getEndIndex() {
            return endIndex;
        }

        public int getFieldCount() {
            return fieldCount;
        }

        public int getStartIndex() {
            return startIndex;
        }

        public int getTextIndex() {
            return textIndex;
        }

        boolean isValid() {
            return startIndex != -1 && endIndex != -1 && textIndex != -1;
        }
    }

}
