package com.ca.arcflash.rps.webservice.datastore;

/**
 * The operation on whose behalf a data store is started (CLOUD_IMPORT after a cloud import).
 */
public class RPSDataStoreOperationImpl implements IRPSDataStoreOperation {
    private final DataStoreOperation operation;

    public RPSDataStoreOperationImpl(DataStoreOperation operation) {
        this.operation = operation;
    }

    @Override
    public String toString() {
        return String.valueOf(operation);
    }
}
