/*
 * Checks DSTWeeklyTrigger's fire times under a set default time zone: weekly on one day at the
 * start of its window, across a daylight-saving change, and after a misfire. The default zone is
 * changed inside a test and restored after each one.
 */
package com.ca.arcflash.service.schedule.trigger;

import static org.junit.Assert.*;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;

public class DSTWeeklyTriggerTest {
    /**
     * Captured when the test instance is created, before any test changes the zone.
     */
    final TimeZone saved = TimeZone.getDefault();

    @After
    public void restore() {
        TimeZone.setDefault(saved);
    }

    /**
     * Months are 1-based here; clear() zeroes the seconds and milliseconds, and the date uses the
     * current default zone.
     */
    static Date at(int y, int mon, int d, int h, int min) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, mon - 1, d, h, min);
        return c.getTime();
    }

    @Test
    public void firesWeeklyOnItsDayAtTheWindowStartAcrossDaylightSaving() {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        // A window from 09:00 to 17:00 on Sundays.
        DSTWeeklyTrigger t = new DSTWeeklyTrigger(9, 0, 17, 0, Calendar.SUNDAY);
        // 2026-03-29 is a Sunday; clocks go forward at 02:00 that day
        assertEquals(at(2026, 3, 29, 9, 0), t.getFireTimeAfter(at(2026, 3, 23, 10, 0)));
        assertEquals(at(2026, 3, 29, 9, 0), t.getFireTimeAfter(at(2026, 3, 29, 8, 59)));
        // The next fire is strictly after the given time, so 09:00 on the day itself gives the
        // following Sunday.
        assertEquals(at(2026, 4, 5, 9, 0), t.getFireTimeAfter(at(2026, 3, 29, 9, 0)));

        t.setStartTime(at(2026, 3, 23, 0, 0));
        assertEquals(at(2026, 3, 29, 9, 0), t.computeFirstFireTime(null));
        // Firing moves the old next time into previous and advances next by one week.
        t.triggered(null);
        assertEquals(at(2026, 4, 5, 9, 0), t.getNextFireTime());
        assertEquals(at(2026, 3, 29, 9, 0), t.getPreviousFireTime());
    }

    @Test
    public void missedFireRunsWhileItsWindowIsOpenElseNextWeek() {
        Calendar now = Calendar.getInstance();
        int today = now.get(Calendar.DAY_OF_WEEK);
        // a window that opened at 00:00 today and closes at the end of the day (end 00:00)
        DSTWeeklyTrigger open = new DSTWeeklyTrigger(0, 0, 0, 0, today);
        // The next fire is set to today's 00:00, which has already passed, so the trigger has
        // misfired.
        open.setNextFireTime(at(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH), 0, 0));
        open.updateAfterMisfire(null);
        // While the window is open, the misfire fires now; the delta is 2 s.
        assertEquals(System.currentTimeMillis(), open.getNextFireTime().getTime(), 2000);

        // the same window a week ago has closed: the next fire is today's or next week's start
        Date weekAgo = new Date(open.getFireTimeAfter(new Date()).getTime() - 14 * 24 * 3600000L);
        open.setNextFireTime(weekAgo);
        open.updateAfterMisfire(null);
        assertTrue(open.getNextFireTime().after(new Date()));
        Calendar next = Calendar.getInstance();
        next.setTime(open.getNextFireTime());
        assertEquals(today, next.get(Calendar.DAY_OF_WEEK));
        assertEquals(0, next.get(Calendar.HOUR_OF_DAY));
    }
}
