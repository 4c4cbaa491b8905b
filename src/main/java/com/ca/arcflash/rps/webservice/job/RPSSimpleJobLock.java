package com.ca.arcflash.rps.webservice.job;

public class RPSSimpleJobLock {
    public static boolean releaseArcserveCloudDownloadJobLock(String d2dUUID, String dataStoreUUID, String jobUUID) { /* GEN */ return false; }
    public static boolean releaseArcserveCloudReplicationJobLock(String d2dUUID, String dataStoreUUID, String jobUUID) { /* GEN */ return false; }
    public static boolean releaseRPSBackupJobLock(String d2dUUID, String dataStoreUUID, String jobUUID) { /* GEN */ return false; }
    public static boolean releaseReplicationJobLock(String d2dUUID, String dataStoreUUID, String jobUUID) { /* GEN */ return false; }
    public static boolean requestArcserveCloudDownloadJobLock(String d2dUUID, String dataStoreUUID, String jobUUID) { /* GEN */ return false; }
    public static boolean requestArcserveCloudReplicationJobLock(String d2dUUID, String dataStoreUUID, String jobUUID) { /* GEN */ return false; }
    public static boolean requestRPSBackupJobLock(String d2dUUID, String dataStoreUUID, String jobUUID) { /* GEN */ return false; }
    public static boolean requestReplicationJobLock(String d2dUUID, String dataStoreUUID, String jobUUID) { /* GEN */ return false; }
}
