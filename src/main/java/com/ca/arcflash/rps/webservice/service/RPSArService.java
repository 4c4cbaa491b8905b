package com.ca.arcflash.rps.webservice.service;

import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.webservice.data.job.rps.IJobDependency;
import com.ca.arcflash.webservice.data.job.rps.JobDependencySource;

/**
 * Runs the assured recovery test of a node's sessions after its backup or in-bound replication.
 * No plan of this server asks for one, so none is scheduled.
 */
public class RPSArService extends RPSBaseJobService implements IJobDependency {
    private static final RPSArService instance = new RPSArService();

    private RPSArService() {
        startJobScheduler("RPSArQuartzScheduler");
    }

    public static RPSArService getInstance() {
        return instance;
    }

    public boolean needRun(JobDependencySource source) {
        return needRunAfter(source);
    }

    public void scheduleJob(String dataStoreUUID, String d2dUUID, boolean triggerByJob, boolean manual, Object c, Object d) {
        scheduleJob(dataStoreUUID, d2dUUID, triggerByJob);
    }

    @Override
    protected boolean isJobEnable(RPSPolicy policy) {
        return false;
    }
}
