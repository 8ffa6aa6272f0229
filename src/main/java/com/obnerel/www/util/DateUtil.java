package com.obnerel.www.util;

import com.galvafen.library.util.date.Date;
import com.galvafen.library.util.date.DateTime;
import com.galvafen.library.util.date.DateUtils;

/**
 * 类描述：把服务器给的时间（unix 秒或毫秒的数字串，或 "yyyy-MM-dd HH:mm:ss"、"yyyy-MM-dd HH:mm"、
 * "yyyy-MM-dd"，也可用 '/' 分隔）换成页面再处理用的文字。
 * <p>
 * 除 {@link #toDateString(String)} 外，各方法都输出 "yyyy-MM-dd HH:mm:ss"（{@link DateTime#PATTERN}），
 * 可由 {@link DateTime#parseFor(String)} 或 new SimpleDateFormat("yyyy-MM-dd HH:mm:ss") 读回；
 * 已是这种格式的文字原样返回，所以同一个值转换两次也不出错。
 * null 或空串返回 ""；无法识别的文字（如已换成 "刚刚"、"昨天 09:30" 的友好说法）原样返回，
 * 交给调用方的解析去报错。时间按本地时区输出。
 */
public class DateUtil {

    /**
     * 换成 "yyyy-MM-dd HH:mm:ss"，见类说明
     */
    public static String toDateTimeString(String time) {
        return format(time, DateTime.PATTERN);
    }

    /**
     * 换成只到日的 "yyyy-MM-dd"，时分秒舍去；其余同类说明
     */
    public static String toDateString(String time) {
        return format(time, Date.PATTERN);
    }

    private static String format(String time, String pattern) {
        // Null gives "" as the class contract says.
        if (time == null) {
            return "";
        }
        // A null result means the text is not one of the recognised forms.
        DateTime dateTime = DateTime.parseFor(time);
        if (dateTime == null) {
            // Whitespace-only input counts as empty; any other unrecognised text comes back
            // unchanged and untrimmed.
            return time.trim().isEmpty() ? "" : time;
        }
        return DateUtils.format(pattern, dateTime);
    }
}
