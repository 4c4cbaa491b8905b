/*
 * Status of one data store: an overall state code; source, unique and compressed data sizes;
 * common disk figures; and a dedup status whose per-role details sit in DedupInstanceStatus.
 */
package com.ca.arcflash.rps.webservice.data.datastore;

public class DataStoreStatus {
    private DataStoreCommonStatus commonStoreStatus;
    private long compressDataSize;
    /**
     * Null until set. The accessors are named getGDDStoreStatus and setGDDStoreStatus.
     */
    private DedupInstanceStatus gDDStoreStatus;
    /**
     * DataStoreRunningState.parseInt takes an int, so this long must be cast first. Any code other
     * than 1 (RUNNING) or 2 (STOPPED) gives UNKNOWN.
     */
    private long overallStatus;
    private long totalSrcDataSize;
    /**
     * The three size fields are set independently; nothing here ties uniqueDataSize or
     * compressDataSize to totalSrcDataSize.
     */
    private long uniqueDataSize;
    public DataStoreCommonStatus getCommonStoreStatus() { return commonStoreStatus; }
    public void setCommonStoreStatus(DataStoreCommonStatus value) { this.commonStoreStatus = value; }
    public long getCompressDataSize() { return compressDataSize; }
    public void setCompressDataSize(long value) { this.compressDataSize = value; }
    public DedupInstanceStatus getGDDStoreStatus() { return gDDStoreStatus; }
    public void setGDDStoreStatus(DedupInstanceStatus value) { this.gDDStoreStatus = value; }
    public long getOverallStatus() { return overallStatus; }
    public void setOverallStatus(long value) { this.overallStatus = value; }
    public long getTotalSrcDataSize() { return totalSrcDataSize; }
    public void setTotalSrcDataSize(long value) { this.totalSrcDataSize = value; }
    public long getUniqueDataSize() { return uniqueDataSize; }
    public void setUniqueDataSize(long value) { this.uniqueDataSize = value; }
}
