/*
 * Submits, through its own Quartz scheduler, one immediate job per node UUID that deletes the node
 * and its sessions from a data store. Each job's parameter joins the local server, the store's
 * UUID and display name, and the node with the plan found for it in the registered list.
 */
package com.ca.arcflash.rps.webservice.service;

import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.webservice.data.restore.BackupD2D;
import java.util.List;

/**
 * Deletes nodes and their sessions from a data store.
 */
public class RPSDeleteNodesService extends RPSBaseJobService {
    private static final RPSDeleteNodesService instance = new RPSDeleteNodesService();

    private RPSDeleteNodesService() {
        startJobScheduler("RPSDeleteNodesQuartzScheduler");
    }

    public static RPSDeleteNodesService getInstance() {
        return instance;
    }

    /**
     * Submits at once, for each node to delete, a job that deletes the node and its sessions from
     * the data store; the node's plan is taken from the nodes registered to the store (d2ds).
     */
    public void schedule(DataStoreSettingInfo store, List<BackupD2D> d2ds, List<String> nodeUUIDs) {
        com.ca.arcflash.rps.common.RPSDataStoreInfo ds = new com.ca.arcflash.rps.common.RPSDataStoreInfo();
        ds.setDataStoreUUID(store.getDatastore_name());
        ds.setDataStoreName(store.getDisplayName());
        // An empty node list submits nothing; a null d2ds leaves every node without a plan UUID.
        for (String nodeUUID : nodeUUIDs) {
            com.ca.arcflash.rps.common.RPSD2DServerInfo client = new com.ca.arcflash.rps.common.RPSD2DServerInfo();
            client.setClientUUID(nodeUUID);
            if (d2ds != null) {
                // The scan does not stop at a match, so when several registered entries match the
                // node (case ignored), the last one's plan wins.
                for (BackupD2D d2d : d2ds) {
                    if (nodeUUID.equalsIgnoreCase(d2d.getClientUUID())) {
                        client.SetPolicyUUID(d2d.getPolicyUUID());
                    }
                }
            }
            RPSServiceParameter param = getManualParameter(
                    com.ca.arcflash.rps.common.RPSCommonFunction.getInstance().GetRPSRole().getLocalServerInfo(), ds, client);
            try {
                // The suffix adds the current time in milliseconds to the name built from the
                // parameter.
                String jobName = getName("RPSDeleteNodesServiceJob_%s_%s@%s_%s@%s_%s", param,
                        "_" + System.currentTimeMillis());
                scheduleNow(jobName, createJobDetail(jobName, getJobGroup(), param, 0));
                org.apache.log4j.Logger.getLogger(RPSDeleteNodesService.class).info("Delete job submitted for node "
                        + nodeUUID + " in data store " + store.getDisplayName());
            } catch (org.quartz.SchedulerException e) {
                org.apache.log4j.Logger.getLogger(RPSDeleteNodesService.class).error(
                        "Failed to submit delete job for node " + nodeUUID, e);
            }
        }
    }
}
