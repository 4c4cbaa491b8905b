/*
 * Names the node, by UUID, that one manual replication request targets.
 */
package com.ca.arcflash.rps.webservice.replication;

public class ManualReplicationItem {
    private String nodeUUID;
    public String getNodeUUID() { return nodeUUID; }
    public void setNodeUUID(String value) { this.nodeUUID = value; }
}
