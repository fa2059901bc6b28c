/*
 * Parses SAMI markup by cutting each line at every "<SYNC" and treating the text between two cuts
 * as one sync element: its attributes give the times, and its tag-stripped body gives the cue
 * text. Text that reaches the end of a line stays in the buffer field, so one element may span
 * several lines until the next "<SYNC" or "</BODY>" appears. A cue without End= keeps end time 0
 * until the next parsed cue supplies its start.
 */
package com.prisario.gallery.module.video.subtitle.format;

import android.text.TextUtils;

import com.prisario.gallery.module.video.subtitle.entity.SubtitleCue;

import java.io.BufferedReader;
import java.util.regex.Pattern;

public class SamiSubtitleParser extends TextSubtitleParser {

    /**
     * Each tag, newline or &nbsp; becomes a space, so "<P Class=ENCC>Hello<br>world" trims to
     * "Hello world".
     */
    private final static Pattern TAG_PATTERN = Pattern.compile("(<.*?>)|([\\n])|(&nbsp;)");

    private StringBuilder buffer = new StringBuilder(); // text carried across lines until the next <SYNC tag

    /**
     * Skips leading whitespace and quotes, then keeps an optional sign and the digits that follow,
     * so a quoted 1500 gives 1500. With no digits, Long.parseLong throws, and the exception
     * reaches the catch in TextSubtitleParser.parse.
     */
    private static long parseTimeValue(String value) {
        int i = 0;
        int length = value.length();
        while (i < length && (Character.isWhitespace(value.charAt(i)) || value.charAt(i) == '"' || value.charAt(i) == '\'')) {
            i++;
        }
        int begin = i;
        if (i < length && (value.charAt(i) == '-' || value.charAt(i) == '+')) {
            i++;
        }
        while (i < length && Character.isDigit(value.charAt(i))) {
            i++;
        }
        return Long.parseLong(value.substring(begin, i));
    }

    /**
     * syncTag is the text after "<SYNC", such as " Start=1000><P>Hi". The first > separates the
     * attributes from the body. Text with no > or no Start= yields null.
     */
    private static SubtitleCue parseSyncTag(SubtitleCue subtitleCue, String syncTag) {
        int index = syncTag.indexOf(">");
        if (index == -1) {
            return null;
        }
        String tag = syncTag.substring(0, index).trim();
        String content = syncTag.substring(index + 1).trim();

        long startTime, endTime;

        int startIndex = tag.indexOf("Start=");
        if (startIndex == -1) {
            return null;
        }
        int endIndex = tag.indexOf("End=");
        if (endIndex == -1) {
            startTime = parseTimeValue(tag.substring(startIndex + 6));
            endTime = 0;
        } else {
            startTime = parseTimeValue(tag.substring(startIndex + 6));
            endTime = parseTimeValue(tag.substring(endIndex + 4));
        }

        content = TAG_PATTERN.matcher(content).replaceAll(" ").trim();
        // An empty body yields null, so the previous open end is filled by the next non-empty cue.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        SubtitleCue cue = new SubtitleCue();
        cue.setStartTime(startTime);
        cue.setEndTime(endTime);
        cue.setText(content);
        if (subtitleCue != null) {
            subtitleCue.setRight(cue);
            if (subtitleCue.getEndTime() == 0) {
                subtitleCue.setEndTime(cue.getStartTime());
            }
            cue.setLeft(subtitleCue);
        }
        return cue;
    }

    @Override
    protected SubtitleCue parseBlock(BufferedReader bufferedReader, String startLine) {
        SubtitleCue subtitleCue = null;
        String left = startLine;
        int length = left.length();
        int start = 0;
        while (start < length) {
            int index = left.indexOf("<SYNC", start);
            String tag;
            if (index >= 0) {
                // Text before the file's first "<SYNC", such as the header, is also flushed here
                // and dropped when it lacks Start=.
                buffer.append(left, start, index);
                if (buffer.length() != 0) {
                    tag = buffer.toString();
                    SubtitleCue cur = parseSyncTag(subtitleCue, tag);
                    if (cur != null) {
                        subtitleCue = cur;
                    }
                    buffer = new StringBuilder();
                }
                start = (index + "<SYNC".length());
            } else {
                // "</BODY>" closes the last element, so its buffered text is parsed at once.
                index = left.lastIndexOf("</BODY>");
                if (index == -1) {
                    buffer.append(left.substring(start));
                } else {
                    buffer.append(left, start, index);
                    if (buffer.length() != 0) {
                        tag = buffer.toString();
                        SubtitleCue cur = parseSyncTag(subtitleCue, tag);
                        if (cur != null) {
                            subtitleCue = cur;
                        }
                        buffer = new StringBuilder();
                    }
                }
                break;
            }
        }
        return subtitleCue;
    }

}
