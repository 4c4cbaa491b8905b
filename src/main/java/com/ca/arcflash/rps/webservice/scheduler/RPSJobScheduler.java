/*
 * Plain holder for one scheduling request: callers set the data store, node, delay and
 * trigger-by-job flag, then pass it to RPSBaseJobService.scheduleJob, which rejects it when the
 * data store or node is unset and otherwise fires one job that many seconds after the call.
 */
package com.ca.arcflash.rps.webservice.scheduler;

import com.ca.arcflash.rps.common.RPSD2DServerInfo;
import com.ca.arcflash.rps.common.RPSDataStoreInfo;

/**
 * A request to schedule a service's job for one node of one data store, after a delay; handed to
 * RPSBaseJobService.scheduleJob.
 */
public class RPSJobScheduler {
    private RPSDataStoreInfo dataStoreInfo;
    private RPSD2DServerInfo clientInfo;
    /**
     * Copied into the job data map under TriggerByJob when the request is scheduled.
     */
    private boolean triggerByJob;
    private int delayInSeconds;

    public RPSJobScheduler() {
    }

    public void SetClientInfo(RPSD2DServerInfo client) {
        this.clientInfo = client;
    }

    public RPSD2DServerInfo GetClientInfo() {
        return clientInfo;
    }

    public void SetDataStoreInfo(RPSDataStoreInfo ds) {
        this.dataStoreInfo = ds;
    }

    public RPSDataStoreInfo GetDataStoreInfo() {
        return dataStoreInfo;
    }

    public void SetDelayInSeconds(int seconds) {
        this.delayInSeconds = seconds;
    }

    public int GetDelayInSeconds() {
        return delayInSeconds;
    }

    public void SetTriggerByJob(boolean triggerByJob) {
        this.triggerByJob = triggerByJob;
    }

    public boolean GetTriggerByJob() {
        return triggerByJob;
    }
}
