/*
 * Holds extra details for a replication job: a job type code, the UUID of a target plan and a
 * manual flag.
 */
package com.ca.arcflash.rps.json.model;

public class RPSReplicationExtendsModel {
    private long jobType;
    private String targetPolicyUUID;
    private boolean manual;
    public long getJobType() { return jobType; }
    public void setJobType(long value) { this.jobType = value; }
    public String getTargetPolicyUUID() { return targetPolicyUUID; }
    public void setTargetPolicyUUID(String value) { this.targetPolicyUUID = value; }
    /**
     * Because the getter is isManual, bean tools name this property manual.
     */
    public boolean isManual() { return manual; }
    public void setManual(boolean value) { this.manual = value; }
}
