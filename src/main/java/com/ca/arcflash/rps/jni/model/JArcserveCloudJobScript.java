/*
 * Mutable carrier for the settings of one cloud job. It holds numeric job, session and throttling
 * values; backup and download destinations with their user names and passwords; the data store and
 * node the job concerns; the cloud destination; the storage agent; and a list of recovery points.
 * Fields are only stored and returned: no setter validates, converts or copies its argument, and
 * numeric fields stay 0 until set.
 */
package com.ca.arcflash.rps.jni.model;

import com.ca.arcflash.webservice.data.archive.ArcCloudRecoveryPoint;
import com.ca.arcflash.webservice.data.archive.ArchiveCloudDestInfo;
import com.ca.arcflash.webservice.data.archive.StorageAgent;
import java.util.List;

public class JArcserveCloudJobScript {
    /**
     * Kept as an int while most other numeric fields are longs; no range is applied to it here.
     */
    private int dwCompressionLevel;
    private long dwThroughoutThrottling;
    /**
     * Held as a raw long; no bit or value in it is checked or interpreted in this class.
     */
    private long fOptions;
    private String launcherInstanceUUID;
    private String networkThrottlingPolicyGUID;
    private String pwszBackupDestPassword;
    private String pwszBackupDestUsername;
    private String pwszBackupDestination;
    private String pwszDataStoreID;
    private String pwszDataStoreName;
    private String pwszDownloadDestPassword;
    private String pwszDownloadDestPath;
    private String pwszDownloadDestUsername;
    private String pwszEncryptSessionPassword;
    private String pwszJobInfo;
    private String pwszNodeName;
    private String pwszRPSHostName;
    private String pwszRecoveryPointSetID;
    /**
     * Despite its prefix, this field is a long, not a string, and it stays 0 until set.
     */
    private long pwszUploadSessionsStartFromDate;
    /**
     * Job ID, job type and session number are independent longs; nothing here checks them against
     * one another.
     */
    private long ulJobID;
    private long ulJobType;
    /**
     * Set on its own: nothing keeps this count equal to the size of pRecoveryPointsList, so the
     * two agree only if the caller sets both.
     */
    private int ulRecoveryPointsCount;
    private long ulSessionNo;
    /**
     * Object fields are null until their setters are called, and no getter creates a default.
     */
    private ArchiveCloudDestInfo pArcCloud;
    private List<ArcCloudRecoveryPoint> pRecoveryPointsList;
    private StorageAgent pStorageAgent;
    public int getDwCompressionLevel() { return dwCompressionLevel; }
    public void setDwCompressionLevel(int value) { this.dwCompressionLevel = value; }
    public long getDwThroughoutThrottling() { return dwThroughoutThrottling; }
    public void setDwThroughoutThrottling(long value) { this.dwThroughoutThrottling = value; }
    public long getFOptions() { return fOptions; }
    public void setFOptions(long value) { this.fOptions = value; }
    public String getLauncherInstanceUUID() { return launcherInstanceUUID; }
    public void setLauncherInstanceUUID(String value) { this.launcherInstanceUUID = value; }
    public String getNetworkThrottlingPolicyGUID() { return networkThrottlingPolicyGUID; }
    public void setNetworkThrottlingPolicyGUID(String value) { this.networkThrottlingPolicyGUID = value; }
    public String getPwszBackupDestPassword() { return pwszBackupDestPassword; }
    public void setPwszBackupDestPassword(String value) { this.pwszBackupDestPassword = value; }
    public String getPwszBackupDestUsername() { return pwszBackupDestUsername; }
    public void setPwszBackupDestUsername(String value) { this.pwszBackupDestUsername = value; }
    public String getPwszBackupDestination() { return pwszBackupDestination; }
    public void setPwszBackupDestination(String value) { this.pwszBackupDestination = value; }
    public String getPwszDataStoreID() { return pwszDataStoreID; }
    public void setPwszDataStoreID(String value) { this.pwszDataStoreID = value; }
    public String getPwszDataStoreName() { return pwszDataStoreName; }
    public void setPwszDataStoreName(String value) { this.pwszDataStoreName = value; }
    public String getPwszDownloadDestPassword() { return pwszDownloadDestPassword; }
    public void setPwszDownloadDestPassword(String value) { this.pwszDownloadDestPassword = value; }
    public String getPwszDownloadDestPath() { return pwszDownloadDestPath; }
    public void setPwszDownloadDestPath(String value) { this.pwszDownloadDestPath = value; }
    public String getPwszDownloadDestUsername() { return pwszDownloadDestUsername; }
    public void setPwszDownloadDestUsername(String value) { this.pwszDownloadDestUsername = value; }
    public String getPwszEncryptSessionPassword() { return pwszEncryptSessionPassword; }
    public void setPwszEncryptSessionPassword(String value) { this.pwszEncryptSessionPassword = value; }
    public String getPwszJobInfo() { return pwszJobInfo; }
    public void setPwszJobInfo(String value) { this.pwszJobInfo = value; }
    public String getPwszNodeName() { return pwszNodeName; }
    public void setPwszNodeName(String value) { this.pwszNodeName = value; }
    public String getPwszRPSHostName() { return pwszRPSHostName; }
    public void setPwszRPSHostName(String value) { this.pwszRPSHostName = value; }
    public String getPwszRecoveryPointSetID() { return pwszRecoveryPointSetID; }
    public void setPwszRecoveryPointSetID(String value) { this.pwszRecoveryPointSetID = value; }
    public long getPwszUploadSessionsStartFromDate() { return pwszUploadSessionsStartFromDate; }
    public void setPwszUploadSessionsStartFromDate(long value) { this.pwszUploadSessionsStartFromDate = value; }
    public long getUlJobID() { return ulJobID; }
    public void setUlJobID(long value) { this.ulJobID = value; }
    public long getUlJobType() { return ulJobType; }
    public void setUlJobType(long value) { this.ulJobType = value; }
    public int getUlRecoveryPointsCount() { return ulRecoveryPointsCount; }
    public void setUlRecoveryPointsCount(int value) { this.ulRecoveryPointsCount = value; }
    public long getUlSessionNo() { return ulSessionNo; }
    public void setUlSessionNo(long value) { this.ulSessionNo = value; }
    public ArchiveCloudDestInfo getpArcCloud() { return pArcCloud; }
    public void setpArcCloud(ArchiveCloudDestInfo value) { this.pArcCloud = value; }
    /**
     * Returns the stored list object itself, so changes made through the returned list also change
     * this script.
     */
    public List<ArcCloudRecoveryPoint> getpRecoveryPointsList() { return pRecoveryPointsList; }
    public void setpRecoveryPointsList(List<ArcCloudRecoveryPoint> value) { this.pRecoveryPointsList = value; }
    public StorageAgent getpStorageAgent() { return pStorageAgent; }
    public void setpStorageAgent(StorageAgent value) { this.pStorageAgent = value; }
}
