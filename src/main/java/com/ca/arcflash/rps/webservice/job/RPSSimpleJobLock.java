package com.ca.arcflash.rps.webservice.job;

import java.util.HashMap;
import java.util.Map;

/**
 * Per node and data store job locks. Each kind of job has its own lock; a lock is held by the
 * UUID of the job that took it, and only that job can release it.
 */
public class RPSSimpleJobLock {
    private static final String BACKUP = "Backup";
    private static final String REPLICATION = "Replication";
    private static final String CLOUD_REPLICATION = "ArcserveCloudReplication";
    private static final String CLOUD_DOWNLOAD = "ArcserveCloudDownload";

    private static final Map<String, String> locks = new HashMap<String, String>();

    private static String key(String kind, String d2dUUID, String dataStoreUUID) {
        return kind + "@" + String.valueOf(d2dUUID).toLowerCase() + "@" + String.valueOf(dataStoreUUID).toLowerCase();
    }

    /** True when the lock was free or is already held by this job. */
    private static synchronized boolean request(String kind, String d2dUUID, String dataStoreUUID, String jobUUID) {
        String key = key(kind, d2dUUID, dataStoreUUID);
        String holder = locks.get(key);
        if (holder == null) {
            locks.put(key, jobUUID);
            return true;
        }
        return holder.equals(jobUUID);
    }

    /** True when the lock was held by this job and is now free. */
    private static synchronized boolean release(String kind, String d2dUUID, String dataStoreUUID, String jobUUID) {
        String key = key(kind, d2dUUID, dataStoreUUID);
        String holder = locks.get(key);
        if (holder != null && holder.equals(jobUUID)) {
            locks.remove(key);
            return true;
        }
        return false;
    }

    public static boolean releaseArcserveCloudDownloadJobLock(String d2dUUID, String dataStoreUUID, String jobUUID) {
        return release(CLOUD_DOWNLOAD, d2dUUID, dataStoreUUID, jobUUID);
    }

    public static boolean releaseArcserveCloudReplicationJobLock(String d2dUUID, String dataStoreUUID, String jobUUID) {
        return release(CLOUD_REPLICATION, d2dUUID, dataStoreUUID, jobUUID);
    }

    public static boolean releaseRPSBackupJobLock(String d2dUUID, String dataStoreUUID, String jobUUID) {
        return release(BACKUP, d2dUUID, dataStoreUUID, jobUUID);
    }

    public static boolean releaseReplicationJobLock(String d2dUUID, String dataStoreUUID, String jobUUID) {
        return release(REPLICATION, d2dUUID, dataStoreUUID, jobUUID);
    }

    public static boolean requestArcserveCloudDownloadJobLock(String d2dUUID, String dataStoreUUID, String jobUUID) {
        return request(CLOUD_DOWNLOAD, d2dUUID, dataStoreUUID, jobUUID);
    }

    public static boolean requestArcserveCloudReplicationJobLock(String d2dUUID, String dataStoreUUID, String jobUUID) {
        return request(CLOUD_REPLICATION, d2dUUID, dataStoreUUID, jobUUID);
    }

    public static boolean requestRPSBackupJobLock(String d2dUUID, String dataStoreUUID, String jobUUID) {
        return request(BACKUP, d2dUUID, dataStoreUUID, jobUUID);
    }

    public static boolean requestReplicationJobLock(String d2dUUID, String dataStoreUUID, String jobUUID) {
        return request(REPLICATION, d2dUUID, dataStoreUUID, jobUUID);
    }
}
