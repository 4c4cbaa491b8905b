package com.ca.arcflash.webservice.data.job.rps;

public class JobDependencySource {
    private long jobStatus;
    public long getJobStatus() { return jobStatus; }
    public void setJobStatus(long value) { this.jobStatus = value; }
}
