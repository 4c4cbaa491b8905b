/*
 * Plain record of one protected node: its name, UUID, protection type, fromSpog flag and plan
 * UUID, all stored without checks.
 */
package com.ca.arcflash.rps.common;

public class RPSD2DServerInfo {
    private String clientName;
    private String clientUUID;
    private int protectType;
    private boolean fromSpog;
    private String policyUUID;
    public String getClientName() { return clientName; }
    public void setClientName(String value) { this.clientName = value; }
    public String getClientUUID() { return clientUUID; }
    public void setClientUUID(String value) { this.clientUUID = value; }
    public int getProtectType() { return protectType; }
    public void setProtectType(int value) { this.protectType = value; }
    public boolean isFromSpog() { return fromSpog; }
    public void setFromSpog(boolean value) { this.fromSpog = value; }
    /**
     * Returns the same clientName as getClientName; only setClientName changes it.
     */
    public String GetD2DName() { return clientName; }
    public String GetPolicyUUID() { return policyUUID; }
    public void SetPolicyUUID(String policyUUID) { this.policyUUID = policyUUID; }
}
