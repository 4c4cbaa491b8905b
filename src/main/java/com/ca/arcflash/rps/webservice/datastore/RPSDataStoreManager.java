package com.ca.arcflash.rps.webservice.datastore;

import com.ca.arcflash.rps.webservice.data.datastore.DataStoreRunningState;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreOperationElement;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreStatusListElem;
import com.ca.arcflash.rps.webservice.data.ds.HashRoleEnvInfo;
import com.ca.arcflash.webservice.data.archive.ArchiveCloudDestInfo;
import com.ca.arcserve.edge.app.base.serviceexception.EdgeServiceFaultBean;
import java.util.Set;

public class RPSDataStoreManager {
    public Set<String> getAllDataStores() { /* GEN */ return null; }
    public DataStoreSettingInfo getCloudDataStoreInfoFromBucket(ArchiveCloudDestInfo bucket, String encryptionPwd) { /* GEN */ return null; }
    public DataStoreSettingInfo getDataStoreInfoFromDisk(String storePath, String user, String password, String encryptionPwd) { /* GEN */ return null; }
    public DataStoreSettingInfo[] getDataStoreInstance(String dataStoreUUID) { /* GEN */ return null; }
    public DataStoreStatusListElem[] getDataStoreStatus(String dataStoreUUID) { /* GEN */ return null; }
    public HashRoleEnvInfo getHashRoleEnvInfo() { /* GEN */ return null; }
    public static RPSDataStoreManager getInstance() { /* GEN */ return null; }
    public void reportDataStoreStatus(String dataStoreUUID, DataStoreRunningState state, EdgeServiceFaultBean fault) { /* GEN */ }
    public void startDataStoreInstance(DataStoreOperationElement element, IRPSDataStoreOperation operation) { /* GEN */ }
    public static class DataStoreThresholdStatus {
        public boolean hasReachedErrorThreshold() { /* GEN */ return false; }
        public boolean hasReachedThreshold() { /* GEN */ return false; }
        public boolean isCommonPathErrorThresholdReached() { /* GEN */ return false; }
        public boolean isCommonPathWarningThresholdReached() { /* GEN */ return false; }
        public boolean isDataPathErrorThresholdReached() { /* GEN */ return false; }
        public boolean isDataPathWarningThresholdReached() { /* GEN */ return false; }
        public boolean isHashMemErrorThresholdReached() { /* GEN */ return false; }
        public boolean isHashMemWarningThresholdReached() { /* GEN */ return false; }
        public boolean isHashPathErrorThresholdReached() { /* GEN */ return false; }
        public boolean isHashPathWarningThresholdReached() { /* GEN */ return false; }
        public boolean isIndexPathErrorThresholdReached() { /* GEN */ return false; }
        public boolean isIndexPathWarningThresholdReached() { /* GEN */ return false; }
    }
}
