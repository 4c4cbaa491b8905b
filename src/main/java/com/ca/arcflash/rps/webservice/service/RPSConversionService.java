package com.ca.arcflash.rps.webservice.service;

import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.webservice.data.job.rps.IJobDependency;
import com.ca.arcflash.webservice.data.job.rps.JobDependencySource;

/**
 * Converts a node's sessions after its backup or in-bound replication. No plan of this server
 * asks for a conversion, so none is scheduled.
 */
public class RPSConversionService extends RPSBaseJobService implements IJobDependency {
    private static final RPSConversionService instance = new RPSConversionService();

    private RPSConversionService() {
        startJobScheduler("RPSConversionQuartzScheduler");
    }

    public static RPSConversionService getInstance() {
        return instance;
    }

    public boolean needRun(JobDependencySource source) {
        return needRunAfter(source);
    }

    public void scheduleJob(String rpsUUID, String dataStoreUUID, String d2dUUID, boolean triggerByJob) {
        scheduleJob(dataStoreUUID, d2dUUID, triggerByJob);
    }

    @Override
    protected boolean isJobEnable(RPSPolicy policy) {
        return false;
    }
}
