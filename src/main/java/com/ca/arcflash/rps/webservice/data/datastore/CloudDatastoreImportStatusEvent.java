/*
 * Pairs a data store UUID with that store's import status, so the receiver knows which store the
 * reported phase belongs to.
 */
package com.ca.arcflash.rps.webservice.data.datastore;

public class CloudDatastoreImportStatusEvent {
    /**
     * Null until set, so check it before calling getImportPhase.
     */
    private CloudDatastoreImportStatus cloudDataStoreImportStatus;
    private String datastoreUuid;
    public CloudDatastoreImportStatus getCloudDataStoreImportStatus() { return cloudDataStoreImportStatus; }
    public void setCloudDataStoreImportStatus(CloudDatastoreImportStatus value) { this.cloudDataStoreImportStatus = value; }
    public String getDatastoreUuid() { return datastoreUuid; }
    public void setDatastoreUuid(String value) { this.datastoreUuid = value; }
}
