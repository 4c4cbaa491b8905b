/*
 * Names a replication policy by name and uuid, two independent strings with no check that either
 * one is set.
 */
package com.ca.arcflash.rps.webservice.data.policy;

public class ReplicationPolicySettings {
    private String name;
    private String uuid;
    public String getName() { return name; }
    public void setName(String value) { this.name = value; }
    public String getUuid() { return uuid; }
    public void setUuid(String value) { this.uuid = value; }
}
