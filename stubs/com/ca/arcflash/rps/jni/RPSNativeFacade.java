package com.ca.arcflash.rps.jni;

import com.ca.arcflash.jni.common.JJobHistory;
import com.ca.arcflash.rps.jni.model.JArcserveCloudJobScript;
import com.ca.arcflash.rps.jni.model.JRPSJobInfo;
import com.ca.arcflash.rps.jni.model.JReplicationJobScript;
import com.ca.arcflash.rps.webservice.data.datastore.CloudDatastoreImportStatus;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.replication.RevRepExpiredSessionByNode;
import com.ca.arcflash.webservice.data.archive.ArchiveCloudDestInfo;

public class RPSNativeFacade {
    public CloudDatastoreImportStatus CloudDataStoreImportInstanceStatus(DataStoreSettingInfo settings) { /* GEN */ return null; }
    public long DataStoreGetDedupeRequiredMinMemSize(String dataStoreUUID) { /* GEN */ return 0; }
    public DataStoreSettingInfo[] DataStoreGetInstance(String dataStoreUUID) { /* GEN */ return null; }
    public boolean DataStoreVerifyPathValidFreeSpace(String path, String user, String password, long minFreeBytes) { /* GEN */ return false; }
    public String GetRPSDatastoreHashKey(String storePath, String user, String password, String encryptionPwd) { /* GEN */ return null; }
    public RevRepExpiredSessionByNode[] GetRevRepExpiredSessionsByNode(String dataStoreUUID) { /* GEN */ return null; }
    public long arcserveReplicate(JArcserveCloudJobScript script) { /* GEN */ return 0; }
    public String decrypt(String cipher) { /* GEN */ return null; }
    public boolean isASBUAgentInstalled() { /* GEN */ return false; }
    public long isBucketExists(ArchiveCloudDestInfo dest) { /* GEN */ return 0; }
    public void markRPSJobEnd(long jobId, int status) { /* GEN */ }
    public long replicate(JReplicationJobScript script) { /* GEN */ return 0; }
    public boolean rpsCheckNewSessionsToReplicate(String sessionRootPath, String user, String password) { /* GEN */ return false; }
    public long rpsCreateClientJobSharedQueue() { /* GEN */ return 0; }
    public void rpsDestroyClientJobSharedQueue(long queueHandle) { /* GEN */ }
    public boolean rpsSendClientJobRunCmdOnJobArrival(JRPSJobInfo job) { /* GEN */ return false; }
    public void rpsSendClientJobStopCmdOnJobArrival(JRPSJobInfo job, int reasonCode) { /* GEN */ }
    public boolean rpsWaitForNewClientJobArrival(long queueHandle, JRPSJobInfo out) { /* GEN */ return false; }
    public long updateRPSJobHistory(JJobHistory history) { /* GEN */ return 0; }
}
