/*
 * One replication job that found its node busy: its node, data store and server, which the pending
 * list matches ignoring case, and its job flag, whose makeup bit makes a later launch drop the
 * entry instead of running it.
 */
package com.ca.arcflash.rps.webservice.service;

public class RPSReplicationPendingItem {
    private String clientUUID;
    private String datastoreUUID;
    private long jobFlag;
    private String serverUUID;
    public String getClientUUID() { return clientUUID; }
    public void setClientUUID(String value) { this.clientUUID = value; }
    public String getDatastoreUUID() { return datastoreUUID; }
    public void setDatastoreUUID(String value) { this.datastoreUUID = value; }
    public long getJobFlag() { return jobFlag; }
    public void setJobFlag(long value) { this.jobFlag = value; }
    public String getServerUUID() { return serverUUID; }
    public void setServerUUID(String value) { this.serverUUID = value; }
}
