package app.common;

import com.lb.library.AppHolder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats play times ("03:25", "1:02:03") and dates in the app's language. The date formats are
 * made once per language: reset drops them when the language changes.
 */
public class DurationFormatter {

    private static DateFormat dateFormat;
    private static DateFormat timeFormat;

    /**
     * Makes the date formats for the current language.
     */
    public static synchronized void init() {
        if (dateFormat == null) {
            Locale locale = AppHolder.getInstance().getContext().getResources().getConfiguration().locale;
            dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
            timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT, locale);
        }
    }

    public static synchronized void reset() {
        dateFormat = null;
        timeFormat = null;
    }

    /**
     * Milliseconds as minutes and seconds, with hours in front from one hour on.
     */
    public static String format(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        long hours = seconds / 3600;
        long minutes = seconds / 60 % 60;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds % 60)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds % 60);
    }

    public static synchronized String formatDate(long time) {
        init();
        return dateFormat.format(new Date(time));
    }

    public static String formatDate(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    public static synchronized String formatTime(long time) {
        init();
        return timeFormat.format(new Date(time));
    }
}
