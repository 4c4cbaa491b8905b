/*
 * A plain bean that carries the usage of one data store, identified by datastoreId, to the
 * managing console, which takes a list of them through IEdgeCM4D2D.syncDataStoreUsages. Space on
 * the backup, data, hash and index destinations and the memory allocation are each a nested
 * UsageDTO, while the reduction and size figures are flat long values. No field is checked or
 * derived here: each getter returns what the last setter stored, and a field never set reads back
 * as null for objects and 0 for numbers.
 */
package com.ca.arcflash.webservice.cloudconsole.data;

public class DataStoreUsageDTO {
    /**
     * The nested usages start null, so a reader has to allow for a DTO whose destinations were
     * never filled in.
     */
    private UsageDTO backupDestinationUsage;
    /**
     * The percentages and reduction figures are long, so they hold whole numbers only, and no
     * range such as 0 to 100 is enforced.
     */
    private long compressionPercentage;
    private UsageDTO dataDestinationUsage;
    private String datastoreId;
    private long dedupeSavings;
    private long deduplicationPercentage;
    private UsageDTO hashDestinationUsage;
    private UsageDTO indexDestinationUsage;
    private UsageDTO memoryAllocation;
    private long overallDataReduction;
    private long sourceDataSize;
    private String status;
    private long storageSpace;
    private long timestamp;
    public UsageDTO getBackupDestinationUsage() { return backupDestinationUsage; }
    public void setBackupDestinationUsage(UsageDTO value) { this.backupDestinationUsage = value; }
    public long getCompressionPercentage() { return compressionPercentage; }
    public void setCompressionPercentage(long value) { this.compressionPercentage = value; }
    public UsageDTO getDataDestinationUsage() { return dataDestinationUsage; }
    public void setDataDestinationUsage(UsageDTO value) { this.dataDestinationUsage = value; }
    public String getDatastoreId() { return datastoreId; }
    public void setDatastoreId(String value) { this.datastoreId = value; }
    public long getDedupeSavings() { return dedupeSavings; }
    public void setDedupeSavings(long value) { this.dedupeSavings = value; }
    public long getDeduplicationPercentage() { return deduplicationPercentage; }
    public void setDeduplicationPercentage(long value) { this.deduplicationPercentage = value; }
    public UsageDTO getHashDestinationUsage() { return hashDestinationUsage; }
    public void setHashDestinationUsage(UsageDTO value) { this.hashDestinationUsage = value; }
    public UsageDTO getIndexDestinationUsage() { return indexDestinationUsage; }
    public void setIndexDestinationUsage(UsageDTO value) { this.indexDestinationUsage = value; }
    public UsageDTO getMemoryAllocation() { return memoryAllocation; }
    public void setMemoryAllocation(UsageDTO value) { this.memoryAllocation = value; }
    public long getOverallDataReduction() { return overallDataReduction; }
    public void setOverallDataReduction(long value) { this.overallDataReduction = value; }
    public long getSourceDataSize() { return sourceDataSize; }
    public void setSourceDataSize(long value) { this.sourceDataSize = value; }
    public String getStatus() { return status; }
    public void setStatus(String value) { this.status = value; }
    public long getStorageSpace() { return storageSpace; }
    public void setStorageSpace(long value) { this.storageSpace = value; }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long value) { this.timestamp = value; }
}
