package com.ca.arcflash.rps.webservice.datastore;

public class RPSDataStoreOperationImpl implements IRPSDataStoreOperation {
    public RPSDataStoreOperationImpl(DataStoreOperation operation) { /* GEN */ }
}
