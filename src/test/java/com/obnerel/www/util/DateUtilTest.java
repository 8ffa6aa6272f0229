/*
 * Checks DateUtil's conversion of server times into date-time and date text. Unix seconds and
 * milliseconds give the same text, text already converted converts again to itself, empty text
 * gives an empty string, and text that is not a time comes back unchanged.
 */
package com.obnerel.www.util;

import static org.junit.Assert.assertEquals;

import com.galvafen.library.util.date.DateTime;

import java.util.Calendar;

import org.junit.Test;

public class DateUtilTest {
    /** 2015-06-08 09:30:05 local time, in milliseconds (SECONDS is the server's unix seconds). */
    private static final long ADD_TIME = at(2015, 6, 8, 9, 30, 5);
    /**
     * ADD_TIME has no millisecond part, so the seconds string and the full milliseconds give the
     * same text.
     */
    private static final String SECONDS = String.valueOf(ADD_TIME / 1000L);

    private static long at(int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute, second);
        return calendar.getTimeInMillis();
    }

    @Test
    public void serverTimestampsBecomeDateTimeTextThatScreensReadBack() {
        assertEquals("2015-06-08 09:30:05", DateUtil.toDateTimeString(SECONDS));
        assertEquals("2015-06-08 09:30:05", DateUtil.toDateTimeString(String.valueOf(ADD_TIME)));
        assertEquals("2015-06-08", DateUtil.toDateString(SECONDS));
        // The produced text reads back through DateTime.parseFor, shown by formatting it again
        // with slashes.
        assertEquals("2015/06/08", DateTime.FORMATTER_SLASH.format(DateTime.parseFor(DateUtil.toDateTimeString(SECONDS))));
    }

    @Test
    public void dateTextIsNormalisedSoAConvertedValueCanBeConvertedAgain() {
        String once = DateUtil.toDateTimeString(SECONDS);
        assertEquals(once, DateUtil.toDateTimeString(once));
        // A date without time of day gets midnight.
        assertEquals("2015-06-08 00:00:00", DateUtil.toDateTimeString("2015/06/08"));
        assertEquals("2015-06-08", DateUtil.toDateString("2015-06-08 09:30:05"));
    }

    @Test
    public void missingOrUnreadableTimesAreNotInvented() {
        assertEquals("", DateUtil.toDateTimeString(null));
        assertEquals("", DateUtil.toDateString("  "));
        assertEquals("刚刚", DateUtil.toDateTimeString("刚刚"));
    }
}
