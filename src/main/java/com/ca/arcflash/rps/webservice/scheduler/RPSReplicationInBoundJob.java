/*
 * Turns an incoming replication job request into a queued RPS job on this server. The constructor
 * fills the fields inherited from AbstractRPSJob from a JRPSJobInfo and an optional extends model:
 * job type, node and server IDs, the target data store, and file-copy archive settings. It also
 * records whether the matching client came from the cloud console. launchJob takes a lock,
 * validates the user, and tells the native facade either to run the job or to stop it with a
 * reason code. The overridden hooks stamp the cloud flag on job monitors, suppress mail for the
 * reverse-replication pseudo policy, and tell the client when the job waits or fails to queue.
 */
package com.ca.arcflash.rps.webservice.scheduler;

import com.ca.arcflash.common.StringUtil;
import com.ca.arcflash.rps.common.RPSCommonFunction;
import com.ca.arcflash.rps.common.RPSD2DServerInfo;
import com.ca.arcflash.rps.common.RPSDataStoreInfo;
import com.ca.arcflash.rps.jni.RPSNativeFacade;
import com.ca.arcflash.rps.jni.model.JRPSJobInfo;
import com.ca.arcflash.rps.json.model.RPSReplicationExtendsModel;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.data.policy.RpsEmailAlertSettings;
import com.ca.arcflash.rps.webservice.policy.RPSPolicyManager;
import com.ca.arcflash.rps.webservice.replication.ReverseReplicationManager;
import com.ca.arcflash.rps.webservice.service.RPSArService;
import com.ca.arcflash.rps.webservice.service.RPSCommonService;
import com.ca.arcflash.rps.webservice.service.RPSConversionService;
import com.ca.arcflash.rps.webservice.service.RPSFileCopyService;
import com.ca.arcflash.rps.webservice.service.RPSMSPService;
import com.ca.arcflash.rps.webservice.service.RPSReplicationService;
import com.ca.arcflash.service.common.CommonService;
import com.ca.arcflash.webservice.data.FlashJobMonitor;
import com.ca.arcflash.webservice.data.JobMonitor;
import com.ca.arcflash.webservice.data.archive.ArchiveConfiguration;
import com.ca.arcflash.webservice.data.archive.JJobScriptArchiveInfo;
import com.ca.arcflash.webservice.data.merge.MergeJobStatus;

import java.util.List;
import java.util.Observer;

import org.apache.log4j.Logger;

public class RPSReplicationInBoundJob extends AbstractRPSJob{
	private Logger logger = Logger.getLogger(RPSReplicationInBoundJob.class);
	/**
	 * Supplied by the constructor or setter; launchJob, addToWaitingQueue and getRpsuuid all read
	 * it, so it must be set before they run.
	 */
	private JRPSJobInfo jRpsJobInfo;

	/**
	 * @return the jRpsJobInfo
	 */
	public JRPSJobInfo getjRpsJobInfo() {
		return jRpsJobInfo;
	}

	/**
	 * @param jRpsJobInfo the jRpsJobInfo to set
	 */
	public void setjRpsJobInfo(JRPSJobInfo jRpsJobInfo) {
		this.jRpsJobInfo = jRpsJobInfo;
	}

	/**
	 * True, if the replication job was triggered from arcserve cloud/Spog
	 */
	private boolean isFromSpog;

	/**
	 * @param jRpsJobInfo
	 * @param rpsReplicationExtendsModel 
	 */
	public RPSReplicationInBoundJob(JRPSJobInfo jRpsJobInfo, RPSReplicationExtendsModel rpsReplicationExtendsModel) {
		// jRpsJobInfo is dereferenced at once and must not be null; rpsReplicationExtendsModel may
		// be null.
		logger.info("Begin to get parameters of RPS Replication in-bound job... jobid : " + jRpsJobInfo.getJobId() + ", d2d: "
				+ jRpsJobInfo.getD2dNodeName() + ", d2dGUID:" + jRpsJobInfo.getD2duuid());
		logger.info("getExtendsInfo : " + jRpsJobInfo.getExtendsInfo());
		// Reverse replication in-bound jobs are handled with the out-bound job type
		if(rpsReplicationExtendsModel != null && rpsReplicationExtendsModel.getJobType() == 24L)
		{
			logger.info("Convert this 'in bound' to 'out bound' type for RR jobs alone");
			jobType = 22L;
		}
		else
			jobType = getJobType();
		jobID = jRpsJobInfo.getJobId();
		d2duuid = jRpsJobInfo.getD2duuid();
		d2dServerName = jRpsJobInfo.getD2dNodeName();
		rpsServerName = RPSCommonFunction.getInstance().GetRPSRole().getLocalServerInfo().GetD2DName();
		rpsuuid = RPSCommonFunction.getInstance().GetRPSRole().getLocalServerInfo().getClientUUID();
		policyID = rpsReplicationExtendsModel == null ? null : rpsReplicationExtendsModel.getTargetPolicyUUID();
		isManual = rpsReplicationExtendsModel != null && rpsReplicationExtendsModel.isManual();

		// Any exception here is logged and swallowed, including one from a null policyID, so the
		// fields after this block are still filled in and dataStoreID may stay unset.
		try
		{
			// Get Target Data Store name
			if (policyID.equalsIgnoreCase("RevRep_In_Pseudo_PolicyID")) {
				// Prefer the data store recorded by the ReverseReplicationManager, else fall back to the job info
				dataStoreID = ReverseReplicationManager.getInstance().getRepReceiveDSID(d2duuid);
				// An empty or null ID from the manager falls back to the reverse-replication data
				// store UUID carried in the job info.
				if (StringUtil.isEmptyOrNull(dataStoreID)) {
					dataStoreID = jRpsJobInfo.getRrDsUuid();
				}
				logger.info("Reverse Replication In Job dataStoreID :"+ dataStoreID);
			}
			else
			{
				RPSPolicy rpsPolicy = RPSPolicyManager.getInstance().getRPSPolicy(policyID);

				if (rpsPolicy != null)
				{
					// The data store ID is taken from the policy's data store name setting, and
					// the policy's file-copy configuration is written back onto the job info.
					dataStoreID = rpsPolicy.getRpsSettings().getRpsDataStoreSettings().getDataStoreName();
					jRpsJobInfo.setArchiveInfo(getArchiveInfo(rpsPolicy.getFileCopyConfiguration()));
				}
			}
		}
		catch(Exception e)
		{
			logger.error(e.getMessage(), e);
		}
		planID = jRpsJobInfo.getSrcPlanUUID();
		targetPlanUUID = jRpsJobInfo.getTargetPlanUUID();

		timestamp = System.currentTimeMillis();
		this.jRpsJobInfo = jRpsJobInfo;

		// Must run after policyID and d2duuid are assigned, because the lookup matches clients on
		// both.
		isFromSpog = isFromSpog();

		// Runs after the receive data store ID was read above, so clearing this node's entry does
		// not lose it for this job.
		ReverseReplicationManager.getInstance().clearRepInfo(d2duuid);
	}

	private boolean isFromSpog()
	{
		// Scans every data store's client list and returns the flag of the first client whose
		// policy UUID and client UUID both match, ignoring case; returns false when nothing
		// matches.
		List<RPSDataStoreInfo> dsList = RPSCommonFunction.getInstance().GetRPSRole().getDataStoreInfoList();

		if( null != dsList && !dsList.isEmpty() )
		{
			for(RPSDataStoreInfo ds : dsList)
			{
				List<RPSD2DServerInfo> clientList = RPSCommonFunction.getInstance().GetRPSRole().getD2DList(ds.getDataStoreUUID());
				if( clientList != null)
				{
					for(RPSD2DServerInfo client : clientList)
					{
						if( client.GetPolicyUUID().equalsIgnoreCase(policyID) && client.getClientUUID().equalsIgnoreCase(d2duuid))
						{
							return client.isFromSpog();
						}
					}
				}
			}
		}
		else
		{
			logger.info("The required datastore(s) are either deleted or not-accessible. dsList is either NULL or EMPTY, hence returning FALSE for isFromSpog method");
		}
		return false;
	}

	public RPSReplicationInBoundJob(){
		logger.info("RPSReplicationInBoundJob()...");
		jobType = getJobType();
	}

	@Override
	public long launchJob() {

		boolean bLogin = false;
		RPSNativeFacade pRPSNativeFacade = RPSCommonService.getInstance().getRPSNativeFacade();
		logger.info("+++ Replication job in begin work!!"
				+ "  jobType: " + jobType 
				+ ", jobID:" + jobID 
				+ ", d2d: " + d2dServerName 
				+ " d2dGUID:" + d2duuid
				+ " dataStoreID:" + dataStoreID);
		
		// If the lock cannot be taken, the client gets stop code 84 and -998 is returned before
		// any authentication.
		if(!tryRWLockBetweenDNJobAndOtherJobs())
		{
			pRPSNativeFacade.rpsSendClientJobStopCmdOnJobArrival(jRpsJobInfo, 84);
			return -998;
		}
		
		try
		{
			// MSP users are checked without a domain; others are validated with user, password and
			// domain.
			if(jRpsJobInfo.isMspUser())
				RPSMSPService.validateMSPUser(jRpsJobInfo.getUserName(), jRpsJobInfo.getPassword());
			else{
				CommonService.getInstance().validateUser(jRpsJobInfo.getUserName(),jRpsJobInfo.getPassword(), jRpsJobInfo.getDomain());
			}

			bLogin = true;

		}
		catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		// Any validation exception leaves bLogin false, so the client gets stop code 81 and -1 is
		// returned.
		if(!bLogin)
		{
			pRPSNativeFacade.rpsSendClientJobStopCmdOnJobArrival(jRpsJobInfo, 81);
			logger.info("Authentication failed for user : " + jRpsJobInfo.getUserName());
			return -1;
		}
		else if(pRPSNativeFacade.rpsSendClientJobRunCmdOnJobArrival(jRpsJobInfo))
		{
			logger.info("RPSReplicationInBoundJob successfully start, jobid : " + jRpsJobInfo.getJobId());
			return 0;
		}
		else
		{
			logger.info("RPSReplicationInBoundJob failed to start, jobid : " + jRpsJobInfo.getJobId());
			return -1;
		}
	}

	@Override
	public void run() {
		logger.info("Begin to start RPS Replication in-bound job : " + jobID);
		super.run();
	}

	@Override
	protected void afterComplete(FlashJobMonitor jobMonitor) {
		sendEmail(jobMonitor, false);
	}
	@Override
	protected FlashJobMonitor getJobMonitor(FlashJobMonitor jJM,	long jobMonitorHandle) {
		FlashJobMonitor jobMonitor =  super.getJobMonitor(jJM,jobMonitorHandle);
		// The cloud flag is only applied to JobMonitor instances; other monitor types are returned
		// unchanged.
		if(jobMonitor != null && jobMonitor instanceof JobMonitor)
			jobMonitor.setReplicateFromArcserveCloud(isFromSpog);

		return jobMonitor;
	}
	@Override
	protected void sendEmail(FlashJobMonitor jobMonitor, boolean bIsAddToMissedQueue)
	{
		// if policyID is null or empty - simply return from
		// here
		if (StringUtil.isEmptyOrNull(policyID)) {
			return;
		}
		// no mail for reverse replication jobs
		if (policyID.equalsIgnoreCase("RevRep_In_Pseudo_PolicyID")) {
			return;
		}
		super.sendEmail(jobMonitor, bIsAddToMissedQueue);
	}

	@Override
	protected Observer[] getObservers() {
		return observers;
	}

	/**
	 * A static array shared by every instance of this job, built once when the class loads.
	 */
	private static Observer[] observers = new Observer[] { RPSReplicationService.getInstance(),
		RPSFileCopyService.getInstance(), RPSConversionService.getInstance(), RPSArService.getInstance() };

	@Override
	public long getJobType()
	{
		// The constructor override to 22 survives here, because only a zero jobType is replaced by
		// 24.
		if(jobType == 0)
			return 24L;
		else
			return jobType;
	}

	@Override
	public String getRpsuuid() {
		// Reports the source RPS from the job info rather than the local rpsuuid set in the
		// constructor.
		return jRpsJobInfo.getSourceRpsUUID();
	}

	@Override
	protected int addToWaitingQueue()
	{
		int ret = super.addToWaitingQueue();
		// A positive result means the job was queued to wait, and the client gets code 82; any
		// other non-success value gets code 85; success sends nothing.
		if(ret > 0)
		{
			logger.info("Replication in-bound job : " + jRpsJobInfo.getJobId() + " is waiting, inform client the waiting status");
			RPSCommonService.getInstance().getRPSNativeFacade().rpsSendClientJobStopCmdOnJobArrival(jRpsJobInfo, 82);
		}
		else if(ret != RPSJobQueueErrorCode.jobQueueSuccess)
		{
			logger.info("Replicatin in-bound job: " + jRpsJobInfo.getJobId() + " add to waiting queue failed, inform client the failed status");
			RPSCommonService.getInstance().getRPSNativeFacade().rpsSendClientJobStopCmdOnJobArrival(jRpsJobInfo, 85);
		}
		return ret;
	}

	@Override
	protected boolean enableEmailAlert(
			RpsEmailAlertSettings rpsEmailAlertSettings,
			FlashJobMonitor jobMonitor, boolean bIsAddToMissedQueue) {
		boolean bRet = false;
		// For example, a non-missed job whose status differs from EJS_JOB_FINISH alerts only if
		// failure email is enabled, while a finished one alerts only if success email is enabled.
		if(!bIsAddToMissedQueue)
		{
			//if sending failed job email enabled
			if(rpsEmailAlertSettings.isEnableEmail() && jobMonitor.getJobStatus() != MergeJobStatus.EJS_JOB_FINISH.getValue())
			{
				bRet = true;
			}
			//if send successful job email enabled
			else if(rpsEmailAlertSettings.isEnableEmailOnSuccess() && jobMonitor.getJobStatus() == MergeJobStatus.EJS_JOB_FINISH.getValue())
			{
				bRet = true;
			}
		}
		else
		{
			//if sending missed job email enabled
			if(rpsEmailAlertSettings.isEnableEmailOnMissedJob())
			{
				bRet = true;
			}
		}
		return bRet;
	}
	
	@Override
	public void afterLaunchFailed(long lResult)
	{
		super.afterLaunchFailed(lResult);
		// Passes a null monitor with the missed-queue flag set, which routes through the
		// missed-job branch of enableEmailAlert.
		sendEmail(null,true);
	}
	private JJobScriptArchiveInfo getArchiveInfo(ArchiveConfiguration fileCopyConfig)
	{
		JJobScriptArchiveInfo archiveInfo = new JJobScriptArchiveInfo();
		// A null configuration returns an info object with none of these setters applied.
		if( fileCopyConfig != null )
		{
			archiveInfo.setbFileCopyFeatureEnabled(fileCopyConfig.isbArchiveAfterBackup());
			if (fileCopyConfig.isbArchiveAfterBackup()) {
				// For example, a non-Advanced mode with N set to 3 gives schedule type 1, all
				// three period flags false, and a copy after every 3 backups.
				if ("Advanced".equalsIgnoreCase(fileCopyConfig.getStrScheduleMode())) {

					/**
					 * files are eligible for copy based on the advanced schedule setting.
					 * eg: On Daily, Weekly and Monthly basis.
					 */
					archiveInfo.setDwFileCpySchType(2);
					archiveInfo.setbDailyBackup(fileCopyConfig.isbDailyBackup());
					archiveInfo.setbWeeklyBackup(fileCopyConfig.isbWeeklyBackup());
					archiveInfo.setbMonthlyBackup(fileCopyConfig.isbMonthlyBackup());

				} else {
					archiveInfo.setDwFileCpySchType(1);
					archiveInfo.setbDailyBackup(false);
					archiveInfo.setbWeeklyBackup(false);
					archiveInfo.setbMonthlyBackup(false);
					archiveInfo.setDwSubmitArchiveAfterNBackups(fileCopyConfig.getiArchiveAfterNBackups());
				}
			}
		}
		return archiveInfo;
	}
}
