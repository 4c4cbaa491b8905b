/*
 * A time of day as hour and minute, compared only through its total minutes: 1:30 and 0:90 both
 * give 90, so they are equal and hash alike. Hour and minute are not bounded.
 */
package com.ca.arcflash.webservice.data;

public class DayTime {
    public static final DayTime BEGINNING_OF_DAY = new DayTime(0, 0);
    /**
     * 24:00 gives 1440 minutes, so it is after 23:59 (1439) and after any time with an hour below
     * 24 and a minute below 60.
     */
    public static final DayTime END_OF_DAY = new DayTime(24, 0);
    private int hour;
    private int minute;
    public int getHour() { return hour; }
    public void setHour(int value) { this.hour = value; }
    public int getMinute() { return minute; }
    public void setMinute(int value) { this.minute = value; }
    public DayTime() {
    }
    public DayTime(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }
    private int minutes() {
        return hour * 60 + minute;
    }
    public boolean after(DayTime other) {
        return minutes() > other.minutes();
    }
    public boolean before(DayTime other) {
        return minutes() < other.minutes();
    }
    public boolean equals(Object other) {
        return other instanceof DayTime && ((DayTime) other).minutes() == minutes();
    }
    public int hashCode() {
        return minutes();
    }
}
