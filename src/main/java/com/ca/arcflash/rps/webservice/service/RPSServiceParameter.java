package com.ca.arcflash.rps.webservice.service;

import com.ca.arcflash.rps.common.RPSD2DServerInfo;
import com.ca.arcflash.rps.common.RPSDataStoreInfo;
import com.ca.arcflash.webservice.data.backup.RetryPolicy;
import org.quartz.impl.triggers.AbstractTrigger;

/**
 * Plain holder for the inputs of a scheduled service job: client and server info, a data store, a
 * retry policy, a trigger, and flags for manual runs, runs started by another job, and retries
 * after a restart. Its accessors do no checking or copying, so any field may be null. The throttle
 * service passes a fresh, empty instance to createJobDetail, and sets the plan id and simple
 * throttling value on the job's data map afterwards.
 */
public class RPSServiceParameter {
    private RPSD2DServerInfo clientInfo;
    private RPSDataStoreInfo datastoreInfo;
    private RetryPolicy retryPolicy;
    private RPSD2DServerInfo serverInfo;
    private AbstractTrigger<?> trigger;
    private boolean manual;
    private boolean triggerByJob;
    private boolean tryAfterRestart;
    public RPSD2DServerInfo getClientInfo() { return clientInfo; }
    public void setClientInfo(RPSD2DServerInfo value) { this.clientInfo = value; }
    public RPSDataStoreInfo getDatastoreInfo() { return datastoreInfo; }
    public void setDatastoreInfo(RPSDataStoreInfo value) { this.datastoreInfo = value; }
    public RetryPolicy getRetryPolicy() { return retryPolicy; }
    public void setRetryPolicy(RetryPolicy value) { this.retryPolicy = value; }
    public RPSD2DServerInfo getServerInfo() { return serverInfo; }
    public void setServerInfo(RPSD2DServerInfo value) { this.serverInfo = value; }
    public AbstractTrigger<?> getTrigger() { return trigger; }
    public void setTrigger(AbstractTrigger<?> value) { this.trigger = value; }
    public boolean isManual() { return manual; }
    public void setManual(boolean value) { this.manual = value; }
    public boolean getTriggerByJob() { return triggerByJob; }
    public void setTriggerByJob(boolean value) { this.triggerByJob = value; }
    public boolean isTryAfterRestart() { return tryAfterRestart; }
    public void setTryAfterRestart(boolean value) { this.tryAfterRestart = value; }
}
