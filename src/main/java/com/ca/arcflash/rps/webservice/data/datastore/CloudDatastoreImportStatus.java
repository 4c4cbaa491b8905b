/*
 * Import phase code of a cloud data store, compared against CloudDataStoreImportPhase.getValue().
 */
package com.ca.arcflash.rps.webservice.data.datastore;

public class CloudDatastoreImportStatus {
    private int importPhase;
    public int getImportPhase() { return importPhase; }
    public void setImportPhase(int value) { this.importPhase = value; }
}
