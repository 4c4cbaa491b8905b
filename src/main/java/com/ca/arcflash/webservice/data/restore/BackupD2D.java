/*
 * A pair of strings, a client UUID and a policy UUID, stored as given with no format check.
 */
package com.ca.arcflash.webservice.data.restore;

public class BackupD2D {
    private String clientUUID;
    private String policyUUID;
    public String getClientUUID() { return clientUUID; }
    public void setClientUUID(String value) { this.clientUUID = value; }
    public String getPolicyUUID() { return policyUUID; }
    public void setPolicyUUID(String value) { this.policyUUID = value; }
}
