package com.galvafen.library.util.date;

/**
 * 类描述：把时间换成相对现在的友好说法。
 * <p>
 * toFriendlyDate：1 分钟内 "刚刚"，1 小时内 "N分钟前"，今天 "N小时前"，昨天 "昨天"，再早为日期
 * （今年 "MM-dd"，往年 "yyyy-MM-dd"）。toDayDate 只到日："今天"、"昨天"，再早为日期。
 * showTime 为 true 时在日一级的说法后加 " HH:mm"。
 */
public class FriendlyDate {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;

    private final java.util.Date date;
    /**
     * Fixed at construction, so repeated calls on one instance give the same text.
     */
    private final java.util.Date now;

    /**
     * 以当前时刻为参照
     */
    public FriendlyDate(java.util.Date date) {
        this(date, new java.util.Date());
    }

    /**
     * @param now 参照的"现在"
     */
    public FriendlyDate(java.util.Date date, java.util.Date now) {
        this.date = date;
        this.now = now;
    }

    /**
     * 如 "刚刚"、"5分钟前"、"3小时前"、"昨天 09:30"、"06-01 09:30"；晚于现在的时间（服务器时钟偏快）算 "刚刚"。
     * date 为 null 时返回空串。
     *
     * @param showTime 日一级的说法（昨天、日期）后是否加 " HH:mm"
     */
    public String toFriendlyDate(boolean showTime) {
        if (date == null) {
            return "";
        }
        long diff = now.getTime() - date.getTime();
        if (diff < MINUTE) {
            return "刚刚";
        }
        // Minutes win over the day, so 20 minutes ago is "20分钟前" even just after midnight.
        if (diff < HOUR) {
            // Integer division rounds down: 119 seconds gives "1分钟前".
            return diff / MINUTE + "分钟前";
        }
        int days = DateUtils.daysBefore(date, now);
        if (days == 0) {
            // Hours are shown only within the same calendar day: at 01:30, a time 2 hours earlier
            // falls on the previous day and shows as "昨天".
            return diff / HOUR + "小时前";
        }
        // days is at least 1 here, because future times were already handled as "刚刚".
        return withTime(days == 1 ? "昨天" : dayText(), showTime);
    }

    /**
     * 如 "今天 09:30"、"昨天"、"06-01"、"2014-12-31"。date 为 null 时返回空串。
     *
     * @param showTime 是否加 " HH:mm"
     */
    public String toDayDate(boolean showTime) {
        if (date == null) {
            return "";
        }
        int days = DateUtils.daysBefore(date, now);
        // A date on a later day than now gives a negative days value and shows as a date, not
        // "今天".
        String day = days == 0 ? "今天" : days == 1 ? "昨天" : dayText();
        return withTime(day, showTime);
    }

    private String dayText() {
        // The year is omitted only within now's year, so a date late in the previous year keeps
        // its year even a few days later.
        return DateUtils.format(DateUtils.isSameYear(date, now) ? "MM-dd" : "yyyy-MM-dd", date);
    }

    private String withTime(String day, boolean showTime) {
        return showTime ? day + " " + DateUtils.format("HH:mm", date) : day;
    }
}
