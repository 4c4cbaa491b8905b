/*
 * One period's setting: whether it is enabled and how many to retain; they default to false and 0.
 */
package com.ca.arcflash.webservice.data;

public class PeriodScheduleItem {
    private int retentionCount;
    private boolean enabled;
    public int getRetentionCount() { return retentionCount; }
    public void setRetentionCount(int value) { this.retentionCount = value; }
    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean value) { this.enabled = value; }
}
