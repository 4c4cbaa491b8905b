/*
 * Plain holder of one job history record, with a getter and setter per field and no checks.
 * Numeric fields start at 0 and string fields at null until they are set.
 * RPSCommonUtil.generateJobHistory fills all thirteen fields from its parameters in one call.
 */
package com.ca.arcflash.jni.common;

/**
 * A job history record as the native engine keeps it: the job, the node and server it ran for,
 * the replication source and destination, the data stores with their versions and the plans.
 */
public class JJobHistory {
    private long jobId;
    /**
     * Job type code; RPSCommonUtil.jobType2String names the known ones, for example 22 as outbound
     * replication and 24 as inbound, and falls back to "Job (type n)" for any other value.
     */
    private long jobType;
    private String rpsUUID;
    private String d2dUUID;
    private String d2dName;
    private String repSrcUUID;
    /**
     * Replication source and destination; the setters accept any value, null included, and nothing
     * requires the two to be set together.
     */
    private String repDstUUID;
    private String sourceDataStoreUUID;
    /**
     * Data store versions are plain longs that default to 0, so a version never set reads as 0.
     */
    private long sourceDataStoreVersion;
    private String targetDataStoreUUID;
    private long targetDataStoreVersion;
    private String planUUID;
    private String targetPlanUUID;
    public long getJobId() { return jobId; }
    public void setJobId(long value) { this.jobId = value; }
    public long getJobType() { return jobType; }
    public void setJobType(long value) { this.jobType = value; }
    public String getRpsUUID() { return rpsUUID; }
    public void setRpsUUID(String value) { this.rpsUUID = value; }
    public String getD2dUUID() { return d2dUUID; }
    public void setD2dUUID(String value) { this.d2dUUID = value; }
    public String getD2dName() { return d2dName; }
    public void setD2dName(String value) { this.d2dName = value; }
    public String getRepSrcUUID() { return repSrcUUID; }
    public void setRepSrcUUID(String value) { this.repSrcUUID = value; }
    public String getRepDstUUID() { return repDstUUID; }
    public void setRepDstUUID(String value) { this.repDstUUID = value; }
    public String getSourceDataStoreUUID() { return sourceDataStoreUUID; }
    public void setSourceDataStoreUUID(String value) { this.sourceDataStoreUUID = value; }
    public long getSourceDataStoreVersion() { return sourceDataStoreVersion; }
    public void setSourceDataStoreVersion(long value) { this.sourceDataStoreVersion = value; }
    public String getTargetDataStoreUUID() { return targetDataStoreUUID; }
    public void setTargetDataStoreUUID(String value) { this.targetDataStoreUUID = value; }
    public long getTargetDataStoreVersion() { return targetDataStoreVersion; }
    public void setTargetDataStoreVersion(long value) { this.targetDataStoreVersion = value; }
    public String getPlanUUID() { return planUUID; }
    public void setPlanUUID(String value) { this.planUUID = value; }
    public String getTargetPlanUUID() { return targetPlanUUID; }
    public void setTargetPlanUUID(String value) { this.targetPlanUUID = value; }
}
