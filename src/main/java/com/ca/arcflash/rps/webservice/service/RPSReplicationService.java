package com.ca.arcflash.rps.webservice.service;

import com.ca.arcflash.common.CommonRegistryKey;
import com.ca.arcflash.common.MessageIDEnum;
import com.ca.arcflash.common.StringUtil;
import com.ca.arcflash.rps.common.RPSCommonFunction;
import com.ca.arcflash.rps.common.RPSCommonUtil;
import com.ca.arcflash.rps.common.RPSD2DServerInfo;
import com.ca.arcflash.rps.common.RPSDataStoreInfo;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.data.policy.RPSReplicationSettings;
import com.ca.arcflash.rps.webservice.datastore.RPSDataStoreManager;
import com.ca.arcflash.rps.webservice.job.RPSJobDependencySource;
import com.ca.arcflash.rps.webservice.policy.RPSPolicyManager;
import com.ca.arcflash.rps.webservice.replication.ReverseReplicationManager;
import com.ca.arcflash.rps.webservice.scheduler.AbstractRPSJob;
import com.ca.arcflash.rps.webservice.scheduler.RPSBackupJob;
import com.ca.arcflash.rps.webservice.scheduler.RPSCatalogJob;
import com.ca.arcflash.rps.webservice.scheduler.RPSFsCatalogJob;
import com.ca.arcflash.rps.webservice.scheduler.RPSJobScheduler;
import com.ca.arcflash.rps.webservice.scheduler.RPSLinuxBackupJob;
import com.ca.arcflash.rps.webservice.scheduler.RPSReplicationInBoundJob;
import com.ca.arcflash.rps.webservice.scheduler.RPSReplicationJob;
import com.ca.arcflash.rps.webservice.scheduler.ScheduleUtils;
import com.ca.arcflash.rps.webservice.util.RPSActivityLogUtil;
import com.ca.arcflash.rps.webservice.util.WebServiceMessages;
import com.ca.arcflash.service.WinRegistry;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.service.schedule.trigger.DSTWeeklyTrigger;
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
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Properties;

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

/**
 * Replication to a peer server (and to this server itself). A singleton service with its own
 * Quartz scheduler: it starts replication after backup, catalog and in-bound replication jobs
 * through update(), schedules it per plan, keeps the makeup (retry) jobs and the pending list of
 * jobs that found their node busy, and answers dependency checks through needRun(). Reverse
 * replication jobs (the pseudo plan RevRep_Out_Pseudo_PolicyID) run through the same jobs.
 */
public class RPSReplicationService extends RPSBaseJobService implements IJobDependency {
	private static final Logger logger = Logger.getLogger(RPSReplicationService.class);
	private static final RPSReplicationService instance = new RPSReplicationService();

	/**
	 * Bit flags combined with |: REPLICATE_BACKUP 0x1, MAKEUP 0x4, WITHOUT_DETECT 0x8 (a makeup
	 * run that does not first look for new sessions).
	 */
	private static final long RPS_REPLICATION_FLAG_REPLICATE_BACKUP = 0x1;
	private static final long RPS_REPLICATION_FLAG_MAKEUP = 0x1 << 2;
	private static final long RPS_REPLICATION_FLAG_WITHOUT_DETECT = 0x1 << 3;

	private static final String REPLICATION_JOB_GROUP = "RPSReplicationJobGroup";
	private static final String REPLICATION_JOB_MAKE_UP_GROUP = "RPSReplicationMakeupJobGroup";
	private static final String REPLICATION_JOB_NAME_PREFIX = "RPSReplicationJob_%s_%s@%s_%s@%s_%s";// Server@Datastore@Client

	private static final String REVERSE_REP_PSEUDO_POLICYID = "RevRep_Out_Pseudo_PolicyID";

	/** 5 minutes: a job that the engine put to wait is tried again this much later. */
	private static final long REPLICATION_JOB_WAITING_RETRY_INTERVAL = 5 * 60 * 1000;

	/**
	 * Jobs that found their node busy, at most one per node, server and data store (matched
	 * ignoring case).
	 */
	private static List<RPSReplicationPendingItem> pendingList =
			new LinkedList<RPSReplicationPendingItem>();
	/** client UUID -> a replication job is scheduled for the node */
	private Map<String, Boolean> replicationScheduled = new Hashtable<String, Boolean>();
	private Scheduler scheduler;

	private RPSReplicationService() {
		try {
			scheduler = new StdSchedulerFactory(getProperties()).getScheduler();
			scheduler.start();
			schedulerList.add(scheduler);
		} catch (SchedulerException e) {
			logger.error("Failed to start rps replication job scheduler", e);
		}
	}

	public static RPSReplicationService getInstance() {
		return instance;
	}

	protected Properties getProperties() {
		Properties p = RPSCommonUtil.getJobPropertiesTemplate("RPSReplicationQuartzScheduler");
		// The Quartz thread count caps how many replication jobs run at once.
		p.setProperty("org.quartz.threadPool.threadCount", String.valueOf(getMaxReplicationJobs()));
		return p;
	}

	/**
	 * maxReplicationJobs of the server's registry key; 20 when it is missing, not a number or not
	 * greater than zero.
	 */
	protected int getMaxReplicationJobs() {
		int maxReplicationJobs = 20;
		try {
			String max = WinRegistry.readString(WinRegistry.HKEY_LOCAL_MACHINE, CommonRegistryKey.getRPSRegistryRoot(),
					"maxReplicationJobs");
			if (null != max && !max.isEmpty()) {
				int configured = Integer.parseInt(max);
				if (configured > 0) {
					maxReplicationJobs = configured;
				}
			}
		} catch (Exception e) {
			logger.error("Failed to get maxReplicationJobs from registry.", e);
		}
		logger.info("maxReplicationJobs = " + maxReplicationJobs);
		return maxReplicationJobs;
	}

	@Override
	protected void createSchedule(RPSServiceParameter param) throws SchedulerException {
		// The pseudo policy marks a reverse replication, which has no plan behind it.
		if (REVERSE_REP_PSEUDO_POLICYID.equalsIgnoreCase(param.getClientInfo().GetPolicyUUID())) {
			createScheduleReverseRep(param);
		} else {
			createScheduleNormal(param);
		}
	}

	/**
	 * Schedules a replication job at the parameter's trigger; a scheduled (not manual) request
	 * outside the plan's time ranges is dropped.
	 */
	protected void createScheduleNormal(RPSServiceParameter param) throws SchedulerException {
		RPSD2DServerInfo serverInfo = param.getServerInfo();
		RPSDataStoreInfo datastoreInfo = param.getDatastoreInfo();
		RPSD2DServerInfo clientInfo = param.getClientInfo();
		AbstractTrigger<?> trigger = param.getTrigger();

		RPSPolicy policy = null;
		try {
			policy = RPSPolicyManager.getInstance().getRPSPolicy(clientInfo.GetPolicyUUID());
		} catch (ServiceException e) {
			logger.error("Failed to get rps policy. ", e);
			return;
		}

		if (!param.isManual() && !isInReplicationTimeRange(policy.getAdvanceSchedule())) {
			logger.info("Replication createSchedule not in time range");
			return;
		}

		if (trigger != null) {
			// Each request is a job of its own, named by its start time: a request made while a
			// job of the node runs (the launch of a pending job, say) must not clash with it; the
			// node's job lock and the pending list keep the node's jobs apart.
			String jobName = getName(REPLICATION_JOB_NAME_PREFIX, param, "_immediate@"
					+ (trigger.getStartTime() == null ? 0 : trigger.getStartTime().getTime()));
			trigger.setGroup(REPLICATION_JOB_GROUP);
			trigger.setName(jobName);
			long jobFlag = RPS_REPLICATION_FLAG_REPLICATE_BACKUP;
			// Restart catch-up runs carry the makeup bit, so their failure schedules no makeup.
			if (param.isTryAfterRestart()) {
				jobFlag |= RPS_REPLICATION_FLAG_MAKEUP;
			}
			JobDetail detail = createJobDetail(jobName, REPLICATION_JOB_GROUP, param, jobFlag);
			// The same request made twice at the same moment is scheduled once.
			if (scheduler.checkExists(detail.getKey())) {
				logger.info("Replication job is already scheduled for node " + clientInfo.getClientName());
				return;
			}
			scheduler.scheduleJob(detail, trigger);
			replicationScheduled.put(clientInfo.getClientUUID(), Boolean.TRUE);

			logger.info("Replication job scheduled. Server Name=" + serverInfo.GetD2DName()
					+ ", DataStore Name=" + datastoreInfo.getDataStoreName()
					+ ", Client Name=" + clientInfo.getClientName()
					+ ", Next Trigger Time=" + trigger.getNextFireTime());
		}
	}

	protected void createScheduleReverseRep(RPSServiceParameter param) throws SchedulerException {
		RPSD2DServerInfo serverInfo = param.getServerInfo();
		RPSDataStoreInfo destDSInfo = param.getDatastoreInfo();
		RPSD2DServerInfo clientInfo = param.getClientInfo();
		AbstractTrigger<?> trigger = param.getTrigger();

		if (trigger != null) {
			String jobName = getName(REPLICATION_JOB_NAME_PREFIX, param, "_immediateRevRep");
			trigger.setGroup(REPLICATION_JOB_GROUP);
			trigger.setName(jobName);
			long jobFlag = RPS_REPLICATION_FLAG_REPLICATE_BACKUP;
			if (param.isTryAfterRestart()) {
				jobFlag |= RPS_REPLICATION_FLAG_MAKEUP;
			}
			JobDetail detail = createJobDetail(jobName, REPLICATION_JOB_GROUP, param, jobFlag);
			scheduler.scheduleJob(detail, trigger);
			replicationScheduled.put(clientInfo.getClientUUID(), Boolean.TRUE);

			logger.info("Reverse replication job scheduled. Server Name=" + serverInfo.GetD2DName()
					+ ", Dest DataStore Name=" + destDSInfo.getDataStoreName()
					+ ", Client Name=" + clientInfo.getClientName() + ", Trigger Now.");
		}
	}

	/**
	 * Starts a reverse replication of the agent (as ReverseReplicationManager holds it) into the
	 * receiving data store of this server; an unknown data store is only logged.
	 */
	public void scheduleReverseReplicationJob(String nodeID, String destDSID) {
		RPSD2DServerInfo server = RPSCommonFunction.getInstance().GetRPSRole().getLocalServerInfo();
		DataStoreSettingInfo[] dsSettingInfo = RPSDataStoreManager.getInstance().getDataStoreInstance(destDSID);
		if (dsSettingInfo == null || dsSettingInfo.length == 0) {
			logger.warn("Cannot find reverse job dest data store[" + destDSID + "] for node [" + nodeID + "].");
			return;
		}
		RPSD2DServerInfo client = new RPSD2DServerInfo();
		client.setClientUUID(nodeID);
		client.setClientName(ReverseReplicationManager.getInstance().getRecoveryAgentName(nodeID));
		client.SetPolicyUUID(REVERSE_REP_PSEUDO_POLICYID);
		RPSDataStoreInfo receiveLocalDS = new RPSDataStoreInfo();
		receiveLocalDS.setDataStoreUUID(dsSettingInfo[0].getDatastore_name());
		receiveLocalDS.setDataStoreName(dsSettingInfo[0].getDisplayName());

		RPSServiceParameter param = new RPSServiceParameter();
		param.setServerInfo(server);
		param.setDatastoreInfo(receiveLocalDS);
		param.setClientInfo(client);
		param.setManual(true);
		param.setTriggerByJob(true);
		try {
			param.setTrigger((AbstractTrigger<?>) ScheduleUtils.makeImmediateTrigger(0, 0L));
			createSchedule(param);
		} catch (Exception e) {
			logger.error("Failed to schedule reverse replication job for node " + nodeID, e);
		}
	}

	/**
	 * The plan's replication settings; null when the plan does not replicate.
	 */
	private RPSReplicationSettings getReplicationSetting(RPSPolicy rpsPolicy) {
		if (rpsPolicy == null || rpsPolicy.getRpsSettings() == null) {
			return null;
		}
		RPSReplicationSettings settings = rpsPolicy.getRpsSettings().getRpsReplicationSettings();
		if (settings == null || !settings.isEnableReplication()) {
			return null;
		}
		return settings;
	}

	/**
	 * A job that the engine put to wait runs again once, five minutes later, unless its plan is
	 * paused.
	 */
	private void triggerRetryReplicationJob(String serveruuid, String datastoreuuid, String clientuuid, long jobId) {
		RPSD2DServerInfo serverInfo = RPSCommonFunction.getInstance().GetRPSRole().getLocalServerInfo();
		RPSDataStoreInfo datastoreInfo = RPSCommonFunction.getInstance().GetRPSRole().getDataStoreInfoByUUID(datastoreuuid);
		RPSD2DServerInfo clientInfo = RPSCommonFunction.getInstance().GetRPSRole().getD2D(datastoreuuid, clientuuid);
		if (clientInfo == null) {
			logger.error("Node " + clientuuid + " is not registered to data store " + datastoreuuid);
			return;
		}

		RPSServiceParameter param = new RPSServiceParameter();
		param.setServerInfo(serverInfo);
		param.setDatastoreInfo(datastoreInfo);
		param.setClientInfo(clientInfo);

		if (isScheduleDisabled(clientInfo.GetPolicyUUID(), clientInfo.getClientUUID())) {
			logger.warn("Plan is paused.");
			return;
		}

		try {
			String jobName = getName(REPLICATION_JOB_NAME_PREFIX, param, "_retry");
			SimpleTriggerImpl trigger = new SimpleTriggerImpl();
			trigger.setName(jobName);
			trigger.setGroup(REPLICATION_JOB_GROUP);
			trigger.setStartTime(new Date(System.currentTimeMillis() + REPLICATION_JOB_WAITING_RETRY_INTERVAL));
			JobDetail detail = createJobDetail(jobName, REPLICATION_JOB_GROUP, param, RPS_REPLICATION_FLAG_REPLICATE_BACKUP);
			detail.getJobDataMap().put("JobId", jobId);
			scheduler.scheduleJob(detail, trigger);
			logger.info("Replication job scheduled in interval " + REPLICATION_JOB_WAITING_RETRY_INTERVAL
					+ ". Client Name=" + clientInfo.getClientName());
		} catch (Exception e) {
			logger.error("Trigger retry Replication job failed.", e);
		}
	}

	/**
	 * A makeup job of the node of a reverse replication (known to ReverseReplicationManager, not
	 * registered to a data store) takes the agent's retry policy; any other the plan's.
	 */
	@Override
	public void scheduleMakeupJob(String dataStoreUUID, String d2dUUID) {
		if (ReverseReplicationManager.getInstance().getCloudRPSName(d2dUUID).isEmpty()) {
			super.scheduleMakeupJob(dataStoreUUID, d2dUUID);
			return;
		}
		RPSServiceParameter param = getReverseRepParameter(dataStoreUUID, d2dUUID);
		param.setRetryPolicy(ReverseReplicationManager.getInstance().getRRRrtryPolicy(d2dUUID));
		try {
			createMakeupJobScheduleRevRep(param);
		} catch (Exception e) {
			logger.error("Failed to schedule reverse replication makeup job for node " + d2dUUID, e);
		}
	}

	/** The makeup job of a reverse replication node is removed the way scheduleMakeupJob built it. */
	@Override
	public void removeMakeupJobSchedule(String dataStoreUUID, String d2dUUID) {
		if (ReverseReplicationManager.getInstance().getCloudRPSName(d2dUUID).isEmpty()) {
			super.removeMakeupJobSchedule(dataStoreUUID, d2dUUID);
		} else {
			removeMakeupJobSchedule(getReverseRepParameter(dataStoreUUID, d2dUUID));
		}
	}

	private RPSServiceParameter getReverseRepParameter(String dataStoreUUID, String d2dUUID) {
		RPSD2DServerInfo client = new RPSD2DServerInfo();
		client.setClientUUID(d2dUUID);
		client.setClientName(ReverseReplicationManager.getInstance().getRecoveryAgentName(d2dUUID));
		client.SetPolicyUUID(REVERSE_REP_PSEUDO_POLICYID);
		RPSDataStoreInfo ds = new RPSDataStoreInfo();
		ds.setDataStoreUUID(dataStoreUUID);
		ds.setDataStoreName(ReverseReplicationManager.getInstance().getRepReceiveDSName(d2dUUID));
		RPSServiceParameter param = new RPSServiceParameter();
		param.setServerInfo(RPSCommonFunction.getInstance().GetRPSRole().getLocalServerInfo());
		param.setDatastoreInfo(ds);
		param.setClientInfo(client);
		return param;
	}

	@Override
	protected void createMakeupJobSchedule(RPSServiceParameter param) throws Exception {
		createMakeupJobScheduleNormal(param);
	}

	/**
	 * Schedules the makeup job of a node whose replication failed, from the plan's makeup retry
	 * settings; none for a paused plan or a plan without retries.
	 */
	protected void createMakeupJobScheduleNormal(RPSServiceParameter param) throws Exception {
		RPSD2DServerInfo serverInfo = param.getServerInfo();
		RPSDataStoreInfo datastoreInfo = param.getDatastoreInfo();
		RPSD2DServerInfo clientInfo = param.getClientInfo();
		RetryPolicy retryPolicy = param.getRetryPolicy();

		RPSPolicy policy = RPSPolicyManager.getInstance().getRPSPolicy(clientInfo.GetPolicyUUID());
		RPSReplicationSettings rpsReplicationSettings = getReplicationSetting(policy);
		if (rpsReplicationSettings == null) {
			return;
		}
		if (isScheduleDisabled(policy.getId(), clientInfo.getClientUUID())) {
			logger.warn("Replication makeup job will not run. Because plan is disabled."
					+ " Policy=" + policy.getName()
					+ ", Server Name=" + serverInfo.GetD2DName()
					+ ", DataStore Name=" + datastoreInfo.getDataStoreName()
					+ ", Client Name=" + clientInfo.getClientName());
			return;
		}
		if (retryPolicy == null || retryPolicy.getMaxTimes() <= 0) {
			logger.info("No replication makeup job for " + clientInfo.getClientName() + ": the plan has no retries.");
			return;
		}
		scheduleMakeupTrigger(param, RPS_REPLICATION_FLAG_REPLICATE_BACKUP | RPS_REPLICATION_FLAG_MAKEUP);
	}

	private void createMakeupJobScheduleRevRep(RPSServiceParameter param) throws Exception {
		RetryPolicy retryPolicy = param.getRetryPolicy();
		if (retryPolicy == null) {
			logger.warn("Reverse Replication makeup job will not run. Because retry policy is not available."
					+ " Client Name=" + param.getClientInfo().getClientName());
			return;
		}
		if (retryPolicy.getMaxTimes() >= 0) {
			scheduleMakeupTrigger(param, RPS_REPLICATION_FLAG_REPLICATE_BACKUP | RPS_REPLICATION_FLAG_MAKEUP
					| RPS_REPLICATION_FLAG_WITHOUT_DETECT);
		}
	}

	private void scheduleMakeupTrigger(RPSServiceParameter param, long jobFlag) throws SchedulerException {
		RPSD2DServerInfo clientInfo = param.getClientInfo();
		String jobName = getName(REPLICATION_JOB_NAME_PREFIX, param, "_makeup");
		SimpleTrigger trigger = createMakeupTrigger(jobName, REPLICATION_JOB_MAKE_UP_GROUP, param);
		JobDetail detail = createJobDetail(jobName, REPLICATION_JOB_MAKE_UP_GROUP, param, jobFlag);
		// A makeup job still scheduled for the node is replaced by the new one.
		scheduler.deleteJob(detail.getKey());
		scheduler.scheduleJob(detail, trigger);

		String msg = WebServiceMessages.getResource("RPSReplicationMakeUpJobCreated",
				clientInfo.getClientName(), String.valueOf(param.getRetryPolicy().getTimeToWait()));
		RPSActivityLogUtil.writeInfoALog(msg, MessageIDEnum.MsgID_rpsreplicationmakeupjobcreated,
				clientInfo.getClientUUID(), 22L);
		logger.info("Replication makeup job scheduled. Client Name=" + clientInfo.getClientName()
				+ ", Next Trigger Time=" + trigger.getNextFireTime());
	}

	/**
	 * A retry policy already on the parameter wins; otherwise the plan's makeup settings:
	 * MakeupRetryTimes runs, MakeupRetryStart minutes apart.
	 */
	@Override
	protected RetryPolicy getRetryPolicy(RPSServiceParameter param) {
		if (param.getRetryPolicy() != null) {
			return param.getRetryPolicy();
		}
		try {
			RPSPolicy policy = RPSPolicyManager.getInstance().getRPSPolicy(param.getClientInfo().GetPolicyUUID());
			RPSReplicationSettings settings = getReplicationSetting(policy);
			if (settings == null) {
				return null;
			}
			RetryPolicy retryPolicy = new RetryPolicy();
			retryPolicy.setEnabled(true);
			retryPolicy.setImmediately(true);
			retryPolicy.setJobType("Replication");
			retryPolicy.setMaxTimes((int) settings.getMakeupRetryTimes());
			retryPolicy.setTimeToWait((int) settings.getMakeupRetryStart());
			return retryPolicy;
		} catch (ServiceException e) {
			logger.error("Failed to get rps policy: " + param.getClientInfo().GetPolicyUUID());
		}
		return null;
	}

	@Override
	protected void removeJobSchedule(RPSServiceParameter param) {
		try {
			scheduler.deleteJob(new JobKey(getName(REPLICATION_JOB_NAME_PREFIX, param, ""), REPLICATION_JOB_GROUP));
			scheduler.deleteJob(new JobKey(getName(REPLICATION_JOB_NAME_PREFIX, param, "_makeup"),
					REPLICATION_JOB_MAKE_UP_GROUP));
		} catch (SchedulerException e) {
			logger.error("Failed to remove Replication schedule.", e);
		}
	}

	@Override
	protected void removeMakeupJobSchedule(RPSServiceParameter param) {
		try {
			scheduler.deleteJob(new JobKey(getName(REPLICATION_JOB_NAME_PREFIX, param, "_makeup"),
					REPLICATION_JOB_MAKE_UP_GROUP));
		} catch (SchedulerException e) {
			logger.error("Failed to remove Replication makeup schedule.", e);
		}
	}

	/**
	 * True when a makeup job is scheduled for the first node of the plan (any node when the plan
	 * id is empty).
	 */
	public boolean isMakekupJobScheduled(String rpsPolicyUUID) {
		try {
			List<RPSDataStoreInfo> dsList = RPSCommonFunction.getInstance().GetRPSRole().getDataStoreInfoList();
			if (dsList != null) {
				for (RPSDataStoreInfo ds : dsList) {
					List<RPSD2DServerInfo> clientList = RPSCommonFunction.getInstance().GetRPSRole()
							.getD2DList(ds.getDataStoreUUID());
					if (clientList != null) {
						for (RPSD2DServerInfo client : clientList) {
							if (!StringUtil.isEmptyOrNull(rpsPolicyUUID)
									&& !rpsPolicyUUID.equalsIgnoreCase(client.GetPolicyUUID())) {
								continue;
							}
							return isReplicationMakeupEnable(
									RPSCommonFunction.getInstance().GetRPSRole().getLocalServerInfo(), ds, client);
						}
					}
				}
			}
		} catch (Exception e) {
			logger.error(e);
		}
		return false;
	}

	private boolean isReplicationMakeupEnable(RPSD2DServerInfo serverInfo, RPSDataStoreInfo datastoreInfo,
			RPSD2DServerInfo clientInfo) {
		try {
			RPSServiceParameter param = new RPSServiceParameter();
			param.setServerInfo(serverInfo);
			param.setDatastoreInfo(datastoreInfo);
			param.setClientInfo(clientInfo);
			JobDetail detail = scheduler.getJobDetail(new JobKey(
					getName(REPLICATION_JOB_NAME_PREFIX, param, "_makeup"), REPLICATION_JOB_MAKE_UP_GROUP));
			return detail != null;
		} catch (SchedulerException e) {
			logger.error(e.getMessage());
			return false;
		}
	}

	/**
	 * Adds a job that found its node busy; a second request for the same node keeps the first
	 * entry and its job flag.
	 */
	public void addReplicationPendingJob(String serverUUID, String datastoreUUID, String clientUUID, long jobFlag) {
		synchronized (pendingList) {
			for (RPSReplicationPendingItem item : pendingList) {
				if (clientUUID.equalsIgnoreCase(item.getClientUUID())
						&& serverUUID.equalsIgnoreCase(item.getServerUUID())
						&& datastoreUUID.equalsIgnoreCase(item.getDatastoreUUID())) {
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
		logger.info("Replication job of node " + clientUUID + " is pending.");
	}

	public boolean isMakeupJob(long jobFlag) {
		return (jobFlag & RPS_REPLICATION_FLAG_MAKEUP) != 0;
	}

	public void removeReplicationPendingJob(String serverUUID, String datastoreUUID, String clientUUID) {
		synchronized (pendingList) {
			for (RPSReplicationPendingItem item : pendingList) {
				if (clientUUID.equalsIgnoreCase(item.getClientUUID())
						&& serverUUID.equalsIgnoreCase(item.getServerUUID())
						&& datastoreUUID.equalsIgnoreCase(item.getDatastoreUUID())) {
					logger.info("remove pending job clientUUID: " + clientUUID + ", serverUUID: "
							+ serverUUID + ", datastoreUUID: " + datastoreUUID);
					pendingList.remove(item);
					break;
				}
			}
		}
	}

	/**
	 * Launches the node's pending job ten seconds later; a pending makeup job is only dropped.
	 */
	public void launchReplicationPendingJob(String serverUUID, String datastoreUUID, String clientUUID) {
		RPSReplicationPendingItem found = null;
		synchronized (pendingList) {
			for (RPSReplicationPendingItem item : pendingList) {
				if (clientUUID.equalsIgnoreCase(item.getClientUUID())
						&& serverUUID.equalsIgnoreCase(item.getServerUUID())
						&& datastoreUUID.equalsIgnoreCase(item.getDatastoreUUID())) {
					found = item;
					pendingList.remove(item);
					break;
				}
			}
		}
		if (found == null || isMakeupJob(found.getJobFlag())) {
			return;
		}
		logger.info("Pending replication job should be launched after some delay. clientUUID: "
				+ clientUUID + ", serverUUID: " + serverUUID + ", datastoreUUID: " + datastoreUUID);
		RPSJobScheduler jobScheduler = new RPSJobScheduler();
		jobScheduler.SetDataStoreInfo(
				RPSCommonFunction.getInstance().GetRPSRole().getDataStoreInfoByUUID(datastoreUUID));
		jobScheduler.SetClientInfo(
				RPSCommonFunction.getInstance().GetRPSRole().getD2D(datastoreUUID, clientUUID));
		jobScheduler.SetTriggerByJob(true);
		jobScheduler.SetDelayInSeconds(10);
		scheduleJob(jobScheduler);
	}

	/**
	 * Replication still has to run after a backup that finished, failed or ended with status 10,
	 * when the node's plan replicates.
	 */
	@Override
	public boolean needRun(JobDependencySource source) {
		if (source instanceof RPSJobDependencySource) {
			RPSJobDependencySource rpsSource = (RPSJobDependencySource) source;
			return runReplicationAfterJob(rpsSource.getRpsJob(), source.getJobStatus());
		}
		return false;
	}

	private boolean runReplicationAfterJob(AbstractRPSJob rpsJob, long jobStatus) {
		if (rpsJob != null && (jobStatus == -1L || jobStatus == 10L || jobStatus == 1L)) {
			try {
				RPSPolicy rpsPolicy = RPSPolicyManager.getInstance().getRPSPolicy(rpsJob.getRPSPolicyUUID());
				return isJobEnable(rpsPolicy);
			} catch (ServiceException e) {
				logger.error("Failed to get policy: " + rpsJob.getRPSPolicyUUID(), e);
				return false;
			}
		}
		return false;
	}

	/**
	 * Checks, at the start of a replication job, that its node and plan are known: the node is
	 * looked up on its server and its plan read and decrypted.
	 * @return false if the node or its plan cannot be found
	 */
	public boolean registerReplicationJobInfo(RPSReplicationJob.ReplicationRegisterType repJobStart,
			long jobStatus, String rpsuuid, String dsuuid, String d2duuid) {
		RPSD2DServerInfo d2dInfo = RPSCommonFunction.getInstance().GetRemoteRPSRole().getRemoteD2D(rpsuuid, dsuuid, d2duuid);
		if (d2dInfo == null) {
			logger.error("Can not get " + d2duuid + " from data store " + dsuuid + " of RPS " + rpsuuid);
			return false;
		}
		RPSPolicy rpsPolicy;
		try {
			rpsPolicy = RPSPolicyManager.getInstance().getRPSPolicy(d2dInfo.GetPolicyUUID());
		} catch (ServiceException e) {
			logger.error("Failed to get rps policy for " + d2dInfo.getClientName(), e);
			return false;
		}
		RPSPolicyManager.decryptPolicy(rpsPolicy);
		logger.info("Replication job " + repJobStart + " registered for node " + d2dInfo.getClientName()
				+ ", status " + jobStatus);
		return true;
	}

	@Override
	protected AdvanceSchedule getAdvanceSchedule(RPSPolicy rpsPolicy) {
		return rpsPolicy.getAdvanceSchedule();
	}

	/**
	 * A durable job (flag 0) fired by one weekly trigger per time range of the plan; none when
	 * the plan has no time ranges.
	 */
	@Override
	protected void createAdvanceSchedule(RPSServiceParameter param, AdvanceSchedule advanceSchedule)
			throws SchedulerException {
		List<DailyScheduleDetailItem> dailySchedules = advanceSchedule.getDailyScheduleDetailItems();
		if (dailySchedules == null || dailySchedules.size() == 0) {
			logger.warn("No Replication time range, no need to schedule Replication job");
			return;
		}

		String jobName = getName(REPLICATION_JOB_NAME_PREFIX, param, "");
		JobDetailImpl jobDetail = (JobDetailImpl) createJobDetail(jobName, REPLICATION_JOB_GROUP, param, 0);
		jobDetail.setDurability(true);
		scheduler.addJob(jobDetail, false);

		int triggerNumber = 1;
		for (DailyScheduleDetailItem dailySchedule : dailySchedules) {
			ArrayList<ScheduleDetailItem> replicationDetailItems = dailySchedule.getScheduleDetailItems();
			if (replicationDetailItems == null) {
				continue;
			}
			for (ScheduleDetailItem scheduleDetailItem : replicationDetailItems) {
				@SuppressWarnings("rawtypes")
				AbstractTrigger trigger = new DSTWeeklyTrigger(
						scheduleDetailItem.getStartTime().getHour(),
						scheduleDetailItem.getStartTime().getMinute(),
						scheduleDetailItem.getEndTime().getHour(),
						scheduleDetailItem.getEndTime().getMinute(),
						dailySchedule.getDayofWeek());
				trigger.setName(jobDetail.getName() + "trigger" + triggerNumber);
				++triggerNumber;
				trigger.setGroup(REPLICATION_JOB_GROUP);
				trigger.setJobName(jobDetail.getName());
				trigger.setJobGroup(jobDetail.getGroup());
				scheduler.scheduleJob(trigger);
			}
		}
	}

	/**
	 * True when now falls in one of the plan's time ranges of today (start inclusive, end
	 * exclusive, an end of 00:00 meaning the end of the day), or when the plan has no ranges (or
	 * no schedule at all).
	 */
	public boolean isInReplicationTimeRange(AdvanceSchedule advSchedule) {
		if (advSchedule == null) {
			return true;
		}
		List<DailyScheduleDetailItem> dailySchedules = advSchedule.getDailyScheduleDetailItems();
		if (dailySchedules == null || dailySchedules.size() == 0) {
			return true;
		}
		boolean hasSchedule = false;
		for (DailyScheduleDetailItem dailySchedule : dailySchedules) {
			ArrayList<ScheduleDetailItem> scheduleDetailItems = dailySchedule.getScheduleDetailItems();
			if (scheduleDetailItems == null || scheduleDetailItems.size() <= 0) {
				continue;
			}
			hasSchedule = true;
			Calendar now = Calendar.getInstance();
			if (now.get(Calendar.DAY_OF_WEEK) != dailySchedule.getDayofWeek()) {
				continue;
			}
			DayTime dayTime = new DayTime(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
			for (ScheduleDetailItem scheduleDetailItem : scheduleDetailItems) {
				DayTime endTime = scheduleDetailItem.getEndTime();
				if (endTime.equals(DayTime.BEGINNING_OF_DAY)) {
					endTime = DayTime.END_OF_DAY;
				}
				if (dayTime.equals(scheduleDetailItem.getStartTime())
						|| (dayTime.after(scheduleDetailItem.getStartTime()) && dayTime.before(endTime))) {
					return true;
				}
			}
		}
		return !hasSchedule;
	}

	@Override
	protected boolean hasAdvanceSchedule(RPSPolicy policy) {
		AdvanceSchedule advanceSchedule = policy.getAdvanceSchedule();
		if (advanceSchedule == null || advanceSchedule.getDailyScheduleDetailItems() == null) {
			return false;
		}
		for (DailyScheduleDetailItem dailyScheduleDetailItem : advanceSchedule.getDailyScheduleDetailItems()) {
			ArrayList<ScheduleDetailItem> replicationSchedules = dailyScheduleDetailItem.getScheduleDetailItems();
			if (replicationSchedules != null && replicationSchedules.size() > 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected Class<? extends Job> getJobClass() {
		return RPSReplicationJob.class;
	}

	@Override
	protected RPSJobScheduleSetting createJobScheduleSetting(RPSPolicy policy) {
		return new RPSJobScheduleSetting();
	}

	/** Replication is enabled when the plan replicates to a server. */
	@Override
	protected boolean isJobEnable(RPSPolicy policy) {
		return getReplicationSetting(policy) != null;
	}

	@Override
	public void update(Observable o, Object arg) {
		if (o != null && o instanceof AbstractRPSJob) {
			String uuid = ((AbstractRPSJob) o).getD2duuid();
			if (uuid != null) {
				replicationScheduled.put(uuid, Boolean.FALSE);
			}
			// An RPSBackupJob is handled as a backup even if it also matches a later type.
			if (o instanceof RPSBackupJob || o instanceof RPSLinuxBackupJob) {
				processBackupNotify((AbstractRPSJob) o, arg);
			} else if (o instanceof RPSFsCatalogJob || o instanceof RPSCatalogJob) {
				processCatalogNotify(o, arg);
			} else if (o instanceof RPSReplicationInBoundJob) {
				processReplicationInBoundNotify(o, arg);
			} else if (o instanceof RPSReplicationJob) {
				processReplicationNotify(o, arg);
			} else {
				logger.error("the object is not a job that replication follows: " + o.getClass().toString());
			}
		} else {
			logger.error("the object is not a AbstractRPSJob instance");
		}
	}

	/**
	 * A failed replication that was not itself a makeup job gets a makeup job; one the engine put
	 * to wait is tried again five minutes later.
	 */
	private void processReplicationNotify(Observable o, Object arg) {
		if (!(arg instanceof FlashJobMonitor)) {
			logger.error("processReplicationNotify get no job monitor");
			return;
		}
		FlashJobMonitor monitor = (FlashJobMonitor) arg;
		RPSReplicationJob job = (RPSReplicationJob) o;
		logger.info("processReplicationNotify id: " + monitor.getJobId()
				+ " Type: " + RPSCommonUtil.jobType2String(monitor.getJobType()));
		if (RPSReplicationJob.isJobFailed(monitor.getJobStatus()) && !isMakeupJob(job.getJobFlag())) {
			scheduleMakeupJob(job.getDataStoreUUID(), job.getD2duuid());
		} else if (RPSReplicationJob.isJobWaiting(monitor.getJobStatus())) {
			triggerRetryReplicationJob(job.getRpsuuid(), job.getDataStoreUUID(), job.getD2duuid(), monitor.getJobId());
		}
	}

	/**
	 * Data that came in from another server is replicated on, to this plan's own target.
	 * (Conversion and the other services follow the in-bound job as its own observers.)
	 */
	private void processReplicationInBoundNotify(Observable o, Object arg) {
		RPSReplicationInBoundJob job = (RPSReplicationInBoundJob) o;
		scheduleJob(job.getDataStoreUUID(), job.getD2duuid(), true);
	}

	private void processCatalogNotify(Observable o, Object arg) {
		AbstractRPSJob job = (AbstractRPSJob) o;
		if (arg == null) {
			logger.warn("Replication update -- Catalog job for :" + job.getD2duuid()
					+ " may get a timeout, we still try to start replication job at this situation");
			scheduleJob(job.getDataStoreUUID(), job.getD2duuid(), true);
			return;
		}
		if (arg instanceof FlashJobMonitor && ((FlashJobMonitor) arg).isFinished()) {
			logger.info("Schdeule replication job by catalog job : " + job.getD2duuid());
			scheduleJob(job.getDataStoreUUID(), job.getD2duuid(), true);
		}
	}

	private void processBackupNotify(AbstractRPSJob job, Object arg) {
		if (arg == null) {
			logger.warn("Replication update -- Backup job for :" + job.getD2duuid()
					+ " may get a timeout, we still try to start replication job at this situation");
			scheduleJob(job.getDataStoreUUID(), job.getD2duuid(), true);
			return;
		}
		if (arg instanceof FlashJobMonitor) {
			if (((FlashJobMonitor) arg).isFinished()) {
				scheduleJob(job.getDataStoreUUID(), job.getD2duuid(), true);
			}
		} else {
			logger.error("Replication update -- arg is not a FlashJobMonitor : " + arg.getClass());
		}
	}
}
