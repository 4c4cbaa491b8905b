/*
 * Carries the client UUID of a node being registered; it is null until set.
 */
package com.ca.arcflash.rps.webservice.data.host;

public class RegisterNodeInfo {
    private String clientUUID;
    public String getClientUUID() { return clientUUID; }
    public void setClientUUID(String value) { this.clientUUID = value; }
}
