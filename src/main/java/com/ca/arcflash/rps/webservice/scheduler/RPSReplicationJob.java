/*
 * Runs one scheduled RPS replication for a node and data store, and handles both regular plans and
 * reverse replication, which is marked by the pseudo policy ID "RevRep_Out_Pseudo_PolicyID".
 * execute reads the job flag and trigger counts, refreshes the recovery point list and, for makeup
 * jobs, checks the schedule window and whether new sessions exist before handing off to run().
 * launchJob takes a read/write lock shared with other data store jobs, then a per-node replication
 * lock keyed by jobUUID. It registers the job start and passes the job and session group to
 * BaseRepJobLauncher. releaseJobLock is called on early exits and in afterComplete, and it starts
 * the next pending job for the node when the release matches this job's key. Failures and
 * completions adjust the makeup job schedule and send mail, using either the plan's alert settings
 * or the reverse replication email config.
 */
package com.ca.arcflash.rps.webservice.scheduler;

import com.ca.arcflash.common.MessageIDEnum;
import com.ca.arcflash.common.StringUtil;
import com.ca.arcflash.jni.common.JJobHistory;
import com.ca.arcflash.rps.common.RPSCommonUtil;
import com.ca.arcflash.rps.common.RPSConfiguration;
import com.ca.arcflash.rps.common.RPSJobEmailGenerator;
import com.ca.arcflash.rps.spog.RPSSpogUtil;
import com.ca.arcflash.rps.webservice.data.RPSThreadPoolContext;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreFileServer;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.data.policy.RPSReplicationSettings;
import com.ca.arcflash.rps.webservice.data.policy.RpsEmailAlertSettings;
import com.ca.arcflash.rps.webservice.job.RPSRepCommonValue;
import com.ca.arcflash.rps.webservice.job.RPSSimpleJobLock;
import com.ca.arcflash.rps.webservice.policy.RPSPolicyManager;
import com.ca.arcflash.rps.webservice.replication.BaseRepJobLauncher;
import com.ca.arcflash.rps.webservice.replication.RPSReplicationUtil;
import com.ca.arcflash.rps.webservice.replication.ReverseReplicationManager;
import com.ca.arcflash.rps.webservice.replication.ReverseReplicationType;
import com.ca.arcflash.rps.webservice.service.RPSCommonService;
import com.ca.arcflash.rps.webservice.service.RPSMergeService;
import com.ca.arcflash.rps.webservice.service.RPSReplicationService;
import com.ca.arcflash.rps.webservice.util.RPSActivityLogUtil;
import com.ca.arcflash.rps.webservice.util.WebServiceMessages;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.service.jni.model.JJobContext;
import com.ca.arcflash.service.mail.EmailGenerator;
import com.ca.arcflash.service.util.EmailHelper;
import com.ca.arcflash.webservice.data.FlashJobMonitor;
import com.ca.arcflash.webservice.data.JobMonitor;
import com.ca.arcflash.webservice.data.backup.EmailAlertBaseSettings;
import com.ca.arcflash.webservice.data.merge.MergeJobStatus;
import com.ca.arcflash.webservice.edge.email.CommonEmailInformation;

import java.util.Date;
import java.util.Observer;

import org.apache.log4j.Logger;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.SimpleTrigger;

public class RPSReplicationJob extends AbstractRPSJob
{

	public static final long ReplicationJobDone = 32;
	/**
	 * Status values compared with the job monitor's status in afterComplete and isJobFailed.
	 */
	public static final long ReplicationJobFinished = 1;
	public static final long ReplicationJobCancelled = 2;
	public static final long ReplicationJobSkipped = 11;// same as 0xB
	/**
	 * Passed as the status when the job start is registered, and treated as not failed by
	 * isJobFailed.
	 */
	public static final long ReplicationJobWaiting = 100;
	public static final long	REP_SKIP_ERROR		= -101; // RPS Replication skipped because another job is running for the node
	/**
	 * Appended to the configured subject in sendRREmail, chosen by isRemoteConsole.
	 */
	public static final String RR_EMAIL_SUBJECT = " - Reverse replicate ";
	public static final String ADHOC_EMAIL_SUBJECT = " - Ad hoc replicate ";
		
	
	/**
	 * Copied into each JobMonitor returned by getJobMonitor.
	 */
	protected String targetRpsUUID;
	
	/**
	 * Set only for makeup jobs, as the trigger's repeat count plus one, so that the first firing
	 * is counted; a repeat count of 2 gives 3. Used only in launch and skip messages.
	 */
	private int repeatCnt = 0;
	
	private int triggeredTimes = 0;
	
	/**
	 * Reassigned on every execute from the policy ID, and used to bypass the time range,
	 * new-session and makeup-cancel checks.
	 */
	private boolean isRevRep = false;
	
	/**
	 * One static array shared by all instances, returned by getObservers.
	 */
	static final Observer[] observers = new Observer[] {
		RPSReplicationService.getInstance(),
		RPSMergeService.getInstance(),
		};
	
	private static final Logger logger = Logger.getLogger(RPSReplicationJob.class);

	/**
	 * Built in execute and, if still null, lazily in getPoolContext; a failed build leaves it
	 * unchanged.
	 */
	protected RPSThreadPoolContext poolContext;
	public enum ReplicationRegisterType {
		REP_JOB_START,  // mark start of replication
		REP_JOB_FINISH // mark end of replication
	}
	

	/**
	 * Stays true unless a cloud file server entry exists for the node; it picks the reverse
	 * replication or ad hoc subject suffix.
	 */
	private boolean isRemoteConsole = true;

	/**
	 * execute the replication job.
	 * 
	 * @see org.quartz.Job#execute(org.quartz.JobExecutionContext)
	 */
	@Override
	public void execute(JobExecutionContext context)
			throws JobExecutionException
	{
		// policyID is dereferenced right after this call and outside any try block, so a null
		// policyID makes execute throw here.
		super.execute(context);
		
		// check whether this is a reverse replication job
		if (policyID.equalsIgnoreCase("RevRep_Out_Pseudo_PolicyID"))
		{
			isRevRep = true;
			// The plan ID is overwritten so that later history and mail carry the pseudo plan ID.
			planID = "RevRep_Out_Pseudo_PolicyID"; // set the pseudo plan ID
		}
		else
		{
			isRevRep = false;
		}
		DataStoreFileServer cloudFSInfo = ReverseReplicationManager.getInstance().getCloudFileServerInfo(d2duuid);
		if(cloudFSInfo != null){
			isRemoteConsole = cloudFSInfo.isRemoteConsole();
		}
		
		
		// generate pool context
		generateThreadPoolContext();
		// An invalid or missing context is only logged; the job still continues.
		if (poolContext == null || !poolContext.isRegular()) {
			logger.warn("Invalid" + "thread pool context: " + poolContext);
		}
		
		RPSReplicationService service = RPSReplicationService.getInstance();
		JobDetail jobDetail = context.getJobDetail();
		logger.warn("+++ Replication job begin work!! JobType: " + this.jobType + ", JobID:"
				+ this.jobID + ", client:" + this.d2dServerName + ", clientID:" + this.d2duuid);
		// read the job flag, default to 0 when it is missing
		try {
			// getLong throws when the key is absent or not numeric, and the flag then falls back
			// to 0.
			this.jobFlag = jobDetail.getJobDataMap().getLong("JobFlag");
		} catch (Exception ex) {
			this.jobFlag = 0;
		}
		if (service.isMakeupJob(jobFlag)) {
			// Makeup jobs are expected to fire from a SimpleTrigger; this cast sits outside the
			// try block below.
			SimpleTrigger trigger = (SimpleTrigger) context.getTrigger();
			repeatCnt = trigger.getRepeatCount() + 1;
			triggeredTimes = trigger.getTimesTriggered();
			logger.info("RPS Replication makeup job launched for node :" + d2dServerName + " repeated " + triggeredTimes + " of " + repeatCnt);
		}
		// check newest recovery point on every launch of the job
		try {
			// Re-read on every firing so a makeup retry sees recovery points created since the
			// original attempt; the result may be null.
			sessionGroup = service.getRecoveryPointList(rpsuuid, dataStoreID, d2duuid);
			if (sessionGroup != null) {
				logger.info("Start to prepare replication job : Node : " + sessionGroup.getD2dServerName()
						+ " destination : " + sessionGroup.getSessionRootPath() + " Flag : " + jobFlag);
			}
			if (service.isMakeupJob(jobFlag)) {
				// Reverse replication makeup jobs skip the schedule window check.
				if (!isInTimeRange() && !isRevRep)
				{
					logger.error("the makeup job will not run because of schedule is not in time range");
					
					String msg = WebServiceMessages.getResource("RPSReplicationSkipJobBecauseNotInTimeRange",
							d2dServerName);
					RPSActivityLogUtil.writeInfoALog(msg, 
							MessageIDEnum.MsgID_rpsreplicationskipjobbecausenotintimerange, d2duuid,jobType);
					// Each early return releases the job lock, which also launches a pending job
					// when this job's key matched.
					releaseJobLock();
					return;
				}
				// Bit value 8 in jobFlag bypasses the new-session check; for example, flag 9 gives
				// 9 & 8 = 8, so the check is skipped, while flag 1 gives 0, so it runs.
				if ((jobFlag & 8L) == 0 && ! isReplicationNeedRun())
				{
					releaseJobLock();
					return;
				}
			} else {
				if (!isRevRep)
				{
					// A regular non-makeup run cancels any makeup schedule for this data store and
					// node, since this run covers it.
					service.removeMakeupJobSchedule(dataStoreID, d2duuid);
				}
			}
			// The phase is reset before run() so that no value from a previous firing carries
			// over.
			this.jobPhase = 0L;
			run();
		} catch (Throwable ex) {
			// Any failure is logged and swallowed rather than rethrown to Quartz, and the lock is
			// released so pending jobs can proceed.
			logger.error(ex);
			releaseJobLock();
		}
	}
	
	@Override
	protected RPSJobContext getRPSJobContext() {
		// The session group is stored so that setJobValueByContext can restore it when the job is
		// resumed.
		RPSJobContext context = super.getRPSJobContext();
		
		context.setRpsSessionGroup(sessionGroup);
		
		return context;
	}
	
	@Override
	protected void setJobValueByContext(RPSJobContext context) {
		// A null context leaves every field, including those of the base class, untouched.
		if(context == null){
			logger.error("Resume replication job context is null");
			return;
		}
		
		super.setJobValueByContext(context);
		
		sessionGroup = context.getRpsSessionGroup();		
	}

	@Override
	protected void setJobContext(JJobContext context) {
		super.setJobContext(context);
		// The policy and RPS IDs come from the native job context; the data store is then resolved
		// from the policy, and a failed lookup is only logged, which leaves dataStoreID and
		// dataStoreName as they were.
		policyID = context.getPolicyGUID();
		rpsuuid = context.getRpsUUID();		
		
		try
		{
			if(!StringUtil.isEmptyOrNull(policyID))
			{
				DataStoreSettingInfo datastore = RPSPolicyManager.getInstance()
					.getDataStore4Policy(policyID);
				if(datastore != null)
				{
					// The data store's internal name, not its display name, serves as the ID used
					// for locks and schedules.
					dataStoreID = datastore.getDatastore_name();
					dataStoreName = datastore.getDisplayName();
				}
			}
		}catch(Exception e)
		{
			logger.error("set job context failed : " + e.getMessage());
		}
	}
	
	/**
	 * Selects the reverse replication pool context for the pseudo policy, or derives one from the
	 * local policy; any exception leaves poolContext as it was, possibly null.
	 */
	protected void generateThreadPoolContext()
	{
		try{
			if (policyID.equalsIgnoreCase("RevRep_Out_Pseudo_PolicyID")){
				poolContext = RPSReplicationUtil.getRPSThreadPoolContextRevRep(policyID);
			} else {
				RPSPolicy localPolicy = RPSPolicyManager.getInstance().getRPSPolicy(policyID);
				poolContext = RPSReplicationUtil.getRPSThreadPoolContext(localPolicy);
			}
		}catch(Exception e)
		{
			logger.error(e);
		}
	}
	
	/**
	 * Reverse replication always returns true. A regular job with a null session group, or with no
	 * new sessions reported by the native check, returns false after removing the makeup schedule
	 * and writing an activity log entry.
	 */
	private boolean isReplicationNeedRun()
	{
		logger.info("isReplicationNeedRun starting ....");
		
		if (!isRevRep)
		{
			// check new session whether replication job need run
			boolean newSessionExist = sessionGroup != null && RPSCommonService.getInstance()
					.getRPSNativeFacade().rpsCheckNewSessionsToReplicate(
							sessionGroup.getSessionRootPath(),
							sessionGroup.getUserName(),
							sessionGroup.getPassword());
			if(!newSessionExist){
				
				logger.info("replication for node" + d2dServerName +"don't need launch because no new session need to be replicated");
				
				String msg = WebServiceMessages.getResource("RPSReplicationSkipJobBecauseNoNewSession",
						d2dServerName);
				RPSReplicationService.getInstance()
					.removeMakeupJobSchedule(dataStoreID, d2duuid);
				RPSActivityLogUtil.writeInfoALog(msg, 
						MessageIDEnum.MsgID_rpsreplicationskipjobbecausenonewsession, d2duuid,jobType);
				return false;
			}
		}
		
		logger.info("isReplicationNeedRun ending ....");
		
		return true;
	}
	
	@Override
	protected boolean getJobLock() 
	{
		logger.info("Get replication job lock for client: " + d2dServerName);
		
		// The lock is keyed by node, data store and this job's UUID; a job that cannot get it is
		// queued as pending instead of running.
		boolean canGetKey = RPSSimpleJobLock.requestReplicationJobLock(d2duuid,dataStoreID, jobUUID);
		if(!canGetKey)
		{
			addPendJobToPendingList();
		}
		
		return canGetKey;
	}
	
	private void addPendJobToPendingList(){
		
		//add the job to pending job list
		//if this is not a makeup job
		RPSReplicationService service = RPSReplicationService.getInstance();
		
		// Makeup jobs are never added to the pending list.
		if (!service.isMakeupJob(jobFlag)) {
			RPSReplicationService.getInstance().addReplicationPendingJob(
					rpsuuid, dataStoreID, d2duuid,jobFlag);
		}		
	}

	@Override
	protected void releaseJobLock() 
	{
		logger.info("Release replication job lock for client: " + d2dServerName);
		
		// Only when the released key matches this job's UUID does the next pending job for the
		// node get launched.
		boolean isReleaseCorrectKey = RPSSimpleJobLock.releaseReplicationJobLock(d2duuid, dataStoreID, jobUUID);
		
		if (isReleaseCorrectKey) {
			// if correct key release this time
			// launch a pending job
			RPSReplicationService.getInstance().launchReplicationPendingJob(rpsuuid, dataStoreID, d2duuid);
		}
	}
	
	/*
	 * return -998 when the lock between data store jobs cannot be taken
	 * return -101 when another job is running for this node
	 * @see com.ca.arcflash.rps.webservice.scheduler.AbstractRPSJob#launchJob()
	 */
	@Override
	public long launchJob() {
		
		// -998 is returned before the base launchJob runs and before any node lock is taken.
		if(tryRWLockBetweenDNJobAndOtherJobs() == false)
		{
			return -998L;
		}

		super.launchJob();
		
		// take the replication job lock for this node
		if (!getJobLock()) {
			logger.info("skip rps job for node " + this.d2dServerName
					+ ". Because another job is running for this node");
			if (RPSReplicationService.getInstance().isMakeupJob(this.jobFlag)) {
				String msg = WebServiceMessages.getResource(
						"RPSReplicationMakeUpJobSkiped", this.d2dServerName,
						String.valueOf(triggeredTimes), String.valueOf(repeatCnt));
				logger.info(msg);
			}
			return REP_SKIP_ERROR; // another job is running for this node
		} else {
			// need to remove from the pending job list if a pending job can get
			// key to launch
			RPSReplicationService.getInstance()
					.removeReplicationPendingJob(rpsuuid, dataStoreID, d2duuid);
			if (RPSReplicationService.getInstance().isMakeupJob(this.jobFlag)) {
				String msg = WebServiceMessages.getResource(
						"RPSReplicationMakeUpJobLaunched", this.d2dServerName,
						String.valueOf(triggeredTimes), String.valueOf(repeatCnt));
				RPSActivityLogUtil.writeInfoALog(msg,
						MessageIDEnum.MsgID_rpsreplicationmakeupjoblaunched,
						d2duuid, jobType);
			}
		}
		
		// register the job start for regular replication jobs only
		if (!isRevRep){
			// A false result is treated as failure to reach the replication target: a
			// cannot-connect activity entry and a job history record are written, and -1 is
			// returned without launching.
			if(!RPSReplicationService.getInstance()
				.registerReplicationJobInfo(
						ReplicationRegisterType.REP_JOB_START,
						ReplicationJobWaiting, rpsuuid, dataStoreID, d2duuid) )
			{
				String targetHost = "";
				RPSReplicationSettings rpsReplicationSettings = null;
				try
				{
					// Any exception in this chained lookup leaves rpsReplicationSettings null, and
					// that null is still passed to the logging and history helpers below.
					rpsReplicationSettings = RPSPolicyManager.getInstance().getRPSPolicy(policyID).getRpsSettings().getRpsReplicationSettings();
					if(rpsReplicationSettings != null)
					{
						targetHost = rpsReplicationSettings.getHostName();
					}
				}catch(Exception e)
				{
					logger.error(e.getMessage());
				}
				String debugLog = RPSSpogUtil.logActivityCannotConnectTarget(rpsReplicationSettings, d2dServerName,
						d2duuid, jobType, jobID);
				logger.error(debugLog);
				JJobHistory jobHistory = RPSCommonUtil.generateJobHistory(getJobID(),getJobType(),RPSConfiguration.getRPSNodeID(), 
						getD2duuid(), getD2dServerName(), RPSConfiguration.getRPSNodeID(), RPSCommonUtil.getRemoteRPSUUID(rpsReplicationSettings), 
						getDataStoreUUID(), getDataStoreVersion(getDataStoreUUID()),"", 0L, getPlanID(), "");
	
					RPSCommonService.getInstance().getRPSNativeFacade().updateRPSJobHistory(jobHistory);
				
				return -1;
			}
		}
		
		// The launcher performs the actual start with this job and the session group read in
		// execute, and its return code becomes this method's result.
		BaseRepJobLauncher launcher = new BaseRepJobLauncher(this, sessionGroup);
		
		return launcher.launchJob();
	}
	
	@Override
	public void afterLaunchFailed(long errorCode) {
		super.afterLaunchFailed(errorCode);
		// The job is ended natively with status 3, and the failure mail below reports that same
		// status; its start time of 0 is replaced with the current time by sendRREmail.
		RPSCommonService.getInstance().getRPSNativeFacade()
		.markRPSJobEnd(jobID, 3);

		FlashJobMonitor monitor = new FlashJobMonitor();
		monitor.setJobStatus(3);
		monitor.setStartTime(0);
		sendEmail(monitor, false);
		// A makeup job is scheduled for failed scheduled jobs, and for manual reverse replication,
		// unless the code is 0, REP_SKIP_ERROR or the version error, or the job is already a
		// makeup. For example, a scheduled regular job failing with -1 gets one, while one
		// returning -101 does not.
		if (!this.isManual() && errorCode != 0 && errorCode != REP_SKIP_ERROR && !RPSReplicationService.getInstance().isMakeupJob(this.jobFlag)
				&& errorCode != RPSRepCommonValue.repLaunchErrorVersion) {
			logger
					.info("launch replication job failed with : " + errorCode);
			RPSReplicationService.getInstance().scheduleMakeupJob(dataStoreID,
					d2duuid);
		}else if (isRevRep && this.isManual() && errorCode != 0 && errorCode != REP_SKIP_ERROR && 
				!RPSReplicationService.getInstance().isMakeupJob(this.jobFlag) 
						&&  errorCode != RPSRepCommonValue.repLaunchErrorVersion){
			logger.info("launch reverse replication job failed with : " + errorCode);
			RPSReplicationService.getInstance().scheduleMakeupJob(dataStoreID,
					d2duuid);
		}
	}

	@Override
	protected FlashJobMonitor getJobMonitor(FlashJobMonitor jJM,
			long jobMonitorHandle) {
		FlashJobMonitor monitor = super.getJobMonitor(jJM, jobMonitorHandle);
		// Only JobMonitor instances receive the target RPS UUID; other monitor types are returned
		// unchanged.
		if (monitor!= null && monitor instanceof JobMonitor) {
			((JobMonitor)monitor).setTargetRpsUUID(targetRpsUUID);
		}
		return monitor;
	}
	
	@Override
	protected void afterComplete(FlashJobMonitor jJM) {
		if (jJM != null) {
			// Finished, skipped and cancelled runs end the makeup schedule; any other status keeps
			// it so that a retry can follow.
			if ((jJM.getJobStatus() == ReplicationJobFinished || jJM.getJobStatus() == ReplicationJobSkipped || jJM.getJobStatus() == ReplicationJobCancelled) 
				) {
				try {
					RPSReplicationService.getInstance()
							.removeMakeupJobSchedule(this.dataStoreID, this.d2duuid);
				} catch (Exception ex) {
					logger.error("Remove makeup job schedule failed"
							+ ex.getMessage());
				}
			}
			// Notify next replication pending job to launch
			releaseJobLock();
		}

		sendEmail(jJM, false);

		logger.warn("+++ Replication job completed!! JobType: " + this.jobType + ", JobID:"
				+ this.jobID + ", client:" + this.d2dServerName + ", clientID:" + this.d2duuid
				+ ", shrmemid:" + shrmemid);
	}

	@Override
	protected void sendEmail(FlashJobMonitor monitor, boolean missed) {
		// Without a policy ID no mail is sent at all.
		if (StringUtil.isEmptyOrNull(policyID)) {
			return;
		}
		// if this is the reverse replication in/out node, use its own email config to send email 
		if (policyID.equalsIgnoreCase("RevRep_Out_Pseudo_PolicyID")){
			sendRREmail(monitor, missed);
			return;
		}
		super.sendEmail(monitor, missed);
	}		
	
	protected void sendRREmail(FlashJobMonitor monitor, boolean missed){
		logger.debug("Enter sending mail");
		
		// A zero start time, as set by afterLaunchFailed, is replaced with the current time before
		// the mail is built.
		if (monitor != null && monitor.getStartTime() == 0L) {
			monitor.setStartTime(new Date().getTime());
		}
				
		try {
			// A null config makes the next line throw; that error is caught below and logged, and
			// the finally block still clears the config.
			ReverseReplicationType revReplType = ReverseReplicationManager.getInstance().getRrEmailConfig(d2duuid);
			
			EmailAlertBaseSettings mailSetting = 
					revReplType.getEmailSetting(); 

			if (mailSetting == null || !mailSetting.isEnableSettings()) {
				logger.error("No email alert setting or setting is not enabled");
				return;
			}
			
			if(isRemoteConsole){
				// The suffix is appended to the subject on the settings object held in the email
				// config.
				mailSetting.setSubject(mailSetting.getSubject() + RR_EMAIL_SUBJECT);
			}else{
				//ad hoc replicate
				mailSetting.setSubject(mailSetting.getSubject() + ADHOC_EMAIL_SUBJECT);
			}

			boolean send = enableRREmailAlert(revReplType, monitor, missed);
			
			if (send) {
				String mailPassword = mailSetting.getMailPassword();
				String clientSecret = mailSetting.getClient_secret();
				String accessToken = mailSetting.getAccess_token();
				String tokenCache = mailSetting.getToken_cache();
				String proxyPassword = mailSetting.getProxyPassword();

				// Each stored credential is decrypted before sending, and empty or null values are
				// left as they are.
				if (!StringUtil.isEmptyOrNull(mailPassword))
					mailSetting.setMailPassword(RPSCommonService.getInstance()
							.getRPSNativeFacade().decrypt(mailPassword));
				if (!StringUtil.isEmptyOrNull(clientSecret))
					mailSetting.setClient_secret(RPSCommonService.getInstance()
							.getRPSNativeFacade().decrypt(clientSecret));
				if (!StringUtil.isEmptyOrNull(accessToken))
					mailSetting.setAccess_token(RPSCommonService.getInstance()
							.getRPSNativeFacade().decrypt(accessToken));
				if (!StringUtil.isEmptyOrNull(tokenCache))
					mailSetting.setToken_cache(RPSCommonService.getInstance()
							.getRPSNativeFacade().decrypt(tokenCache));
				if (!StringUtil.isEmptyOrNull(proxyPassword))
					mailSetting.setProxyPassword(RPSCommonService.getInstance()
							.getRPSNativeFacade().decrypt(proxyPassword));

				int num_jobStatus = 0;
				// A missed job reports the code 10000 to the alert promotion; otherwise the
				// monitor's status is narrowed to int.
				if (missed) {
					num_jobStatus = 10000;
				} else {
					num_jobStatus = (int) monitor.getJobStatus();
				}
				EmailGenerator emailGenerator = new RPSJobEmailGenerator(this,
						monitor, 
						mailSetting,
						missed);
				
				EmailHelper emailHelper = new EmailHelper(
						mailSetting,
						emailGenerator);
				emailHelper.sendEmail();
				// Besides sending the mail, the alert is also forwarded to the edge server with
				// the status computed above.
				emailHelper.promoteAlertMessageToEdgeServer(num_jobStatus,
						CommonEmailInformation.PRODUCT_TYPE.ARCFlash.getValue(),
						jobType, d2dServerName);
			}
		} catch (Exception e) {
			logger.error("Failed to send "
					+ RPSCommonUtil.jobType2String(jobType) + " email: ", e);
		} finally
		{
			// clear the reverse replication email config of this node
			ReverseReplicationManager.getInstance().clearRrEmailConfig(d2duuid);
		}
			

		logger.info("Send email complete");
	
	}

	@Override
	protected Observer[] getObservers() {
		return observers;
	}
	
	
	@Override
	public long getJobType() {
		// Fixed job type used for logs, the waiting queue and job history.
		return 22L;
	}
	
    
	public static boolean isJobFailed(long ulStatus)
	{
		// Any status outside finished, cancelled, skipped and waiting counts as failed; for
		// example, status 3, which afterLaunchFailed reports, is failed, while 100 is not.
		return ulStatus != ReplicationJobFinished
				&& ulStatus != ReplicationJobCancelled
				&& ulStatus != ReplicationJobSkipped
				&& ulStatus != ReplicationJobWaiting;

	}

	public static boolean isJobWaiting(long ulStatus) {	
		return ulStatus == ReplicationJobWaiting;
	}

	@Override
	protected int addToWaitingQueue() {
		// A job already waiting for the same node, type and data store is a duplicate; duplicates
		// found here or by the base queue are added to the pending list instead.
		int ret = RPSJobQueueErrorCode.jobQueueSuccess;
		if(RPSJobQueue.isJobWaiting(getD2duuid(), getJobType(), getDataStoreUUID()))
		{
			ret = RPSJobQueueErrorCode.jobQueueDuplicate;
		}
		else
		{
			ret = super.addToWaitingQueue();
		}
		if(ret == RPSJobQueueErrorCode.jobQueueDuplicate)
		{
			addPendJobToPendingList();
		}
		return ret;
	}
	
	@Override
	public String getTargetPlanUUID()
	{
		// An explicitly set target plan UUID takes priority over the one resolved from the policy.
		if(!StringUtil.isEmptyOrNull(targetPlanUUID))
		{
			return targetPlanUUID;
		}
		else
		{
			return RPSPolicyManager.getInstance().getTargetPlanUUIDByPolicy(policyID);
		}
	}

	@Override
	protected boolean enableEmailAlert(RpsEmailAlertSettings emailAlertSetting, FlashJobMonitor monitor,
			boolean missed) {
		boolean send = false;
		// Missed jobs use the missed-job flag; otherwise the failure flag applies to any status
		// other than the merge finish value, and the success flag applies to the finish value.
		if (missed) {
			if (emailAlertSetting.isEnableEmailOnMissedJob()) {
				send = true;
			}
		} else {
			if (
					(emailAlertSetting.isEnableEmail() && monitor.getJobStatus() != MergeJobStatus.EJS_JOB_FINISH.getValue())
					|| (emailAlertSetting.isEnableEmailOnSuccess() && monitor.getJobStatus() == MergeJobStatus.EJS_JOB_FINISH.getValue())
				) {
				send = true;
			}
		}
		return send;
	}
	
	private boolean enableRREmailAlert(ReverseReplicationType revRepType,
			FlashJobMonitor monitor, boolean missed) {
		boolean send = false;
		// Reverse replication sends mail for every missed job, with no setting consulted.
		if (missed) {
			
				send = true;
		} else {
			if ( (revRepType.isSendEmailOnFail() && monitor.getJobStatus() != MergeJobStatus.EJS_JOB_FINISH.getValue())
					|| (revRepType.isSendEmailOnSucess() && monitor.getJobStatus() == MergeJobStatus.EJS_JOB_FINISH.getValue())) {
				send = true;
			}
		}
		return send;
	}
	/**
	 * @return the targetRpsUUID
	 */
	public String getTargetRpsUUID() {
		return targetRpsUUID;
	}

	/**
	 * @param targetRpsUUID the targetRpsUUID to set
	 */
	public void setTargetRpsUUID(String targetRpsUUID) {
		this.targetRpsUUID = targetRpsUUID;
	}

	public RPSThreadPoolContext getPoolContext() {
		// The context is built on first use here, but the result can still be null if building
		// fails.
		if(poolContext == null){
			generateThreadPoolContext();
		}
		return poolContext;
	}
	
	    private boolean isInTimeRange(){
		    	
	    	//check policy null
	    	RPSPolicy policy = null;
	    	try {
				// A ServiceException is only printed, and the policy then stays null, which yields
				// false.
				policy = RPSPolicyManager.getInstance().getRPSPolicy(this.policyID);
			} catch (ServiceException e) {
				e.printStackTrace();
			}
			if(policy == null)
			{
				logger.error("No rps policy for this server, cannot launch merge job");
				return false;
			}
		    	
	    	//check schedule time valid
	    	if(!RPSReplicationService.getInstance().isInReplicationTimeRange(policy.getAdvanceSchedule()))
	    	{
	    		return false;
	    	}
	    	
	    	return true;
	    	
	    }
	    
	public boolean isRevRep() {
		return isRevRep;
	}

	/**
	 * execute reassigns this flag from policyID, so a value set before execute is replaced.
	 */
	public void setRevRep(boolean isRevRep) {
		this.isRevRep = isRevRep;
	}
}
