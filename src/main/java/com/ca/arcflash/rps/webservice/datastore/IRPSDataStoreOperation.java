package com.ca.arcflash.rps.webservice.datastore;

/** The operation on whose behalf a data store is started (see RPSDataStoreOperationImpl). */
public interface IRPSDataStoreOperation {
}
