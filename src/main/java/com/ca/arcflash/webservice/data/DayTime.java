package com.ca.arcflash.webservice.data;

public class DayTime {
    public static final DayTime BEGINNING_OF_DAY = new DayTime(0, 0);
    public static final DayTime END_OF_DAY = new DayTime(24, 0);
    private int hour;
    private int minute;
    public int getHour() { return hour; }
    public void setHour(int value) { this.hour = value; }
    public int getMinute() { return minute; }
    public void setMinute(int value) { this.minute = value; }
    public DayTime(int hour, int minute) { /* GEN */ }
    public boolean after(DayTime other) { /* GEN */ return false; }
    public boolean before(DayTime other) { /* GEN */ return false; }
    public boolean equals(Object other) { /* GEN */ return false; }
}
