package com.ca.arcflash.rps.webservice.datastore;

public interface IRPSDataStoreOperation {
}
