/*
 * Checks FriendlyDate, which words a moment relative to a given now, and DateTime.parseFor, which
 * reads date text. Every relative case passes now explicitly, so results depend only on the local
 * time zone Calendar uses, not on the clock. The expected wording moves from just now to whole
 * minutes under an hour, to whole hours on the same day, then to yesterday by calendar day, and
 * finally to a month-day date that gains the year only for earlier years; showTime adds the time
 * of day.
 */
package com.galvafen.library.util.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Calendar;

import org.junit.Test;

public class FriendlyDateTest {
    /** The reference "now" of every case: 2015-06-10 15:00:00 local time. */
    private static final java.util.Date NOW = at(2015, 6, 10, 15, 0, 0);

    /**
     * Builds a local time from a one-based month; clear zeroes the milliseconds, so equal
     * arguments give equal Dates.
     */
    private static java.util.Date at(int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute, second);
        return calendar.getTime();
    }

    private static java.util.Date secondsBefore(java.util.Date now, long seconds) {
        // Subtracts the gap in milliseconds, computed in long arithmetic.
        return new java.util.Date(now.getTime() - seconds * 1000L);
    }

    private static String friendly(java.util.Date date, java.util.Date now, boolean showTime) {
        return new FriendlyDate(date, now).toFriendlyDate(showTime);
    }

    @Test
    public void lessThanAMinuteIsJustNow() {
        // 59 seconds is the last gap still worded as just now; 60 seconds in the next test is the
        // first minute.
        assertEquals("刚刚", friendly(secondsBefore(NOW, 59), NOW, true));
    }

    @Test
    public void withinAnHourCountsWholeMinutesEvenAcrossMidnight() {
        assertEquals("1分钟前", friendly(secondsBefore(NOW, 60), NOW, true));
        assertEquals("59分钟前", friendly(secondsBefore(NOW, 3599), NOW, true));
        java.util.Date justAfterMidnight = at(2015, 6, 10, 0, 10, 0);
        // 23:50 against a now of 00:10 is 20 minutes and is still counted in minutes, though the
        // day changed.
        assertEquals("20分钟前", friendly(at(2015, 6, 9, 23, 50, 0), justAfterMidnight, true));
    }

    @Test
    public void earlierTodayCountsWholeHours() {
        assertEquals("1小时前", friendly(secondsBefore(NOW, 3600), NOW, true));
        // 00:01 to 15:00 is 14 hours 59 minutes, rounded down to 14 hours.
        assertEquals("14小时前", friendly(at(2015, 6, 10, 0, 1, 0), NOW, true));
    }

    @Test
    public void yesterdayIsByCalendarDayNotByHours() {
        java.util.Date earlyMorning = at(2015, 6, 10, 1, 0, 0);
        java.util.Date lastNight = at(2015, 6, 9, 23, 0, 0);
        // Only two hours apart but on the previous calendar day, so it is worded as yesterday with
        // the time; without showTime the time is dropped.
        assertEquals("昨天 23:00", friendly(lastNight, earlyMorning, true));
        assertEquals("昨天", friendly(lastNight, earlyMorning, false));
    }

    @Test
    public void olderTimesShowTheDateWithYearOnlyForPastYears() {
        // Two days back in the same year gives month-day and time; a date in the previous year
        // carries the year and, without showTime, no time.
        assertEquals("06-08 09:30", friendly(at(2015, 6, 8, 9, 30, 0), NOW, true));
        assertEquals("06-08", friendly(at(2015, 6, 8, 9, 30, 0), NOW, false));
        assertEquals("2014-12-31", friendly(at(2014, 12, 31, 23, 59, 0), NOW, false));
    }

    @Test
    public void dayDateNamesTodayAndYesterdayAndDatesTheRest() {
        // toDayDate names today with the time: five minutes before 15:00 is 14:55.
        assertEquals("今天 14:55", new FriendlyDate(secondsBefore(NOW, 300), NOW).toDayDate(true));
        assertEquals("昨天", new FriendlyDate(at(2015, 6, 9, 8, 0, 0), NOW).toDayDate(false));
        assertEquals("06-08 08:00", new FriendlyDate(at(2015, 6, 8, 8, 0, 0), NOW).toDayDate(true));
    }

    @Test
    public void parseForReadsServerTimesAndDatabaseTimes() {
        java.util.Date expected = at(2015, 6, 1, 9, 30, 5);
        // Full date-time, time without seconds and a slash-separated date alone are all read;
        // missing fields become zero.
        assertEquals(expected, DateTime.parseFor("2015-06-01 09:30:05"));
        assertEquals(at(2015, 6, 1, 9, 30, 0), DateTime.parseFor("2015-06-01 09:30"));
        assertEquals(at(2015, 6, 1, 0, 0, 0), DateTime.parseFor("2015/06/01"));
        assertEquals("2015-06-01 09:30:05", DateTime.parseFor("2015-06-01 09:30:05").toDateTime());
    }

    @Test
    public void parseForReadsUnixSecondsAndMilliseconds() {
        // A ten-digit number is read as unix seconds, a thirteen-digit one as milliseconds.
        assertEquals(new java.util.Date(1486030656000L), DateTime.parseFor("1486030656"));
        assertEquals(new java.util.Date(1486030656123L), DateTime.parseFor("1486030656123"));
    }

    @Test
    public void parseForGivesNullForMissingOrUnreadableText() {
        assertNull(DateTime.parseFor(null));
        assertNull(DateTime.parseFor(" "));
        assertNull(DateTime.parseFor("3分钟前"));
        // Month 13 must give null, so parsing is not lenient.
        assertNull(DateTime.parseFor("2015-13-01"));
    }
}
