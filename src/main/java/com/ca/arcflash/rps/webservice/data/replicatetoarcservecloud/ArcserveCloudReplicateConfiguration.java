/*
 * Describes replication to a cloud target: the destination as an ArchiveCloudDestInfo, mail
 * settings, a service IP string, a session start value and a storage node UUID. The nested objects
 * are held by reference and null until set.
 */
package com.ca.arcflash.rps.webservice.data.replicatetoarcservecloud;

import com.ca.arcflash.webservice.data.archive.ArchiveCloudDestInfo;

public class ArcserveCloudReplicateConfiguration {
    private ArchiveCloudDestInfo cloudInfo;
    private CloudReplicationEmailSettings emailSettings;
    private String serviceIp;
    /**
     * A long that reads 0 until set; nothing here fixes its unit.
     */
    private long sessionStartDate;
    private String storageNodeUUID;
    public ArchiveCloudDestInfo getCloudInfo() { return cloudInfo; }
    public void setCloudInfo(ArchiveCloudDestInfo value) { this.cloudInfo = value; }
    public CloudReplicationEmailSettings getEmailSettings() { return emailSettings; }
    public void setEmailSettings(CloudReplicationEmailSettings value) { this.emailSettings = value; }
    public String getServiceIp() { return serviceIp; }
    public void setServiceIp(String value) { this.serviceIp = value; }
    public long getSessionStartDate() { return sessionStartDate; }
    public void setSessionStartDate(long value) { this.sessionStartDate = value; }
    public String getStorageNodeUUID() { return storageNodeUUID; }
    public void setStorageNodeUUID(String value) { this.storageNodeUUID = value; }
}
