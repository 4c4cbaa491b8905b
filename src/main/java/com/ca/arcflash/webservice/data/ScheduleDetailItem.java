/*
 * One time window of a day, from startTime to endTime; nothing here checks that the start comes
 * before the end.
 */
package com.ca.arcflash.webservice.data;

public class ScheduleDetailItem {
    private DayTime endTime;
    private DayTime startTime;
    public DayTime getEndTime() { return endTime; }
    public void setEndTime(DayTime value) { this.endTime = value; }
    public DayTime getStartTime() { return startTime; }
    public void setStartTime(DayTime value) { this.startTime = value; }
}
