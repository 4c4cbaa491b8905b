package com.ca.arcflash.webservice.data.job.rps;

/**
 * The finished job a dependency check is about: its node, type and status.
 */
public class JobDependencySource {
    private String d2dServerUUID;
    private long jobType;
    private long jobStatus;
    public String getD2dServerUUID() { return d2dServerUUID; }
    public void setD2dServerUUID(String value) { this.d2dServerUUID = value; }
    public long getJobType() { return jobType; }
    public void setJobType(long value) { this.jobType = value; }
    public long getJobStatus() { return jobStatus; }
    public void setJobStatus(long value) { this.jobStatus = value; }
}
