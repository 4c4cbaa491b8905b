/*
 * A schedule made of per-day time windows, a list of DailyScheduleDetailItem, plus a
 * PeriodSchedule for day, week and month settings; both start null and are held by reference.
 */
package com.ca.arcflash.webservice.data;

import java.util.List;

public class AdvanceSchedule {
    private List<DailyScheduleDetailItem> dailyScheduleDetailItems;
    private PeriodSchedule periodSchedule;
    public List<DailyScheduleDetailItem> getDailyScheduleDetailItems() { return dailyScheduleDetailItems; }
    public void setDailyScheduleDetailItems(List<DailyScheduleDetailItem> value) { this.dailyScheduleDetailItems = value; }
    public PeriodSchedule getPeriodSchedule() { return periodSchedule; }
    public void setPeriodSchedule(PeriodSchedule value) { this.periodSchedule = value; }
}
