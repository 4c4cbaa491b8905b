/*
 * Carries bandwidth throttling settings as plain properties: one simpleThrottling value, a daily
 * list of untyped entries and a flag for the advanced setting.
 */
package com.ca.arcflash.rps.webservice.data.policy;

import java.util.List;

public class RPSBandWidthThrottlingSettings {
    private List<Object> dailyList;
    /**
     * A long that reads 0 until set; nothing here checks its range.
     */
    private long simpleThrottling;
    private boolean enableAdvancedSetting;
    public List<Object> getDailyList() { return dailyList; }
    public void setDailyList(List<Object> value) { this.dailyList = value; }
    public long getSimpleThrottling() { return simpleThrottling; }
    public void setSimpleThrottling(long value) { this.simpleThrottling = value; }
    public boolean isEnableAdvancedSetting() { return enableAdvancedSetting; }
    public void setEnableAdvancedSetting(boolean value) { this.enableAdvancedSetting = value; }
}
