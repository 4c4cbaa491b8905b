package com.ca.arcflash.webservice.data.job.rps;

/**
 * Argument of a job sent by a client node: the node, the job's type and ID (0 when the server is
 * to give one), and whether the job was started by hand.
 */
public class BaseJobArg {
    private String d2dLoginUUID;
    private String d2dServerName;
    private String d2dServerUUID;
    private long jobType;
    private long jobId;
    private boolean manual;
    public String getD2dLoginUUID() { return d2dLoginUUID; }
    public void setD2dLoginUUID(String value) { this.d2dLoginUUID = value; }
    public String getD2dServerName() { return d2dServerName; }
    public void setD2dServerName(String value) { this.d2dServerName = value; }
    public String getD2dServerUUID() { return d2dServerUUID; }
    public void setD2dServerUUID(String value) { this.d2dServerUUID = value; }
    public long getJobType() { return jobType; }
    public void setJobType(long value) { this.jobType = value; }
    public long getJobId() { return jobId; }
    public void setJobId(long value) { this.jobId = value; }
    public boolean isManual() { return manual; }
    public void setManual(boolean value) { this.manual = value; }
}
