/*
 * Parses program times and dates with a fresh SimpleDateFormat per call, so no formatter state is
 * shared between threads. Every failure, null included, maps to the epoch.
 */
package cn.ralsavo.android.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormat {
    /** Program start time ("HH:mm", seconds optional); unparseable text gives the epoch so sorting still works. */
    public static Date getDateTime(String time) {
        // More than five characters selects the seconds pattern: "20:30" uses HH:mm, "20:30:00"
        // uses HH:mm:ss.
        return parse(time, time != null && time.length() > 5 ? "HH:mm:ss" : "HH:mm");
    }

    /** A "yyyy-MM-dd" date, e.g. the name of a dated program file. */
    public static Date getDate(String date) {
        return parse(date, "yyyy-MM-dd");
    }

    private static Date parse(String s, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(s);
        } catch (ParseException | NullPointerException e) {
            return new Date(0);
        }
    }
}
