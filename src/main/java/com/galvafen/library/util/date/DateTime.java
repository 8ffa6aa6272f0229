/*
 * Date-time value that formats itself as "yyyy-MM-dd HH:mm:ss" and reads server and database text
 * back. parseFor tries epoch digits first, then each pattern strictly, and a match must consume
 * the whole text. formatFor locks the shared formatter, and the day checks count calendar days
 * through DateUtils.
 */
package com.galvafen.library.util.date;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 类描述：日期时间，文字格式为 "yyyy-MM-dd HH:mm:ss"（服务器和本地数据库用的格式，按字符串排序即按时间排序）。
 */
public class DateTime extends BaseDate {
    public static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * "yyyy-MM-dd HH:mm:ss"。以下三个是共享的 SimpleDateFormat，不是线程安全的，只在主线程直接使用
     */
    public static final DateFormat FORMATTER = new SimpleDateFormat(PATTERN, Locale.CHINA);
    /**
     * "HH:mm"
     */
    public static final DateFormat FORMATTER_HH_MM = new SimpleDateFormat("HH:mm", Locale.CHINA);
    /**
     * "yyyy/MM/dd"
     */
    public static final DateFormat FORMATTER_SLASH = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);

    /**
     * parseFor 依次尝试的格式，长的在前；'/' 分隔的日期先换成 '-'
     */
    private static final String[] PARSE_PATTERNS = {PATTERN, "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    /**
     * 当前时刻
     */
    public DateTime() {
        super();
    }

    /**
     * @param millis 自 1970-01-01 00:00:00 GMT 起的毫秒数
     */
    public DateTime(long millis) {
        super(millis);
    }

    /**
     * 解析服务器或数据库给的时间："yyyy-MM-dd HH:mm:ss"、"yyyy-MM-dd HH:mm"、"yyyy-MM-dd"（也可用 '/' 分隔），
     * 或全数字的时间戳（不超过 10 位按秒，11 到 13 位按毫秒）。
     *
     * @return null、空串或无法识别的文字返回 null
     */
    public static DateTime parseFor(String text) {
        if (text == null) {
            return null;
        }
        String value = text.trim();
        if (value.isEmpty()) {
            return null;
        }
        if (isDigits(value)) {
            // More than 13 digits is rejected before parsing, which also keeps Long.parseLong from
            // overflowing.
            if (value.length() > 13) {
                return null;
            }
            long number = Long.parseLong(value);
            // For example, "1500000000" has 10 digits and becomes 1500000000000 ms, while a
            // 13-digit value is used as milliseconds unchanged.
            return new DateTime(value.length() <= 10 ? number * 1000L : number);
        }
        value = value.replace('/', '-');
        // Longest pattern first: "2015-06-01 08:30" fails the first pattern for lack of seconds
        // and is then taken by the second.
        for (String pattern : PARSE_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling
            // them into the next year.
            format.setLenient(false);
            // The whole text must be consumed, otherwise "yyyy-MM-dd" would also accept a text
            // with a time of day and drop the time.
            ParsePosition position = new ParsePosition(0);
            java.util.Date date = format.parse(value, position);
            if (date != null && position.getIndex() == value.length()) {
                return new DateTime(date.getTime());
            }
        }
        return null;
    }

    /**
     * 用给定的格式输出；date 为 null 时返回 null
     */
    public static String formatFor(BaseDate date, DateFormat format) {
        if (date == null) {
            return null;
        }
        // Locking on the formatter serializes every formatFor call that shares it, since
        // SimpleDateFormat keeps mutable state while formatting.
        synchronized (format) {
            return format.format(date);
        }
    }

    /**
     * 是否是昨天（按日历日，不是 24 小时内）
     */
    public static boolean isYesterday(BaseDate date) {
        // daysBefore compares midnights, so 23:59 yesterday and 00:01 today are one day apart
        // although only two minutes have passed.
        return date != null && DateUtils.daysBefore(date, new java.util.Date()) == 1;
    }

    /**
     * 是否是前天（按日历日）；更早的日期返回 false
     */
    public static boolean isBeforeYesterday(BaseDate date) {
        return date != null && DateUtils.daysBefore(date, new java.util.Date()) == 2;
    }

    /**
     * "yyyy-MM-dd HH:mm:ss"，可再由 {@link #parseFor(String)} 读回
     */
    public String toDateTime() {
        return DateUtils.format(PATTERN, this);
    }

    @Override
    protected String pattern() {
        return PATTERN;
    }

    private static boolean isDigits(String value) {
        for (int i = 0; i < value.length(); i++) {
            if (value.charAt(i) < '0' || value.charAt(i) > '9') {
                return false;
            }
        }
        return true;
    }
}
