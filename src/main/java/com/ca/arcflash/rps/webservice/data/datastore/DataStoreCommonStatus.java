/*
 * Disk figures for a data store's data folder: the folder's size and the free and total sizes of
 * its volume.
 */
package com.ca.arcflash.rps.webservice.data.datastore;

public class DataStoreCommonStatus {
    private long dataDirSize;
    /**
     * Has the same three fields as DedupDataRoleStatus but is a separate type; all default to 0.
     */
    private long dataVolumeFreeSize;
    private long dataVolumeTotalSize;
    public long getDataDirSize() { return dataDirSize; }
    public void setDataDirSize(long value) { this.dataDirSize = value; }
    public long getDataVolumeFreeSize() { return dataVolumeFreeSize; }
    public void setDataVolumeFreeSize(long value) { this.dataVolumeFreeSize = value; }
    public long getDataVolumeTotalSize() { return dataVolumeTotalSize; }
    public void setDataVolumeTotalSize(long value) { this.dataVolumeTotalSize = value; }
}
