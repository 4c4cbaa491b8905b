/*
 * Global UUID and name of an MSP plan, held by MspReplicationSettings as mspPlanSettings; both are
 * null until set.
 */
package com.ca.arcflash.rps.webservice.data.policy;

public class MspPlanSettings {
    private String mspPlanGlobalUuid;
    private String mspPlanName;
    public String getMspPlanGlobalUuid() { return mspPlanGlobalUuid; }
    public void setMspPlanGlobalUuid(String value) { this.mspPlanGlobalUuid = value; }
    public String getMspPlanName() { return mspPlanName; }
    public void setMspPlanName(String value) { this.mspPlanName = value; }
}
