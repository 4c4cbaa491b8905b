/*
 * Plain pair of a data store's name and UUID; the setters accept any value, null included.
 */
package com.ca.arcflash.rps.common;

public class RPSDataStoreInfo {
    private String dataStoreName;
    private String dataStoreUUID;
    public String getDataStoreName() { return dataStoreName; }
    public void setDataStoreName(String value) { this.dataStoreName = value; }
    public String getDataStoreUUID() { return dataStoreUUID; }
    public void setDataStoreUUID(String value) { this.dataStoreUUID = value; }
}
