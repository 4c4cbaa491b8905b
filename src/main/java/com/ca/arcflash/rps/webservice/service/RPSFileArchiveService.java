package com.ca.arcflash.rps.webservice.service;

import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;

/**
 * Archives the files of a node's backups for a plan that archives files.
 */
public class RPSFileArchiveService extends RPSBaseJobService {
    private static final RPSFileArchiveService instance = new RPSFileArchiveService();

    private RPSFileArchiveService() {
        startJobScheduler("RPSFileArchiveQuartzScheduler");
    }

    public static RPSFileArchiveService getInstance() {
        return instance;
    }

    /**
     * The archive jobs of the old plan read the catalog of its data store: when the new plan
     * archives no more, or keeps its sessions in another data store, they are removed.
     */
    public void checkCatalogPath(RPSPolicy oldPolicy, RPSPolicy newPolicy) {
        if (oldPolicy == null || oldPolicy.getFileArchiveConfiguration() == null) {
            return;
        }
        if (!isJobEnable(newPolicy) || RPSFileCopyService.isDataStoreChanged(oldPolicy, newPolicy)) {
            removeJobs(null, null, oldPolicy.getId());
        }
    }

    @Override
    protected boolean isJobEnable(RPSPolicy policy) {
        return policy != null && policy.getFileArchiveConfiguration() != null;
    }
}
