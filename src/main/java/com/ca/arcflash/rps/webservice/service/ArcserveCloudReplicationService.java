/*
 * Schedules and tracks replication jobs of type 22 for plans that carry a cloud configuration,
 * plus reverse jobs for single nodes marked by a pseudo policy ID. Every job runs as an
 * RPSReplicateArcserveCloudJob on this class's own Quartz scheduler. Jobs come from several
 * places: the weekly advanced schedule built by createAdvanceSchedule, immediate triggers routed
 * by createSchedule, makeup jobs and five-minute retry jobs after failed or waiting runs, and
 * manual or reverse requests from scheduleManualJobInBatch and scheduleArcserveCloudJob. The
 * update observer reacts to finished backup, catalog and cloud replication jobs and schedules
 * whatever follows them. Job keys are built from one name format plus a suffix, so scheduling,
 * lookup and removal must use the same suffix and group to reach the same job. The shared state is
 * the per-node scheduled-flag map and the static pending list.
 */
package com.ca.arcflash.rps.webservice.service;

import com.ca.arcflash.common.CommonRegistryKey;
import com.ca.arcflash.common.MessageIDEnum;
import com.ca.arcflash.common.StringUtil;
import com.ca.arcflash.jni.common.JJobHistory;
import com.ca.arcflash.rps.common.RPSCommonFunction;
import com.ca.arcflash.rps.common.RPSCommonUtil;
import com.ca.arcflash.rps.common.RPSConfiguration;
import com.ca.arcflash.rps.common.RPSD2DServerInfo;
import com.ca.arcflash.rps.common.RPSDataStoreInfo;
import com.ca.arcflash.rps.common.RPSSessionGroup;
import com.ca.arcflash.rps.jni.model.JReplicationJobScript;
import com.ca.arcflash.rps.spog.RPSSpogUtil;
import com.ca.arcflash.rps.webservice.RPSWebServiceClientProxy;
import com.ca.arcflash.rps.webservice.data.RPSVersionInfo;
import com.ca.arcflash.rps.webservice.data.datastore.DataStoreRunningState;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreStatusListElem;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.data.policy.RPSReplicationSettings;
import com.ca.arcflash.rps.webservice.data.replicatetoarcservecloud.ArcserveCloudReplicateConfiguration;
import com.ca.arcflash.rps.webservice.datastore.RPSDataStoreManager;
import com.ca.arcflash.rps.webservice.datastore.RPSDataStoreUtil;
import com.ca.arcflash.rps.webservice.job.RPSJobDependencySource;
import com.ca.arcflash.rps.webservice.policy.RPSPolicyManager;
import com.ca.arcflash.rps.webservice.replication.ArcserveCloudReplicationManager;
import com.ca.arcflash.rps.webservice.replication.ManualReplicationItem;
import com.ca.arcflash.rps.webservice.replication.RPSReplicationUtil;
import com.ca.arcflash.rps.webservice.scheduler.AbstractRPSJob;
import com.ca.arcflash.rps.webservice.scheduler.RPSBackupJob;
import com.ca.arcflash.rps.webservice.scheduler.RPSCatalogJob;
import com.ca.arcflash.rps.webservice.scheduler.RPSFsCatalogJob;
import com.ca.arcflash.rps.webservice.scheduler.RPSJobScheduler;
import com.ca.arcflash.rps.webservice.scheduler.RPSLinuxBackupJob;
import com.ca.arcflash.rps.webservice.scheduler.RPSReplicateArcserveCloudJob;
import com.ca.arcflash.rps.webservice.scheduler.RPSReplicationInBoundJob;
import com.ca.arcflash.rps.webservice.scheduler.RPSReplicationJob;
import com.ca.arcflash.rps.webservice.scheduler.ScheduleUtils;
import com.ca.arcflash.rps.webservice.util.RPSActivityLogUtil;
import com.ca.arcflash.rps.webservice.util.WebServiceMessages;
import com.ca.arcflash.service.WinRegistry;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.service.schedule.trigger.DSTWeeklyTrigger;
import com.ca.arcflash.spog.client.impl.SpogException;
import com.ca.arcflash.webservice.FlashServiceErrorCode;
import com.ca.arcflash.webservice.data.AdvanceSchedule;
import com.ca.arcflash.webservice.data.DailyScheduleDetailItem;
import com.ca.arcflash.webservice.data.DayTime;
import com.ca.arcflash.webservice.data.FlashJobMonitor;
import com.ca.arcflash.webservice.data.ScheduleDetailItem;
import com.ca.arcflash.webservice.data.backup.RetryPolicy;
import com.ca.arcflash.webservice.data.job.rps.IJobDependency;
import com.ca.arcflash.webservice.data.job.rps.JobDependencySource;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleTrigger;
import org.quartz.impl.JobDetailImpl;
import org.quartz.impl.StdSchedulerFactory;
import org.quartz.impl.triggers.AbstractTrigger;
import org.quartz.impl.triggers.SimpleTriggerImpl;

public class ArcserveCloudReplicationService extends RPSBaseJobService implements IJobDependency{
	private static final Logger logger = Logger.getLogger(ArcserveCloudReplicationService.class);
    /**
     * Built eagerly when the class loads, so the Quartz scheduler is created and started once per
     * process and every caller shares it through getInstance.
     */
    private static final ArcserveCloudReplicationService instance = new ArcserveCloudReplicationService();
    
	/**
	 * Job flag bits, combined with OR: 0x1 marks replicate-from-backup, 0x4 (bit 2) marks a makeup
	 * run and is the bit isMakeupJob tests, and 0x8 is set only on makeup jobs, giving them 0x1 |
	 * 0x4 | 0x8 = 0xD.
	 */
	private static final long RPS_REPLICATION_FLAG_REPLICATE_BACKUP = 0x1;// replicate from backup
	private static final long RPS_REPLICATION_FLAG_MAKEUP = 0x1 << 2; // retry job
	private static final long RPS_REPLICATION_FLAG_WITHOUT_DETECT = 0x1 << 3;
	
	/**
	 * Normal, immediate, reverse, retry and advanced jobs share the first group; makeup jobs live
	 * in the second, so a makeup key never collides with another job for the same node.
	 */
	private static final String REPLICATION_JOB_GROUP = "ArcserveCloudReplicationJobGroup";
	private static final String REPLICATION_JOB_MAKE_UP_GROUP = "ArcserveCloudReplicationMakeupJobGroup";
	/**
	 * Six-slot format handed to the inherited getName together with the service parameter and a
	 * suffix such as "_makeup"; equal inputs give the same Quartz key, which is how removal and
	 * lookup find jobs that were scheduled earlier.
	 */
	private static final String REPLICATION_JOB_NAME_PREFIX = "ArcserveCloudReplicationJob_%s_%s@%s_%s@%s_%s";// Server@Datastore@Client


	/**
	 * Static and shared by every caller; entries are matched on client, server and data store UUID
	 * ignoring case, and addReplicationPendingJob keeps at most one entry per such triple.
	 */
	private static List<RPSReplicationPendingItem> pendingList = 
			new LinkedList<RPSReplicationPendingItem>();
	/**
	 * Keyed by client UUID: set to TRUE after an immediate or reverse job is scheduled, and back
	 * to FALSE once update receives a notification from any job for that node.
	 */
	private Map<String, Boolean> replicationScheduled = new Hashtable<String, Boolean>();
	/**
	 * Stays null if startup fails; stopJobScheduler checks for that before shutting down.
	 */
	private Scheduler scheduler;
    
	/**
	 * A client carrying this policy UUID is a reverse request built by scheduleArcserveCloudJob;
	 * createSchedule compares against it ignoring case to pick the reverse path.
	 */
	private static final String DOWNLOAD_RP_PSEUDO_POLICYID = "ArcserveCloudRep_Out_Pseudo_PolicyID";
	private static final String DOWNLOAD_RP_PSEUDO_PLANID = "ArcserveCloudRep_Out_Pseudo_PlanID";
	
	/**
	 * 5 * 60 * 1000 = 300000 ms, the delay before a retry job scheduled for a waiting run fires.
	 */
	private static final long REPLICATION_JOB_WAITING_RETRY_INTERVAL = 5 * 60 * 1000;
	
    private ArcserveCloudReplicationService()
    {
        try {
        	// The scheduler is built from getProperties, started, and added to the inherited
        	// schedulerList; a SchedulerException is only logged, which leaves the field null.
        	scheduler = new StdSchedulerFactory(getProperties()).getScheduler();
			scheduler.start();
			schedulerList.add(scheduler);
		} catch (SchedulerException e) {
			logger.error("Failed to start Replicate to Arcserve Cloud job scheduler", e);
		}
    }
    
    public static ArcserveCloudReplicationService getInstance()
    {
        return instance;
    }
    
    protected Properties getProperties() {
        Properties p = RPSCommonUtil.getJobPropertiesTemplate(
        		"ArcserveCloudReplicationQuartzScheduler");
        // The thread pool size caps how many replication jobs this scheduler runs at the same
        // time; with the default of 20, a twenty-first due job has to wait for a free thread.
        p.setProperty("org.quartz.threadPool.threadCount", String.valueOf(getMaxReplicationJobs()));
        return p;
    }
    
	protected int getMaxReplicationJobs() {
		// Default kept when the registry value is missing, empty, not a number or not positive;
		// for example "8" gives 8, while "0", "-3" or "abc" all keep 20, the parse error being
		// caught below.
		int maxReplicationJobs = 20;

		try {
			String max = WinRegistry.readString(
					WinRegistry.HKEY_LOCAL_MACHINE, 
					CommonRegistryKey.getRPSRegistryRoot(),
					"maxReplicationJobs");
			if (null != max && !max.isEmpty()) {
				int configured = Integer.parseInt(max);
				if (configured > 0) {
					maxReplicationJobs = configured;
				}
			}
		} catch (Exception e) {
			logger.error("Failed to get maxReplicationJobs from registry.\r\n"
					+ e.getStackTrace());
		}

		logger.info("maxReplicationJobs = " + maxReplicationJobs);

		return maxReplicationJobs;
	}
	
	@Override
	protected void createSchedule(RPSServiceParameter param) throws SchedulerException {
		logger.info("Replicate to Arcserve cloud createSchedule");
		// Routing looks only at the client's policy UUID: the pseudo ID set by
		// scheduleArcserveCloudJob goes to the reverse path, and any other plan goes to the normal
		// one.
		if (param.getClientInfo().GetPolicyUUID().equalsIgnoreCase(DOWNLOAD_RP_PSEUDO_POLICYID)){
			createScheduleReverseRep(param);
		}else{
			createScheduleNormal(param);
		}
	}
    
	/**
	 * schedule an immediate replication job if a trigger is given and the plan's time range allows it
	 */
	protected void createScheduleNormal(RPSServiceParameter param) throws SchedulerException {

        RPSD2DServerInfo serverInfo = param.getServerInfo();
        RPSDataStoreInfo datastoreInfo = param.getDatastoreInfo();
        RPSD2DServerInfo clientInfo = param.getClientInfo();
        AbstractTrigger<?> trigger = param.getTrigger();
        boolean isManual = param.isManual();
        boolean tryAfterRestart = param.isTryAfterRestart();
        
        RPSPolicy policy = null;
        // If the plan lookup fails, the call ends with nothing scheduled and only a log entry.
        try {
			policy = RPSPolicyManager.getInstance().getRPSPolicy(clientInfo.GetPolicyUUID());
		} catch (ServiceException e) {
			logger.error("Failed to get rps policy. ", e);
			return;
		}
        
        // Manual runs ignore the plan's time ranges; automatic runs outside them are dropped, not
        // postponed, as decided by isInReplicationTimeRange.
        if (!isManual && !isInReplicationTimeRange(policy.getAdvanceSchedule())) {
        	logger.info("Replicate to Arcserve cloud createSchedule not in time range");
			return;
		}

        // Without a trigger nothing is scheduled; the caller's immediate trigger gets the job's
        // name and group so that its key matches the job detail built next.
        if (trigger != null) {
            String jobName = getName(REPLICATION_JOB_NAME_PREFIX, param, "_immediate");
            trigger.setGroup(REPLICATION_JOB_GROUP);
            trigger.setName(jobName);
            // Immediate jobs always carry the replicate-from-backup bit; the makeup bit is added
            // for a retry after a restart, so the run counts as a makeup run and a failure of it
            // schedules no further makeup job.
            long jobFlag = RPS_REPLICATION_FLAG_REPLICATE_BACKUP;
            if (tryAfterRestart) {
            	jobFlag |= RPS_REPLICATION_FLAG_MAKEUP;
            }
            JobDetail detail = createJobDetail(jobName,
                    REPLICATION_JOB_GROUP, param, jobFlag);
            // Quartz throws ObjectAlreadyExistsException if a job with this "_immediate" key is
            // still stored, and that SchedulerException reaches the caller before the node is
            // flagged as scheduled.
            scheduler.scheduleJob(detail, trigger);
            
            replicationScheduled.put(clientInfo.getClientUUID(), Boolean.TRUE);
            
            logger.info("Replication job scheduled. Server Name=" + serverInfo.GetD2DName()
            		+ ", DataStore Name=" + datastoreInfo.getDataStoreName()
            		+ ", Client Name=" + clientInfo.getClientName()
            		+ ", Next Trigger Time=" + trigger.getNextFireTime());
        }
    }
	
	protected void createScheduleReverseRep(RPSServiceParameter param) throws SchedulerException {
		logger.info("ArcserveCloudReplication createScheduleReverseRep");
        RPSD2DServerInfo serverInfo = param.getServerInfo();
        RPSDataStoreInfo destDSInfo = param.getDatastoreInfo();
        RPSD2DServerInfo clientInfo = param.getClientInfo();
        AbstractTrigger<?> trigger = param.getTrigger();
        boolean tryAfterRestart = param.isTryAfterRestart();
	        
        // Same steps as the normal path, but with no plan lookup and no time-range check, and with
        // the "_immediateRevRep" suffix so that a reverse job and a normal immediate job for the
        // same parameter get separate keys.
        if (trigger != null) {
            String jobName = getName(REPLICATION_JOB_NAME_PREFIX, param, "_immediateRevRep");
            trigger.setGroup(REPLICATION_JOB_GROUP);
            trigger.setName(jobName);
            long jobFlag = RPS_REPLICATION_FLAG_REPLICATE_BACKUP;
            if (tryAfterRestart) {
            	jobFlag |= RPS_REPLICATION_FLAG_MAKEUP;
            }
            JobDetail detail = createJobDetail(jobName,
                    REPLICATION_JOB_GROUP, param, jobFlag);
            scheduler.scheduleJob(detail, trigger);
            
            replicationScheduled.put(clientInfo.getClientUUID(), Boolean.TRUE);
            
            logger.info("Reverse replication job scheduled. Server Name=" + serverInfo.GetD2DName()
            		+ ", Dest DataStore Name=" + destDSInfo.getDataStoreName()
            		+ ", Client Name=" + clientInfo.getClientName()
            		+ ", Trigger Now.");
        }
	}
	
	/**
	 * get replication settings from policy
	 * if null, do not replicate this client
	 */
	private ArcserveCloudReplicateConfiguration getArcserveCloudReplicationSetting(RPSPolicy rpsPolicy) 
    {
    	if (rpsPolicy == null)
    	{
    		logger.error("rpsPolicy is null");
    		return null;
    	}
		else if (rpsPolicy.getArcserveCloudConfiguration() == null) {
			logger.error("ArcserveCloudReplicateConfiguration is null");
			return null;
		}
		else 
    	{
    		return rpsPolicy.getArcserveCloudConfiguration();
    	}
    }
	
	private void triggerRetryReplicationJob(String serveruuid, String datastoreuuid, String clientuuid, long jobId) {
		
		// Called when a run reports waiting status; the parameter is rebuilt from the local role,
		// using the local server plus the data store and client looked up by UUID.
		RPSD2DServerInfo serverInfo = RPSCommonFunction.getInstance().GetRPSRole().getLocalServerInfo();
		RPSDataStoreInfo datastoreInfo = RPSCommonFunction.getInstance().GetRPSRole().getDataStoreInfoByUUID(datastoreuuid);
		RPSD2DServerInfo clientInfo = RPSCommonFunction.getInstance().GetRPSRole().getD2D(datastoreuuid, clientuuid);
		
		RPSServiceParameter param = new RPSServiceParameter();
		param.setServerInfo(serverInfo);
		param.setDatastoreInfo(datastoreInfo);
		param.setClientInfo(clientInfo);
		
        RPSPolicy rpsPolicy;
		try {
			rpsPolicy = RPSPolicyManager.getInstance().getRPSPolicy(clientInfo.GetPolicyUUID());
		} catch (ServiceException e) {
			logger.error("Failed to get rps policy.", e);
			return;
		}
        
        // A paused plan gets no retry, so the waiting run is not scheduled again.
        if (isScheduleDisabled(rpsPolicy.getId(), clientInfo.getClientUUID()))
        {
        	logger.warn("Plan is paused.");
        	return;
        }
        
        try {
            // The suffix keeps the key apart from the advanced-schedule job in the same group.
            // Any scheduling exception is only logged below.
            String jobName = getName(REPLICATION_JOB_NAME_PREFIX, param, "_retry");
            SimpleTriggerImpl trigger = new SimpleTriggerImpl();
            trigger.setName(jobName);
            trigger.setGroup(REPLICATION_JOB_GROUP);
            // Fires once, 300000 ms from now; a SimpleTriggerImpl with no repeat count set runs a
            // single time.
            trigger.setStartTime(new Date(System.currentTimeMillis() + REPLICATION_JOB_WAITING_RETRY_INTERVAL));
            JobDetail detail = createJobDetail(jobName,
                    REPLICATION_JOB_GROUP, param, RPS_REPLICATION_FLAG_REPLICATE_BACKUP);
            // The waiting run's job ID goes into the job data map under "JobId", so the retried
            // run receives it.
            detail.getJobDataMap().put("JobId", jobId);
            scheduler.scheduleJob(detail, trigger);
            logger.info("Replication job scheduled in interval "+ REPLICATION_JOB_WAITING_RETRY_INTERVAL + ". Server Name=" + serverInfo.GetD2DName()
            		+ ", DataStore Name=" + datastoreInfo.getDataStoreName()
            		+ ", Client Name=" + clientInfo.getClientName());
		} catch (Exception e) {
			logger.error("Trigger retry Replication job failed.", e);
		}
	}
	
	@Override
	protected void createMakeupJobSchedule(RPSServiceParameter param)
			throws Exception {

		// Makeup scheduling always goes through the plan check in createMakeupJobScheduleNormal.
		createMakeupJobScheduleNormal(param);
		return;
	}
	
	/**
	 * checks whether a makeup job may run for the node; logs a warning when the plan is disabled.
	 * @param param
	 */
	protected void createMakeupJobScheduleNormal(RPSServiceParameter param) throws Exception {
		
        // A plan lookup failure is not caught here and reaches the caller. When the plan has a
        // cloud configuration and its schedule is disabled for this node, no makeup job is
        // created; in every other case scheduling continues in createMakeupJobScheduleRevRep.
        RPSD2DServerInfo serverInfo = param.getServerInfo();
        RPSDataStoreInfo datastoreInfo = param.getDatastoreInfo();
        RPSD2DServerInfo clientInfo = param.getClientInfo();

        RPSPolicy policy = RPSPolicyManager.getInstance().getRPSPolicy(clientInfo.GetPolicyUUID());
		ArcserveCloudReplicateConfiguration rpsReplicationSettings = 
				getArcserveCloudReplicationSetting(policy);
        
        if (rpsReplicationSettings != null && isScheduleDisabled(policy.getId(), clientInfo.getClientUUID())) {
			logger.warn(
					"Replication makeup job will not run. Because plan is disabled."
							+ " Policy=" + policy.getName()
							+ ", Server Name=" + serverInfo.GetD2DName()
							+ ", DataStore Name=" + datastoreInfo.getDataStoreName()
							+ ", Client Name=" + clientInfo.getClientName());
        	return;
        }
        createMakeupJobScheduleRevRep(param);
	}

	private void createMakeupJobScheduleRevRep(RPSServiceParameter param) throws Exception {
		RPSD2DServerInfo serverInfo = param.getServerInfo();
        RPSDataStoreInfo datastoreInfo = param.getDatastoreInfo();
        RPSD2DServerInfo clientInfo = param.getClientInfo();
        RetryPolicy retryPolicy = param.getRetryPolicy();
        
        // The retry policy on the parameter times the makeup trigger; without one the method logs
        // a warning and returns.
        if (retryPolicy == null)
        {
        	logger.warn(
					"Reverse Replication makeup job will not run. Because retry policy is not available."
							+ " Server Name=" + serverInfo.GetD2DName()
							+ ", DataStore Name=" + datastoreInfo.getDataStoreName()
							+ ", Client Name=" + clientInfo.getClientName());
        	return;
        }

        // A negative maximum count schedules nothing.
        if (retryPolicy != null && retryPolicy.getMaxTimes() >= 0) {
            String jobName = getName(REPLICATION_JOB_NAME_PREFIX, param, "_makeup");
            // createMakeupTrigger reads the same retry policy, so the start delay, repeat count
            // and interval all come from it; trigger and detail share the "_makeup" name in the
            // makeup group, the key that removeMakeupJobSchedule and isReplicationMakeupEnable
            // look up.
            SimpleTrigger trigger = createMakeupTrigger(jobName,
            		REPLICATION_JOB_MAKE_UP_GROUP, param);
            // 0x1 | 0x4 | 0x8 = 0xD; the makeup bit keeps processRPSReplicateArcserveCloudNotify
            // from chaining another makeup job when this one fails.
            long jobFlag = RPS_REPLICATION_FLAG_REPLICATE_BACKUP | RPS_REPLICATION_FLAG_MAKEUP | RPS_REPLICATION_FLAG_WITHOUT_DETECT;
            JobDetail detail = createJobDetail(jobName,
            		REPLICATION_JOB_MAKE_UP_GROUP, param, jobFlag);

            scheduler.scheduleJob(detail, trigger);

            // The activity log reports the wait time in minutes, the same unit createMakeupTrigger
            // adds to the clock.
            String msg = WebServiceMessages.getResource(
					"RPSReplicationMakeUpJobCreated", 
					clientInfo.getClientName(),
					String.valueOf(retryPolicy.getTimeToWait()));
			RPSActivityLogUtil.writeInfoALog(msg, 
					MessageIDEnum.MsgID_rpsreplicationmakeupjobcreated, 
					clientInfo.getClientUUID(), 
					22L);
            
            logger.info("Replication makeup job scheduled. Server Name=" + serverInfo.GetD2DName()
            		+ ", DataStore Name=" + datastoreInfo.getDataStoreName()
            		+ ", Client Name=" + clientInfo.getClientName()
            		+ ", Next Trigger Time=" + trigger.getNextFireTime());
        }
	}
	
	public void scheduleManualJobInBatch(String policyId, List<ManualReplicationItem> nodeList) 
			throws ServiceException
	{
        // Node IDs are lowercased once here and client UUIDs are lowercased in the filter below,
        // so the match ignores case.
        List<String> nodeIdList = nodeList.stream()
				.map(i -> i.getNodeUUID().toLowerCase()).collect(Collectors.toList());

        logger.info("Schedule Replication manual job in batch. Nodes: " + nodeIdList + " Policy: " + policyId);
        RPSD2DServerInfo server = RPSCommonFunction.getInstance().GetRPSRole().getLocalServerInfo();
        List<RPSDataStoreInfo> dsList = RPSCommonFunction.getInstance().GetRPSRole().getDataStoreInfoList();
        
        if (dsList != null)
        {
			// Each local data store is handled on its own: only its clients that are on the given
			// plan and appear in the request are kept.
			for (RPSDataStoreInfo ds : dsList) {
				List<RPSD2DServerInfo> clientList = RPSCommonFunction.getInstance().GetRPSRole()
						.getD2DList(ds.getDataStoreUUID());
				if (clientList != null) {
					List<RPSD2DServerInfo> nodes = clientList.stream()
						.filter(c -> c.GetPolicyUUID().equalsIgnoreCase(policyId)
								&& nodeIdList.contains(c.getClientUUID().toLowerCase()))
						.collect(Collectors.toList());
					
					// The count is compared per data store, so when the requested nodes are spread
					// over several stores, each store holding only some of them logs this warning.
					if (nodes.size() != nodeList.size())
					{
						List<String> exist = nodes.stream()
								.map(i -> i.getClientUUID().toLowerCase())
								.collect(Collectors.toList());
						logger.warn("could only find nodes " + exist + " in Policy [ " + policyId + "].");
					}
					
					// canRunReplicationJob returns false only for an empty node list; any other
					// problem is thrown as a ServiceException, which leaves the loop and skips the
					// remaining data stores.
					if (canRunReplicationJob(server, ds, nodes, policyId))
					{
						for (RPSD2DServerInfo client : nodes) {
							scheduleManualJob(server, ds, client, null);
						}
					}
				}
			}
		}
        
        logger.info("Schedule Replication manual job in batch end.");        
	}

	public void scheduleArcserveCloudJob(String nodeID, String destDSID)
			throws ServiceException {
		logger.info("ArcserveCloudReplicationService - Start schedule Arcserve cloud job");
		// Data store IDs are compared ignoring case, and only the first match is used because the
		// loop breaks after it.
		boolean ismatched = false;
		RPSD2DServerInfo server = RPSCommonFunction.getInstance().GetRPSRole().getLocalServerInfo();
		Set<String> dsIDList = RPSDataStoreManager.getInstance().getAllDataStores();		
		for (Iterator<String> it = dsIDList.iterator(); it.hasNext();) {
			String tempDSID = it.next();
			if (tempDSID.equalsIgnoreCase(destDSID)) {
				ismatched = true;
				// The client is built here rather than looked up: it gets the node ID, a name from
				// ArcserveCloudReplicationManager and the pseudo policy ID that sends
				// createSchedule down the reverse path.
				RPSD2DServerInfo client = new RPSD2DServerInfo();
				client.setClientUUID(nodeID);
				client.setClientName(ArcserveCloudReplicationManager.getInstance().getSourceNodeName(nodeID));
				client.SetPolicyUUID(DOWNLOAD_RP_PSEUDO_POLICYID);
				// Set the datastore to the local 
				RPSDataStoreInfo receiveLocalDS = new RPSDataStoreInfo();
				receiveLocalDS.setDataStoreUUID(destDSID);
				DataStoreSettingInfo[] dsSettingInfo = RPSDataStoreManager.getInstance().getDataStoreInstance(destDSID);
				// Only the first setting entry supplies the display name; with no settings the
				// name stays unset.
				if (dsSettingInfo != null) {
					receiveLocalDS.setDataStoreName(dsSettingInfo[0].getDisplayName());
				}

				RPSServiceParameter param = new RPSServiceParameter();
				param.setServerInfo(server);
				param.setDatastoreInfo(receiveLocalDS);
				param.setClientInfo(client);
				param.setManual(true);
				param.setTriggerByJob(true);
				logger.info("Begin to schedule Arcserve cloud replication job.  Server = "
						+ server.GetD2DName() + ", DataStore = "
						+ receiveLocalDS.getDataStoreName()
						+ ", Client = " + client.getClientName());

				try {
					
					// Any exception from building the immediate trigger or from createSchedule is
					// logged and rethrown as a ServiceException with Common_ErrorOccursInService.
					AbstractTrigger<?> trigger =
							(AbstractTrigger<?>) ScheduleUtils.makeImmediateTrigger(0, 0L);
					if (trigger != null) {
						param.setTrigger(trigger);
						createSchedule(param);
					}
				} catch (Exception e) {
					logger.error(e);
					throw RPSCommonUtil.processInternalException(FlashServiceErrorCode.Common_ErrorOccursInService, null, e);
				}
				break;
			}
		}
		// An unknown data store ID is not an error: the method logs a warning and returns
		// normally.
		if (!ismatched)
		{
			logger.warn("Cannot find reverse job dest data store[" + destDSID + "] for node [" + nodeID + "].");
		}
		logger.info("Schedule reverse replication job complete.");
	}

	private boolean canRunReplicationJob(
			RPSD2DServerInfo serverInfo,
			RPSDataStoreInfo datastoreInfo,
			List<RPSD2DServerInfo> clientInfoList,
			String policyId)
					throws ServiceException
	{
		
		// An empty list returns false without touching any data store; otherwise the local check
		// runs first and the remote check runs only if it succeeds, and each of them either
		// returns true or throws.
		if (clientInfoList.size() == 0)
		{
			return false;
		}
		
		return canLocalDataStoreRunRepJob(serverInfo, datastoreInfo, clientInfoList)
		 && canRemoteDataStoreRunRepJob(serverInfo, datastoreInfo, clientInfoList,policyId);
	}
	
	private boolean canLocalDataStoreRunRepJob(
			RPSD2DServerInfo serverInfo,
			RPSDataStoreInfo datastoreInfo,
			List<RPSD2DServerInfo> clientInfoList) throws ServiceException 
	{
        // Only the first status element is read, and the overall status decides whether a job of
        // type 22 may run.
        DataStoreStatusListElem[] status = RPSDataStoreManager.getInstance()
                .getDataStoreStatus(datastoreInfo.getDataStoreUUID());
        if (status != null && status.length > 0)
        {
        	DataStoreStatusListElem s = status[0];
			long overAllStatus = s.getDataStoreStatus().getOverallStatus();

			if (RPSCommonUtil.isJobCanRunByDataStoreStatus(overAllStatus,
					22L))
			{
				return true;
			}
			
			// A blocking status writes a warning activity entry for each node, then throws
			// RPS_DATASTORE_STOPPED with all client UUIDs in the message.
			for (RPSD2DServerInfo clientInfo : clientInfoList) {
				String message = WebServiceMessages.getResource("jobNotRunStoppedDataStore", 
						datastoreInfo.getDataStoreName(), 
						RPSCommonUtil.getLocalServername(),
						RPSDataStoreUtil.convertDataStoreStatus2String(overAllStatus),
						RPSCommonUtil.jobType2String(22L),
						clientInfo.getClientName());
				RPSActivityLogUtil.writeWarnALog(message, 
						MessageIDEnum.MsgID_jobnotrunstoppeddatastore, 
						clientInfo.getClientUUID(), 
						22L);
				logger.warn(message);
			}
			
			String fullMessage = WebServiceMessages.getResource("jobNotRunStoppedDataStore", 
					datastoreInfo.getDataStoreName(), 
					RPSCommonUtil.getLocalServername(),
					RPSDataStoreUtil.convertDataStoreStatus2String(overAllStatus),
					RPSCommonUtil.jobType2String(22L),
					clientInfoList.stream().map(i-> i.getClientUUID()).collect(Collectors.toList()).toString());
			
			throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_STOPPED,
					fullMessage);
        }
        else
        {
        	// A missing or empty status array throws too, so this method never returns false.
        	throw new ServiceException(
        			FlashServiceErrorCode.RPS_DATASTORE_INSTANCE_NOT_EXISTS);
        }
	}
	
	private boolean canRemoteDataStoreRunRepJob(RPSD2DServerInfo serverInfo, RPSDataStoreInfo datastoreInfo,
			List<RPSD2DServerInfo> clientInfoList, String policyUUID) throws ServiceException {

		RPSPolicy localPolicy = null;
		// A lookup failure is only logged here; the null plan then leads to the RPS_POLICY_NULL
		// exception at the end.
		try {
			localPolicy = RPSPolicyManager.getInstance().getRPSPolicy(policyUUID);
		} catch (ServiceException e) {
			logger.error(e);
		}

		if (localPolicy != null) {
			// The plan is decrypted in place before its replication settings are read and passed
			// to the remote connection.
			RPSPolicyManager.decryptPolicy(localPolicy);

			if (localPolicy.getRpsSettings() != null && localPolicy.getRpsSettings().getRpsReplicationSettings() != null
					) {
				RPSReplicationSettings rpsReplicationSettings = localPolicy.getRpsSettings().getRpsReplicationSettings();

				// When the replication target UUID equals this server's UUID, source and target
				// are on the same server, so the target store is checked locally; its UUID comes
				// from the target plan's data store name field and its label from the display name
				// field.
				if (serverInfo.getClientUUID().equalsIgnoreCase(rpsReplicationSettings.getUuid())) {
					// local replication, check data store status internally
					logger.info("Local Replication, check Data Store status internally");
					RPSPolicy policy = RPSPolicyManager.getInstance()
							.getRPSPolicy(rpsReplicationSettings.getReplicationPolicySettings().getUuid());
					RPSDataStoreInfo dsInfo = new RPSDataStoreInfo();
					dsInfo.setDataStoreUUID(
							policy.getRpsSettings().getRpsDataStoreSettings().getDataStoreName());
					dsInfo.setDataStoreName(
							policy.getRpsSettings().getRpsDataStoreSettings().getDataStoreDisplayName());

					return canLocalDataStoreRunRepJob(serverInfo, dsInfo, clientInfoList);
				} else {

					// It's different rps replication
					RPSWebServiceClientProxy client = null;
					try {
						// A SpogException while connecting is rethrown as SPOG_SERVER_ERROR
						// carrying its error code and message.
						client = RPSCommonUtil.connectToRemoteRPSBySetting(rpsReplicationSettings, false);
					} catch (SpogException e) {
						throw new ServiceException(FlashServiceErrorCode.SPOG_SERVER_ERROR,
								new String[] { e.getErrorCode(), e.getMessage() });
					}

					// A null proxy means the target could not be reached: each node gets an
					// activity entry, then a cloud target throws the cloud-specific error and any
					// other target throws CANNOT_CONNECT_DEST_SERVER with the host and either this
					// server's name or, under central management, the cloud label.
					if (client == null) {

						String result = "";
						for (RPSD2DServerInfo clientInfo : clientInfoList) {
							result = RPSSpogUtil.logActivityCannotConnectTarget(rpsReplicationSettings,
									clientInfo.getClientName(), clientInfo.getClientUUID(),
									22L);
							logger.error(result);
						}

						if (RPSSpogUtil.isToArcserveCloud(rpsReplicationSettings)) {
							throw new ServiceException(
									FlashServiceErrorCode.RPS_REPLICATION_CANNOT_CONNECT_RPS_IN_ARCSERVE_CLOUD);
						}
						String serverHost = serverInfo.getClientName();
						if (RPSCommonUtil.isManageBySpog()) {
							serverHost = WebServiceMessages.getResource("ArcserveCloud");
						}

						throw new ServiceException(
								FlashServiceErrorCode.RPS_REPLICATION_CANNOT_CONNECT_DEST_SERVER,
								new String[] { rpsReplicationSettings.getHostName(), serverHost });
					}

					RPSVersionInfo targetRPSVersion = client.getServiceForRPS().getVersionInfo();
					RPSVersionInfo sourceRPSVersion = RPSConfiguration.getRPSVersionInfo();
					// Any nonzero result blocks the job: -1 and -2 each choose their own activity
					// message for every node, and every nonzero result throws
					// TARGET_VERSION_LOWER_THAN_SOURCE_VERSION.
					int checkVersionRet = RPSReplicationUtil.checkRPSVersion(sourceRPSVersion, targetRPSVersion);
					if (checkVersionRet != 0) {
						for (RPSD2DServerInfo clientInfo : clientInfoList) {
							String msg = "";
							MessageIDEnum msgIDEnum = MessageIDEnum.MsgID_UninitResKey;
							if (checkVersionRet == -1) {
								msg = WebServiceMessages.getResource("RPSReplicationSkipJobBecauseVersion",
										clientInfo.getClientName(), rpsReplicationSettings.getHostName(),
										serverInfo.GetD2DName());
								msgIDEnum = MessageIDEnum.MsgID_rpsreplicationskipjobbecauseversion;
							} else if (checkVersionRet == -2) {
								msg = WebServiceMessages.getResource("RPSReplicationSkipJobBecauseNullVersion",
										clientInfo.getClientName(), serverInfo.GetD2DName(),
										rpsReplicationSettings.getHostName());
								msgIDEnum = MessageIDEnum.MsgID_rpsreplicationskipjobbecausenullversion;
							}
							RPSActivityLogUtil.writeErrALog(msg, msgIDEnum, clientInfo.getClientUUID(),
									22L);
							logger.error(msg);
						}
						throw new ServiceException(
								FlashServiceErrorCode.RPS_REPLICATION_TARGET_VERSION_LOWER_THAN_SOURCE_VERSION);
					}

					RPSPolicy[] destRPSPolicy = null;
					// Errors while fetching the target plan are only logged; a null or empty
					// result goes to the else branch that throws RPS_POLICY_NULL.
					try {
						destRPSPolicy = client.getServiceForRPS()
								.getRPSPolicy(rpsReplicationSettings.getReplicationPolicySettings().getUuid());
					} catch (Exception e) {
						logger.error(e);
					}

					if (destRPSPolicy != null && destRPSPolicy.length != 0) {
						RPSPolicy remotePolicy = destRPSPolicy[0];
						RPSPolicyManager.decryptPolicy(remotePolicy);
						// As in the local case, the target plan's data store name field serves as
						// the data store UUID for the status query.
						String dataStoreUUID = remotePolicy.getRpsSettings().getRpsDataStoreSettings().getDataStoreName();

						DataStoreStatusListElem[] elements = null;
						try {
							elements = client.getServiceForRPS().getDataStoreStatus(dataStoreUUID);
						} catch (Exception e) {
							logger.error(e);
						}

						// Missing remote status is reported for each node and thrown as
						// RPS_DATASTORE_ERROR_FAIL_TO_GET_STATUS.
						if (elements == null) {
							logger.error("Can't get datastore elements list : " + remotePolicy.getRpsSettings()
									.getRpsDataStoreSettings().getDataStoreName());

							for (RPSD2DServerInfo clientInfo : clientInfoList) {
								String message = WebServiceMessages.getResource("RPSReplicationSkipJobBecauseCannotGetDataStore",
										clientInfo.getClientName(), remotePolicy.getRpsSettings().getRpsDataStoreSettings()
												.getDataStoreDisplayName(), rpsReplicationSettings.getHostName());
								RPSActivityLogUtil.writeErrALog(message, MessageIDEnum.MsgID_rpsreplicationskipjobbecausecannotgetdatastore, clientInfo.getClientUUID(), 22L);
							}

							logger.error("RPS Manually Replication Job cannot get destination data store:" + dataStoreUUID);
							throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_ERROR_FAIL_TO_GET_STATUS);

						}

						long overAllStatus = elements[0].getDataStoreStatus().getOverallStatus();
						// Unlike the local check, the target store must be exactly RUNNING; any
						// other overall status is logged for each node and thrown with the store's
						// display name.
						if (overAllStatus != DataStoreRunningState.RUNNING.getValue()) {

							String jobType = RPSCommonUtil.jobType2String(22L);
							for (RPSD2DServerInfo clientInfo : clientInfoList) {

								String message = WebServiceMessages.getResource("jobNotRunStoppedDataStore",
										elements[0].getDataStoreSetting().getDisplayName(),
										rpsReplicationSettings.getHostName(),
										RPSDataStoreUtil.convertDataStoreStatus2String(overAllStatus),
										jobType,
										clientInfo.getClientName());
								RPSActivityLogUtil.writeErrALog(message,
										MessageIDEnum.MsgID_jobnotrunstoppeddatastore, clientInfo.getClientUUID(),
										22L);

								logger.error("Destination data store is not in running status : " + overAllStatus);
							}
							throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_DESTINATION_STOPED,
									new Object[] { elements[0].getDataStoreSetting().getDisplayName() });
						}
						return true;
					} else {
						logger.error("destination rps policy is null. PolicyUUID : "
								+ rpsReplicationSettings.getReplicationPolicySettings().getUuid());
						for (RPSD2DServerInfo clientInfo : clientInfoList) {
							String message = WebServiceMessages.getResource("RPSReplicationSkipJobBecauseCannotGetPolicy",
									clientInfo.getClientName(), rpsReplicationSettings.getReplicationPolicySettings().getName(),
									rpsReplicationSettings.getHostName());
							RPSActivityLogUtil.writeErrALog(message,
									MessageIDEnum.MsgID_rpsreplicationskipjobbecausecannotgetpolicy,
									clientInfo.getClientUUID(), 22L);
						}
						logger.error("RPS Replication Job cannot get destination policy"
								+ rpsReplicationSettings.getReplicationPolicySettings().getUuid());
						throw new ServiceException(FlashServiceErrorCode.RPS_POLICY_NULL);

					}
				}
			} else {
				logger.error("Policy setting is not correct rpssetting or rpsreplicationsetting is null ");
				throw new ServiceException(FlashServiceErrorCode.RPS_POLICY_RPSSETTINGS_NULL);
			}
		} else {
			logger.error("Cann't get rps policy by policyId : " + policyUUID);
			throw new ServiceException(FlashServiceErrorCode.RPS_POLICY_NULL);
		}
	
	}

	@Override
	protected RetryPolicy getRetryPolicy(RPSServiceParameter param) {
		try {
			// A retry policy already on the parameter is returned as is. Otherwise a new one is
			// built that is enabled, immediate and tagged with the cloud job type, with its
			// maximum count and wait time left at RetryPolicy's own defaults; the plan is loaded
			// first, so a lookup failure returns null.
			if (param.getRetryPolicy() != null)
			{
				return param.getRetryPolicy();
			}
			RPSPolicy policy = RPSPolicyManager.getInstance().getRPSPolicy(
					param.getClientInfo().GetPolicyUUID());
			getArcserveCloudReplicationSetting(policy);
			RetryPolicy retryPolicy = new RetryPolicy();
			retryPolicy.setEnabled(true);
			retryPolicy.setImmediately(true);
			retryPolicy.setJobType("JOBTYPE_REPLICATE_TO_ARCSERVE_CLOUD");
			return retryPolicy;
		} catch (ServiceException e) {
			logger.error("Failed to get rps policy: "
					+ param.getClientInfo().GetPolicyUUID());
		}
		return null;
	}
			
	
	@Override
	protected SimpleTriggerImpl createMakeupTrigger(String triggerName,
			String triggerGroup, RPSServiceParameter param) {
		// Example: a wait of 5 minutes and a maximum of 3 give a start 5 minutes from now, repeat
		// count 2 and interval 5 * 60 * 1000 = 300000 ms, so the trigger fires three times in all.
		// A null retry policy returns null.
		RetryPolicy retryPolicy = param.getRetryPolicy();
		if (retryPolicy == null)
		{
			logger.error("Retry policy is null");
			return null;
		}
		SimpleTriggerImpl trigger = new SimpleTriggerImpl();
		trigger.setName(triggerName);
		trigger.setGroup(triggerGroup);
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MINUTE, retryPolicy.getTimeToWait());
		Date startDate = cal.getTime();
		trigger.setStartTime(startDate);
		trigger.setRepeatCount(retryPolicy.getMaxTimes() - 1);
		trigger.setRepeatInterval(retryPolicy.getTimeToWait() * 60L * 1000L);
		return trigger;
	}
	
	public long updateJobHistory(long jobID, String d2duuid, String d2dName, String serveruuid,
			String targetuuid, String sourceDatastoreUUID, long sourceDataStoreVersion,
			String targetDatastoreUUID, long targetDataStoreVersion, 
			String planUUID, String targetPlanUUID) {

		// The server UUID fills both the server slot and the replication source slot of the
		// history record, and the job type is fixed at 22; the native facade's result is returned
		// unchanged.
		JJobHistory jobHistory = RPSCommonUtil.generateJobHistory(jobID,
				22L, serveruuid, d2duuid,
				d2dName, serveruuid, targetuuid, sourceDatastoreUUID,
				sourceDataStoreVersion, targetDatastoreUUID,
				targetDataStoreVersion, planUUID, targetPlanUUID);
		return RPSCommonService.getInstance().getRPSNativeFacade().updateRPSJobHistory(jobHistory);
	}
	
	public long updateJobHistory(long jobId, long jobType, String rpsUUID,
			String d2dUUID, String d2dName, String repSrcUUID,
			String repDstUUID, String sourceDataStoreUUID,
			long sourceDataStoreVersion, String targetDataStoreUUID,
			long targetDataStoreVersion, String planUUID,
			String targetPlanUUID) {
		// Builds the same record as the overload above, but the job type and source UUID come from
		// the caller and the inherited facade field writes it.
		JJobHistory jobHistory = RPSCommonUtil.generateJobHistory(jobId, jobType,
				rpsUUID, d2dUUID, d2dName, repSrcUUID, repDstUUID, sourceDataStoreUUID, 
				sourceDataStoreVersion, targetDataStoreUUID, targetDataStoreVersion, 
				planUUID, targetPlanUUID);
		
		return facade.updateRPSJobHistory(jobHistory);
	}
	
	public long submitReplicationJob(JReplicationJobScript jobScript) {

		// A null script returns -1 without calling native code; otherwise the script is stamped
		// with version 1 and job type 22, overwriting the caller's values, before it is handed to
		// the native replicate call.
		long result = -1;
		if (jobScript != null) {
			jobScript.setVersion(1);
			jobScript.setJobType(22L);
			
			result = RPSCommonService.getInstance().getRPSNativeFacade().replicate(jobScript);
		}

		return result;
	}

	@Override
	public void update(Observable o, Object arg) {
		// Observer callback from RPS jobs. The node's scheduled flag is cleared before dispatch
		// for every job kind, then the job class chooses the handler; any other AbstractRPSJob, or
		// an observable that is not a job, is only logged.
		if (o != null && o instanceof AbstractRPSJob) {
			String uuid = ((AbstractRPSJob)o).getD2duuid();
            replicationScheduled.put(uuid, Boolean.FALSE);
			if (o instanceof RPSBackupJob) {
				processBackupNotify(o, arg);
			} else if (o instanceof RPSLinuxBackupJob) {
				processLinuxBackupNotify(o, arg);
			} else if (o instanceof RPSFsCatalogJob || o instanceof RPSCatalogJob) {
				processCatalogNotify(o, arg);
			} else if(o instanceof RPSReplicateArcserveCloudJob) {
				processRPSReplicateArcserveCloudNotify(o, arg);
			} else
			{
				logger.error("the object is neither a RPSBackupJob/RPSReplicateArcserveCloudJob/RPSCatalogJob : "
						+ o.getClass().toString());
			}
		} else {
			logger.error("the object is not a AbstractRPSJob instance");
		}
	}
	
	private void processRPSReplicateArcserveCloudNotify(Observable o, Object arg) {
		if (arg == null)
		{
			logger.error("processRPSReplicateArcserveCloudNotify get null arguments");
			return;
		}
		
		if (arg instanceof FlashJobMonitor)
		{
			FlashJobMonitor monitor = (FlashJobMonitor) arg;
			RPSReplicateArcserveCloudJob job = (RPSReplicateArcserveCloudJob)o;
			logger.info("processRPSReplicateArcserveCloudNotify id: " + monitor.getJobId() 
					+ " Type: " + RPSCommonUtil.jobType2String(monitor.getJobType()));
			// A failed run that is not itself a makeup run gets a makeup job whether it was manual
			// or scheduled, since both branches call scheduleMakeupJob; a failed makeup run gets
			// none, which stops makeup jobs from chaining. A waiting run instead gets a one-off
			// retry 300000 ms later.
			if (RPSReplicateArcserveCloudJob.isJobFailed(monitor.getJobStatus()) && !isMakeupJob(job.getJobFlag())
					&& !job.isManual())
			{
				scheduleMakeupJob(job.getDataStoreUUID(), job.getD2duuid());
			}
			else if (RPSReplicateArcserveCloudJob.isJobFailed(monitor.getJobStatus()) && !isMakeupJob(job.getJobFlag())
					&& job.isManual())
			{
				scheduleMakeupJob(job.getDataStoreUUID(), job.getD2duuid());
			}
			else if (RPSReplicateArcserveCloudJob.isJobWaiting(monitor.getJobStatus()))
			{
				triggerRetryReplicationJob(job.getRpsuuid(), job.getDataStoreUUID(), job.getD2duuid(), monitor.getJobId());
			}
		}
	}

	private void processReplicationInBoundNotify(Observable o, Object arg) {
		

		// Replication is scheduled after every notification, even when no monitor arrives;
		// conversion and AR jobs follow only when the monitor reports status 1.
		RPSReplicationInBoundJob job = (RPSReplicationInBoundJob) o;
		FlashJobMonitor monitor = null;
		if (arg != null && arg instanceof FlashJobMonitor)
		{
			monitor = (FlashJobMonitor) arg;
		}
		
		//create replication job
		scheduleJob(job.getDataStoreUUID(), job.getD2duuid(), true);
		
		//create conversion job
		if (monitor != null && monitor.getJobStatus() == 1L) {
			RPSConversionService.getInstance().scheduleJob(job.getRpsuuid(), job.getDataStoreUUID(), job.getD2duuid(), true);
			
			RPSArService.getInstance().scheduleJob(job.getDataStoreUUID(), job.getD2duuid(), true, false,null,null);
		}
	}

	private void processCatalogNotify(Observable o, Object arg) {
		AbstractRPSJob job = (AbstractRPSJob) o;
		// A null argument is taken as a timed-out catalog job, and replication is still scheduled.
		if (arg == null) {
			logger.warn("Replication update -- Catalog job for :"
					+ job.getD2duuid()
					+ " may get a timeout, we still try to start replication job at this situation");
			scheduleJob(job.getDataStoreUUID(), job.getD2duuid(), true);
			return;
		}
		if (arg instanceof FlashJobMonitor) {
			FlashJobMonitor monitor = (FlashJobMonitor) arg;
			// Only a finished monitor schedules replication; an unfinished one is logged, and an
			// argument of any other type is ignored.
			if (monitor.isFinished())
			{
				logger.info("Schdeule replication job by catalog job : " + job.getD2duuid());
				scheduleJob(job.getDataStoreUUID(), job.getD2duuid(), true);
			}
			else
			{
				logger.error("RPSCatalog update -- arg is not a FlashJobMonitor :" + arg.getClass());
			}
			
		}
	}

	private void processLinuxBackupNotify(Observable o, Object arg) {
		RPSLinuxBackupJob job = (RPSLinuxBackupJob) o;
		// A null argument is taken as a timed-out Linux backup, and replication is still
		// scheduled.
		if (arg == null) {
			logger.warn("Replication update -- Linux Backup job for :"
					+ job.getJobArg().getD2dServerName()
					+ " may get a timeout, we still try to start replication job at this situation");
			scheduleJob(job.getDataStoreUUID(), job.getD2duuid(), true);
			return;
		}
		if (arg instanceof FlashJobMonitor) {
			FlashJobMonitor monitor = (FlashJobMonitor) arg;
			// A finished monitor schedules replication; an unfinished one does nothing, and an
			// argument of another type is logged.
			if (monitor.isFinished())
			{
				scheduleJob(job.getDataStoreUUID(), job.getD2duuid(), true);
			}
		} else {
			logger.error("Replication update -- arg is not a FlashJobMonitor : "
					+ arg.getClass());
		}
	}

	private void processBackupNotify(Observable o, Object arg) {
		RPSBackupJob job = (RPSBackupJob) o;
		// A null argument is taken as a timed-out backup, and replication is still scheduled, as
		// in the Linux handler.
		if (arg == null) {
			logger.warn("Replication update -- Backup job for :"
					+ job.getJobArg().getD2dServerName()
					+ " may get a timeout, we still try to start replication job at this situation");
			scheduleJob(job.getDataStoreUUID(), job.getD2duuid(), true);
			return;
		}
		if (arg instanceof FlashJobMonitor) {
			FlashJobMonitor monitor = (FlashJobMonitor) arg;
			if (monitor.isFinished())
			{
				scheduleJob(job.getDataStoreUUID(), job.getD2duuid(), true);
			}
		} else {
			logger.error("Replication update -- arg is not a FlashJobMonitor : "
					+ arg.getClass());
		}
	}
	
	private void processReplicationNotify(Observable o, Object arg)
	{
		if (arg == null)
		{
			logger.error("processReplicationNotify get null arguments");
			return;
		}
		
		if (arg instanceof FlashJobMonitor)
		{
			FlashJobMonitor monitor = (FlashJobMonitor) arg;
			RPSReplicationJob job = (RPSReplicationJob)o;
			logger.info("processReplicationNotify id: " + monitor.getJobId() 
					+ " Type: " + RPSCommonUtil.jobType2String(monitor.getJobType()));
			// Makes the same decisions as processRPSReplicateArcserveCloudNotify, applied to an
			// RPSReplicationJob.
			if (RPSReplicationJob.isJobFailed(monitor.getJobStatus()) && !isMakeupJob(job.getJobFlag())
					&& !job.isManual())
			{
				scheduleMakeupJob(job.getDataStoreUUID(), job.getD2duuid());
			}
			else if (RPSReplicationJob.isJobFailed(monitor.getJobStatus()) && !isMakeupJob(job.getJobFlag())
					&& job.isManual())
			{
				scheduleMakeupJob(job.getDataStoreUUID(), job.getD2duuid());
			}
			else if (RPSReplicationJob.isJobWaiting(monitor.getJobStatus()))
			{
				triggerRetryReplicationJob(job.getRpsuuid(), job.getDataStoreUUID(), job.getD2duuid(), monitor.getJobId());
			}
			
		}
	}
	
	@Override
	protected RPSJobScheduleSetting createJobScheduleSetting(RPSPolicy policy) {
		// Returns an empty setting object; the configuration lookup only adds a log entry when the
		// plan or its cloud configuration is missing.
		RPSJobScheduleSetting scheduleSetting = new RPSJobScheduleSetting();
		getArcserveCloudReplicationSetting(policy);
		return scheduleSetting;
	}
	
    @Override
    protected boolean isJobEnable(RPSPolicy policy){
    	// A plan counts as enabled for this service exactly when it exists and has a cloud
    	// configuration.
    	ArcserveCloudReplicateConfiguration repSetting = getArcserveCloudReplicationSetting(policy);
    	if (repSetting != null)
    	{
    		return true;
    	}
    	return false;
    }

    @Override
    protected void removeJobSchedule(RPSServiceParameter param) {
        try {
        	// Removes the advanced-schedule job (empty suffix) and the makeup job; Quartz
        	// deleteJob also drops their triggers and returns false for a missing key. Jobs with
        	// other suffixes are not touched, and a SchedulerException from the first delete skips
        	// the second.
        	scheduler.deleteJob(new JobKey(getName(REPLICATION_JOB_NAME_PREFIX, param,""),
                    REPLICATION_JOB_GROUP));
        	scheduler.deleteJob(new JobKey(getName(REPLICATION_JOB_NAME_PREFIX, param,"_makeup"),
        			REPLICATION_JOB_MAKE_UP_GROUP));
        } catch (SchedulerException e) {
            logger.error("Failed to remove Replication schedule.", e);
        }
    }
    
    @Override
    protected void removeMakeupJobSchedule(RPSServiceParameter param){
    	try {
    		scheduler.deleteJob(new JobKey(getName(REPLICATION_JOB_NAME_PREFIX, param,"_makeup"),
        			REPLICATION_JOB_MAKE_UP_GROUP));
		} catch (SchedulerException e) {
			logger.error("Failed to remove Replication makeup schedule.", e);
		}
    }
    
    public boolean isMakekupJobScheduled(String rpsPolicyUUID)
    {
        try 
        {
	        // Only the first client whose plan matches decides the result, because the loop
	        // returns on it; a null or empty plan UUID matches the first client found. Exceptions
	        // are logged and give false.
	        List<RPSDataStoreInfo> dsList = RPSCommonFunction.getInstance().GetRPSRole().getDataStoreInfoList();
	        if ( dsList != null )
	        {
	        	for ( RPSDataStoreInfo ds : dsList )
	            {
	        		List<RPSD2DServerInfo> clientList = 
	        				RPSCommonFunction.getInstance().GetRPSRole().getD2DList(ds.getDataStoreUUID());
	        		if ( clientList != null )
	        		{
	        			for (RPSD2DServerInfo client : clientList)
	        			{
	        				if (!StringUtil.isEmptyOrNull(rpsPolicyUUID) && 
	        						!rpsPolicyUUID.equalsIgnoreCase(client.GetPolicyUUID()))
	        				{
	        					continue;
	        				}
	        				return isReplicationMakeupEnable(
	        						RPSCommonFunction.getInstance().GetRPSRole().getLocalServerInfo(), ds, client);
	        			}
	        		}
	            }
	        }
        }
        catch (Exception e)
        {
            logger.error(e);
        }
        
        return false;
    }
    
    private boolean isReplicationMakeupEnable(RPSD2DServerInfo serverInfo, RPSDataStoreInfo datastoreInfo, RPSD2DServerInfo clientInfo)
    {
        try 
        {
        	RPSServiceParameter param = new RPSServiceParameter();
            param.setServerInfo(serverInfo);
            param.setDatastoreInfo(datastoreInfo);
            param.setClientInfo(clientInfo);
            
        	// Looks up the same "_makeup" key that createMakeupJobScheduleRevRep stores, so true
        	// means a makeup job is currently registered for the node.
        	JobDetail detail = scheduler.getJobDetail(new JobKey(getName(REPLICATION_JOB_NAME_PREFIX, param,"_makeup"),
            		REPLICATION_JOB_MAKE_UP_GROUP));
        	if ( detail == null )
        	{
        		return false;
        	}
        	return true;
		} catch (SchedulerException e) {
			logger.error(e.getMessage());
			return false;
		}
    }
    
	public void addReplicationPendingJob(String serverUUID, String datastoreUUID, String clientUUID, long jobFlag)
	{
        logger.info("addReplicationPendingJob start");
		// If an entry for the same client, server and data store exists (ignoring case), it keeps
		// its original flag and this call adds nothing.
		for (RPSReplicationPendingItem item : pendingList)
		{
			if (clientUUID.equalsIgnoreCase(item.getClientUUID()) 
					&& serverUUID.equalsIgnoreCase(item.getServerUUID())
					&& datastoreUUID.equalsIgnoreCase(item.getDatastoreUUID()))
			{
				return;
			}
		}
		RPSReplicationPendingItem item = new RPSReplicationPendingItem();
		item.setClientUUID(clientUUID);
		item.setServerUUID(serverUUID);
		item.setDatastoreUUID(datastoreUUID);
		item.setJobFlag(jobFlag);
		pendingList.add(item);
	}
	
	public boolean isMakeupJob(long jobFlag)
	{
		// Tests bit 0x4 only: 0xD and 0x5 are makeup flags, 0x1 and 0 are not.
		if ((jobFlag & RPS_REPLICATION_FLAG_MAKEUP) != 0)
		{
			return true;
		}
		return false;
	}
	
	public void removeReplicationPendingJob(String serverUUID, String datastoreUUID, String clientUUID)
	{
		if (pendingList.isEmpty())
		{
			return;
		}
		// Leaving the loop right after remove keeps the for-each iterator from advancing over the
		// changed list; only the first match is removed.
		for (RPSReplicationPendingItem item : pendingList)
		{
			if (clientUUID.equalsIgnoreCase(item.getClientUUID()) 
					&& serverUUID.equalsIgnoreCase(item.getServerUUID())
					&& datastoreUUID.equalsIgnoreCase(item.getDatastoreUUID()))
			{
		        logger.info("remove pending job clientUUID: " + clientUUID + ", serverUUID: " 
		        		+ serverUUID + ", datastoreUUID: " + datastoreUUID);
				pendingList.remove(item);
				break;
			}
		}
	}

	public void launchReplicationPendingJob(String serverUUID, String datastoreUUID, String clientUUID)
	{
		if (pendingList.isEmpty())
		{
			return;
		}
		// A matching makeup entry is dropped without being launched. A normal entry is launched
		// with a 10-second delay, marked as triggered by a job, and then removed; returning right
		// after the removal keeps the iterator from being touched again.
		for (RPSReplicationPendingItem item : pendingList)
		{
			if (clientUUID.equalsIgnoreCase(item.getClientUUID()) 
					&& serverUUID.equalsIgnoreCase(item.getServerUUID())
					&& datastoreUUID.equalsIgnoreCase(item.getDatastoreUUID()))
			{
				if (!isMakeupJob(item.getJobFlag()))
				{
			        logger.info("Pending replication job should be launched after some delay. clientUUID: " 
					        + clientUUID + ", serverUUID: " 
			        		+ serverUUID + ", datastoreUUID: " + datastoreUUID);
					//schedule replication job with a delay
					RPSJobScheduler scheduler = new RPSJobScheduler();
					scheduler.SetDataStoreInfo(
							RPSCommonFunction.getInstance().GetRPSRole().getDataStoreInfoByUUID(datastoreUUID));
					scheduler.SetClientInfo(
							RPSCommonFunction.getInstance().GetRPSRole().getD2D(datastoreUUID, clientUUID));
					scheduler.SetTriggerByJob(true);
					scheduler.SetDelayInSeconds(10);
					scheduleJob(scheduler);
				}
		        pendingList.remove(item);
				return;
			}
		}
	}
	
    public void stopJobScheduler() {
        if (scheduler != null) {
            try {
            	logger.info("Shutdown rps replication job scheduler");
                // Throwable is caught, so a failing shutdown is logged instead of reaching the
                // caller.
                scheduler.shutdown();
            } catch (Throwable e) {
            	logger.error("Failed to shutdown rps replication job scheduler", e);
            }
        }
    }

	@Override
	public boolean needRun(JobDependencySource source) {
		// Only RPS job sources are considered; any other source returns false.
		if (source instanceof RPSJobDependencySource)
		{
			RPSJobDependencySource rpsSource = (RPSJobDependencySource) source;
			return runReplicationAfterJob(rpsSource.getRpsJob(), source.getJobStatus());
		}
		return false;
	}
	
	private boolean runReplicationAfterJob(AbstractRPSJob rpsJob, long jobStatus) {
		// Replication follows only the job status values -1, 10 and 1, and then only if the job's
		// plan has a cloud configuration; a plan lookup failure returns false.
		if (jobStatus == -1L
				|| jobStatus == 10L
				|| jobStatus == 1L)
		{
			try {
				RPSPolicy rpsPolicy = RPSPolicyManager.getInstance()
						.getRPSPolicy(rpsJob.getRPSPolicyUUID());
				if (!isJobEnable(rpsPolicy))
				{
					return false;
				}
			} catch (ServiceException e) {
				logger.error("Failed to get policy: " + rpsJob.getRPSPolicyUUID(),
						e);
				return false;
			}
		
			return true;
		}
		
		return false;
	}
	/**
	 * Looks up the remote node and decrypts its plan.
	 * @param repJobStart
	 * @param jobStatus
	 * @param rpsuuid 
	 * @param dsuuid 
	 * @param d2duuid 
	 * @return false if the node or its plan cannot be found
	 */
	public boolean registerReplicationJobInfo(
			RPSReplicationJob.ReplicationRegisterType repJobStart,
			long jobStatus, String rpsuuid, String dsuuid, String d2duuid) {
		// The node is resolved in the remote role under the given RPS and data store UUIDs; its
		// plan is then loaded from the local policy manager and decrypted in place, and true is
		// returned once both lookups succeed.
		RPSCommonFunction.getInstance().GetRemoteRPSRole().getRemoteServer(rpsuuid);
		RPSCommonFunction.getInstance().GetRemoteRPSRole().getRemoteDataStore(rpsuuid, dsuuid);
		RPSD2DServerInfo d2dInfo = RPSCommonFunction.getInstance().GetRemoteRPSRole().getRemoteD2D(rpsuuid, dsuuid, d2duuid);
		
		if(d2dInfo == null)
		{
			logger.error("Can not get " + d2duuid + " from data store " + dsuuid +" of RPS " + rpsuuid);
			return false;		
		}
		
        RPSPolicy rpsPolicy;
		try {
			rpsPolicy = RPSPolicyManager.getInstance().getRPSPolicy(d2dInfo.GetPolicyUUID());		
		} catch (ServiceException e1) {
			logger.error("Failed to get rps policy for "  + d2dInfo.getClientName(), e1);
			return false;
		}
		
		RPSPolicyManager.decryptPolicy(rpsPolicy);
		
		rpsPolicy.getArcserveCloudConfiguration();
		
		return true;
	}

	@Override
	protected AdvanceSchedule getAdvanceSchedule(RPSPolicy rpsPolicy) {
		return rpsPolicy.getAdvanceSchedule();
	}

	/**
	 * schedule in advance way
	 */
	@Override
	protected void createAdvanceSchedule(RPSServiceParameter param,
			AdvanceSchedule advanceSchedule) throws SchedulerException {

		// Without daily entries no job is created, not even the durable detail.
		logger.info("Create Replication advanced schedule - start");

		List<DailyScheduleDetailItem> dailySchedules = advanceSchedule
				.getDailyScheduleDetailItems();
		if (dailySchedules == null || dailySchedules.size() == 0) {
			logger.warn("No Replication time range, no need to schedule Replication job");
			// do not create job
			return;
		}

		// This name with an empty suffix is the same key that removeJobSchedule uses in
		// REPLICATION_JOB_GROUP.
		String jobName = getName(REPLICATION_JOB_NAME_PREFIX, param,"");
		// Flag 0 sets neither the replicate-from-backup bit nor the makeup bit. The job must be
		// durable because Quartz refuses to store a non-durable job without a trigger, and addJob
		// with replace set to false throws if this key already exists, so any old schedule has to
		// be removed first.
		JobDetailImpl jobDetail = (JobDetailImpl) createJobDetail(jobName, REPLICATION_JOB_GROUP, param, 0);
		jobDetail.setDurability(true);
		scheduler.addJob(jobDetail, false);

		// Trigger numbers run across all days: two ranges on one day and one on the next give the
		// suffixes trigger1, trigger2 and trigger3.
		int triggerNumber = 1;
		for (DailyScheduleDetailItem dailySchedule : dailySchedules) {

			ArrayList<ScheduleDetailItem> replicationDetailItems = dailySchedule
					.getScheduleDetailItems();
			if (replicationDetailItems == null) {
				continue;
			}
			for (ScheduleDetailItem scheduleDetailItem : replicationDetailItems) {
				// Each time range becomes one DSTWeeklyTrigger for that day of the week, attached
				// to the stored job by name and group instead of being scheduled with a new
				// detail.
				@SuppressWarnings("rawtypes")
				AbstractTrigger trigger = new DSTWeeklyTrigger(
						scheduleDetailItem.getStartTime().getHour(),
						scheduleDetailItem.getStartTime().getMinute(),
						scheduleDetailItem.getEndTime().getHour(),
						scheduleDetailItem.getEndTime().getMinute(),
						dailySchedule.getDayofWeek());
				trigger.setName(jobDetail.getName() + "trigger"
						+ triggerNumber);
				++triggerNumber;
				trigger.setGroup(REPLICATION_JOB_GROUP);
				trigger.setJobName(jobDetail.getName());
				trigger.setJobGroup(jobDetail.getGroup());
				scheduler.scheduleJob(trigger);
			}
		}
		logger.info("Create Replication advanced schedule - end");
		return;
	}
	
	public boolean isInReplicationTimeRange(AdvanceSchedule advSchedule) {
		List<DailyScheduleDetailItem> dailySchedules = advSchedule == null ? null : advSchedule
				.getDailyScheduleDetailItems();
		// A plan without a schedule or ranges allows replication at any time.
		if (dailySchedules == null || dailySchedules.size() == 0) {
			// the plan do not contain any Replication time range, all
			// the day time is valid.
			return true;
		}

		// Records whether any day had at least one range; if none did, the plan is treated like
		// one with no ranges and replication may run.
		boolean hasSchedule = false;
		for (DailyScheduleDetailItem dailySchedule : dailySchedules) {
			ArrayList<ScheduleDetailItem> scheduleDetailItems = dailySchedule
					.getScheduleDetailItems();
			if (scheduleDetailItems == null || scheduleDetailItems.size() <= 0) {
				continue;
			}
			hasSchedule = true;
			// The day comes from Calendar.DAY_OF_WEEK, where Sunday is 1 and Saturday is 7, so
			// getDayofWeek must use the same numbering to match.
			Calendar now = Calendar.getInstance();
			int day = now.get(Calendar.DAY_OF_WEEK);
			if (day != dailySchedule.getDayofWeek()) {
				// not the same day of week
				continue;
			}
			
			for (ScheduleDetailItem scheduleDetailItem : scheduleDetailItems) {
				int hour = now.get(Calendar.HOUR_OF_DAY);
				int minute = now.get(Calendar.MINUTE);
				DayTime dayTime = new DayTime(hour, minute);
				
				// An end of 00:00 stands for the end of the day. Example: a range from 22:00 to
				// 00:00 matches at 23:30, because 23:30 is after 22:00 and before END_OF_DAY; the
				// start minute counts as inside, the end minute does not.
				DayTime endTime = scheduleDetailItem.getEndTime();
				if (endTime.equals(DayTime.BEGINNING_OF_DAY))
				{
					endTime = DayTime.END_OF_DAY;
				}
				if (dayTime.equals(scheduleDetailItem.getStartTime())
						|| (dayTime.after(scheduleDetailItem.getStartTime()) && dayTime
								.before(endTime))) {
					return true;
				}
			}
			
		}
		
		// Ranges exist but none matches the current day and time, so the time is outside the
		// window.
		if (hasSchedule)
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	@Override
	protected boolean hasAdvanceSchedule(RPSPolicy policy) {
		// True as soon as one day has at least one range; a null schedule, no days, or days with
		// only empty range lists give false.
		AdvanceSchedule advanceSchedule = policy.getAdvanceSchedule();
		if ( advanceSchedule == null )
		{
			return false;
		}
		List<DailyScheduleDetailItem> dailySchedule = advanceSchedule
				.getDailyScheduleDetailItems();
		if (dailySchedule == null || dailySchedule.size() == 0) {
			return false;
		}
		
		for (DailyScheduleDetailItem dailyScheduleDetailItem : dailySchedule) {
			ArrayList<ScheduleDetailItem> replicationSchedules = 
					dailyScheduleDetailItem.getScheduleDetailItems();
			if (replicationSchedules == null || replicationSchedules.size() == 0) {
				continue;
			}
			return true;
		}
		return false;
	}
	
	public int getReplicationMaxJobCount(String policyId) {
		int result = 0;
		try {
			// A nonzero concurrent count from the plan's RPS settings wins, and only 0 falls back
			// to the maximum node count of the plan's data store; for example, a count of 0 and a
			// store with a maximum of 8 nodes returns 8. A missing plan, settings or store, or a
			// lookup error, returns -1.
			RPSPolicy policy = RPSPolicyManager.getInstance().getRPSPolicy(policyId);
			if ( policy == null || policy.getRpsSettings()==null )
			{
				logger.error("can't get rps policy. PolicyUUID : " + policyId );
				return -1;
			}
			result = policy.getRpsSettings().getConcurrentReplicationJobCount();
			if ( result != 0 )
			{
				return result;
			}
			
			String storeName = policy.getRpsSettings().getRpsDataStoreSettings().getDataStoreName();
			DataStoreSettingInfo[] infos = RPSDataStoreManager.getInstance().getDataStoreInstance(storeName);
			if ( infos == null || infos.length == 0 )
			{
				logger.error("can't get data store. DataStoreUUID : " + storeName );
				return -1;
			}
			
			result = infos[0].getMaxNodeCount();
			return result;
		} catch (ServiceException e) {
			logger.error(e);
			return -1;
		}
	}

	@Override
	protected Class<? extends Job> getJobClass() {
		return RPSReplicateArcserveCloudJob.class;
	}
	
	/**
	 * Checks whether the node has new sessions to replicate.
	 * 
	 * @param rpsuuid
	 * @param dsuuid
	 * @param d2duuid
	 * @return
	 */
	private boolean needToRun(String rpsuuid, String dsuuid, String d2duuid)
	{
		// Loads the node's session group through the inherited getRecoveryPointList and asks
		// native code whether it holds sessions not yet replicated; a null group gives false.
		return canReplicationJobBeSubmitted(getRecoveryPointList(rpsuuid, dsuuid, d2duuid));
	}

	public boolean canReplicationJobBeSubmitted(RPSSessionGroup sessionGroup) {
		if (sessionGroup == null) {
			logger.error("Replication job can not be submitted because sessionGroup is null");
			return false;
		}
		
		// The native check gets the group's session root path together with the user name and
		// password stored in the group.
		return RPSCommonService.getInstance().getRPSNativeFacade().rpsCheckNewSessionsToReplicate(
				sessionGroup.getSessionRootPath(),
				sessionGroup.getUserName(),
				sessionGroup.getPassword());
	}
	
    public String getRPSDataStoreHashKey(String dataStoreName)
    {
    	// An empty string is returned when the data store settings cannot be loaded; otherwise the
    	// native facade derives the key from the store path, its access credentials and the
    	// encryption password.
    	String result = "";
    	try {
			DataStoreSettingInfo dsInfo = RPSPolicyManager.getDataStoreSettingInfo(dataStoreName);
			result = facade.GetRPSDatastoreHashKey(
					dsInfo.getDSCommSetting().getStorePath(), 
					dsInfo.getDSCommSetting().getUser(), 
					dsInfo.getDSCommSetting().getPassword(),
					dsInfo.getEncryptionPwd());
		} catch (ServiceException e) {
			logger.error("get data store hash key error", e);
		}
    	return result;
    }
}
