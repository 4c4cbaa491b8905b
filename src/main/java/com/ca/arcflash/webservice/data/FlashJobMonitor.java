/*
 * A job's monitor state: its ID, status, type, start time, a finished flag and the
 * replicateFromArcserveCloud flag, each stored as given. JobMonitor extends it with a target UUID.
 */
package com.ca.arcflash.webservice.data;

public class FlashJobMonitor {
    private long jobId;
    private long jobStatus;
    private long jobType;
    private long startTime;
    /**
     * finished is kept apart from jobStatus, and setting one does not change the other.
     */
    private boolean finished;
    private boolean replicateFromArcserveCloud;
    public long getJobId() { return jobId; }
    public void setJobId(long value) { this.jobId = value; }
    public long getJobStatus() { return jobStatus; }
    public void setJobStatus(long value) { this.jobStatus = value; }
    public long getJobType() { return jobType; }
    public void setJobType(long value) { this.jobType = value; }
    public long getStartTime() { return startTime; }
    public void setStartTime(long value) { this.startTime = value; }
    public boolean isFinished() { return finished; }
    public void setFinished(boolean value) { this.finished = value; }
    public boolean getReplicateFromArcserveCloud() { return replicateFromArcserveCloud; }
    public void setReplicateFromArcserveCloud(boolean value) { this.replicateFromArcserveCloud = value; }
}
