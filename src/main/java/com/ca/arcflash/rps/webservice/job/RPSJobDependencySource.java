/*
 * Extends the shared job dependency source with the RPS job object and a plan's global GUID, so
 * dependency checks can reach the job that finished.
 */
package com.ca.arcflash.rps.webservice.job;

import com.ca.arcflash.rps.webservice.scheduler.AbstractRPSJob;
import com.ca.arcflash.webservice.data.job.rps.JobDependencySource;

/**
 * The finished job a dependency check is about, with the RPS job itself.
 */
public class RPSJobDependencySource extends JobDependencySource {
    private String planGlobalGuid;
    private AbstractRPSJob rpsJob;
    public String getPlanGlobalGuid() { return planGlobalGuid; }
    public void setPlanGlobalGuid(String value) { this.planGlobalGuid = value; }
    public AbstractRPSJob getRpsJob() { return rpsJob; }
    public void setRpsJob(AbstractRPSJob value) { this.rpsJob = value; }
    /**
     * Fills the inherited node UUID, job type and status; planGlobalGuid stays null until its
     * setter is called.
     */
    public RPSJobDependencySource(String d2dServerUUID, long jobType, long jobStatus, AbstractRPSJob job) {
        setD2dServerUUID(d2dServerUUID);
        setJobType(jobType);
        setJobStatus(jobStatus);
        this.rpsJob = job;
    }
}
