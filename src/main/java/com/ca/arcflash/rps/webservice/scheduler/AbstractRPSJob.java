package com.ca.arcflash.rps.webservice.scheduler;

import com.ca.arcflash.rps.common.RPSSessionGroup;
import com.ca.arcflash.rps.webservice.data.policy.RpsEmailAlertSettings;
import com.ca.arcflash.service.jni.model.JJobContext;
import com.ca.arcflash.webservice.data.FlashJobMonitor;
import java.util.Observable;
import java.util.Observer;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public abstract class AbstractRPSJob extends Observable implements Job, Runnable {
    protected String d2dServerName;
    protected String d2duuid;
    protected String dataStoreID;
    protected String dataStoreName;
    protected boolean isManual;
    protected long jobFlag;
    protected long jobID;
    protected long jobPhase;
    protected long jobType;
    protected String jobUUID;
    protected String planID;
    protected String policyID;
    protected String rpsServerName;
    protected String rpsuuid;
    protected RPSSessionGroup sessionGroup;
    protected long shrmemid;
    protected String targetPlanUUID;
    protected long timestamp;
    public AbstractRPSJob() { /* GEN */ }
    protected int addToWaitingQueue() { /* GEN */ return 0; }
    protected void afterComplete(FlashJobMonitor monitor) { /* GEN */ }
    public void afterLaunchFailed(long errorCode) { /* GEN */ }
    protected boolean enableEmailAlert(RpsEmailAlertSettings settings, FlashJobMonitor monitor, boolean missed) { /* GEN */ return false; }
    public void execute(JobExecutionContext context) throws JobExecutionException { /* GEN */ }
    public String getD2dServerName() { /* GEN */ return null; }
    public String getD2duuid() { /* GEN */ return null; }
    public String getDataStoreUUID() { /* GEN */ return null; }
    public long getDataStoreVersion(String dataStoreUUID) { /* GEN */ return 0; }
    public long getJobFlag() { /* GEN */ return 0; }
    public long getJobID() { /* GEN */ return 0; }
    protected boolean getJobLock() { /* GEN */ return false; }
    protected FlashJobMonitor getJobMonitor(FlashJobMonitor monitor, long jobMonitorHandle) { /* GEN */ return null; }
    public long getJobType() { /* GEN */ return 0; }
    protected Observer[] getObservers() { /* GEN */ return null; }
    public String getPlanID() { /* GEN */ return null; }
    protected RPSJobContext getRPSJobContext() { /* GEN */ return null; }
    public String getRPSPolicyUUID() { /* GEN */ return null; }
    public String getRpsServerName() { /* GEN */ return null; }
    public String getRpsuuid() { /* GEN */ return null; }
    public String getTargetPlanUUID() { /* GEN */ return null; }
    public boolean isManual() { /* GEN */ return false; }
    public long launchJob() { /* GEN */ return 0; }
    protected void releaseJobLock() { /* GEN */ }
    public void run() { /* GEN */ }
    protected void sendEmail(FlashJobMonitor monitor, boolean missed) { /* GEN */ }
    public void setHybridStoreName(String name) { /* GEN */ }
    protected void setJobContext(JJobContext context) { /* GEN */ }
    protected void setJobValueByContext(RPSJobContext context) { /* GEN */ }
    public void setReplicateToArcserveCloud(boolean b) { /* GEN */ }
    public void setTargetPlanUUID(String uuid) { /* GEN */ }
    protected boolean tryRWLockBetweenDNJobAndOtherJobs() { /* GEN */ return false; }
}
