/*
 * Maintains one Quartz job per plan for advanced replication throttling, on a scheduler that the
 * singleton starts when the class loads. The job name is built from the plan id, so create, update
 * and remove all reach the same job key. createAdvanceSchedule stores the plan id and the simple
 * throttling value in the job's data map before adding the job and its triggers. Scheduler errors
 * are logged and not rethrown, so callers never learn that scheduling failed.
 */
package com.ca.arcflash.rps.webservice.service;

import com.ca.arcflash.rps.webservice.data.policy.RPSBandWidthThrottlingSettings;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.webservice.data.AdvanceSchedule;

import org.apache.log4j.Logger;
import org.quartz.JobKey;
import org.quartz.SchedulerException;
import org.quartz.impl.JobDetailImpl;

/**
 * Applies a plan's advanced replication throttling at the start of each replication time range of
 * the plan: one durable job per plan, with one weekly trigger per range.
 */
public class RPSReplicationThrottleService extends RPSBaseJobService {
    private static final Logger logger = Logger.getLogger(RPSReplicationThrottleService.class);
    /**
     * Eager singleton: the private constructor runs once at class load, so the scheduler is
     * started before any caller can use the service.
     */
    private static final RPSReplicationThrottleService instance = new RPSReplicationThrottleService();

    private RPSReplicationThrottleService() {
        startJobScheduler("RPSReplicationThrottleQuartzScheduler");
    }

    public static RPSReplicationThrottleService getInstance() {
        return instance;
    }

    private String getJobName(String policyId) {
        // Create and remove must build identical names; for plan id "P1" both use the key
        // "ReplicationThrottleJob_P1" in the service's job group.
        return "ReplicationThrottleJob_" + policyId;
    }

    /**
     * Schedules the plan's throttling job when the plan replicates with advanced throttling.
     */
    public void createAdvanceSchedule(RPSPolicy policy) {
        // Skips plans without a scheduler, without advanced throttling, or without daily items.
        // Because isJobEnable has already checked every link of the settings chain for null, the
        // long getter chain below cannot fail on null.
        if (getJobScheduler() == null || !isJobEnable(policy) || policy.getAdvanceSchedule() == null
                || policy.getAdvanceSchedule().getDailyScheduleDetailItems() == null) {
            return;
        }
        AdvanceSchedule schedule = policy.getAdvanceSchedule();
        String jobName = getJobName(policy.getId());
        JobDetailImpl detail = (JobDetailImpl) createJobDetail(jobName, getJobGroup(), new RPSServiceParameter(), 0);
        detail.getJobDataMap().put(KEY_POLICY_UUID, policy.getId());
        detail.getJobDataMap().put("SimpleThrottling",
                policy.getRpsSettings().getRpsReplicationSettings().getRpsBandWidthThrottlingSettings().getSimpleThrottling());
        // Quartz rejects addJob for a non-durable job that has no trigger yet; durability also
        // keeps the job if its triggers are later removed.
        detail.setDurability(true);
        try {
            // The replace flag overwrites any job already stored under this plan's key instead of
            // throwing.
            getJobScheduler().addJob(detail, true);
            scheduleWeeklyTriggers(jobName, schedule);
        } catch (SchedulerException e) {
            logger.error("Failed to schedule replication throttling of plan " + policy.getName(), e);
        }
    }

    public void updateAdvanceSchedule(RPSPolicy policy) {
        // Deleting first also drops the old triggers in Quartz, so time ranges removed from the
        // plan stop firing before the new ones are scheduled.
        removeJobByPolicyId(policy.getId());
        createAdvanceSchedule(policy);
    }

    @Override
    public void removeJobByPolicyId(String policyId) {
        if (getJobScheduler() == null) {
            return;
        }
        try {
            getJobScheduler().deleteJob(new JobKey(getJobName(policyId), getJobGroup()));
        } catch (SchedulerException e) {
            logger.error("Failed to remove replication throttling of plan " + policyId, e);
        }
    }

    @Override
    protected boolean isJobEnable(RPSPolicy policy) {
        if (policy == null || policy.getRpsSettings() == null
                || policy.getRpsSettings().getRpsReplicationSettings() == null) {
            return false;
        }
        RPSBandWidthThrottlingSettings throttling =
                policy.getRpsSettings().getRpsReplicationSettings().getRpsBandWidthThrottlingSettings();
        // A null throttling block counts as disabled, the same as advanced settings switched off.
        return throttling != null && throttling.isEnableAdvancedSetting();
    }
}
