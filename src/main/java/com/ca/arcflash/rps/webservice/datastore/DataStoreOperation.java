/*
 * Datastore operation kinds; the cloud import poller starts datastores with CLOUD_IMPORT.
 */
package com.ca.arcflash.rps.webservice.datastore;

public enum DataStoreOperation {
	CREATE,MODIFY,DELETE,START,STOP,IMPORT,CLOUD_IMPORT
}
