/*
 * One day of an AdvanceSchedule: the day number in dayofWeek and that day's start and end windows.
 * No range is checked on dayofWeek, and the list is kept by reference.
 */
package com.ca.arcflash.webservice.data;

import java.util.ArrayList;

public class DailyScheduleDetailItem {
    private int dayofWeek;
    private ArrayList<ScheduleDetailItem> scheduleDetailItems;
    public int getDayofWeek() { return dayofWeek; }
    public void setDayofWeek(int value) { this.dayofWeek = value; }
    public ArrayList<ScheduleDetailItem> getScheduleDetailItems() { return scheduleDetailItems; }
    public void setScheduleDetailItems(ArrayList<ScheduleDetailItem> value) { this.scheduleDetailItems = value; }
}
