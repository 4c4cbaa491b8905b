/*
 * Runs one Quartz-scheduled Arcserve cloud replication job for a node and data store: an upload of
 * the node's recovery points to the cloud, or a download from the cloud when the policy ID is the
 * pseudo "Out" policy ID. execute resolves the direction, thread pool context, session group, job
 * flag and makeup repeat counts, then hands off to the inherited run(). launchJob takes the DN
 * read/write lock and the per-node job lock, records job history, builds a native job script and
 * passes it to the native facade. afterComplete clears the makeup schedule on terminal statuses,
 * releases the lock (which launches pending jobs) and sends email. isDownloadJob must be set by
 * execute before getJobLock, releaseJobLock or getJobType run, since each of them branches on it.
 */
package com.ca.arcflash.rps.webservice.scheduler;

import com.ca.arcflash.common.MessageIDEnum;
import com.ca.arcflash.jni.common.JJobHistory;
import com.ca.arcflash.rps.common.RPSCommonFunction;
import com.ca.arcflash.rps.common.RPSCommonUtil;
import com.ca.arcflash.rps.common.RPSConfiguration;
import com.ca.arcflash.rps.jni.model.JArcserveCloudJobScript;
import com.ca.arcflash.rps.webservice.data.RPSThreadPoolContext;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreFileServer;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.data.policy.RpsEmailAlertSettings;
import com.ca.arcflash.rps.webservice.data.replicatetoarcservecloud.ArcserveCloudReplicateConfiguration;
import com.ca.arcflash.rps.webservice.job.RPSSimpleJobLock;
import com.ca.arcflash.rps.webservice.policy.RPSPolicyManager;
import com.ca.arcflash.rps.webservice.replication.ArcserveCloudReplicationManager;
import com.ca.arcflash.rps.webservice.replication.RPSReplicationUtil;
import com.ca.arcflash.rps.webservice.replication.RepArcserveCloudJobLauncher;
import com.ca.arcflash.rps.webservice.service.ArcserveCloudReplicationService;
import com.ca.arcflash.rps.webservice.service.RPSCommonService;
import com.ca.arcflash.rps.webservice.service.RPSMergeService;
import com.ca.arcflash.rps.webservice.util.RPSActivityLogUtil;
import com.ca.arcflash.rps.webservice.util.WebServiceMessages;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.webservice.data.FlashJobMonitor;
import com.ca.arcflash.webservice.data.archive.StorageAgent;
import com.ca.arcflash.webservice.data.merge.MergeJobStatus;

import java.util.Observer;

import org.apache.log4j.Logger;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.SimpleTrigger;

public class RPSReplicateArcserveCloudJob extends AbstractRPSJob
{
	private static final Logger logger =
			Logger.getLogger(RPSReplicateArcserveCloudJob.class);

	/**
	 * Status codes compared against FlashJobMonitor.getJobStatus() in afterComplete, isJobFailed
	 * and isJobWaiting, and passed when registering a job start.
	 */
	public static final long ReplicationJobDone = 0x00000020;
	public static final long ReplicationJobFinished = 0x00000001;
	public static final long ReplicationJobCancelled = 0x00000002;
	public static final long ReplicationJobSkipped = 0x0000000B;
	public static final long ReplicationJobWaiting = 0x00000064;
	/**
	 * Returned by launchJob when the per-node job lock cannot be taken.
	 */
	public static final long REP_SKIP_ERROR = -101L;

	public final static String RR_EMAIL_SUBJECT = " - Reverse replicate ";
	public static final String ADHOC_EMAIL_SUBJECT = " - Ad hoc replicate ";

	public enum ReplicationRegisterType
	{
		REP_JOB_START,
		REP_JOB_FINISH
	}

	/**
	 * Set only for makeup jobs, from the Quartz trigger, and used only in the makeup
	 * launched/skipped messages.
	 */
	private int repeatCnt = 0;

	private int triggeredTimes = 0;

	// true when downloading from Arcserve cloud instead of uploading
	private boolean isDownloadJob = false;

	/**
	 * Static, so every instance shares the same two observers; returned as-is by getObservers.
	 */
	static final Observer[] observers = new Observer[] {
		ArcserveCloudReplicationService.getInstance(),
		RPSMergeService.getInstance()
	};

	// RPSThreadPoolContext related members
	protected RPSThreadPoolContext poolContext;

	public RPSReplicateArcserveCloudJob()
	{
		// Starts as the upload type; execute switches it to 102 when the pseudo download policy ID
		// is seen.
		jobType = 101L;
	}

	@Override
	public void execute(JobExecutionContext context)
			throws JobExecutionException
	{
		super.execute(context);

		// The comparison ignores case; for a download, planID is forced to the same pseudo ID and
		// the type becomes 102.
		if (policyID.equalsIgnoreCase("ArcserveCloudRep_Out_Pseudo_PolicyID"))
		{
			isDownloadJob = true;
			planID = "ArcserveCloudRep_Out_Pseudo_PolicyID";
			jobType = 102L;
		}
		else{
			isDownloadJob = false;
		}
		
		//config thread pool context
		generateThreadPoolContext();
		// Only logs; the job still continues when no regular context could be built.
		if(poolContext == null || !poolContext.isRegular()){
			logger.warn("Invalidthread pool context: " + poolContext);
		}
		//end - config thread pool context

		ArcserveCloudReplicationService service = ArcserveCloudReplicationService.getInstance();
		// May be null; the upload script reads it, while the download script never touches it.
		sessionGroup = service.getRecoveryPointList(rpsuuid, dataStoreID, d2duuid);

		JobDetail jobDetail = context.getJobDetail();
		logger.warn("+++ Replication job begin work!! JobType: " + jobType + ", JobID:" + jobID + ", client:" + d2dServerName + ", clientID:" + d2duuid);
		try{
			// A missing or non-numeric "JobFlag" entry throws and falls back to 0.
			jobFlag = jobDetail.getJobDataMap().getLong("JobFlag");
		}
		catch(Exception e){
			jobFlag = 0;
		}

		if(service.isMakeupJob(jobFlag)){
			SimpleTrigger trigger = (SimpleTrigger)context.getTrigger();
			// Quartz's repeat count excludes the first firing, so 1 is added to get the total,
			// e.g. a repeat count of 2 gives 3 runs; times triggered counts the firings so far.
			this.repeatCnt = trigger.getRepeatCount() + 1;
			this.triggeredTimes = trigger.getTimesTriggered();
			logger.info("RPS Replication makeup job launched for node :" + d2dServerName + " repeated " + this.triggeredTimes
					+ " of " + this.repeatCnt );
		}
		// end - register repeat count to checking repeat makeup job
		try
		{
			if ( !isDownloadJob && sessionGroup != null)
			{
				logger.info("Start to prepare replication job : Node : "
						+ sessionGroup.getD2dServerName() + " destination : "
						+ sessionGroup.getSessionRootPath() + " Flag : "
						+ jobFlag);
			}

			// Phase 0 marks the start of replication before run() drives the job.
			jobPhase = 0L;// start replication
			run();
		}
		catch (Throwable e)
		{
			// Any Throwable from run() is only logged, not rethrown to Quartz; releasing the lock
			// here lets pending jobs for this node start.
			logger.error(e);
			releaseJobLock();
		}
	}

	@Override
	public long launchJob()
	{
		//check job queue against a running DN job
		if (!tryRWLockBetweenDNJobAndOtherJobs()) {
			// Returned before the base launchJob runs and before any per-node lock is requested.
			return -998L;
		}

		super.launchJob();
		// On failure, getJobLock has already queued a pending job unless this is a makeup job; the
		// result is REP_SKIP_ERROR.
		if (getJobLock())	{
			// Once the lock is held, this run covers any pending entry for the same node and data
			// store, so that entry is dropped.
			ArcserveCloudReplicationService.getInstance().removeReplicationPendingJob(rpsuuid, dataStoreID, d2duuid);

			if(ArcserveCloudReplicationService.getInstance().isMakeupJob(jobFlag)){
				String msg = WebServiceMessages.getResource("RPSReplicationMakeUpJobLaunched", d2dServerName, String.valueOf(this.triggeredTimes), String.valueOf(this.repeatCnt));
				RPSActivityLogUtil.writeInfoALog(msg, MessageIDEnum.MsgID_rpsreplicationmakeupjoblaunched, d2duuid, jobType);
			}

			// Uploads only: if registering the start with the waiting status fails, a job history
			// record is still written and -1 is returned without replicating.
			if (!isDownloadJob && !ArcserveCloudReplicationService.getInstance().registerReplicationJobInfo(
					RPSReplicationJob.ReplicationRegisterType.REP_JOB_START,
					ReplicationJobWaiting, rpsuuid, dataStoreID, d2duuid)) {
				//Add a job record for the job that is not started
				ArcserveCloudReplicateConfiguration rpsReplicationSettings = null;
				try 
				{
					// Any failure leaves the settings null, so the cloud ID written to history
					// becomes an empty string.
					rpsReplicationSettings = RPSPolicyManager.getInstance().getRPSPolicy(policyID).getArcserveCloudConfiguration();
				} 
				catch (Exception e) 
				{
					 logger.error(e.getMessage());	
				}
				
				JJobHistory jobHistory = RPSCommonUtil.generateJobHistory(
						getJobID(), 
						getJobType(),
						RPSConfiguration.getRPSNodeID(),
						getD2duuid(),
						getD2dServerName(),
						RPSConfiguration.getRPSNodeID(), 
						rpsReplicationSettings == null ? "" : rpsReplicationSettings.getCloudInfo().getId() + "",
						getDataStoreUUID(),
						getDataStoreVersion(getDataStoreUUID()),
						"", 
						0L, 
						getPlanID(),
						""
						);
				
				RPSCommonService.getInstance().getRPSNativeFacade().updateRPSJobHistory(jobHistory);
				return -1L;// not start replication job
			}
			
			// Downloads and successfully registered uploads get a history record with an empty
			// cloud ID field.
			ArcserveCloudReplicationService.getInstance().updateJobHistory(
					jobID, 
					jobType, 
					RPSConfiguration.getRPSNodeID(),
					d2duuid, 
					d2dServerName, 
					RPSConfiguration.getRPSNodeID(), 
					"",
					dataStoreID, 
					getDataStoreVersion(dataStoreID), 
					"", 
					0L, 
					planID, 
					"");
			
			// A null script yields -1; otherwise the native replicate result becomes the return
			// value of launchJob.
			JArcserveCloudJobScript arcserveCloudJobScript = isDownloadJob ? getArcserveCloudDownloadJobScript() : getArcserveCloudJobScript();
			if (arcserveCloudJobScript != null) {
				return RPSCommonService.getInstance().getRPSNativeFacade().arcserveReplicate(arcserveCloudJobScript);
			} else {
				logger.error("Failed to generate Arcserve cloud jobscript. Return from the job.");
				return -1;
			}
		}
		else {
			logger.info("skip rps job for node "+ d2dServerName + ". Because another job is running for this node");

			if(ArcserveCloudReplicationService.getInstance().isMakeupJob(jobFlag)){
				String msg = WebServiceMessages.getResource("RPSReplicationMakeUpJobSkiped", d2dServerName, String.valueOf(this.triggeredTimes), String.valueOf(this.repeatCnt));
				logger.info(msg);
			}

			return REP_SKIP_ERROR;
		}
	}

	private JArcserveCloudJobScript getArcserveCloudJobScript()
	{
		// Upload script: session number 1, the current jobType, and the shared-memory ID as the
		// job ID.
		JArcserveCloudJobScript jobScript = new JArcserveCloudJobScript();
		jobScript.setUlJobID(shrmemid);
		jobScript.setUlJobType(jobType);
		jobScript.setPwszJobInfo(RPSCommonUtil.jobType2String(jobType));
		jobScript.setUlSessionNo(1);
		try
		{
			RPSPolicy localPolicy = RPSPolicyManager.getInstance().getRPSPolicy(
					policyID);
			if (localPolicy == null)
			{
				logger.error("Cann't get rps policy by policyId : "
										+ policyID);
				return null;
			}

			// The policy is decrypted before any cloud or credential values are read from it.
			RPSPolicyManager.decryptPolicy(localPolicy);

			if(localPolicy.getPlanUUID() != null){
				jobScript.setNetworkThrottlingPolicyGUID(localPolicy
						.getPlanUUID());
			}

			StorageAgent storageAgent = new StorageAgent();
			if (localPolicy != null)
			{	
				// Copies the account name into the vendor name on the policy's own cloud info
				// object, which is then attached to the script below.
				localPolicy.getArcserveCloudConfiguration().getCloudInfo().setCloudVendorName(localPolicy.getArcserveCloudConfiguration().getCloudInfo().getAccountName());
				jobScript.setPwszNodeName(getNodenameForUpload());
				jobScript.setPwszRPSHostName(RPSCommonFunction.getInstance()
						.GetRPSRole().getLocalServerInfo().GetD2DName());
				jobScript.setPwszDataStoreName(dataStoreName);
				// The "ID" field receives the policy's data store name, and that value is also the
				// key for the hash-key lookup further down.
				jobScript.setPwszDataStoreID(localPolicy.getRpsSettings()
						.getRpsDataStoreSettings().getDataStoreName());
				// Depends on sessionGroup having been loaded in execute; a null group would throw
				// here.
				jobScript.setPwszBackupDestination(sessionGroup
						.getSessionRootPath());
				jobScript.setPwszBackupDestUsername(sessionGroup.getUserName());
				jobScript.setPwszBackupDestPassword(sessionGroup.getPassword());
				jobScript.setDwCompressionLevel(localPolicy.getRpsSettings()
						.getRpsDataStoreSettings().getDataStoreCommonSettings()
						.getCompressionMethod());

				// for arcserve cloud replication
				jobScript.setpArcCloud(localPolicy.getArcserveCloudConfiguration().getCloudInfo());
				jobScript.setLauncherInstanceUUID(RPSConfiguration.getRPSNodeID());
				// The storage agent carries the configured storage node UUID and service IP, and
				// is attached to the script only after the hash key is set.
				storageAgent
						.setPwszStorageNodeID(localPolicy
								.getArcserveCloudConfiguration()
								.getStorageNodeUUID());
				storageAgent.setPwszServiceIP(localPolicy
						.getArcserveCloudConfiguration()
						.getServiceIp());
				jobScript.setpArcCloud(
						localPolicy
								.getArcserveCloudConfiguration()
								.getCloudInfo());
				// The recovery point set ID is parsed out of the host folder name in the session
				// root path.
				jobScript.setPwszRecoveryPointSetID(getLauncherInstanceUuid());
				
				//Upload sessions starting from the configured date
				if (localPolicy.getArcserveCloudConfiguration().getSessionStartDate() != 0)
					jobScript.setPwszUploadSessionsStartFromDate(localPolicy.getArcserveCloudConfiguration().getSessionStartDate());
			}

			// Looked up by the data store name placed in the script's ID field above.
			String dataStoreHashKey = ArcserveCloudReplicationService.getInstance()
					.getRPSDataStoreHashKey(jobScript.getPwszDataStoreID());
			jobScript.setPwszEncryptSessionPassword(dataStoreHashKey);

			jobScript.setpStorageAgent(storageAgent);
		}
		
		catch (ServiceException e) {
			// Only ServiceException is caught here; runtime exceptions propagate up to launchJob
			// and then to execute.
			logger.error("Failed to generate Arcserve cloud jobscript: ", e);
			return null;
		}

		return jobScript;
	}
	
	private JArcserveCloudJobScript getArcserveCloudDownloadJobScript()
	{
		// Download script: every value comes from per-node maps in ArcserveCloudReplicationManager
		// keyed by d2duuid, never from the policy or sessionGroup; the session number is 0.
		JArcserveCloudJobScript jobScript = new JArcserveCloudJobScript();
		jobScript.setUlJobID(shrmemid);
		jobScript.setUlJobType(102L);
		jobScript.setPwszJobInfo(RPSCommonUtil.jobType2String(102L));
		jobScript.setUlSessionNo(0);
		
		//Add NodeName
		jobScript.setPwszNodeName(ArcserveCloudReplicationManager
				.getInstance().getTargetNodeName(d2duuid));
		
		//Add storage agent
		jobScript.setpStorageAgent(
				ArcserveCloudReplicationManager.getInstance()
						.getStorageAgent(d2duuid));
		
		//Add cloud info
		jobScript.setpArcCloud(ArcserveCloudReplicationManager.getInstance()
				.getCloudDetailsMap(d2duuid));
		
		// Dereferenced repeatedly below, so a destination data store must be mapped for this node.
		DataStoreFileServer destDataStore = ArcserveCloudReplicationManager
				.getInstance().getDestDatastoreMap(d2duuid);
		
		//Add Recover point list
		jobScript.setpRecoveryPointsList(ArcserveCloudReplicationManager.getInstance().getRecoveryPointsList(d2duuid));
		
		//Add Recover point counts
		jobScript.setUlRecoveryPointsCount(jobScript.getpRecoveryPointsList().size());
		
		//Add Source BB LauncherUUID
		jobScript.setLauncherInstanceUUID(ArcserveCloudReplicationManager.getInstance().getSourceRpsUuidMap(d2duuid));
		
		//Add destination RPS hostname
		jobScript.setPwszRPSHostName(ArcserveCloudReplicationManager.getInstance().getDestRps(d2duuid));
		//Add destination datastore id
		jobScript.setPwszDataStoreID(ArcserveCloudReplicationManager.getInstance().getDestDatastoreId(d2duuid));
		//Add destination datastore name
		jobScript.setPwszDataStoreName(destDataStore.getDSName());
		//Add download destination path
		jobScript.setPwszDownloadDestPath(destDataStore.getCommonPath()
				+ "\\" + ArcserveCloudReplicationManager.getInstance().getTargetNodeName(d2duuid));
		//Add user name of download destination path
		jobScript.setPwszDownloadDestUsername(destDataStore
				.getPathUsername());
		//Add password of download destination path
		jobScript.setPwszDownloadDestPassword(destDataStore
				.getPathPsw());
		// For downloads the recovery point set ID is the destination RPS UUID, while the source
		// RPS UUID goes into the launcher instance UUID.
		jobScript.setPwszRecoveryPointSetID(ArcserveCloudReplicationManager
				.getInstance().getDestRpsUuidMap(d2duuid));
		
		// destination supports dedupe device
		if(destDataStore.getEnableGDD() != 0)
			jobScript.setFOptions(RepArcserveCloudJobLauncher.QJDTO_B_DISK_FORMAT_GDD);
		
		// No null return exists on this path, unlike the upload builder.
		return jobScript;
	}

	/**
	 * Takes the text before '[' in the host folder, e.g. "HOST[abc]" gives "HOST"; the folder must
	 * contain '[', otherwise substring(0, -1) throws.
	 */
	private String getNodenameForUpload()
	{
		String hostname = RPSCommonUtil
				.getHostFolderFromDestinationPath(sessionGroup
						.getSessionRootPath());
		int index = hostname.indexOf('[');
		return hostname.substring(0, index);
	}

	/**
	 * Takes the text between '[' and the last character, e.g. "HOST[abc]" gives "abc", so the
	 * folder is expected to end with ']'.
	 */
	private String getLauncherInstanceUuid()
	{
		String hostname = RPSCommonUtil
				.getHostFolderFromDestinationPath(sessionGroup
						.getSessionRootPath());
		int index = hostname.indexOf('[');
		return hostname.substring(index + 1, hostname.length() - 1);
	}

	@Override
	public long getJobType(){
		// Derived from isDownloadJob rather than the jobType field, so it reports 101 until
		// execute has marked a download.
		return this.isDownloadJob? 102L : 101L;
	}

	/**
	 * For the pseudo policy the reverse-replication context is set first; the lookup below then
	 * runs for every policy ID and, when it succeeds, its result replaces poolContext.
	 */
	protected void generateThreadPoolContext(){
		if(policyID.equalsIgnoreCase("ArcserveCloudRep_Out_Pseudo_PolicyID")){
			poolContext = RPSReplicationUtil.getRPSThreadPoolContextRevRep(policyID); 
		}

		RPSPolicy localPolicy;
		try
		{
			localPolicy = RPSPolicyManager.getInstance().getRPSPolicy(policyID);
			poolContext = RPSReplicationUtil.getRPSThreadPoolContext(localPolicy);
		}
		catch (Exception e)
		{
			// On failure poolContext keeps its earlier value, possibly null, which execute then
			// logs as invalid.
			logger.error(e);
		}
	}

	@Override
	protected void afterComplete(FlashJobMonitor jJM)
	{
		if (jJM != null) {

			// Finished, skipped and cancelled statuses end the makeup retries; any other status
			// leaves the makeup schedule in place.
			if (jJM.getJobStatus() == ReplicationJobFinished
					|| jJM.getJobStatus() == ReplicationJobSkipped
					|| jJM.getJobStatus() == ReplicationJobCancelled) {
				try
				{
					ArcserveCloudReplicationService.getInstance().removeMakeupJobSchedule(
							dataStoreID, d2duuid);
				}
				catch (Exception e)
				{
					logger.error("Remove makeup job schedule failed"
							+ e.getMessage());
				}
			}
			// The lock is released only when a monitor is present; the email below is sent in
			// either case.
			releaseJobLock();
		}

		sendEmail(jJM, false);

		logger.warn("+++ Replication job completed!! JobType: " + jobType + ", JobID:" + jobID + ", client:" + d2dServerName + ", clientID:" + d2duuid + ", shrmemid:" + shrmemid);
	}

	@Override
	protected boolean enableEmailAlert(RpsEmailAlertSettings emailAlertSetting,
			FlashJobMonitor monitor, boolean missed) {
		boolean send = false;

		// A missed job depends only on the missed-job setting; otherwise EJS_JOB_FINISH needs the
		// on-success setting and any other status needs the general enable flag.
		if (missed) {
			if (emailAlertSetting.isEnableEmailOnMissedJob()) {
				send = true;
			}
		} else {
			if ((emailAlertSetting.isEnableEmail() && monitor.getJobStatus() != MergeJobStatus.EJS_JOB_FINISH
							.getValue())
					|| (emailAlertSetting.isEnableEmailOnSuccess() && monitor
							.getJobStatus() == MergeJobStatus.EJS_JOB_FINISH
							.getValue())) {
				send = true;
			}
		}

		return send;
	}

	@Override
	protected Observer[] getObservers() {
		return observers;
	}

	/**
	 * Waiting, finished, cancelled and skipped all count as not failed; any other value, e.g. 5,
	 * counts as failed.
	 */
	public static boolean isJobFailed(long ulStatus) {
		return ulStatus != ReplicationJobFinished
				&& ulStatus != ReplicationJobCancelled
				&& ulStatus != ReplicationJobSkipped
				&& ulStatus != ReplicationJobWaiting;
	}

	public static boolean isJobWaiting(long ulStatus) {
		return ulStatus == ReplicationJobWaiting;
	}

	@Override
	protected boolean getJobLock() {
		logger.info("Get Arcserve cloud replication job lock for client: " + d2dServerName);

		boolean canGetKey;
		// Uploads and downloads use separate lock calls, each keyed by node, data store and this
		// job's UUID.
		if(!isDownloadJob)
			canGetKey = RPSSimpleJobLock.requestArcserveCloudReplicationJobLock(d2duuid, dataStoreID, jobUUID);
		else
			canGetKey = RPSSimpleJobLock.requestArcserveCloudDownloadJobLock(d2duuid, dataStoreID, jobUUID);
		
		if(!canGetKey){
			// On a lock failure the run is remembered in the pending list, to be started once the
			// holder releases.
			addPendJobToPendingList();
		}

		return canGetKey;
	}

	private void addPendJobToPendingList(){
		//write a make up job in pending list
		ArcserveCloudReplicationService service = ArcserveCloudReplicationService.getInstance();
		// Makeup jobs are never added to the pending list; only regular runs are.
		if (!service.isMakeupJob(jobFlag)) {
			ArcserveCloudReplicationService.getInstance().addReplicationPendingJob(rpsuuid,
					dataStoreID, d2duuid, jobFlag);
		}
	}

	@Override
	protected int addToWaitingQueue () {
		int ret = RPSJobQueueErrorCode.jobQueueSuccess;

		// At most one waiting job per node, job type and data store; a duplicate, whether found
		// here or reported by the base queue, is kept in the pending list instead.
		if (RPSJobQueue.isJobWaiting(getD2duuid(), getJobType(), getDataStoreUUID())) {
			logger.warn("There is already " + getJobType() + " job waiting in queue for " +  getD2dServerName());
			ret = RPSJobQueueErrorCode.jobQueueDuplicate;
		}else {
			ret = super.addToWaitingQueue();
		}

		if (ret == RPSJobQueueErrorCode.jobQueueDuplicate) {
			// duplicate job: keep this job in the "Pending" list
			addPendJobToPendingList();
		}

		return ret;
	}

	@Override
	protected void releaseJobLock()
	{
		logger.info("Release Arcserve cloud replication job lock for client: " + d2dServerName);

		boolean isReleaseCorrectKey;
		if(!isDownloadJob)
			isReleaseCorrectKey = RPSSimpleJobLock.releaseArcserveCloudReplicationJobLock(d2duuid, dataStoreID, jobUUID);
		else
			isReleaseCorrectKey = RPSSimpleJobLock.releaseArcserveCloudDownloadJobLock (d2duuid, dataStoreID, jobUUID);
		
		//Start pended jobs
		if(isReleaseCorrectKey){
			// Pending jobs start only when the release matched this job's UUID, so a failed or
			// mismatched release launches nothing.
			ArcserveCloudReplicationService.getInstance().launchReplicationPendingJob(rpsuuid, dataStoreID,
					d2duuid);	
		}
	}
}
