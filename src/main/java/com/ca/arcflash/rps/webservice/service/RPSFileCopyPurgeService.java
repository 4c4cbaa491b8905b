package com.ca.arcflash.rps.webservice.service;

import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;

/**
 * Purges the file copies of the nodes of a plan that copies files.
 */
public class RPSFileCopyPurgeService extends RPSBaseJobService {
    private static final RPSFileCopyPurgeService instance = new RPSFileCopyPurgeService();

    private RPSFileCopyPurgeService() {
        startJobScheduler("RPSFileCopyPurgeQuartzScheduler");
    }

    public static RPSFileCopyPurgeService getInstance() {
        return instance;
    }

    @Override
    protected boolean isJobEnable(RPSPolicy policy) {
        return policy != null && policy.getFileCopyConfiguration() != null;
    }
}
