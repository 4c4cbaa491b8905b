/*
 * Prepares and submits one native replication job for a session group. It runs in one of two
 * modes: a normal replication to a target RPS, which may be this server or a remote one, or a
 * reverse replication that copies a cloud data store into a local receiving data store. launchJob
 * fixes the order of work. checkReverseRepStatus picks the mode, setReverseRepJobInfo fills the
 * reverse details, and a pre-detect step checks the target and records job history. The local and
 * remote setting methods then fill the shared jobScript and proxyList, and submitRepJob hands the
 * script to the native facade. Fields such as localPolicy, remotePolicy, remoteDsInfo,
 * rpsReplicationSettings and targetRpsUUID are set during pre-detect and read by the later steps,
 * so those steps depend on pre-detect having succeeded. launchJob catches exceptions and reports
 * each outcome as a code from RPSRepCommonValue.
 */
package com.ca.arcflash.rps.webservice.replication;

import com.ca.arcflash.common.MessageIDEnum;
import com.ca.arcflash.common.StringUtil;
import com.ca.arcflash.jni.common.JJobHistory;
import com.ca.arcflash.rps.common.JsonUtil;
import com.ca.arcflash.rps.common.RPSCommonFunction;
import com.ca.arcflash.rps.common.RPSCommonUtil;
import com.ca.arcflash.rps.common.RPSConfiguration;
import com.ca.arcflash.rps.common.RPSD2DServerInfo;
import com.ca.arcflash.rps.common.RPSSessionGroup;
import com.ca.arcflash.rps.jni.RPSWSJNI;
import com.ca.arcflash.rps.jni.model.JReplicationJobScript;
import com.ca.arcflash.rps.jni.model.JReverseReplicationInfo;
import com.ca.arcflash.rps.jni.model.RPSRepEncCmpAttribute;
import com.ca.arcflash.rps.jni.model.RPSRepProxy;
import com.ca.arcflash.rps.json.model.RPSReplicationExtendsModel;
import com.ca.arcflash.rps.spog.RPSSpogUtil;
import com.ca.arcflash.rps.webservice.RPSWebServiceClientProxy;
import com.ca.arcflash.rps.webservice.RPSWebServiceFactory;
import com.ca.arcflash.rps.webservice.data.DisabledPlan;
import com.ca.arcflash.rps.webservice.data.RPSVersionInfo;
import com.ca.arcflash.rps.webservice.data.datastore.DataStoreRunningState;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreFileServer;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreStatusListElem;
import com.ca.arcflash.rps.webservice.data.policy.MspReplicationSettings;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.data.policy.RPSReplicationSettings;
import com.ca.arcflash.rps.webservice.datastore.RPSDataStoreManager;
import com.ca.arcflash.rps.webservice.datastore.RPSDataStoreUtil;
import com.ca.arcflash.rps.webservice.endpoint.IRPSService4D2D;
import com.ca.arcflash.rps.webservice.job.RPSRepCommonValue;
import com.ca.arcflash.rps.webservice.policy.RPSPolicyManager;
import com.ca.arcflash.rps.webservice.scheduler.AbstractRPSJob;
import com.ca.arcflash.rps.webservice.service.RPSCommonService;
import com.ca.arcflash.rps.webservice.util.CIDRUtils;
import com.ca.arcflash.rps.webservice.util.RPSActivityLogUtil;
import com.ca.arcflash.rps.webservice.util.WebServiceMessages;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.service.util.UDPConnectionUtils;
import com.ca.arcflash.webservice.data.cidr.CIDRNetwork;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.apache.log4j.Logger;

/**
 * Holds the state of one launch. proxyList only grows and jobScript is filled in place, so one
 * instance is meant to run launchJob once; a second call would keep the first run's proxies and
 * settings.
 */
public class BaseRepJobLauncher {
	/**
	 * Job type text written into the script by submitRepJob for both replication modes.
	 */
	protected static final String AF_JOBTYPE_REPLICATION_STRING = "Replication Job";
	
	protected AbstractRPSJob job;
	protected RPSSessionGroup group;
	/**
	 * Created eagerly; every setting method below writes into this one object, and submitRepJob
	 * passes it to the native replicate call.
	 */
	protected JReplicationJobScript jobScript = new JReplicationJobScript();
	protected RPSPolicy localPolicy = null;
	protected RPSPolicy remotePolicy = null;
	/**
	 * Set by doPreDetect. It holds the remote server's ID, or this node's ID for local
	 * replication. It stays null if the remote ID query fails, and null is then written to the job
	 * history and to the script's remote RPS ID.
	 */
	protected String targetRpsUUID = null;
	protected DataStoreSettingInfo localDsInfo = null;
	protected DataStoreSettingInfo remoteDsInfo = null;
	protected RPSReplicationSettings rpsReplicationSettings = null;
	/**
	 * Set by doPreDetect to the MSP plan name when MSP settings exist, otherwise to the local
	 * policy name; setRemoteSettingInfo copies it into the script.
	 */
	protected String targetPlanName;
	/**
	 * Rebuilt on each call to getReverseReplicationDebugScriptSetting, together with the
	 * unmarshaller below.
	 */
	private JAXBContext jaxbContext;
	private Unmarshaller reverseRepDebugScriptUnmashaller;
	
	/**
	 * Reverse-replication details read from the debug XML file; used wherever
	 * reverseRepDebugEnabled is true.
	 */
	JReverseReplicationInfo debugReverseRepInfo;
	/**
	 * Reverse-replication details pulled from ReverseReplicationManager; used wherever
	 * reverseRepDebugEnabled is false.
	 */
	JReverseReplicationInfo spogReverseRepInfo;
	private ReverseReplicationDebugScript reverseRepDebugScript;
	private boolean reverseRepDebugEnabled;
	/**
	 * Selects between the two launch paths. The ternaries throughout this class use
	 * reverseRepDebugEnabled to choose which reverse info object to read, so both flags must agree
	 * with the info object that was actually generated.
	 */
	private boolean reverseRepEnabled;
	/**
	 * Joined to the configuration path by plain string concatenation, so any path separator has to
	 * come from RPSConfiguration.getConfigurationPath.
	 */
	private static final String ReverseReplicationDebugScriptFile = "ReverseReplicationDebugScript.xml";
	
	/**
	 * Proxy entries for the native job. setLocalSettingInfo may add a configured HTTP proxy first,
	 * and setRemoteSettingInfo then adds the target RPS entry, so the list order is configured
	 * proxy, then target.
	 */
	List<RPSRepProxy> proxyList = new ArrayList<RPSRepProxy>();
	// REP Defult Settings
	private static final String REP_REMOTE_TRANSPORT_MODE = "socket";
	private static final long REP_STREAM_NUMBER = 1L;
	private static final long REP_BAND_WIDTH_THROTTING = 0L;
	private static final long REP_MAX_MACKUP_RETRY_TIMES = 3L;
	
	// can not connect retry 3 times
 	private static int CONNECT_TIMEOUT = 0;
 	private static int REQUEST_TIMEOUT = 0;
 	private static int RETRY_TIMES = 3;
 	
	private static Logger logger = Logger
			.getLogger(BaseRepJobLauncher.class);

	/**
	 * Both reverse flags start false, but launchJob overwrites them through checkReverseRepStatus
	 * before they are read.
	 */
	public BaseRepJobLauncher(AbstractRPSJob job, RPSSessionGroup sessionGroup) {
		this.job = job;
		this.group = sessionGroup;
		reverseRepEnabled = false;
		reverseRepDebugEnabled = false;
	}

	/**
	 * Pre-checks a normal replication. It loads and decrypts the local policy, connects to the
	 * target if it is remote, and checks version compatibility. It then fetches the destination
	 * policy, checks that the target plan is enabled, and checks that the destination data store
	 * is RUNNING. On each failure it writes an activity log entry and a job history record, then
	 * returns an error code. On success it writes a job history record that includes the target
	 * data store name and version.
	 */
	protected int doPreDetect() {
		String policyUUID = job.getRPSPolicyUUID();
		logger.info("Replication script: start get rps policy : " + policyUUID);
		try {
			// A ServiceException is only logged; the null check below turns a failed lookup into
			// repLaunchErrorNoPolicy.
			localPolicy = RPSPolicyManager.getInstance().getRPSPolicy(
					policyUUID);
		} catch (ServiceException e) {
			logger.error(e);
		}
		if (localPolicy == null) {
			logger.error("Cann't get rps policy by policyId : " + policyUUID);
			return RPSRepCommonValue.repLaunchErrorNoPolicy;
		}

		// The policy is decrypted in place before its replication settings are cached.
		// setRemoteSettingInfo later copies user names and passwords straight out of those
		// settings.
		RPSPolicyManager.decryptPolicy(localPolicy);
		// Both levels must exist, because rpsReplicationSettings is dereferenced without further
		// checks by every later step of the normal path.
		if (localPolicy.getRpsSettings() == null
				|| localPolicy.getRpsSettings().getRpsReplicationSettings() == null) {
			logger.error("Policy setting is not correct rpssetting or rpsreplicationsetting is null ");
			return RPSRepCommonValue.repLaunchErrorPolicySetting;
		}

		rpsReplicationSettings = localPolicy.getRpsSettings()
				.getRpsReplicationSettings();
		MspReplicationSettings repMspSettings = rpsReplicationSettings.getMspReplicationSettings();
		if(repMspSettings!=null){
			// When MSP settings exist, getMspPlanSettings is assumed to be non-null.
			targetPlanName = repMspSettings.getMspPlanSettings().getMspPlanName();
		}else{
			targetPlanName = localPolicy.getName();
		}
		// The replication is local when the job's RPS UUID matches the target UUID, ignoring case.
		// In that case client stays null and every target query below goes to this server's own
		// managers.
		boolean isLocalReplication = job.getRpsuuid().equalsIgnoreCase(
				rpsReplicationSettings.getUuid());
		RPSWebServiceClientProxy client = null;
		if (isLocalReplication == false) {
			logger.info("Replication script: connect to remote rps server.");
			
			client = RPSCommonUtil
					.connectToRemoteRPSBySetting(rpsReplicationSettings);
			// Without a client nothing about the target is known. The job history therefore gets
			// an empty target RPS ID, an empty target data store and version 0.
			if (client == null) {
				String debugLog = RPSSpogUtil.logActivityCannotConnectTarget(rpsReplicationSettings,
						job.getD2dServerName(), 
						job.getD2duuid(),
						job.getJobType(), 
						job.getJobID());
				logger.error(debugLog);
				updateJobHistory("", job.getDataStoreUUID(),
						job.getDataStoreVersion(job.getDataStoreUUID()), "", 0L,
						job.getPlanID(), "");
				return RPSRepCommonValue.repLaunchErrorCannotConnectRemote;
			}

			logger.info("Replication script: get destination server uuid.");
			// A failure here is only logged, and targetRpsUUID keeps its null value for the rest
			// of the launch.
			try {
				targetRpsUUID = client.getServiceForRPS().getRPSServerID();
			} catch (Exception e) {
				logger.error("failed to get rps UUID", e);
			}
			
			logger.info("Replication script: get destination server version.");
            RPSVersionInfo sourceRPSVersion = RPSConfiguration.getRPSVersionInfo();
            RPSVersionInfo targetRPSVersion = null;
            try {
            	targetRPSVersion = client.getServiceForRPS().getVersionInfo();
	            // A result of 0 passes. -1 selects the version-mismatch resource, and -2 selects
	            // the null-version resource. Any other non-zero result still stops the launch, but
	            // with an empty message and MsgID_UninitResKey.
	            int checkVersionRet = RPSReplicationUtil.checkRPSVersion(sourceRPSVersion, targetRPSVersion);
	            if (checkVersionRet != 0)
	            {
	                String message = "";
	                MessageIDEnum msgIDEnum = MessageIDEnum.MsgID_UninitResKey;
	                
	                if (checkVersionRet == -1)
	                {
	                    message = WebServiceMessages.getResource("RPSReplicationSkipJobBecauseVersion", job.getD2dServerName(),
                                                                                                            rpsReplicationSettings.getHostName(),
                                                                                                            job.getRpsServerName());
	                    msgIDEnum = MessageIDEnum.MsgID_rpsreplicationskipjobbecauseversion;
	                }
	                else if (checkVersionRet == -2)
	                {
	                    message = WebServiceMessages.getResource("RPSReplicationSkipJobBecauseNullVersion", job.getD2dServerName(),
                                                                                                             job.getRpsServerName(),
                                                                                                             rpsReplicationSettings.getHostName());
	                    msgIDEnum = MessageIDEnum.MsgID_rpsreplicationskipjobbecausenullversion;
	                }
	                
	                RPSActivityLogUtil.writeErrALog(job.getJobID(), message, msgIDEnum, job.getD2duuid(), job.getJobType());
	                logger.error(message);
	                
	                updateJobHistory(targetRpsUUID, job.getDataStoreUUID(), job.getDataStoreVersion(job.getDataStoreUUID()), "", 0L, job.getPlanID(), "");
	                return RPSRepCommonValue.repLaunchErrorVersion;
	            }
	            // The major version arrives as a string. A non-numeric value throws
	            // NumberFormatException. That exception, like any failure fetching the version, is
	            // caught below and only logged, so the launch continues without the version gate.
	            int targetMajorNum = Integer.valueOf(targetRPSVersion.getMajorVersion());
	            // For a cloud target running a major version below 7, only a warning is written
	            // for one protect type; the job is not stopped.
	            if (targetMajorNum < 7 && RPSSpogUtil.isToArcserveCloud(rpsReplicationSettings))
	            {
	        		// The protect type comes from this server's own record of the node in the
	        		// job's data store.
	        		int type = RPSCommonFunction.getInstance().GetRPSRole().getD2D(job.getDataStoreUUID(), job.getD2duuid()).getProtectType();
	        		String message = "";
	        		MessageIDEnum msgIDEnum = MessageIDEnum.MsgID_UninitResKey;
	        		// 6: OneDrive session
	        		if(type == 6) {
	        			message = WebServiceMessages.getResource("RPSReplicationOneDriveSessionBecauseVersion",
	        					job.getD2dServerName(), rpsReplicationSettings.getHostName(), job.getRpsServerName());
	        			msgIDEnum = MessageIDEnum.MsgID_replication_onedrive_session_to_lower_rps;
	        			RPSActivityLogUtil.writeWarnALog(job.getJobID(), message, msgIDEnum, job.getD2duuid(), job.getJobType());
	        			logger.warn(message);
	        		}
	            }
            } catch (Exception e) {
				logger.error("failed to get targetRPSVersion", e);
			}
            
            
		} else {
			logger.info("Replication script: connect to local rps server.");
			// For local replication the target RPS is this node, so its own node ID is used.
			targetRpsUUID = RPSConfiguration.getRPSNodeID();
		}

		logger.info("Replication script: get destination policy");
		RPSPolicy[] destRPSPolicy = null;
		try {
			// In the remote branch, client is non-null here because a null client has already
			// returned above.
			if (isLocalReplication) {
				destRPSPolicy = RPSPolicyManager.getInstance().getRPSPolicyArray(
						rpsReplicationSettings.getReplicationPolicySettings()
								.getUuid());
			} else {
				destRPSPolicy = client.getServiceForRPS().getRPSPolicy(
						rpsReplicationSettings.getReplicationPolicySettings()
								.getUuid());
			}
		} catch (Exception e) {
			logger.error(e);
		}
		// Any lookup failure, including an exception, ends up here and is reported with the
		// cannot-connect code rather than a policy-specific one.
		if (destRPSPolicy == null) {
			logger.error("destination rps policy is null. PolicyUUID : "
					+ rpsReplicationSettings.getReplicationPolicySettings()
							.getUuid());
			String message = WebServiceMessages
					.getResource(
							"RPSReplicationSkipJobBecauseCannotGetPolicy",
							job.getD2dServerName(),
							rpsReplicationSettings
									.getReplicationPolicySettings().getName(),
							rpsReplicationSettings.getHostName());
			RPSActivityLogUtil
					.writeErrALog(
							job.getJobID(),
							message,
							MessageIDEnum.MsgID_rpsreplicationskipjobbecausecannotgetpolicy,
							job.getD2duuid(), job.getJobType());
			logger.error("RPS Replication Job cannot get destination policy"
					+ rpsReplicationSettings.getReplicationPolicySettings()
							.getUuid());

			updateJobHistory(targetRpsUUID, job.getDataStoreUUID(),
					job.getDataStoreVersion(job.getDataStoreUUID()), "", 0L,
					job.getPlanID(), "");
			return RPSRepCommonValue.repLaunchErrorCannotConnectRemote;
		}

		// Only the first returned policy is used. An empty array throws here, and launchJob turns
		// that into repLaunchErrorCommon.
		remotePolicy = destRPSPolicy[0];
		RPSPolicyManager.decryptPolicy(remotePolicy);
		boolean planEnabled = false;
		// Exceptions from the enabled check are only logged, and the launch proceeds as if the
		// plan were enabled.
		try {
			if (isLocalReplication) {
				planEnabled = !DisabledPlan.getInstance().isPlanDisabled(remotePolicy.getId());
			} else {
				planEnabled = client.getServiceForRPS().isRPSPolicyEnabled(
						remotePolicy.getId());
			}
			if (!planEnabled) {
				// Manual jobs skip this gate and run even when the target plan is disabled; only
				// scheduled runs are stopped.
				if(!job.isManual()){
				String message = WebServiceMessages
						.getResource(
								"RPSReplicationSkipJobBecauseTargetPaused",
								job.getD2dServerName(),
								rpsReplicationSettings
										.getReplicationPolicySettings()
										.getName(),
								rpsReplicationSettings.getHostName());
				RPSActivityLogUtil.writeErrALog(
						job.getJobID(),
						message,
						MessageIDEnum.MsgID_rpsreplicationskipjobbecausetargetpaused,
						job.getD2duuid(), job.getJobType());
				logger.error("Remote RPS Plan is paused.");
				updateJobHistory(targetRpsUUID, job.getDataStoreUUID(),
						job.getDataStoreVersion(job.getDataStoreUUID()), "",
						0L, job.getPlanID(), remotePolicy.getPlanUUID());
												
				return RPSRepCommonValue.repLaunchErrorPlanDisabled;
			}
			}
		} catch (Exception e) {
			logger.error(e);
		}

		// The filled plan UUID is read later by the job history calls, by setRemoteSettingInfo and
		// by job.setTargetPlanUUID, so it must be set before they run.
		if (RPSSpogUtil.isToArcserveCloud(rpsReplicationSettings)
				&& (remotePolicy.getPlanUUID() == null || remotePolicy
						.getPlanUUID().isEmpty())) {
			// if replicating to cloud, use policy UUID as plan UUID
			remotePolicy.setPlanUUID(remotePolicy.getId());
		}
		// The remote policy's data store name serves as the key for the status and instance
		// lookups below.
		String dataStoreUUID = remotePolicy.getRpsSettings()
				.getRpsDataStoreSettings().getDataStoreName();
		logger.info("Replication script: get destination data store status");
		DataStoreStatusListElem[] elements = null;
		try {
			if (isLocalReplication) {
				elements = RPSDataStoreManager.getInstance().getDataStoreStatus(
						dataStoreUUID);
			} else {
				elements = client.getServiceForRPS().getDataStoreStatus(
						dataStoreUUID);
			}
		} catch (Exception e) {
			logger.error(e);
		}

		// A null status, whether from a failed call or a caught exception, stops the launch with
		// the cannot-connect code.
		if (elements == null) {
			logger.error("Can't get datastore elements list : "
					+ remotePolicy.getRpsSettings().getRpsDataStoreSettings()
							.getDataStoreName());

			String message = WebServiceMessages
					.getResource(
							"RPSReplicationSkipJobBecauseCannotGetDataStore",
							job.getD2dServerName(),
							remotePolicy.getRpsSettings()
									.getRpsDataStoreSettings()
									.getDataStoreDisplayName(),
							rpsReplicationSettings.getHostName());
			RPSActivityLogUtil
					.writeErrALog(
							job.getJobID(),
							message,
							MessageIDEnum.MsgID_rpsreplicationskipjobbecausecannotgetdatastore,
							job.getD2duuid(), job.getJobType());
			logger.error("RPS Replication Job cannot get destination data store:"
					+ dataStoreUUID);

			updateJobHistory(targetRpsUUID, job.getDataStoreUUID(),
					job.getDataStoreVersion(job.getDataStoreUUID()), "", 0L,
					job.getPlanID(), remotePolicy.getPlanUUID());

			return RPSRepCommonValue.repLaunchErrorCannotConnectRemote;
		}
		// Only the first status element is examined, and its overall status must equal RUNNING.
		long overAllStatus = elements[0].getDataStoreStatus().getOverallStatus();
		if (overAllStatus != DataStoreRunningState.RUNNING
				.getValue()) {
			String jobType = RPSCommonUtil.jobType2String(job.getJobType());
			String message = WebServiceMessages.getResource("jobNotRunStoppedDataStore",
					elements[0].getDataStoreSetting().getDisplayName(),
					rpsReplicationSettings.getHostName(),
					RPSDataStoreUtil
							.convertDataStoreStatus2String(overAllStatus),
					jobType,
					job.getD2dServerName());
			RPSActivityLogUtil.writeErrALog(job.getJobID(),
					message, MessageIDEnum.MsgID_jobnotrunstoppeddatastore,
					job.getD2duuid(), job.getJobType());

			// failed to replicate session, update the job history.
			updateJobHistory(targetRpsUUID,
							job.getDataStoreUUID(),
							job.getDataStoreVersion(job.getDataStoreUUID()),
							elements[0].getDataStoreSetting().getDatastore_name(),
							elements[0].getDataStoreSetting().getVersion(),
							job.getPlanID(),
							remotePolicy.getPlanUUID());

			logger.error("Destination data store is not in running status : "
					+ overAllStatus);
			return RPSRepCommonValue.repLaunchErrorCannotConnectRemote;
		}
		// These lookups are not wrapped in a try block. An exception here propagates to launchJob
		// and becomes repLaunchErrorCommon.
		if (isLocalReplication) {
			remoteDsInfo = RPSDataStoreManager.getInstance()
					.getDataStoreInstance(dataStoreUUID)[0];
			jobScript.setRemotePort(RPSCommonFunction.getInstance().getRpelicationTransportPort());
		} else {
			remoteDsInfo = client.getServiceForRPS().getDataStoreInstance(
					dataStoreUUID)[0];
			jobScript.setRemotePort(client.getServiceForRPS().getRpelicationTransportPort());
		}

		// Always true at this point because a null policy returned earlier. The block copies the
		// cloud-target flag and the hybrid store name onto the job for later use.
		if(localPolicy != null) {
			RPSReplicationSettings rpsRepSettings = 
					localPolicy.getRpsSettings().getRpsReplicationSettings();
			if (rpsRepSettings!=null&&rpsRepSettings.getMspReplicationSettings() != null) {
				boolean isReplicateToArcserveCloud = rpsRepSettings
						.getMspReplicationSettings().getIsReplicateToArcserveCloud();
				job.setReplicateToArcserveCloud(isReplicateToArcserveCloud);
				if (isReplicateToArcserveCloud
						&& rpsRepSettings.getMspReplicationSettings().getArcserveCloudInfo()!=null) {
					String hybridStoreName = 
							rpsRepSettings.getMspReplicationSettings().getArcserveCloudInfo()
							.getCloudHybridStoreName();
					job.setHybridStoreName(hybridStoreName);
				}
			}
		}
		logger.info("Finish prechecking add job history");
		// The success record is written before the script is submitted, so the history already
		// exists even if submission later fails.
		updateJobHistory(targetRpsUUID, job.getDataStoreUUID(),
				job.getDataStoreVersion(job.getDataStoreUUID()),
				remoteDsInfo.getDatastore_name(), remoteDsInfo.getVersion(),
				job.getPlanID(), remotePolicy.getPlanUUID());
		return RPSRepCommonValue.repLaunchSuccessful;
	}
	
	/**
	 * Pre-checks a reverse replication. Only the local receiving data store is checked, because
	 * the data comes from the cloud side. It must exist and be RUNNING. The job history then
	 * records the cloud data store ID as the source and the local receiving data store as the
	 * target, both with version 0, and a placeholder target plan ID.
	 */
	private int doPreDetectRevRep() {
		logger.info("Check receive data store status, whether it is running?");
		String receiveDSID = reverseRepDebugEnabled? debugReverseRepInfo.getLocalRepDestDSID()
									: spogReverseRepInfo.getLocalRepDestDSID();
		DataStoreStatusListElem[] dsStatus = null;
		dsStatus = RPSDataStoreManager.getInstance().getDataStoreStatus(receiveDSID);
		if (dsStatus == null) {
			logger.error("Can't get datastore status with the DSID: " + receiveDSID);
			String message = WebServiceMessages
					.getResource("RPSReplicationSkipJobBecauseCannotGetDataStore",
							job.getD2dServerName(), 
							reverseRepDebugEnabled? debugReverseRepInfo.getLocalRepDestDSName()
									:spogReverseRepInfo.getLocalRepDestDSName(), 
							job.getRpsServerName());
			// This overload of writeErrALog takes no job ID, unlike the calls in doPreDetect.
			RPSActivityLogUtil.writeErrALog(message,
							MessageIDEnum.MsgID_rpsreplicationskipjobbecausecannotgetdatastore,
							job.getD2duuid(), 
							job.getJobType());
			return RPSRepCommonValue.repLaunchErrorCannotConnectRemote;
		}
		
		long overAllStatus = dsStatus[0].getDataStoreStatus().getOverallStatus();
		logger.info("Local receive DS status: " + overAllStatus + " DSID:" + receiveDSID);
		if (overAllStatus != DataStoreRunningState.RUNNING
				.getValue()) {
			String jobType = RPSCommonUtil.jobType2String(job.getJobType());
			String message = WebServiceMessages.getResource("jobNotRunStoppedDataStore",
					dsStatus[0].getDataStoreSetting().getDisplayName(),
					job.getRpsServerName(),
					RPSDataStoreUtil.convertDataStoreStatus2String(overAllStatus),
					RPSCommonUtil.jobType2String(job.getJobType()),
					job.getD2dServerName());
			RPSActivityLogUtil.writeErrALog(
					message,
					MessageIDEnum.MsgID_jobnotrunstoppeddatastore,
					job.getD2duuid(), 
					job.getJobType());
			logger.error("eceive data store is not in running status : " + overAllStatus
					+ ", DS:" + receiveDSID);
			return RPSRepCommonValue.repLaunchErrorCannotConnectRemote;
		}
		logger.info("Set remote transport: " + RPSCommonFunction.getInstance().getRpelicationTransportPort());
		// Here the receiving side is this server, so the local replication transport port is used;
		// setRemoteSettingInfoRevRep sets the same port again.
		jobScript.setRemotePort(RPSCommonFunction.getInstance().getRpelicationTransportPort());
		
		logger.info("Finish prechecking, add job history");
		updateJobHistory("", reverseRepDebugEnabled? debugReverseRepInfo.getCloudDSID()
									: spogReverseRepInfo.getCloudDSID(), 
				0L,
				reverseRepDebugEnabled? debugReverseRepInfo.getLocalRepDestDSID()
									  : spogReverseRepInfo.getLocalRepDestDSID(),
				0L,
				job.getPlanID(),
				"RevRep_Out_Pseudo_PlanID");
		return RPSRepCommonValue.repLaunchSuccessful;
	}
	/**
	 * Returns this server's client name as held by the remote RPS role. The normal path uses it as
	 * the script's RPS node name, and the reverse path uses it as the remote server name.
	 */
	protected String getSourceRPSNodeName() {
		RPSD2DServerInfo info = RPSCommonFunction.getInstance()
				.GetRemoteRPSRole().getLocalServerInfo();
		return info.getClientName();
	}
	
	/**
	 * Fills the source side of the script. On the normal path it needs localPolicy and
	 * rpsReplicationSettings from a successful doPreDetect. On the reverse path it needs the
	 * reverse info produced by setReverseRepJobInfo.
	 */
	protected void setLocalSettingInfo() throws ServiceException {
		jobScript.setJobName("");
		jobScript.setJobID(job.getJobID());
		jobScript.setD2DNodeName(job.getD2dServerName());
		// set the custom node name for reverse replication job
		if (ReverseReplicationManager.getInstance().getReverseReplicationTypeInfo(job.getD2duuid())!=null
				&&ReverseReplicationManager.getInstance().getReverseReplicationTypeInfo(job.getD2duuid()).getTargetNodeName()!=null){
			jobScript.setD2DNodeName(ReverseReplicationManager.getInstance().getReverseReplicationTypeInfo(job.getD2duuid()).getTargetNodeName());
		}
		jobScript.setD2DNodeGUID(job.getD2duuid());
		jobScript.setPolicyGUID(job.getRPSPolicyUUID());
		// Session range and end flag are fixed at 1 for every launch.
		jobScript.setBeginSession(1L);
		jobScript.setEndSession(1L);
		long jobEndFlag = 1L;
		jobScript.setJobEndFlag(jobEndFlag);
		if(reverseRepEnabled){
			// Set source DS information:
			SetReverseRepCloudDestInf(reverseRepDebugEnabled? debugReverseRepInfo
					: spogReverseRepInfo);
			jobScript.setSourceEncCmpAttribute(createSourceDsInfoReverseRep());
			jobScript.setRPSNodeName(reverseRepDebugEnabled? debugReverseRepInfo.getCloudRPSName()
											: spogReverseRepInfo.getCloudRPSName());
			jobScript.setRpsNodeID(RPSConfiguration.getRPSNodeID());
		}
		else{
			jobScript.setRPSNodeName(getSourceRPSNodeName());
			jobScript.setRpsNodeID(RPSConfiguration.getRPSNodeID());
			// On the normal path these fields carry the session group's location and credentials
			// on this server.
			jobScript.setDestinationRootPath(this.group.getSessionRootPath());
			jobScript.setDestinationUserName(this.group.getUserName());
			jobScript.setDestinationPassword(this.group.getPassword());
			// get local datastore setting
			this.localDsInfo = RPSPolicyManager
					.getDataStoreSettingInfo(this.localPolicy.getRpsSettings()
							.getRpsDataStoreSettings().getDataStoreName());
			
			jobScript.setPolicyName(localPolicy.getName());
			jobScript.setSrcPlanUUID(localPolicy.getPlanUUID());
			jobScript.setSourceEncCmpAttribute(createSourceDsInfo());
		}
		


		// A configured proxy is added only on the normal path and always without SSL or a shared
		// socket. The reverse path never adds one here.
		if (!reverseRepEnabled && rpsReplicationSettings.isEnableProxy()) {
			RPSRepProxy proxy = new RPSRepProxy();
			proxy.setPassword(rpsReplicationSettings.getProxyPassword());
			proxy.setServerName(rpsReplicationSettings.getProxyHostname());
			proxy.setServerPort(rpsReplicationSettings.getProxyPort());
			proxy.setUsername(rpsReplicationSettings.getProxyUsername());
			proxy.setUseSSL(false);
			proxy.setShareSocket(false);
			proxyList.add(proxy);
		}

	}

	/**
	 * Copies encryption, compression, deduplication and naming settings from the local data store,
	 * which is the source on the normal path.
	 */
	protected RPSRepEncCmpAttribute createSourceDsInfo() {
		RPSRepEncCmpAttribute sourceAttribute = new RPSRepEncCmpAttribute();
		sourceAttribute.setEnableEncrypt(localDsInfo.getEnableEncryption());
		sourceAttribute.setEncyptAlg(localDsInfo.getEncryptionMethod());
		sourceAttribute.setDataPassword(localDsInfo.getEncryptionPwd());
		sourceAttribute.setEnableCmprs(localDsInfo.getEnableCompression());
		sourceAttribute.setCmprsAlg(localDsInfo.getCompressionMethod());
		sourceAttribute
				.setEnableGDD(localDsInfo.getEnableGDD());
		sourceAttribute.setDSName(localDsInfo.getDatastore_name());
		sourceAttribute.setDSDisplayName(localDsInfo.getDisplayName());
		return sourceAttribute;
	}
	
	/**
	 * Builds the reverse-path counterpart of createSourceDsInfo from the cloud data store fields
	 * of whichever reverse info object is active. The data store name is set to the cloud data
	 * store ID.
	 */
	protected RPSRepEncCmpAttribute createSourceDsInfoReverseRep() {
		RPSRepEncCmpAttribute sourceAttribute = new RPSRepEncCmpAttribute();
		if(reverseRepDebugEnabled){
			sourceAttribute.setEnableGDD(debugReverseRepInfo.getCloudDSEnableGDD());
			sourceAttribute.setEnableEncrypt(debugReverseRepInfo.getCloudDSEnableEncrypt());
			sourceAttribute.setEnableCmprs(debugReverseRepInfo.getCloudDSEnableCompress());
			sourceAttribute.setEncyptAlg(debugReverseRepInfo.getCloudDSEncryptAlg());
			sourceAttribute.setCmprsAlg(debugReverseRepInfo.getCloudDSCompressAlg());
			sourceAttribute.setDataPassword(debugReverseRepInfo.getCloudDSPsw());
			sourceAttribute.setDSName(debugReverseRepInfo.getCloudDSID());
			sourceAttribute.setDSDisplayName(debugReverseRepInfo.getCloudDSName());
		}
		else{
			sourceAttribute.setEnableGDD(spogReverseRepInfo.getCloudDSEnableGDD());
			sourceAttribute.setEnableEncrypt(spogReverseRepInfo.getCloudDSEnableEncrypt());
			sourceAttribute.setEnableCmprs(spogReverseRepInfo.getCloudDSEnableCompress());
			sourceAttribute.setEncyptAlg(spogReverseRepInfo.getCloudDSEncryptAlg());
			sourceAttribute.setCmprsAlg(spogReverseRepInfo.getCloudDSCompressAlg());
			sourceAttribute.setDataPassword(spogReverseRepInfo.getCloudDSPsw());
			sourceAttribute.setDSName(spogReverseRepInfo.getCloudDSID());
			sourceAttribute.setDSDisplayName(spogReverseRepInfo.getCloudDSName());
		}

		return sourceAttribute;
	}
	
	/**
	 * Builds the cloud-side path as cloud path plus a backslash, agent name and the agent ID in
	 * brackets. For example, cloud path \\fs\store with agent node1 and ID id1 gives
	 * \\fs\store\node1[id1]. A trailing backslash already present on the cloud path is not
	 * doubled.
	 */
	private void SetReverseRepCloudDestInf(JReverseReplicationInfo revRepInfo){
		
		String pathWithClient = revRepInfo.getCloudDSPath();
		if (!pathWithClient.endsWith("\\"))
			pathWithClient += "\\";
		
		pathWithClient += revRepInfo.getRepAgentName();
		pathWithClient += "[";
		pathWithClient += revRepInfo.getRepAgentID();
		pathWithClient += "]";
		jobScript.setDestinationRootPath(pathWithClient);
		jobScript.setDestinationUserName(revRepInfo.getCloudDSPathUser());
		jobScript.setDestinationPassword(revRepInfo.getCloudDSPathPsw());
	}
	
	/**
	 * Fills the target side of a normal replication. It reads remotePolicy, remoteDsInfo,
	 * rpsReplicationSettings, targetRpsUUID and targetPlanName from a successful doPreDetect. It
	 * always returns repLaunchSuccessful; failures of the network probe are reported through
	 * option bits instead.
	 */
	private int setRemoteSettingInfo() {

		jobScript.setRemotePolicyName(remotePolicy.getName());
		jobScript.setTargetPlanUUID(remotePolicy.getPlanUUID());
		job.setTargetPlanUUID(remotePolicy.getPlanUUID());
		// The remote root is the target store path plus the host folder taken from the local
		// session root path. For example, store D:\ds with host folder H1 gives D:\ds\H1.
		String destPath = this.remoteDsInfo.getDSCommSetting()
				.getStorePath();
		if (!destPath.endsWith("\\"))
			destPath += "\\";
		jobScript.setRemoteDestinationRootPath(destPath
				+ RPSCommonUtil.getHostFolderFromDestinationPath(group.getSessionRootPath()));
		
		
		// updateCustomeNodePath returns its input unchanged unless a target node name is
		// configured, so the equality test only avoids a redundant set.
		if (reverseRepEnabled){
			String customNodePath = updateCustomeNodePath(jobScript.getRemoteDestinationRootPath());
			if(!customNodePath.equals(jobScript.getRemoteDestinationRootPath()))
				jobScript.setRemoteDestinationRootPath(customNodePath);
		}

		jobScript.setRemoteDestinationUserName(this.remoteDsInfo
				.getDSCommSetting().getUser());
		// The stored share password is decrypted before it is passed to the native job; the user
		// name is passed as stored.
		jobScript.setRemoteDestinationPassword(
				RPSCommonUtil.decryptStr(this.remoteDsInfo.getDSCommSetting().getPassword()));

		RPSRepEncCmpAttribute destAttribute = new RPSRepEncCmpAttribute();
		destAttribute.setEnableEncrypt(this.remoteDsInfo.getEnableEncryption());
		destAttribute.setEncyptAlg(this.remoteDsInfo.getEncryptionMethod());
		destAttribute.setDataPassword(this.remoteDsInfo.getEncryptionPwd());
		destAttribute.setEnableCmprs(this.remoteDsInfo.getEnableCompression());
		destAttribute.setCmprsAlg(this.remoteDsInfo.getCompressionMethod());
		destAttribute.setEnableGDD(this.remoteDsInfo.getEnableGDD());
		destAttribute.setDSName(this.remoteDsInfo.getDatastore_name());
		destAttribute.setDSDisplayName(this.remoteDsInfo.getDisplayName());
		jobScript.setDestEncCmpAttribute(destAttribute);
		// The MSP flag is true exactly when MSP replication settings are present.
		jobScript
				.setMspUser(rpsReplicationSettings.getMspReplicationSettings() != null);
		jobScript.setUserName(rpsReplicationSettings.getUserName());
		jobScript.setPassword(rpsReplicationSettings.getPassword());
		
		if(rpsReplicationSettings.getMspReplicationSettings()!=null){
			MspReplicationSettings mspSetting = rpsReplicationSettings.getMspReplicationSettings();
			// Cloud info is attached only when it carries a non-empty organization ID.
			if(mspSetting.getArcserveCloudInfo() != null && !StringUtil.isEmptyOrNull(mspSetting.getArcserveCloudInfo().getOrganizationId())){
				jobScript.setArcserveCloudInfo(rpsReplicationSettings.getMspReplicationSettings().getArcserveCloudInfo());
			}
		}
		
		// The target RPS is always appended as a proxy entry. It uses the replication credentials,
		// the host name resolved by getRemoteProxyNameBySetting, and SSL when the protocol is 1.
		RPSRepProxy proxy = new RPSRepProxy();
		proxy.setPassword(rpsReplicationSettings.getPassword());
		proxy.setServerName(RPSCommonUtil.getRemoteProxyNameBySetting(rpsReplicationSettings));
		proxy.setServerPort(rpsReplicationSettings.getPort());
		proxy.setUsername(rpsReplicationSettings.getUserName());
		proxy.setUseSSL(rpsReplicationSettings.getProtocol() == 1); // 0 is http, 1 is https
		proxy.setShareSocket(false);
		proxyList.add(proxy);

		jobScript.setRemoteRPSID(targetRpsUUID);
		// A transport mode of 0 selects the socket mode; any other value selects http.
		jobScript
				.setRemoteTransportMode(rpsReplicationSettings.getTransportMode() == 0 ? REP_REMOTE_TRANSPORT_MODE : "http");
		jobScript.setRemoteServer(rpsReplicationSettings.getHostName());
		jobScript.setStreamNumber(rpsReplicationSettings.getStreamNumber());
		jobScript.setBandWidthThrotting(rpsReplicationSettings.getBandwidthThrotting());
		jobScript.setMaxMackupRetryTimes(rpsReplicationSettings.getMakeupRetryTimes());
		jobScript.setRemotePolicyGUID(rpsReplicationSettings
				.getReplicationPolicySettings().getUuid());
		jobScript.setTargetPlanName(targetPlanName);
		// The plan's CIDR address and mask are set first as defaults. The designated-network probe
		// below may replace the address.
		if(rpsReplicationSettings.getCidrNetwork() != null) {
			jobScript.setRpsIpAddress(rpsReplicationSettings.getCidrNetwork().getIpaddress());
			jobScript.setRpsMask(rpsReplicationSettings.getCidrNetwork().getMask());
		}
		
		// RPSOptions is a bit set. It stays DISABLE unless the designated restore network is on.
		// Then ENABLE replaces DISABLE, and the problem and continue bits are ORed in as
		// conditions arise.
		int RPSOptions = JReplicationJobScript.SN_OPTIONS_DISABLE;
		if(rpsReplicationSettings.getEnableDesignateRestoreNetWork() == 1) {
			RPSOptions = JReplicationJobScript.SN_OPTIONS_ENABLE;
			RPSWebServiceClientProxy clientProxy = null;
			try {
				// A separate D2D-facing client to the target is built here: protocol 0 gives http
				// and any other value gives https.
				clientProxy = RPSWebServiceFactory.getRPSService4D2D(rpsReplicationSettings.getProtocol() == 0 ? "http" : "https",
						 rpsReplicationSettings.getHostName(), rpsReplicationSettings.getPort());
				
				IRPSService4D2D client = clientProxy.getServiceForD2D();
				client.validateUser(rpsReplicationSettings.getUserName(), rpsReplicationSettings.getPassword(),"");
				if(client != null) {
					// get current rps network cidr list.
					List<CIDRNetwork> cidrlist = client.getCIDRList(true);
					String trueIp = "";
					if(!cidrlist.isEmpty()) {
						// get the right network
						CIDRUtils planCIDR = new CIDRUtils(rpsReplicationSettings.getCidrNetwork().getIpaddress(), rpsReplicationSettings.getCidrNetwork().getMask());
						for(CIDRNetwork c: cidrlist) {
							CIDRUtils cidr = new CIDRUtils(c.getIpaddress(), c.getMask());
							if(c.getMask().equals(rpsReplicationSettings.getCidrNetwork().getMask()) 
									&& (planCIDR.getStartNetworkAddress().equalsIgnoreCase(cidr.getStartNetworkAddress()))) {
								trueIp = c.getIpaddress();
								logger.info("special network, the true ip is:" + trueIp);
							}
						}
						// With no matching network the problem bit is set and the plan's own
						// address is kept.
						if(trueIp.isEmpty()) {
							RPSOptions |= JReplicationJobScript.SN_OPTOINS_MEET_NETOWRK_PROBELM;
							jobScript.setRpsIpAddress(rpsReplicationSettings.getCidrNetwork().getIpaddress());
						}
						else {
							// test the connection through the matched ip
							boolean connectedSucc = UDPConnectionUtils.testConnect(generateTestUrl(
									rpsReplicationSettings.getHostName(),
									rpsReplicationSettings.getProtocol(),
									rpsReplicationSettings.getPort(),trueIp), CONNECT_TIMEOUT, REQUEST_TIMEOUT, RETRY_TIMES);
							if(connectedSucc) {
								jobScript.setRpsIpAddress(trueIp);
							}
							else{
								logger.error("can not connected to rps through the special ip[" + trueIp + "]");
								RPSOptions |= (JReplicationJobScript.SN_OPTOINS_MEET_NETOWRK_PROBELM);
								jobScript.setRpsIpAddress(trueIp);
							}
						}
					}
					else {
						// An empty network list is treated like no match: problem bit set, plan
						// address kept.
						RPSOptions |= JReplicationJobScript.SN_OPTOINS_MEET_NETOWRK_PROBELM;
						jobScript.setRpsIpAddress(rpsReplicationSettings.getCidrNetwork().getIpaddress());
					}
				}
			}
			catch (Exception e) {
				logger.error("get new client for " + rpsReplicationSettings.getHostName() + " protocol is " + rpsReplicationSettings.getProtocol()
						 + " port is " + rpsReplicationSettings.getPort() + " failed", e);
			}
			// The continue-on-problem bit is added whenever the setting is 1, whether or not a
			// problem was found.
			if(rpsReplicationSettings.getRunWithConnectFail() == 1){
				RPSOptions |= JReplicationJobScript.SN_OPTIONS_CONTINUE_RUN_IF_MEET_NETOWRK_PROBELM;
			}
		}
		jobScript.setRPSOptions(RPSOptions);
		return RPSRepCommonValue.repLaunchSuccessful;
	}
	
	/**
	 * Renames the last path segment to the configured target node name, keeping the trailing
	 * bracket part. The path must contain a backslash, and in the second case its last segment
	 * must contain a '['; otherwise the substring calls throw. For example, with target newnode,
	 * D:\ds\[RR]srv1[id1] and server srv1 gives D:\ds\newnode[id1], and D:\ds\srv1[id1] also gives
	 * D:\ds\newnode[id1].
	 */
	private String updateCustomeNodePath(String destNodePath){
		
		if (reverseRepEnabled
				&& ReverseReplicationManager.getInstance().getReverseReplicationTypeInfo(job.getD2duuid())!=null
				&& ReverseReplicationManager.getInstance().getReverseReplicationTypeInfo(job.getD2duuid()).getTargetNodeName() != null) {
			
			int startNodeName = destNodePath.lastIndexOf('\\');
			String nodeName = destNodePath;
			// The extracted segment keeps its leading backslash, which is why the first branch
			// re-joins it without adding one.
			String updatedNodeName = nodeName.substring(startNodeName, nodeName.length());
			// node path with old backup D2D name
			if (updatedNodeName.contains("[RR]")) {
				String finalDestPath = updatedNodeName.replace("[RR]" 
						+ job.getD2dServerName(),
						ReverseReplicationManager
								.getInstance()
								.getReverseReplicationTypeInfo(job.getD2duuid())
								.getTargetNodeName());
				finalDestPath = nodeName.substring(0, startNodeName) + finalDestPath;
				return finalDestPath;
			}
			// node path without old backup D2D name
			else {
				updatedNodeName = updatedNodeName.substring(updatedNodeName.lastIndexOf('['));
				String finalDestPath = null;
				finalDestPath = ReverseReplicationManager.getInstance().getReverseReplicationTypeInfo(job.getD2duuid())
						.getTargetNodeName() + updatedNodeName;
				finalDestPath = nodeName.substring(0, startNodeName) + '\\' + finalDestPath;
				return finalDestPath;
			}
		} else {
			return destNodePath;
		}
	}
	
	/**
	 * Fills the target side of a reverse replication, where the target is this server and the
	 * receiving data store destLocalDSGUID. Policy and plan fields get fixed placeholder values,
	 * transport settings use the class defaults, and the destination folder comes from the native
	 * RPSGetRevRepNodeFolder call. The node-name override is then applied to that folder.
	 */
	private int setRemoteSettingInfoRevRep(String destLocalDSGUID) 
			throws ServiceException{
		// set destination server information
		jobScript.setRemoteRPSID(RPSConfiguration.getRPSNodeID());
		jobScript.setRemotePolicyName("RevRep_In_Pseudo_PolicyName");
		jobScript.setRemotePolicyGUID("RevRep_In_Pseudo_PolicyID");
		jobScript.setTargetPlanUUID("RevRep_In_Pseudo_PlanID");
		jobScript.setTargetPlanName("RevRep_In_Pseudo_PlanName");
		// The job's target plan UUID is kept equal to the script's placeholder.
		job.setTargetPlanUUID("RevRep_In_Pseudo_PlanID");
		
		logger.info("RemotePolicyName: " + jobScript.getRemotePolicyName() + ", RemotePolicyGUID: " + jobScript.getRemotePolicyGUID());
		logger.info("TargetPlanUUID: " + jobScript.getTargetPlanUUID() + ", TargetPlanName: " + jobScript.getTargetPlanName());
		logger.info("RemoteRPSID: " + jobScript.getRemoteRPSID());
		
		// The remote server is this server itself, addressed by its own client name and local
		// transport port.
		jobScript.setRemoteServer(getSourceRPSNodeName());
		jobScript.setRemotePort(RPSCommonFunction.getInstance().getRpelicationTransportPort());
		jobScript.setRemoteTransportMode(REP_REMOTE_TRANSPORT_MODE);
		jobScript.setStreamNumber(REP_STREAM_NUMBER);
		jobScript.setBandWidthThrotting(REP_BAND_WIDTH_THROTTING);
		jobScript.setMaxMackupRetryTimes(REP_MAX_MACKUP_RETRY_TIMES);
		logger.info("RemoteServer: " + jobScript.getRemoteServer() + ", RemotePort: " + jobScript.getRemotePort() +
				", StreamNumber: " + jobScript.getStreamNumber() + 
				", BandWidthThrotting: " + jobScript.getBandWidthThrotting() + 
				", MaxMackupRetryTimes: " + jobScript.getMaxMackupRetryTimes() +
				", BandWidthThrotting: " + jobScript.getBandWidthThrotting());

		// set destination data store information
		DataStoreSettingInfo reverseLocalDsInfo = RPSPolicyManager.getDataStoreSettingInfo(destLocalDSGUID);
		String destPath = reverseLocalDsInfo.getDSCommSetting().getStorePath();
		if (!destPath.endsWith("\\"))
			destPath += "\\";
		// The node folder name is derived by the native layer from the agent name and agent ID of
		// the active reverse info.
		destPath += RPSWSJNI.RPSGetRevRepNodeFolder(reverseRepDebugEnabled? 
																debugReverseRepInfo.getRepAgentName()
																	: spogReverseRepInfo.getRepAgentName(),
															reverseRepDebugEnabled? 
																debugReverseRepInfo.getRepAgentID()
																	: spogReverseRepInfo.getRepAgentID());
		
		jobScript.setRemoteDestinationRootPath(destPath);
		
		if (reverseRepEnabled){
			String customNodePath = updateCustomeNodePath(jobScript.getRemoteDestinationRootPath());
			if(!customNodePath.equals(jobScript.getRemoteDestinationRootPath()))
				jobScript.setRemoteDestinationRootPath(customNodePath);
		}
		
		jobScript.setRemoteDestinationUserName(reverseLocalDsInfo.getDSCommSetting().getUser());
		jobScript.setRemoteDestinationPassword(
				RPSCommonUtil.decryptStr(reverseLocalDsInfo.getDSCommSetting().getPassword()));
		logger.info("RemoteDestinationRootPath: " + jobScript.getRemoteDestinationRootPath());
		logger.info("RemoteDestinationUserName: " + jobScript.getRemoteDestinationUserName());
		
		RPSRepEncCmpAttribute destDSAttribute = new RPSRepEncCmpAttribute();
		destDSAttribute.setDSName(reverseLocalDsInfo.getDatastore_name());
		destDSAttribute.setDSDisplayName(reverseLocalDsInfo.getDisplayName());
		destDSAttribute.setEnableEncrypt(reverseLocalDsInfo.getEnableEncryption());
		destDSAttribute.setEncyptAlg(reverseLocalDsInfo.getEncryptionMethod());
		destDSAttribute.setDataPassword(reverseLocalDsInfo.getEncryptionPwd());
		destDSAttribute.setEnableCmprs(reverseLocalDsInfo.getEnableCompression());
		destDSAttribute.setCmprsAlg(reverseLocalDsInfo.getCompressionMethod());
		destDSAttribute.setEnableGDD(reverseLocalDsInfo.getEnableGDD());
		jobScript.setDestEncCmpAttribute(destDSAttribute);
		logger.info("ReceiveDS GUID: " + destDSAttribute.getDSName());
		logger.info("ReceiveDS Name: " + destDSAttribute.getDSDisplayName());
		logger.info("ReceiveDS EnableEncrypt: " +  destDSAttribute.getEnableEncrypt() + 
				", EncyptAlg: " + destDSAttribute.getEncyptAlg() + 
				", EnableCmprs: " + destDSAttribute.getEnableCmprs() + 
				", CmprsAlg: " + destDSAttribute.getCmprsAlg() + 
				", EnableGDD: " + destDSAttribute.getEnableGDD());
		// set other replication information
		jobScript.setMspUser(false);
		logger.info("MspUser: " + jobScript.isMspUser());
		// doPreDetect is skipped on the reverse path, so rpsReplicationSettings may never have
		// been set; the null check covers that.
		if(rpsReplicationSettings != null
				&& rpsReplicationSettings.getMspReplicationSettings() != null){
			MspReplicationSettings mspSetting = rpsReplicationSettings.getMspReplicationSettings();
			if(mspSetting.getArcserveCloudInfo() != null && !StringUtil.isEmptyOrNull(mspSetting.getArcserveCloudInfo().getOrganizationId())){
				jobScript.setArcserveCloudInfo(rpsReplicationSettings.getMspReplicationSettings().getArcserveCloudInfo());
			}
		}
		return RPSRepCommonValue.repLaunchSuccessful;
	}
	/**
	 * Loads the reverse-replication debug XML into reverseRepDebugScript with a fresh JAXB
	 * context. Every failure is only logged, and on failure reverseRepDebugScript keeps its
	 * previous value.
	 */
	protected void getReverseReplicationDebugScriptSetting(File debugScriptFile){
		try {
			jaxbContext = JAXBContext.newInstance(ReverseReplicationDebugScript.class);
			reverseRepDebugScriptUnmashaller = jaxbContext.createUnmarshaller();
		} catch (JAXBException e) {
			logger.error("Failed to create reverse rep debug script unmarshaller\r\n" + e.getMessage());
			e.printStackTrace();
		}
		
		try {
			reverseRepDebugScript = (ReverseReplicationDebugScript) reverseRepDebugScriptUnmashaller.unmarshal(debugScriptFile);
		} catch (JAXBException e) {
			logger.error("Failed to unmashalle reverse rep debug script for JAXBException:\r\n" + e.getMessage());
		} catch (Exception e) {
			logger.error("Failed to unmashalle reverse rep debug script for Exception:\r\n" + e.getMessage());
		}
		
	}
	/**
	 * Builds debugReverseRepInfo from the debug XML file under the configuration path. When the
	 * file is absent, the method leaves a freshly created info object with no fields set. When the
	 * file is present, every field, including the port default below, is replaced from the file.
	 */
	protected void generateDebugReverseRepInfo(String agentID){
		String testCloudRPSName;
		String testCloudRPSID;
		String testRepAgentName;
		String testRepAgentID;
		String testRepDestLocalDSName;
		String testRepDestLocalDSID;
		// Replaced by the file's port whenever the file exists.
		long testPortSharingPort = 8014;
		DataStoreFileServer testCloudFileServerInfo = new DataStoreFileServer();
		ReverseReplicationType testReverseReplicationTypeInfo = new ReverseReplicationType();
		debugReverseRepInfo = new JReverseReplicationInfo();
		String fileName = RPSConfiguration.getConfigurationPath() + ReverseReplicationDebugScriptFile;
		File debugScriptFile = new File(fileName);
		
		if(debugScriptFile.exists()){
			logger.info("generateDebugReverseRepInfo -- get debug info from file:" + fileName);
			getReverseReplicationDebugScriptSetting(debugScriptFile);
			testCloudRPSName = reverseRepDebugScript.getCloudRPSName();
			testCloudRPSID = reverseRepDebugScript.getCloudRPSID();
			
			testPortSharingPort = reverseRepDebugScript.getCloudPortSharingPort();
			testCloudFileServerInfo.setDSID(reverseRepDebugScript.getCloudDataStoreID());
			testCloudFileServerInfo.setDSName(reverseRepDebugScript.getCloudDataStoreName());
			testCloudFileServerInfo.setCommonPath(reverseRepDebugScript.getCloudDataStorePath());
			testCloudFileServerInfo.setPathUsername(reverseRepDebugScript.getCloudDataStorePathUser());
			testCloudFileServerInfo.setPathPsw(reverseRepDebugScript.getCloudDataStorePathPsw());
			testCloudFileServerInfo.setDSParams(reverseRepDebugScript.getCloudDataStoreParams());
			testCloudFileServerInfo.setEnableGDD(reverseRepDebugScript.getDSEnableGDD());
			testCloudFileServerInfo.setEnableEncrypt(reverseRepDebugScript.getDSEnableEncrypt());
			testCloudFileServerInfo.setEnableCmprs(reverseRepDebugScript.getDSEnableCompress());
			testCloudFileServerInfo.setEncryptAlg(reverseRepDebugScript.getDSEncryptAlg());
			testCloudFileServerInfo.setCmprsAlg(reverseRepDebugScript.getDSCompressAlg());
			testCloudFileServerInfo.setDSPsw(reverseRepDebugScript.getCloudDataStorePsw());
			testCloudFileServerInfo.setFileServerPort(reverseRepDebugScript.getCloudFileServerPort());
			
			// The session type, recovery point list and retention settings travel inside the type
			// info object rather than as top-level fields.
			testReverseReplicationTypeInfo.setSessionType(reverseRepDebugScript.getReverseRepType());
			testReverseReplicationTypeInfo.setRecoveryPointIDStr(reverseRepDebugScript.getRecoveryPointList());
			testReverseReplicationTypeInfo.setRetentionType(reverseRepDebugScript.getRetentionType());
			testReverseReplicationTypeInfo.setKeepDays(reverseRepDebugScript.getKeepDays());
			
			testRepAgentName = reverseRepDebugScript.getRecoveryAgentName();
			testRepAgentID = reverseRepDebugScript.getRecoveryAgentID();
			testRepDestLocalDSName = reverseRepDebugScript.getLocalDataStoreName();
			testRepDestLocalDSID = reverseRepDebugScript.getLocalDataStoreID();
			

			logger.info("Generate debug file cloud RPS testing information complete.");
			
			debugReverseRepInfo.setCloudRPSName(testCloudRPSName);
			debugReverseRepInfo.setCloudRPSID(testCloudRPSID);
			debugReverseRepInfo.setCloudPortSharingPort(testPortSharingPort);
			debugReverseRepInfo.setDataStoreFileServerInfo(testCloudFileServerInfo);
			debugReverseRepInfo.setReverseReplicationTypeInfo(testReverseReplicationTypeInfo);
			
			debugReverseRepInfo.setRepAgentName(testRepAgentName);
			debugReverseRepInfo.setRepAgentID(testRepAgentID);
			debugReverseRepInfo.setLocalRepDestDSName(testRepDestLocalDSName);
			debugReverseRepInfo.setLocalRepDestDSID(testRepDestLocalDSID);
		}
	}
	
	/**
	 * Fills spogReverseRepInfo entirely from ReverseReplicationManager, keyed by agentID. The
	 * agent ID itself is stored as the replication agent ID. The cloud file server info is fetched
	 * three times, once for each of the first two flags and once to store it.
	 */
	protected void generateSPOGReverseRepInfo(String agentID){
		spogReverseRepInfo = new JReverseReplicationInfo();
		logger.info("generate reverse replication information from SPOG calling agentID : " + agentID);

		spogReverseRepInfo.setIsSSL(ReverseReplicationManager.getInstance().getCloudFileServerInfo(agentID).getIsSSL());
		spogReverseRepInfo.setRemoteConsole(
				ReverseReplicationManager.getInstance().getCloudFileServerInfo(agentID).isRemoteConsole());
		logger.info(agentID + " is agent isRemoteConsole : " + spogReverseRepInfo.isRemoteConsole());
		
		spogReverseRepInfo.setCloudRPSName(ReverseReplicationManager.getInstance().getCloudRPSName(agentID));
		spogReverseRepInfo.setCloudRPSID(ReverseReplicationManager.getInstance().getCloudRPSID(agentID));
		spogReverseRepInfo.setCloudPortSharingPort(ReverseReplicationManager.getInstance().getCloudPortSharingPort(agentID));
		spogReverseRepInfo.setDataStoreFileServerInfo(ReverseReplicationManager.getInstance().getCloudFileServerInfo(agentID));
		spogReverseRepInfo.setReverseReplicationTypeInfo(ReverseReplicationManager.getInstance().getReverseReplicationTypeInfo(agentID));
		spogReverseRepInfo.setRepAgentID(agentID);
		spogReverseRepInfo.setRepAgentName(ReverseReplicationManager.getInstance().getRecoveryAgentName(agentID));
		spogReverseRepInfo.setLocalRepDestDSID(ReverseReplicationManager.getInstance().getRepReceiveDSID(agentID));
		spogReverseRepInfo.setLocalRepDestDSName(ReverseReplicationManager.getInstance().getRepReceiveDSName(agentID));
	}

	/**
	 * Writes the active reverse info to the log for diagnosis. getReverseReplicationTypeInfo must
	 * be non-null, because its fields are read without a check.
	 */
	protected void outputReverseRepInfo(JReverseReplicationInfo rRepInfo){
	
		logger.info("cloud RPS information: ------");
		logger.info("Cloud RPS name:" + rRepInfo.getCloudRPSName());
		logger.info("Cloud RPS ID:" + rRepInfo.getCloudRPSID());
		logger.info("Cloud RPS PortSharing port:" + rRepInfo.getCloudPortSharingPort());
		logger.info("Cloud data store name:" + rRepInfo.getCloudDSName());
		logger.info("Cloud data store GUID:" + rRepInfo.getCloudDSID());
		logger.info("Cloud data store path:" + rRepInfo.getCloudDSPath());
		logger.info("Cloud data store user:" + rRepInfo.getCloudDSPathUser());
		logger.info("Cloud data store enable GDD:" + rRepInfo.getCloudDSEnableGDD());
		logger.info("Cloud data store enable Encrypt:" + rRepInfo.getCloudDSEnableEncrypt());
		logger.info("Cloud data store enable Compress:" + rRepInfo.getCloudDSEnableCompress());
		logger.info("Cloud data store encrypt alg:" + rRepInfo.getCloudDSEncryptAlg());
		logger.info("Cloud data store compress alg:" + rRepInfo.getCloudDSCompressAlg());
		logger.info("Cloud file server port:" + rRepInfo.getCloudDSFileServerPort());
		logger.info("Cloud file server protocol:" + rRepInfo.getCloudDSIsSSL());
		logger.info("Reverse Replication session Type:" + rRepInfo.getReverseReplicationTypeInfo().getSessionType());
		logger.info("Reocvery point list:" + rRepInfo.getReverseReplicationTypeInfo().getRecoveryPointIDStr());
		logger.info("Retention Type:" + rRepInfo.getReverseReplicationTypeInfo().getRetentionType());
		logger.info("Retention keep days:" + rRepInfo.getReverseReplicationTypeInfo().getKeepDays());
		logger.info("Replication agent name:" + rRepInfo.getRepAgentName());
		logger.info("Replication agent GUID:" + rRepInfo.getRepAgentID());
		logger.info("Rep dest local data store name:" + rRepInfo.getLocalRepDestDSName());
		logger.info("Rep dest local data store GUID:" + rRepInfo.getLocalRepDestDSID());
		logger.info("cloud RPS information end.------");
	
	}
	
	/**
	 * Builds the JSON extension data from the job type, the manual flag and the script's remote
	 * policy GUID. It must run after the remote setting method has filled that GUID. On the normal
	 * path it also reads remotePolicy for the log line.
	 */
	protected RPSReplicationExtendsModel getExtendsField() {
		
		RPSReplicationExtendsModel model = new RPSReplicationExtendsModel();
		model.setJobType(job.getJobType());
		model.setTargetPolicyUUID(jobScript.getRemotePolicyGUID());

		if(reverseRepEnabled){
			logger.info("getExtendsField. ReceivePolicyID:" + jobScript.getRemotePolicyGUID());
		}
		else{
			logger.info("getExtendsField. OriginalPolicyID:" + remotePolicy.getId() 
					+ "; NewPolicyID:" + jobScript.getRemotePolicyGUID());
		}   
		model.setManual(job.isManual());
		return model;
	}

	/**
	 * Stores the serialized extension model on the script; launchJob calls it after all other
	 * script fields are set.
	 */
	private void addReplicationExtendField() {

		jobScript.setJsonExtendsInfo(JsonUtil.getStringFromObj(getExtendsField()));
	}

	/**
	 * Runs the whole launch in a fixed order: decide mode, build reverse info, pre-detect, local
	 * settings, remote settings, proxies, extension data, then submit. result starts at
	 * repLaunchErrorCommon, so any exception caught below returns that code.
	 */
	public long launchJob() {
		logger.info("jobid : " + job.getJobID() + "server : " + job.getRpsServerName() + "d2dserver : " + job.getD2dServerName());
		long result = RPSRepCommonValue.repLaunchErrorCommon;
		try {
			logger.info("Replication script: Start create replication job script");
			
			// The boolean result is ignored; the mode is carried by the two flags it sets, which
			// setReverseRepJobInfo and every later step read.
			checkReverseRepStatus(job.getD2duuid());
			setReverseRepJobInfo();
			if(reverseRepEnabled)
				result = doPreDetectRevRep();
			else
				result = doPreDetect();
			
			// Each pre-detect method has already written its own activity log and history entry
			// for the failure, so only a log line is added here.
			if (result != RPSRepCommonValue.repLaunchSuccessful) {
				logger.error("Replication pre-detect failed. Not trigger the job. ");
				return result;
			}

			setLocalSettingInfo();
			
			if(reverseRepEnabled)
				result = setRemoteSettingInfoRevRep(reverseRepDebugEnabled? debugReverseRepInfo.getLocalRepDestDSID()
						: spogReverseRepInfo.getLocalRepDestDSID());
			else
				result = setRemoteSettingInfo();
			
			if (result != RPSRepCommonValue.repLaunchSuccessful) {
				return result;
			}

			// On the normal path the list always holds at least the target entry. On the reverse
			// path nothing is added, so the script's proxy list is left unset.
			if (proxyList.size() > 0) {
				jobScript.setProxyList(proxyList);
			}
			addReplicationExtendField();

			logger.info("Replication script: submit replication job ");
			long ret = submitRepJob();

			// The native replicate call returns 0 on success; any other value is written into the
			// activity log message.
			if (ret == 0) {
				result = RPSRepCommonValue.repLaunchSuccessful;
			} else {
				String message = WebServiceMessages.getResource("RPSReplicationSubmitJobFailed", job.getD2dServerName(), new Long(ret).toString());
				RPSActivityLogUtil.writeErrALog(job.getJobID(), MessageIDEnum.MsgID_rpsreplicationsubmitjobfailed, message);
				logger.error("Failed to launch replication utility. ret = " + ret);
			}

		} catch (Exception e) {
			logger.error("Failed to assemble replication job script and launch replication utility.", e);
		}

		logger.info("submit replication job finished. Result : " + result);
		return result;
	}

	
	/**
	 * Sets the fixed script metadata and calls the native replicate. The job type is 45 on the
	 * reverse path and the job's own type otherwise. The target job type is 24 when the job type
	 * is 22, and 44 for any other value. It returns the native result, or -1 when there is no
	 * script.
	 */
	public long submitRepJob() {
		long result = -1L;
		if (jobScript != null) {
			jobScript.setVersion(1L);
			if(reverseRepEnabled)
				jobScript.setJobType(45L);
			else
				jobScript.setJobType(job.getJobType());

			jobScript.setTargetJobType(job.getJobType() == 22L ? 24L : 44L);
			jobScript.setJobTypeString(AF_JOBTYPE_REPLICATION_STRING);
			result = RPSCommonService.getInstance().getRPSNativeFacade()
					.replicate(jobScript);
		}

		return result;
	}

	/**
	 * Builds a job history record in which both the source RPS and the executing RPS are this
	 * node's ID. It returns the native update result; every caller in this class ignores it.
	 */
	protected long updateJobHistory(String repDstUUID, String datastoreUUID,
			long dataStoreVersion, String targetDatastoreUUID,
			long targetDataStoreVersion, String planUUID, String targetPlanUUID) {
		JJobHistory jobHistory = RPSCommonUtil.generateJobHistory(
				job.getJobID(), job.getJobType(),
				RPSConfiguration.getRPSNodeID(), job.getD2duuid(),
				job.getD2dServerName(), RPSConfiguration.getRPSNodeID(),
				repDstUUID, datastoreUUID, dataStoreVersion,
				targetDatastoreUUID, targetDataStoreVersion, planUUID, targetPlanUUID);
		return RPSCommonService.getInstance().getRPSNativeFacade()
				.updateRPSJobHistory(jobHistory);
	}

	/**
	 * launchJob calls checkReverseRepStatus, which assigns both flags in every branch, so values
	 * set through these setters before launchJob are overwritten.
	 */
	public void setReverseRepEnabled(boolean val){
		reverseRepEnabled = val;
	}
	
	public void setReverseRepDebugEnabled(boolean val){
		reverseRepDebugEnabled = val;
	}
	
	/**
	 * Decides the mode with a fixed priority. A non-empty cloud RPS name stored for the agent in
	 * ReverseReplicationManager enables the non-debug reverse path. Otherwise the presence of the
	 * debug XML file enables the debug reverse path, and its absence selects the normal path.
	 * getCloudRPSName must not return null. The return value mirrors reverseRepEnabled.
	 */
	private boolean checkReverseRepStatus(String agentID){
		// the cloud RPS name will have value only when calling from spog
		if( !(ReverseReplicationManager.getInstance().getCloudRPSName(agentID).isEmpty())){
			logger.info("The cloud RPS name has bee set by SPOG, reverse replication is enabled");
			reverseRepEnabled = true;
			reverseRepDebugEnabled = false;
			return true;
		}
		
		String fileName = RPSConfiguration.getConfigurationPath() + ReverseReplicationDebugScriptFile;
		File debugScriptFile = new File(fileName);
		if(!debugScriptFile.exists()){
			logger.info("Reverse rep debug script file not exist, reverse replication NOT enabled:" + fileName);
			reverseRepEnabled = false;
			reverseRepDebugEnabled = false;
			return false;
		}
		
		logger.info("Reverse rep debug script file exist, reverse replication enabled:" + fileName);
		reverseRepEnabled = true;
		reverseRepDebugEnabled = true;
		return true;
	}

	/**
	 * Must run before pre-detect, because doPreDetectRevRep and the later reverse steps read the
	 * info object generated here. The same object is attached to the script and then logged.
	 */
	private void setReverseRepJobInfo(){
		if(reverseRepEnabled){
			logger.info("Reverse replication is enabled. Recovery agent ID:" + job.getD2duuid());
			
			if(reverseRepDebugEnabled){
				generateDebugReverseRepInfo(job.getD2duuid());
				jobScript.setReverseReplicationInfo(debugReverseRepInfo);
				outputReverseRepInfo(debugReverseRepInfo);
			}
			else{
				generateSPOGReverseRepInfo(job.getD2duuid());
				jobScript.setReverseReplicationInfo(spogReverseRepInfo);
				outputReverseRepInfo(spogReverseRepInfo);
			}
		}
	}
	private String generateTestUrl(String host,int protocol,int port,String ip) {
		StringBuilder url = new StringBuilder();
		// 0 is http, 1 is https
		if(protocol == 0) {
			url.append("http://");
		}
		else{
			url.append("https://");
		}		
		url.append(ip).append(":").append(port);
		return url.toString();
	}
	
}
