/*
 * Turns media timestamps into header labels. In day mode it gives localized "today" or "yesterday"
 * text for the last two local days. Otherwise it formats the date with a pattern chosen by
 * AppConfig.dateViewType. The day boundaries are fixed when the object is built, and the pattern
 * is fixed on its first use.
 */
package app.common;

import android.content.Context;
import android.content.res.Resources;

import java.text.SimpleDateFormat;
import java.util.Date;

import photo.view.hd.gallery.R;

/**
 * 日期标签转换器
 */
public class DateLabelFormatter {

    private final Resources resources;

    private final String todayLabel;
    /**
     * Local midnight as of construction. It is never recomputed, so a formatter kept past midnight
     * still compares against the previous day's boundary.
     */
    private final long todayStart;

    private final String yesterdayLabel;
    private final long yesterdayStart;

    private SimpleDateFormat dateFormat;

    public DateLabelFormatter(Context context) {
        resources = context.getResources();
        todayLabel = resources.getString(R.string.today);
        todayStart = getTodayStartMillis();
        yesterdayLabel = resources.getString(R.string.yesterday);
        // Exactly 86,400,000 ms before todayStart, marking the start of the day before.
        yesterdayStart = todayStart - 24 * 60 * 60 * 1000;
    }

    /**
     * 获取当前时间的0点0分0秒的时间戳
     */
    public static long getTodayStartMillis() {
        long currentTimeMillis = System.currentTimeMillis();
        Date date = new Date(currentTimeMillis);
        // Milliseconds already passed today from hours, minutes, seconds and milliseconds. For
        // example, at 14:30:15.000 that is 52,215,000.
        long dayMillis = (date.getHours() * 60 * 60 + date.getMinutes() * 60 + date.getSeconds()) * 1000
                + currentTimeMillis % 1000;
        // Subtracting the time already elapsed today gives local midnight. At 14:30:15.250 that
        // means going back 52,215,250 ms.
        return currentTimeMillis - dayMillis;
    }

    /**
     * 将时间戳格式化
     *
     * @param dateTaken
     */
    public String formatDate(long dateTaken) {
        if (AppConfig.dateViewType == AppConfig.DATE_VIEW_TYPE_DAY) {
            // Both comparisons are strict. A timestamp exactly at todayStart is labelled
            // yesterday, and one exactly at yesterdayStart falls through to the date pattern.
            if (dateTaken > todayStart) {
                return todayLabel;
            }

            if (dateTaken > yesterdayStart) {
                return yesterdayLabel;
            }
        }

        // The pattern follows the dateViewType seen on the first call that reaches this point.
        // Later changes to AppConfig.dateViewType still switch the today/yesterday check above,
        // but not the pattern.
        if (dateFormat == null) {
            if (AppConfig.dateViewType == AppConfig.DATE_VIEW_TYPE_YEAR) {
                dateFormat = new SimpleDateFormat(resources.getString(R.string.date_format_year), resources.getConfiguration().locale);
            } else if (AppConfig.dateViewType == AppConfig.DATE_VIEW_TYPE_MONTH) {
                dateFormat = new SimpleDateFormat(resources.getString(R.string.date_format_month), resources.getConfiguration().locale);
            } else {
                // Any other view type, DATE_VIEW_TYPE_DAY included, uses the date_format_ymd
                // pattern.
                dateFormat = new SimpleDateFormat(resources.getString(R.string.date_format_ymd), resources.getConfiguration().locale);
            }
        }

        return dateFormat.format(dateTaken);
    }
}
