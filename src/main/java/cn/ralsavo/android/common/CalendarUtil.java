/*
 * Date helpers on the default Calendar: the current year, today's weekday in Chinese, and a
 * Monday-based date within a week.
 */
package cn.ralsavo.android.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CalendarUtil {
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** Today's weekday as "星期一" ... "星期日". */
    public String getStringTodayOfWeek() {
        // DAY_OF_WEEK runs from 1 for Sunday to 7, so Monday's 2 picks index 1, "一".
        return "星期" + WEEK[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** "yyyy-MM-dd" of the day dayOfWeek (0 = Monday) in the week weekOffset weeks from this one. */
    public String getDateFromWeek(int weekOffset, int dayOfWeek) {
        Calendar c = Calendar.getInstance();
        // Monday is made the week start first, so on a Sunday set(MONDAY) goes back six days
        // rather than forward one. Then, for example, offset 1 with day 2 gives next week's
        // Wednesday.
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        c.add(Calendar.WEEK_OF_YEAR, weekOffset);
        c.add(Calendar.DAY_OF_MONTH, dayOfWeek);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
    }
}
