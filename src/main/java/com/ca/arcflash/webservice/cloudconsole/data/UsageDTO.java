/*
 * Capacity, free space and usage of one place in a DataStoreUsageDTO, stored as given; nothing
 * here keeps usage plus freeSpace equal to capacity.
 */
package com.ca.arcflash.webservice.cloudconsole.data;

public class UsageDTO {
    private long capacity;
    private long freeSpace;
    private long usage;
    public long getCapacity() { return capacity; }
    public void setCapacity(long value) { this.capacity = value; }
    public long getFreeSpace() { return freeSpace; }
    public void setFreeSpace(long value) { this.freeSpace = value; }
    public long getUsage() { return usage; }
    public void setUsage(long value) { this.usage = value; }
}
