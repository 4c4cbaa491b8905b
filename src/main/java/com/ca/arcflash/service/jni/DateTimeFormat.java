/*
 * Holds one time and date format string behind accessors.
 */
package com.ca.arcflash.service.jni;

public class DateTimeFormat {
    private String timeDateFormat;
    public String getTimeDateFormat() { return timeDateFormat; }
    public void setTimeDateFormat(String value) { this.timeDateFormat = value; }
}
