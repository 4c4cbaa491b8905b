package com.ca.arcflash.rps.webservice.datastore;

import com.ca.arcflash.rps.webservice.data.datastore.DataStoreRunningState;

public class RPSDataStoreStatusMonitor {
    public static RPSDataStoreStatusMonitor getInstance() { /* GEN */ return null; }
    public void putDataStoreStatus(String dataStoreUUID, DataStoreRunningState state, String errorCode, String errorMessage) { /* GEN */ }
}
