package com.ca.arcflash.rps.webservice.scheduler;

import com.ca.arcflash.rps.common.RPSConfiguration;
import com.ca.arcflash.rps.common.RPSD2DServerInfo;
import com.ca.arcflash.rps.common.RPSDataStoreInfo;
import com.ca.arcflash.rps.common.RPSJobEmailGenerator;
import com.ca.arcflash.rps.common.RPSSessionGroup;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.data.policy.RpsEmailAlertSettings;
import com.ca.arcflash.rps.webservice.datastore.RPSDataStoreManager;
import com.ca.arcflash.rps.webservice.policy.RPSPolicyManager;
import com.ca.arcflash.rps.webservice.service.RPSCommonService;
import com.ca.arcflash.service.jni.model.JJobContext;
import com.ca.arcflash.service.util.EmailHelper;
import com.ca.arcflash.webservice.data.FlashJobMonitor;
import com.ca.arcflash.webservice.data.JobMonitor;
import com.ca.arcflash.webservice.data.backup.EmailAlertBaseSettings;
import com.ca.arcflash.webservice.data.merge.MergeJobStatus;
import com.ca.arcflash.webservice.edge.email.CommonEmailInformation;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Observable;
import java.util.Observer;
import java.util.UUID;

import org.apache.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * Base of the server's jobs. A job runs from Quartz (execute reads what the scheduling service put
 * in the job data map) or as a Runnable: run() takes a place in the data store's job queue (or
 * waits in it), launches the job, follows the native job monitor to the job's end, then calls
 * afterComplete, tells the observers with the monitor, releases the job's lock and lets the next
 * waiting job of the queue run. A launch that does not return 0 ends in afterLaunchFailed.
 */
public abstract class AbstractRPSJob extends Observable implements Job, Runnable {
    private static final Logger logger = Logger.getLogger(AbstractRPSJob.class);
    /** How often the native job monitor is read while the job runs, in milliseconds. */
    private static final long MONITOR_INTERVAL = 1000;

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
    private String hybridStoreName;
    private boolean replicateToArcserveCloud;

    public AbstractRPSJob() {
        jobUUID = UUID.randomUUID().toString();
        timestamp = System.currentTimeMillis();
    }

    /**
     * Puts the job into the waiting queue of its data store and job type. Returns the number of
     * jobs waiting there, or jobQueueDuplicate when this job already waits.
     */
    protected int addToWaitingQueue() {
        return RPSJobQueue.addToWaitingQueue(this);
    }

    protected void afterComplete(FlashJobMonitor monitor) {
        logger.info("Job " + jobID + " of type " + getJobType() + " for node " + d2dServerName + " ended with status "
                + (monitor == null ? "unknown" : String.valueOf(monitor.getJobStatus())));
    }

    public void afterLaunchFailed(long errorCode) {
        logger.warn("Job " + jobID + " of type " + getJobType() + " for node " + d2dServerName + " failed to launch: " + errorCode);
    }

    /**
     * Missed jobs mail when the plan asks for missed jobs; other jobs mail on failure or on success
     * as the plan asks.
     */
    protected boolean enableEmailAlert(RpsEmailAlertSettings settings, FlashJobMonitor monitor, boolean missed) {
        if (missed) {
            return settings.isEnableEmailOnMissedJob();
        }
        boolean finished = monitor.getJobStatus() == MergeJobStatus.EJS_JOB_FINISH.getValue();
        return (settings.isEnableEmail() && !finished) || (settings.isEnableEmailOnSuccess() && finished);
    }

    /**
     * Reads the job data map that the scheduling service filled (RPSBaseJobService.createJobDetail):
     * the server, data store and node infos, the manual flag, the job flag and, for a retried job,
     * its job ID; the job type field takes getJobType(). Subclasses go on to run() themselves.
     */
    public void execute(JobExecutionContext context) throws JobExecutionException {
        JobDataMap map = context.getJobDetail().getJobDataMap();
        jobType = getJobType();
        RPSD2DServerInfo server = (RPSD2DServerInfo) map.get("ServerInfo");
        RPSDataStoreInfo dataStore = (RPSDataStoreInfo) map.get("DatastoreInfo");
        RPSD2DServerInfo client = (RPSD2DServerInfo) map.get("ClientInfo");
        if (server != null) {
            rpsuuid = server.getClientUUID();
            rpsServerName = server.GetD2DName();
        }
        if (dataStore != null) {
            dataStoreID = dataStore.getDataStoreUUID();
            dataStoreName = dataStore.getDataStoreName();
        }
        if (client != null) {
            d2duuid = client.getClientUUID();
            d2dServerName = client.GetD2DName();
            policyID = client.GetPolicyUUID();
            planID = RPSPolicyManager.getInstance().getPlanUUIDByPolicy(policyID);
        }
        isManual = map.containsKey("IsManual") && map.getBoolean("IsManual");
        if (map.containsKey("JobFlag")) {
            jobFlag = map.getLong("JobFlag");
        }
        if (map.containsKey("JobId")) {
            jobID = map.getLong("JobId");
        }
    }

    public String getD2dServerName() {
        return d2dServerName;
    }

    public String getD2duuid() {
        return d2duuid;
    }

    public String getDataStoreUUID() {
        return dataStoreID;
    }

    /** The version of the data store's settings; 0 when the store is unknown. */
    public long getDataStoreVersion(String dataStoreUUID) {
        DataStoreSettingInfo[] infos = RPSDataStoreManager.getInstance().getDataStoreInstance(dataStoreUUID);
        return infos != null && infos.length > 0 ? infos[0].getVersion() : 0;
    }

    public long getJobFlag() {
        return jobFlag;
    }

    public long getJobID() {
        return jobID;
    }

    /** The job's own lock on its node; a job without one always gets it. */
    protected boolean getJobLock() {
        return true;
    }

    /**
     * Fills the monitor from the native job monitor of the job with this handle (its job ID).
     * Null when the native engine does not know the job.
     */
    protected FlashJobMonitor getJobMonitor(FlashJobMonitor monitor, long jobMonitorHandle) {
        return RPSCommonService.getInstance().getRPSNativeFacade().getJobMonitor(jobMonitorHandle, monitor);
    }

    public long getJobType() {
        return jobType;
    }

    /** The services told when the job ends; none by default. */
    protected Observer[] getObservers() {
        return new Observer[0];
    }

    public String getPlanID() {
        return planID;
    }

    /** The job's context as it is saved while the job waits in a queue. */
    protected RPSJobContext getRPSJobContext() {
        return new RPSJobContext();
    }

    public String getRPSPolicyUUID() {
        return policyID;
    }

    public String getRpsServerName() {
        return rpsServerName;
    }

    public String getRpsuuid() {
        return rpsuuid;
    }

    public String getTargetPlanUUID() {
        return targetPlanUUID;
    }

    public boolean isManual() {
        return isManual;
    }

    /**
     * Gives the job its ID (a new one unless it has one); shrmemid, the number its job script
     * carries, is the same.
     */
    public long launchJob() {
        if (jobID == 0) {
            jobID = nextJobID();
        }
        shrmemid = jobID;
        return 0;
    }

    protected void releaseJobLock() {
    }

    public void run() {
        if (!RPSJobQueue.takeRunningPlace(this)) {
            logger.info("The job queue of data store " + dataStoreID + " is full, job " + jobID + " for node " + d2dServerName + " waits");
            addToWaitingQueue();
            return;
        }
        try {
            long ret = launchJob();
            if (ret != 0) {
                afterLaunchFailed(ret);
                return;
            }
            FlashJobMonitor monitor = waitForJobEnd();
            afterComplete(monitor);
            for (Observer observer : getObservers()) {
                addObserver(observer);
            }
            setChanged();
            notifyObservers(monitor);
        } catch (Throwable e) {
            logger.error("Job " + jobID + " for node " + d2dServerName + " failed", e);
        } finally {
            releaseJobLock();
            RPSJobQueue.leaveRunningPlace(this);
        }
    }

    /**
     * Reads the native job monitor of the job (its handle is the job ID) until the job is
     * finished; null when the engine lost the job.
     */
    private FlashJobMonitor waitForJobEnd() throws InterruptedException {
        long startTime = System.currentTimeMillis();
        while (true) {
            JobMonitor jobMonitor = new JobMonitor();
            jobMonitor.setJobType(getJobType());
            jobMonitor.setStartTime(startTime);
            FlashJobMonitor monitor = getJobMonitor(jobMonitor, jobID);
            if (monitor == null || monitor.isFinished()) {
                return monitor;
            }
            Thread.sleep(MONITOR_INTERVAL);
        }
    }

    /**
     * Sends the job mail when the plan's alert settings ask for it, and promotes the alert to the
     * console. Failures are only logged.
     */
    protected void sendEmail(FlashJobMonitor monitor, boolean missed) {
        try {
            RPSPolicy policy = RPSPolicyManager.getInstance().getRPSPolicy(policyID);
            RPSPolicyManager.decryptPolicy(policy);
            RpsEmailAlertSettings alert = policy.getRpsSettings().getRpsEmailAlertSettings();
            if (alert == null || !enableEmailAlert(alert, monitor, missed)) {
                return;
            }
            EmailAlertBaseSettings mailSetting = toMailSetting(alert);
            EmailHelper emailHelper = new EmailHelper(mailSetting, new RPSJobEmailGenerator(this, monitor, mailSetting, missed));
            emailHelper.sendEmail();
            emailHelper.promoteAlertMessageToEdgeServer(missed ? 10000 : (int) monitor.getJobStatus(),
                    CommonEmailInformation.PRODUCT_TYPE.ARCFlash.getValue(), getJobType(), d2dServerName);
        } catch (Exception e) {
            logger.error("Failed to send the mail of job " + jobID, e);
        }
    }

    private static EmailAlertBaseSettings toMailSetting(RpsEmailAlertSettings alert) {
        EmailAlertBaseSettings mail = new EmailAlertBaseSettings();
        mail.setSmtp(alert.getSmtp());
        mail.setSmtpPort(alert.getSmtpPort());
        mail.setMailAuth(alert.isMailAuth());
        mail.setMailUser(alert.getMailUser());
        mail.setMailPassword(alert.getMailPassword());
        mail.setEnableSsl(alert.isEnableSsl());
        mail.setEnableTls(alert.isEnableTls());
        mail.setFromAddress(alert.getFromAddress());
        mail.setRecipientsAsArray(alert.getRecipients() == null ? new String[0] : alert.getRecipients().toArray(new String[0]));
        mail.setSubject(alert.getSubject());
        mail.setEnableHTMLFormat(alert.isEnableHTMLFormat());
        mail.setEnableSettings(alert.isEnableSettings());
        mail.setProxyPassword(alert.getProxyPassword());
        mail.setClient_secret(alert.getClient_secret());
        mail.setAccess_token(alert.getAccess_token());
        mail.setToken_cache(alert.getToken_cache());
        return mail;
    }

    public void setHybridStoreName(String name) {
        hybridStoreName = name;
    }

    /** Takes the plan and server of a native job context. */
    protected void setJobContext(JJobContext context) {
        policyID = context.getPolicyGUID();
        rpsuuid = context.getRpsUUID();
    }

    /** Takes the node and job type back from a saved job context. */
    protected void setJobValueByContext(RPSJobContext context) {
        if (context.getJobSource() != null) {
            d2duuid = context.getJobSource().getD2dServerUUID();
            d2dServerName = context.getJobSource().getD2dServerName();
            jobType = context.getJobSource().getJobType();
        }
    }

    public void setReplicateToArcserveCloud(boolean replicate) {
        replicateToArcserveCloud = replicate;
    }

    public void setTargetPlanUUID(String uuid) {
        targetPlanUUID = uuid;
    }

    /**
     * The data store is shared by data store (DN) jobs, which the native engine runs on the whole
     * store and marks with configuration/DNJob_<data store UUID> while they run, and by the other
     * jobs. Another job may start only while no DN job holds the store.
     */
    protected boolean tryRWLockBetweenDNJobAndOtherJobs() {
        return !RPSConfiguration.getFile("configuration" + File.separator + "DNJob_" + dataStoreID).exists();
    }

    /** A new job ID, one above the last given, kept in configuration/JobID. */
    static synchronized long nextJobID() {
        File f = RPSConfiguration.getFile("configuration" + File.separator + "JobID");
        long id = 1;
        try {
            if (f.exists()) {
                id = Long.parseLong(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim()) + 1;
            }
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), String.valueOf(id).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            logger.error("Failed to keep the job ID in " + f, e);
        }
        return id;
    }
}
