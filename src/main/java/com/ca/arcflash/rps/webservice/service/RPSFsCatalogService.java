package com.ca.arcflash.rps.webservice.service;

import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.policy.RPSPolicyManager;
import com.ca.arcflash.rps.webservice.scheduler.RPSFsCatalogJob;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.webservice.data.archive.ArchiveConfiguration;
import com.ca.arcflash.webservice.data.job.rps.IJobDependency;
import com.ca.arcflash.webservice.data.job.rps.JobDependencySource;

import org.apache.log4j.Logger;
import org.quartz.Job;

/**
 * Generates the file system catalog of a node's backup after it ends, for a plan that generates
 * catalogs.
 */
public class RPSFsCatalogService extends RPSBaseJobService implements IJobDependency {
    private static final Logger logger = Logger.getLogger(RPSFsCatalogService.class);
    private static final RPSFsCatalogService instance = new RPSFsCatalogService();

    /** period retention flag bits of a backup */
    private static final int PERIOD_DAILY = 1;
    private static final int PERIOD_WEEKLY = 2;
    private static final int PERIOD_MONTHLY = 4;

    private RPSFsCatalogService() {
        startJobScheduler("RPSFsCatalogQuartzScheduler");
    }

    public static RPSFsCatalogService getInstance() {
        return instance;
    }

    public boolean needRun(JobDependencySource source) {
        return needRunAfter(source);
    }

    /**
     * Drops the catalog jobs of the node in the data store that have not run yet.
     */
    public static void cleanCatalogQueue(String clientUUID, String dataStoreUUID) {
        instance.removeJobs(dataStoreUUID, clientUUID, null);
    }

    /**
     * A backup generates its catalog when the plan generates catalogs, or when its file copy or
     * file archive follows every backup or the backup's period (daily 1, weekly 2, monthly 4).
     */
    public static boolean isEnableCatalog(int periodRetentionFlag, String policyId) {
        RPSPolicy policy;
        try {
            policy = RPSPolicyManager.getInstance().getRPSPolicy(policyId);
        } catch (ServiceException e) {
            logger.error("Failed to get policy " + policyId, e);
            return false;
        }
        if (instance.isJobEnable(policy)) {
            return true;
        }
        return isCopyOfPeriod(policy.getFileCopyConfiguration(), periodRetentionFlag)
                || isCopyOfPeriod(policy.getFileArchiveConfiguration(), periodRetentionFlag);
    }

    private static boolean isCopyOfPeriod(ArchiveConfiguration config, int periodRetentionFlag) {
        if (config == null) {
            return false;
        }
        return config.isbArchiveAfterBackup()
                || (config.isbDailyBackup() && (periodRetentionFlag & PERIOD_DAILY) != 0)
                || (config.isbWeeklyBackup() && (periodRetentionFlag & PERIOD_WEEKLY) != 0)
                || (config.isbMonthlyBackup() && (periodRetentionFlag & PERIOD_MONTHLY) != 0);
    }

    @Override
    protected Class<? extends Job> getJobClass() {
        return RPSFsCatalogJob.class;
    }

    @Override
    protected boolean isJobEnable(RPSPolicy policy) {
        return policy != null && policy.getRpsSettings() != null
                && policy.getRpsSettings().getRpsBasicSettings() != null
                && policy.getRpsSettings().getRpsBasicSettings().isEnableCatalogGenerating();
    }
}
