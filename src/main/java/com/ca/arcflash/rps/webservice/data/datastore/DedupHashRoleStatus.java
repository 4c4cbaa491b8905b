/*
 * Disk and memory figures for one hash role of a dedup store: the hash folder's size, the free and
 * total sizes of its volume, and total memory, available memory and memory used by the hash role.
 */
package com.ca.arcflash.rps.webservice.data.datastore;

public class DedupHashRoleStatus {
    /**
     * DedupInstanceStatus keeps one of these per entry in hashRoleStatusArray.
     */
    private long hashDirSize;
    private long hashVolumeFreeSize;
    private long hashVolumeTotalSize;
    /**
     * The memory fields are set independently, so nothing checks memAvailSize or memUsedByHashRole
     * against memTotalSize.
     */
    private long memAvailSize;
    private long memTotalSize;
    private long memUsedByHashRole;
    public long getHashDirSize() { return hashDirSize; }
    public void setHashDirSize(long value) { this.hashDirSize = value; }
    public long getHashVolumeFreeSize() { return hashVolumeFreeSize; }
    public void setHashVolumeFreeSize(long value) { this.hashVolumeFreeSize = value; }
    public long getHashVolumeTotalSize() { return hashVolumeTotalSize; }
    public void setHashVolumeTotalSize(long value) { this.hashVolumeTotalSize = value; }
    public long getMemAvailSize() { return memAvailSize; }
    public void setMemAvailSize(long value) { this.memAvailSize = value; }
    public long getMemTotalSize() { return memTotalSize; }
    public void setMemTotalSize(long value) { this.memTotalSize = value; }
    public long getMemUsedByHashRole() { return memUsedByHashRole; }
    public void setMemUsedByHashRole(long value) { this.memUsedByHashRole = value; }
}
