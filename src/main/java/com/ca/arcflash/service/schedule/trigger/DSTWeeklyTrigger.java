package com.ca.arcflash.service.schedule.trigger;

import java.util.Calendar;
import java.util.Date;

import org.quartz.ScheduleBuilder;
import org.quartz.Trigger;
import org.quartz.impl.triggers.AbstractTrigger;
import org.quartz.spi.MutableTrigger;

/**
 * Fires once a week, on one day of week (Calendar.DAY_OF_WEEK: 1 = Sunday .. 7 = Saturday), at
 * the start of a time window of that day. Fire times are computed on the local wall clock, so they
 * keep their hour across daylight saving changes. A fire that is missed is made up while the
 * window is still open, and skipped to the next week once it has closed. An end time of 00:00
 * closes the window at the end of the day.
 */
public class DSTWeeklyTrigger extends AbstractTrigger<Trigger> {
    private static final long serialVersionUID = 1L;

    private final int startHour;
    private final int startMinute;
    private final int endHour;
    private final int endMinute;
    private final int dayOfWeek;

    private Date startTime;
    private Date endTime;
    private Date nextFireTime;
    private Date previousFireTime;
    private int timesTriggered;

    public DSTWeeklyTrigger(int startHour, int startMinute, int endHour, int endMinute, int dayOfWeek) {
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
        this.dayOfWeek = dayOfWeek;
        this.startTime = new Date();
    }

    public int getTimesTriggered() {
        return timesTriggered;
    }

    /**
     * The start of the window on the day of the given time.
     */
    private Calendar windowStart(Date day) {
        Calendar c = Calendar.getInstance();
        c.setTime(day);
        c.set(Calendar.HOUR_OF_DAY, startHour);
        c.set(Calendar.MINUTE, startMinute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /**
     * The end of the window that opens at the given start.
     */
    private Date windowEnd(Calendar start) {
        Calendar c = (Calendar) start.clone();
        if (endHour == 0 && endMinute == 0) {
            c.add(Calendar.DAY_OF_MONTH, 1);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
        } else {
            c.set(Calendar.HOUR_OF_DAY, endHour);
            c.set(Calendar.MINUTE, endMinute);
        }
        return c.getTime();
    }

    @Override
    public Date getFireTimeAfter(Date afterTime) {
        if (afterTime == null) {
            afterTime = new Date();
        }
        Calendar c = windowStart(afterTime);
        while (c.get(Calendar.DAY_OF_WEEK) != dayOfWeek || !c.getTime().after(afterTime)) {
            c.add(Calendar.DAY_OF_MONTH, 1);
            c.set(Calendar.HOUR_OF_DAY, startHour);
            c.set(Calendar.MINUTE, startMinute);
        }
        Date next = c.getTime();
        if (endTime != null && next.after(endTime)) {
            return null;
        }
        return next;
    }

    private Date getFireTimeAfter(Date afterTime, org.quartz.Calendar calendar) {
        Date next = getFireTimeAfter(afterTime);
        while (next != null && calendar != null && !calendar.isTimeIncluded(next.getTime())) {
            next = getFireTimeAfter(next);
        }
        return next;
    }

    @Override
    public void triggered(org.quartz.Calendar calendar) {
        timesTriggered++;
        previousFireTime = nextFireTime;
        nextFireTime = getFireTimeAfter(nextFireTime, calendar);
    }

    @Override
    public Date computeFirstFireTime(org.quartz.Calendar calendar) {
        nextFireTime = getFireTimeAfter(new Date(startTime.getTime() - 1000L), calendar);
        return nextFireTime;
    }

    @Override
    public boolean mayFireAgain() {
        return getNextFireTime() != null;
    }

    @Override
    public Date getStartTime() {
        return startTime;
    }

    @Override
    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    @Override
    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    @Override
    public Date getEndTime() {
        return endTime;
    }

    @Override
    public Date getNextFireTime() {
        return nextFireTime;
    }

    @Override
    public Date getPreviousFireTime() {
        return previousFireTime;
    }

    @Override
    public void setNextFireTime(Date nextFireTime) {
        this.nextFireTime = nextFireTime;
    }

    @Override
    public void setPreviousFireTime(Date previousFireTime) {
        this.previousFireTime = previousFireTime;
    }

    @Override
    public Date getFinalFireTime() {
        return null;
    }

    @Override
    protected boolean validateMisfireInstruction(int misfireInstruction) {
        return misfireInstruction >= MISFIRE_INSTRUCTION_IGNORE_MISFIRE_POLICY
                && misfireInstruction <= MISFIRE_INSTRUCTION_SMART_POLICY;
    }

    /**
     * A missed fire runs now while its window is open; otherwise the next week's fire follows.
     */
    @Override
    public void updateAfterMisfire(org.quartz.Calendar calendar) {
        Date now = new Date();
        if (nextFireTime != null && now.before(windowEnd(windowStart(nextFireTime)))) {
            nextFireTime = now;
        } else {
            nextFireTime = getFireTimeAfter(now, calendar);
        }
    }

    @Override
    public void updateWithNewCalendar(org.quartz.Calendar calendar, long misfireThreshold) {
        nextFireTime = getFireTimeAfter(previousFireTime, calendar);
    }

    @Override
    public ScheduleBuilder<Trigger> getScheduleBuilder() {
        return new ScheduleBuilder<Trigger>() {
            @Override
            protected MutableTrigger build() {
                return new DSTWeeklyTrigger(startHour, startMinute, endHour, endMinute, dayOfWeek);
            }
        };
    }
}
