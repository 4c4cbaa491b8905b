/*
 * Day, week and month settings of an AdvanceSchedule, each a PeriodScheduleItem with its own
 * enabled flag and retention count; any of the three is null until set and is held by reference.
 */
package com.ca.arcflash.webservice.data;

public class PeriodSchedule {
    private PeriodScheduleItem daySchedule;
    private PeriodScheduleItem monthSchedule;
    private PeriodScheduleItem weekSchedule;
    public PeriodScheduleItem getDaySchedule() { return daySchedule; }
    public void setDaySchedule(PeriodScheduleItem value) { this.daySchedule = value; }
    public PeriodScheduleItem getMonthSchedule() { return monthSchedule; }
    public void setMonthSchedule(PeriodScheduleItem value) { this.monthSchedule = value; }
    public PeriodScheduleItem getWeekSchedule() { return weekSchedule; }
    public void setWeekSchedule(PeriodScheduleItem value) { this.weekSchedule = value; }
}
