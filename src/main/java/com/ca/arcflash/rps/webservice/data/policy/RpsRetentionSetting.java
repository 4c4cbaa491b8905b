/*
 * Holds a plan's retention counts, a total retentionCount plus daily, weekly and monthly counts,
 * all ints that read 0 until set. Nothing here checks that they are positive or that the parts add
 * up to the total.
 */
package com.ca.arcflash.rps.webservice.data.policy;

public class RpsRetentionSetting {
    private int dailyCount;
    private int monthlyCount;
    private int retentionCount;
    private int weeklyCount;
    public int getDailyCount() { return dailyCount; }
    public void setDailyCount(int value) { this.dailyCount = value; }
    public int getMonthlyCount() { return monthlyCount; }
    public void setMonthlyCount(int value) { this.monthlyCount = value; }
    public int getRetentionCount() { return retentionCount; }
    public void setRetentionCount(int value) { this.retentionCount = value; }
    public int getWeeklyCount() { return weeklyCount; }
    public void setWeeklyCount(int value) { this.weeklyCount = value; }
}
