/*
 * Plain property holder for a plan's basic settings: session limits, a merge window given by a
 * start and a stop day, time and type, a storage usage limit and a catalog flag. Every field is a
 * primitive, so an unset value reads as 0 or false rather than null. Nothing here checks ranges or
 * relations between fields, so whatever a caller sets is kept as given.
 */
package com.ca.arcflash.rps.webservice.data.policy;

public class RPSBasicSettings {
    private int maxIncrementalSessions;
    /**
     * Kept apart from maxIncrementalSessions; nothing here combines the two, so the count is only
     * meaningful when read together with this unit.
     */
    private int maxIncrementalSessionsUnit;
    private int maxSyntheticalAndFullSessions;
    /**
     * Start and stop each take three ints (day of week, time, type) and are set independently;
     * nothing here checks that the stop comes after the start.
     */
    private int mergeStartDayOfWeek;
    private int mergeStartTime;
    private int mergeStartType;
    private int mergeStopDayOfWeek;
    private int mergeStopTime;
    private int mergeStopType;
    /**
     * A long, unlike the int fields around it, so values past 2^31-1 fit.
     */
    private long storageUsageUpperLimit;
    private boolean enableCatalogGenerating;
    public int getMaxIncrementalSessions() { return maxIncrementalSessions; }
    public void setMaxIncrementalSessions(int value) { this.maxIncrementalSessions = value; }
    public int getMaxIncrementalSessionsUnit() { return maxIncrementalSessionsUnit; }
    public void setMaxIncrementalSessionsUnit(int value) { this.maxIncrementalSessionsUnit = value; }
    public int getMaxSyntheticalAndFullSessions() { return maxSyntheticalAndFullSessions; }
    public void setMaxSyntheticalAndFullSessions(int value) { this.maxSyntheticalAndFullSessions = value; }
    public int getMergeStartDayOfWeek() { return mergeStartDayOfWeek; }
    public void setMergeStartDayOfWeek(int value) { this.mergeStartDayOfWeek = value; }
    public int getMergeStartTime() { return mergeStartTime; }
    public void setMergeStartTime(int value) { this.mergeStartTime = value; }
    public int getMergeStartType() { return mergeStartType; }
    public void setMergeStartType(int value) { this.mergeStartType = value; }
    public int getMergeStopDayOfWeek() { return mergeStopDayOfWeek; }
    public void setMergeStopDayOfWeek(int value) { this.mergeStopDayOfWeek = value; }
    public int getMergeStopTime() { return mergeStopTime; }
    public void setMergeStopTime(int value) { this.mergeStopTime = value; }
    public int getMergeStopType() { return mergeStopType; }
    public void setMergeStopType(int value) { this.mergeStopType = value; }
    public long getStorageUsageUpperLimit() { return storageUsageUpperLimit; }
    public void setStorageUsageUpperLimit(long value) { this.storageUsageUpperLimit = value; }
    public boolean isEnableCatalogGenerating() { return enableCatalogGenerating; }
    public void setEnableCatalogGenerating(boolean value) { this.enableCatalogGenerating = value; }
}
