/*
 * Calendar-day arithmetic in the default time zone built on startOfDay, which zeroes a Calendar's
 * time fields. It also has a format helper that makes a new SimpleDateFormat on each call and so
 * needs no locking.
 */
package com.galvafen.library.util.date;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 类描述：日期工具，日期的比较都按本地时区的日历日。
 */
public class DateUtils {
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * @param pattern SimpleDateFormat 的模式串，如 "yyyy-MM-dd"
     */
    public static String format(String pattern, java.util.Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * 今天是否落在两个日期之间（按日历日，含两端，两个参数不分先后）。
     * 两个日期都是今天时返回 true；都在今天之前时返回 false。
     */
    public static boolean isBetweenWithToday(java.util.Date first, java.util.Date second) {
        java.util.Date now = new java.util.Date();
        int firstDays = daysBefore(first, now);
        int secondDays = daysBefore(second, now);
        // Today lies in the range when one day count is at most 0 and the other at least 0: first
        // two days ago gives 2 and second tomorrow gives -1, so min -1 <= 0 and max 2 >= 0 yield
        // true.
        return Math.min(firstDays, secondDays) <= 0 && Math.max(firstDays, secondDays) >= 0;
    }

    /**
     * date 所在的日历日比 now 所在的早几天：0 为同一天，1 为昨天，负数为 now 之后的日子。
     */
    static int daysBefore(java.util.Date date, java.util.Date now) {
        // Rounded, because a day with a daylight-saving switch is 23 or 25 hours long.
        return (int) Math.round((startOfDay(now) - startOfDay(date)) / (double) DAY);
    }

    static boolean isSameYear(java.util.Date date, java.util.Date other) {
        // Calendar.getInstance uses the default time zone, so the year follows local time.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        calendar.setTime(other);
        return year == calendar.get(Calendar.YEAR);
    }

    private static long startOfDay(java.util.Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
