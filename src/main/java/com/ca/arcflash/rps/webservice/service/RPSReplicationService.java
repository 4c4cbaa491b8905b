package com.ca.arcflash.rps.webservice.service;

import com.ca.arcflash.rps.webservice.scheduler.RPSReplicationJob;
import com.ca.arcflash.webservice.data.AdvanceSchedule;
import com.ca.arcflash.webservice.data.job.rps.IJobDependency;

import com.ca.arcflash.webservice.data.job.rps.JobDependencySource;

public class RPSReplicationService extends RPSBaseJobService implements IJobDependency {
    public boolean needRun(JobDependencySource source) { /* GEN */ return false; }
    public void addReplicationPendingJob(String rpsUUID, String dataStoreUUID, String d2dUUID, long jobFlag) { /* GEN */ }
    public static RPSReplicationService getInstance() { /* GEN */ return null; }
    public boolean isInReplicationTimeRange(AdvanceSchedule schedule) { /* GEN */ return false; }
    public boolean isMakekupJobScheduled(String policyId) { /* GEN */ return false; }
    public boolean isMakeupJob(long jobFlag) { /* GEN */ return false; }
    public void launchReplicationPendingJob(String rpsUUID, String dataStoreUUID, String d2dUUID) { /* GEN */ }
    public boolean registerReplicationJobInfo(RPSReplicationJob.ReplicationRegisterType type, long jobStatus, String rpsUUID, String dataStoreUUID, String d2dUUID) { /* GEN */ return false; }
    public void removeReplicationPendingJob(String rpsUUID, String dataStoreUUID, String d2dUUID) { /* GEN */ }
}
