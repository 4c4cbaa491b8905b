package com.ca.arcflash.rps.webservice.service;

import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.webservice.data.job.rps.IJobDependency;
import com.ca.arcflash.webservice.data.job.rps.JobDependencySource;

/**
 * Updates a node's virtual standby machine after its backup. No plan of this server asks for one,
 * so none is scheduled.
 */
public class RPSVirtualStandbyService extends RPSBaseJobService implements IJobDependency {
    private static final RPSVirtualStandbyService instance = new RPSVirtualStandbyService();

    private RPSVirtualStandbyService() {
        startJobScheduler("RPSVirtualStandbyQuartzScheduler");
    }

    public static RPSVirtualStandbyService getInstance() {
        return instance;
    }

    public boolean needRun(JobDependencySource source) {
        return needRunAfter(source);
    }

    @Override
    protected boolean isJobEnable(RPSPolicy policy) {
        return false;
    }
}
