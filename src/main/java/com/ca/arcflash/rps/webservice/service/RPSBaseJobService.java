package com.ca.arcflash.rps.webservice.service;

import com.ca.arcflash.rps.common.RPSD2DServerInfo;
import com.ca.arcflash.rps.common.RPSDataStoreInfo;
import com.ca.arcflash.rps.common.RPSSessionGroup;
import com.ca.arcflash.rps.jni.RPSNativeFacade;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.scheduler.RPSJobScheduler;
import com.ca.arcflash.webservice.data.AdvanceSchedule;
import com.ca.arcflash.webservice.data.backup.RetryPolicy;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import org.quartz.Job;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleTrigger;

public abstract class RPSBaseJobService implements Observer {
    protected RPSNativeFacade facade;
    protected static List<Scheduler> schedulerList;
    public RPSBaseJobService() { /* GEN */ }
    protected void createAdvanceSchedule(RPSServiceParameter param, AdvanceSchedule schedule) throws SchedulerException { /* GEN */ }
    protected JobDetail createJobDetail(String name, String group, RPSServiceParameter param, long jobFlag) { /* GEN */ return null; }
    protected RPSJobScheduleSetting createJobScheduleSetting(RPSPolicy policy) { /* GEN */ return null; }
    protected void createMakeupJobSchedule(RPSServiceParameter param) throws Exception { /* GEN */ }
    protected SimpleTrigger createMakeupTrigger(String name, String group, RPSServiceParameter param) { /* GEN */ return null; }
    protected void createSchedule(RPSServiceParameter param) throws SchedulerException { /* GEN */ }
    protected AdvanceSchedule getAdvanceSchedule(RPSPolicy policy) { /* GEN */ return null; }
    protected Class<? extends Job> getJobClass() { /* GEN */ return null; }
    protected String getName(String prefixFormat, RPSServiceParameter param, String suffix) { /* GEN */ return null; }
    public RPSSessionGroup getRecoveryPointList(String rpsUUID, String dataStoreUUID, String d2dUUID) { /* GEN */ return null; }
    protected RetryPolicy getRetryPolicy(RPSServiceParameter param) { /* GEN */ return null; }
    protected boolean hasAdvanceSchedule(RPSPolicy policy) { /* GEN */ return false; }
    protected boolean isJobEnable(RPSPolicy policy) { /* GEN */ return false; }
    protected boolean isScheduleDisabled(String policyId, String clientUUID) { /* GEN */ return false; }
    public void removeJobByPolicyId(String policyId) { /* GEN */ }
    protected void removeJobSchedule(RPSServiceParameter param) { /* GEN */ }
    protected void removeMakeupJobSchedule(RPSServiceParameter param) { /* GEN */ }
    public void removeMakeupJobSchedule(String dataStoreUUID, String d2dUUID) { /* GEN */ }
    public void scheduleJob(RPSJobScheduler scheduler) { /* GEN */ }
    public void scheduleJob(String dataStoreUUID, String d2dUUID, boolean flag) { /* GEN */ }
    public void scheduleJobByPolicyId(String policyId) { /* GEN */ }
    public void scheduleMakeupJob(String dataStoreUUID, String d2dUUID) { /* GEN */ }
    protected void scheduleManualJob(RPSD2DServerInfo server, RPSDataStoreInfo ds, RPSD2DServerInfo client, Object unknown) { /* GEN */ }
    public void update(Observable o, Object arg) { /* GEN */ }
}
