/*
 * Holds a job's policy GUID and RPS UUID as plain strings, with no checks.
 */
package com.ca.arcflash.service.jni.model;

public class JJobContext {
    private String policyGUID;
    private String rpsUUID;
    public String getPolicyGUID() { return policyGUID; }
    public void setPolicyGUID(String value) { this.policyGUID = value; }
    public String getRpsUUID() { return rpsUUID; }
    public void setRpsUUID(String value) { this.rpsUUID = value; }
}
