/*
 * One archive source item, which carries only a long configTime.
 */
package com.ca.arcflash.webservice.data.archive2tape;

public class ArchiveSourceItem {
    private long configTime;
    public long getConfigTime() { return configTime; }
    public void setConfigTime(long value) { this.configTime = value; }
}
