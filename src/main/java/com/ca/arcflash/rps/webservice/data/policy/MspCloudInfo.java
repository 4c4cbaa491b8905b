/*
 * Cloud details for an MSP replication: a cloud hybrid store name and an organization id.
 * MspReplicationSettings holds this as arcserveCloudInfo.
 */
package com.ca.arcflash.rps.webservice.data.policy;

public class MspCloudInfo {
    private String cloudHybridStoreName;
    private String organizationId;
    public String getCloudHybridStoreName() { return cloudHybridStoreName; }
    public void setCloudHybridStoreName(String value) { this.cloudHybridStoreName = value; }
    public String getOrganizationId() { return organizationId; }
    public void setOrganizationId(String value) { this.organizationId = value; }
}
