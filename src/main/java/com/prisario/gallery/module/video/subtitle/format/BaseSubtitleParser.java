/*
 * Base type of the subtitle format parsers. Each subclass implements parse, and this class
 * supplies the shared timestamp helpers, which all return milliseconds and use -1 as the failure
 * value. The colon-based helpers read each field through parseIntOrDefault, so one non-integer
 * field fails the whole timestamp.
 */
package com.prisario.gallery.module.video.subtitle.format;

import com.prisario.gallery.module.video.subtitle.entity.SubtitleTrack;

public abstract class BaseSubtitleParser {

    public abstract SubtitleTrack parse(String filePath, String charset);

    /**
     * Reads h:m:s.fraction. For "0:00:01.50": 0 h, 0 min, 1 s, and the fraction "50" is padded to
     * "500", giving 1500 ms. A three-digit fraction is used as is, so "1:02:03.123" gives 3723123.
     */
    protected long parseTimeHms(String timeText) {
        if (timeText == null) {
            return -1;
        } else {
            timeText = timeText.trim();
            int first = timeText.indexOf(':');
            int second = timeText.indexOf(':', first + 1);
            int point = timeText.lastIndexOf('.');
            if (first != -1 && second != -1 && point != -1) {
                // The last dot must come after the second colon, so a dot inside the hour or
                // minute field is rejected.
                if (point <= second) {
                    return -1;
                }
                int hours = parseIntOrDefault(timeText.substring(0, first), -1);
                int minutes = parseIntOrDefault(timeText.substring(first + 1, second), -1);
                int seconds = parseIntOrDefault(timeText.substring(second + 1, point), -1);
                // ASS and SSA write centiseconds ("0:00:01.50"), VTT and SBV milliseconds.
                String fraction = timeText.substring(point + 1);
                int millis = parseIntOrDefault(fraction.length() == 2 ? fraction + "0" : fraction, -1);
                boolean invalid = hours == -1 || minutes == -1 || seconds == -1 || millis == -1;
                if (invalid) {
                    return -1;
                }
                return hours * 3600000L + minutes * 60000L + seconds * 1000L + millis;
            }
        }
        return -1;
    }

    /**
     * Same layout with a comma before the milliseconds, e.g. "00:01:02,345" gives 62345 ms. The
     * fraction is not padded, so ",5" counts as 5 ms.
     */
    protected long parseTimeComma(String timeText) {
        int first = timeText.indexOf(':');
        int secLast = timeText.indexOf(':', first + 1);
        int point = timeText.lastIndexOf(',');
        if (first != -1 && secLast != -1 && point != -1) {
            if (point <= secLast) {
                return -1;
            }
            int hours = parseIntOrDefault(timeText.substring(0, first), -1);
            int minutes = parseIntOrDefault(timeText.substring(first + 1, secLast), -1);
            int seconds = parseIntOrDefault(timeText.substring(secLast + 1, point), -1);
            int millis = parseIntOrDefault(timeText.substring(point + 1), -1);
            boolean invalid = hours == -1 || minutes == -1 || seconds == -1 || millis == -1;
            if (invalid) {
                return -1;
            }
            return hours * 3600000L + minutes * 60000L + seconds * 1000L + millis;
        }
        return -1;
    }

    /**
     * Four colon-separated fields, with the last one counted in units of 10 ms, so "00:00:01:25"
     * gives 1000 + 250 = 1250 ms.
     */
    protected long parseTimeFrames(String timeText) {
        int firstColon = timeText.indexOf(':');
        int secondColon = timeText.indexOf(':', firstColon + 1);
        int thirdColon = timeText.indexOf(':', secondColon + 1);
        if (firstColon == -1 || secondColon == -1 || thirdColon == -1) {
            return -1;
        }
        int hours = parseIntOrDefault(timeText.substring(0, firstColon), -1);
        int minutes = parseIntOrDefault(timeText.substring(firstColon + 1, secondColon), -1);
        int seconds = parseIntOrDefault(timeText.substring(secondColon + 1, thirdColon), -1);
        int frames = parseIntOrDefault(timeText.substring(thirdColon + 1), -1);
        boolean invalid = hours == -1 || minutes == -1 || seconds == -1 || frames == -1;
        if (invalid) {
            return -1;
        }
        return hours * 3600000L + minutes * 60000L + seconds * 1000L + frames * 10L;
    }

    /**
     * Decimal seconds with an optional trailing s, so "1.5s" gives 1500. The cast truncates toward
     * zero, and negative or unparsable input gives -1.
     */
    protected long parseSecondsToMillis(String timeText) {
        if (timeText == null) {
            return -1;
        }
        timeText = timeText.trim();
        if (timeText.endsWith("s")) {
            timeText = timeText.substring(0, timeText.length() - 1);
        }
        long stamp = -1;
        try {
            float seconds = Float.parseFloat(timeText);
            if (seconds >= 0) {
                stamp = (long) (seconds * 1000);
            }
        } catch (Exception ignore) {
        }
        return stamp;
    }

    /**
     * Any exception from Integer.parseInt, including one for null or non-numeric text, yields
     * defaultValue.
     */
    protected int parseIntOrDefault(String intString, int defaultValue) {
        try {
            return Integer.parseInt(intString);
        } catch (Exception exception) {
            return defaultValue;
        }
    }

}
