package com.ca.arcflash.rps.webservice.service;

import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.replication.ManualMergeItem;
import com.ca.arcflash.webservice.data.AdvanceSchedule;

/**
 * Merges a node's sessions by the plan's retention: in the time ranges of the plan's schedule,
 * after its backup or replication ends (update), or at once for every node of a plan
 * (trySubmitAfterStart).
 */
public class RPSMergeService extends RPSBaseJobService {
    private static final RPSMergeService instance = new RPSMergeService();

    private RPSMergeService() {
        startJobScheduler("RPSMergeQuartzScheduler");
    }

    public static RPSMergeService getInstance() {
        return instance;
    }

    /**
     * Submits a merge of the node's sessions in the data store at once: a manual merge job whose
     * data map also carries the item's session folder, its credentials and the merge options.
     */
    public void resumeManuallyMerge(ManualMergeItem item) {
        com.ca.arcflash.rps.common.RPSDataStoreInfo ds = new com.ca.arcflash.rps.common.RPSDataStoreInfo();
        ds.setDataStoreUUID(item.getDatastoreuuid());
        ds.setDataStoreName(item.getDatastorename());
        com.ca.arcflash.rps.common.RPSD2DServerInfo client = new com.ca.arcflash.rps.common.RPSD2DServerInfo();
        client.setClientUUID(item.getD2duuid());
        client.setClientName(item.getD2dname());
        RPSServiceParameter param = getManualParameter(
                com.ca.arcflash.rps.common.RPSCommonFunction.getInstance().GetRPSRole().getLocalServerInfo(), ds, client);
        try {
            String jobName = getName("RPSMergeServiceManualJob_%s_%s@%s_%s@%s_%s", param,
                    "_" + System.currentTimeMillis());
            org.quartz.JobDetail detail = createJobDetail(jobName, getJobGroup(), param, 0);
            org.quartz.JobDataMap map = detail.getJobDataMap();
            map.put("DestinationFullPath", item.getDestinationFullPath());
            map.put("DestinationUserName", item.getDestinationUserName());
            map.put("DestinationPassWord", item.getDestinationPassWord());
            map.put("rrSessionBucket", item.getrrSessionBucket());
            map.put("RetentionCount", item.getRetentionCount());
            map.put("PeriodEnabled", item.getPeriodEnabled());
            map.put("Usingpolicyconfig", item.getUsingpolicyconfig());
            map.put("ResumeJob", item.getResumeJob());
            scheduleNow(jobName, detail);
            org.apache.log4j.Logger.getLogger(RPSMergeService.class).info("Manual merge job submitted for node "
                    + item.getD2dname() + " in data store " + item.getDatastorename());
        } catch (org.quartz.SchedulerException e) {
            org.apache.log4j.Logger.getLogger(RPSMergeService.class).error("Failed to submit manual merge job for node " + item.getD2dname(), e);
        }
    }

    /**
     * Submits a merge for each node of the plan now.
     */
    public void trySubmitAfterStart(String policyId) {
        for (RPSServiceParameter param : getParametersOfPolicy(policyId)) {
            scheduleJob(param.getDatastoreInfo().getDataStoreUUID(), param.getClientInfo().getClientUUID(), false);
        }
    }

    @Override
    protected AdvanceSchedule getAdvanceSchedule(RPSPolicy policy) {
        return policy.getAdvanceSchedule();
    }

    /**
     * Every plan that keeps sessions in a data store merges them by its retention.
     */
    @Override
    protected boolean isJobEnable(RPSPolicy policy) {
        return policy != null && policy.getRpsSettings() != null
                && policy.getRpsSettings().getRpsDataStoreSettings() != null;
    }
}
