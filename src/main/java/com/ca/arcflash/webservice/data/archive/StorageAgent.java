/*
 * The service IP and storage node ID of a storage agent, two strings stored as given with no
 * format check.
 */
package com.ca.arcflash.webservice.data.archive;

public class StorageAgent {
    private String pwszServiceIP;
    private String pwszStorageNodeID;
    public String getPwszServiceIP() { return pwszServiceIP; }
    public void setPwszServiceIP(String value) { this.pwszServiceIP = value; }
    public String getPwszStorageNodeID() { return pwszStorageNodeID; }
    public void setPwszStorageNodeID(String value) { this.pwszStorageNodeID = value; }
}
