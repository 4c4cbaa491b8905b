/*
 * Per-role status of a dedup store: an array for the data roles, an array for the hash roles and
 * one primary-role status.
 */
package com.ca.arcflash.rps.webservice.data.datastore;

public class DedupInstanceStatus {
    /**
     * Both arrays may be null or empty when unset. The getters return the stored arrays
     * themselves, so writing into one changes this object.
     */
    private DedupDataRoleStatus[] dataRoleStatusArray;
    private DedupHashRoleStatus[] hashRoleStatusArray;
    private DedupPrimaryRoleStatus primaryRoleStatus;
    public DedupDataRoleStatus[] getDataRoleStatusArray() { return dataRoleStatusArray; }
    public void setDataRoleStatusArray(DedupDataRoleStatus[] value) { this.dataRoleStatusArray = value; }
    public DedupHashRoleStatus[] getHashRoleStatusArray() { return hashRoleStatusArray; }
    public void setHashRoleStatusArray(DedupHashRoleStatus[] value) { this.hashRoleStatusArray = value; }
    public DedupPrimaryRoleStatus getPrimaryRoleStatus() { return primaryRoleStatus; }
    public void setPrimaryRoleStatus(DedupPrimaryRoleStatus value) { this.primaryRoleStatus = value; }
}
