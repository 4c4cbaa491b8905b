/*
 * Index folder size and the free and total sizes of its volume for the primary role;
 * DedupInstanceStatus holds exactly one of these.
 */
package com.ca.arcflash.rps.webservice.data.datastore;

public class DedupPrimaryRoleStatus {
    /**
     * All three sizes default to 0 when never set, and none is checked against the others.
     */
    private long indexDirSize;
    private long indexVolumeFreeSize;
    private long indexVolumeTotalSize;
    public long getIndexDirSize() { return indexDirSize; }
    public void setIndexDirSize(long value) { this.indexDirSize = value; }
    public long getIndexVolumeFreeSize() { return indexVolumeFreeSize; }
    public void setIndexVolumeFreeSize(long value) { this.indexVolumeFreeSize = value; }
    public long getIndexVolumeTotalSize() { return indexVolumeTotalSize; }
    public void setIndexVolumeTotalSize(long value) { this.indexVolumeTotalSize = value; }
}
