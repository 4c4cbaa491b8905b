package com.ca.arcflash.rps.webservice.replication;

import com.ca.arcflash.common.StringUtil;
import com.ca.arcflash.rps.common.RPSCommonUtil;
import com.ca.arcflash.rps.webservice.RPSWebServiceClientProxy;
import com.ca.arcflash.rps.webservice.data.RPSThreadPoolContext;
import com.ca.arcflash.rps.webservice.data.RPSVersionInfo;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.data.policy.RPSReplicationSettings;
import com.ca.arcflash.rps.webservice.datastore.RPSDataStoreManager;
import com.ca.arcflash.rps.webservice.policy.RPSPolicyManager;
import com.ca.arcflash.rps.webservice.scheduler.AbstractRPSJob;
import com.ca.arcflash.rps.webservice.scheduler.RPSReplicationInBoundJob;

import org.apache.log4j.Logger;

/**
 * Static helpers for replication jobs. The status values are plain int codes from 0 to 2.
 */
public class RPSReplicationUtil {
	private static final Logger logger = Logger.getLogger(RPSReplicationUtil.class);
	public static final int REPLICATION_STATUS_UNKNOW = 0;
	public static final int REPLICATION_STATUS_WAITING = 1;
	public static final int REPLICATION_STATUS_RUNNING = 2;
	
	/**
	 * Returns true if the job is an inbound replication job, otherwise false.
	 * @param rpsJob
	 * @return true: in replication job; or false
	 */
	public static boolean isRPSReplicationInJob(AbstractRPSJob rpsJob){
		if (rpsJob == null){
			return false;
		}
		if (rpsJob instanceof RPSReplicationInBoundJob){
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * get Thread Pool Context
	 * @param localPolicy
	 * @return RPSThreadPoolContext Thread Pool Context, return null if invalid params
	 */
	public static RPSThreadPoolContext getRPSThreadPoolContext(RPSPolicy localPolicy){
		
		// A null policy, null RPS settings or null replication settings gives null and an error
		// log, and no pool context is built.
		if (localPolicy == null || localPolicy.getRpsSettings()==null || localPolicy.getRpsSettings().getRpsReplicationSettings() == null){
			logger.error("RPSPolicy setting is not invalid. Policy, rpssetting or rpsreplicationsetting is null ");
			return null;
		}
		// The pool UUID is read outside the try, so a failure reading the data store name
		// propagates to the caller and gets no fallback.
		RPSThreadPoolContext context = new RPSThreadPoolContext();
		// the pool is keyed by the data store name
		String uuid = getRPSThreadPoolUUID(localPolicy);
		context.setUuid(uuid);
		//for replication job
		context.setJobType(22L);
		int localDataStoreMaxNodeCount = 0;
		try{
			// If anything throws before the count is read, the count stays 0, which becomes 10
			// threads. A context is still returned either way.
			RPSPolicyManager.decryptPolicy(localPolicy);
			// the max no. of threads to concurrently work on a store
			localDataStoreMaxNodeCount = getLocalDataStoreMaxNodeCount(localPolicy);
			setLocalDataStoreMaxCount(context, localDataStoreMaxNodeCount);
		}catch(Exception e){
			logger.error(e);
			// on failure, setLocalDataStoreMaxCount falls back to the default value
			setLocalDataStoreMaxCount(context, localDataStoreMaxNodeCount);
		}
		return context;
	}
	
	public static RPSThreadPoolContext getRPSThreadPoolContextRevRep(String policyID)
	{
		// An empty policy ID gives null.
		if(policyID.isEmpty())
		{
			logger.error("reverse rep policy ID is NULL.");
			return null;
		}
		
		RPSThreadPoolContext context = new RPSThreadPoolContext();
		// This pool is keyed by the policy ID rather than the data store name. It uses a fixed 50
		// threads and the same job type 22 as forward replication.
		context.setUuid(policyID);
		//for reverse replication job
		context.setJobType(22L);
		int localDataStoreMaxNodeCount = 50;
		setLocalDataStoreMaxCount(context, localDataStoreMaxNodeCount);
		return context;
	}
	
	private static void setLocalDataStoreMaxCount(RPSThreadPoolContext context,
			int localDataStoreMaxNodeCount) {
		context.setRegular(false);
		// Core and maximum sizes are always equal, giving a fixed-size pool. A count below 1
		// becomes 10: 0 gives 10 threads, 25 gives 25.
		if(localDataStoreMaxNodeCount <1){
			localDataStoreMaxNodeCount = 10;
		}
		context.setCorePoolSize(localDataStoreMaxNodeCount);
		context.setMaximumPoolSize(localDataStoreMaxNodeCount);
	}

	/**
	 *  Does not throw if the max node count cannot be read; returns 0 instead,
	 *  so that the caller uses the default max thread count of 10.
	 * @param localPolicy
	 * @return max node count of the local data store, or 0
	 */
	public static int getLocalDataStoreMaxNodeCount(RPSPolicy localPolicy) {
		String storeName = localPolicy.getRpsSettings().getRpsDataStoreSettings().getDataStoreName();
		DataStoreSettingInfo[] localDataStoreInfo=RPSDataStoreManager.getInstance().getDataStoreInstance(storeName);
		// A null or empty result gives 0, which the pool setup turns into 10 threads.
		if(localDataStoreInfo==null||localDataStoreInfo.length==0){
			logger.error("can't get data store. DataStoreUUID : " + storeName);
			return 0;
		}else{
			// Only the first entry is used.
			return localDataStoreInfo[0].getMaxNodeCount();
		}
	}
	
	/**
	 * get ThreadPool UUID UUID 
	 * @param localPolicy
	 * @return  threadpoolUUID type is String
	 */
	public static String getRPSThreadPoolUUID(RPSPolicy localPolicy) {
		// The store name is the pool UUID, so contexts built for the same data store get the same
		// UUID.
		return localPolicy.getRpsSettings().getRpsDataStoreSettings().getDataStoreName();
	}

	public static boolean isMSPReplication(RPSPolicy localPolicy){
		if (localPolicy == null || localPolicy.getRpsSettings()==null || localPolicy.getRpsSettings().getRpsReplicationSettings() == null){
			logger.error("RPSPolicy setting is not invalid. Policy, rpssetting or rpsreplicationsetting is null ");
			return false;
		}
		// True only when MSP replication settings are present. An invalid policy gives false.
		if (localPolicy.getRpsSettings().getRpsReplicationSettings().getMspReplicationSettings() != null){
			return true;
		}
		return false;
	}
	
	/**
	 * 
	 * @param localPolicy
	 * @return destination policy,  null return when judge with error
	 * 
	 */
	public static RPSPolicy	getRemoteRPSPolicy(RPSPolicy localPolicy){
		
		if (localPolicy == null || localPolicy.getRpsSettings()==null || localPolicy.getRpsSettings().getRpsReplicationSettings() == null){
			logger.error("RPSPolicy setting is not invalid. Policy, rpssetting or rpsreplicationsetting is null ");
			return null;
		}
		// connect to the remote RPS and fetch its policy
		try{
			// Decrypted before its replication settings are used to connect.
			RPSPolicyManager.decryptPolicy(localPolicy);
			RPSReplicationSettings rpsReplicationSettings = localPolicy.getRpsSettings().getRpsReplicationSettings();
			RPSWebServiceClientProxy client = RPSCommonUtil.connectToRemoteRPSBySetting(rpsReplicationSettings);
			if(client == null){
				logger.error("Replication job cannot connect to remote host: " + rpsReplicationSettings.getHostName());
				return null;
			}else{
				RPSPolicy[] destRPSPolicy = null;
				try{
					// A failure fetching the remote policy is logged and then handled like an
					// empty result.
					destRPSPolicy = client.getServiceForRPS().getRPSPolicy(rpsReplicationSettings.getReplicationPolicySettings().getUuid());
				}catch(Exception e){
					logger.error(e);
				}
				if(destRPSPolicy == null || destRPSPolicy.length == 0){
					logger.error("remote rps policy is null. PolicyUUID : " + rpsReplicationSettings.getReplicationPolicySettings().getUuid());
					return null;
				}else{
					// Only the first policy is used. It goes through decryptPolicy before it is
					// returned.
					RPSPolicy remotePolicy = destRPSPolicy[0];
					RPSPolicyManager.decryptPolicy(remotePolicy);
					
					return remotePolicy;
				}
			}
		}catch(Exception e){
			// Any exception gives null.
			logger.error(e);
		}
		
		return null;
	}
	
	/**
	 * check rps build number and return value for hybrid cloud operation
	 * @param sourceRPSVersion
	 * @param targetRPSVersion
	 * @return 0 mean pass; 
	 *         -1 mean target rps version is not supported
	 *         -2 mean source or target rps version is null or incomplete
	 */
	
	public static int checkRPSVersion(RPSVersionInfo sourceRPSVersion, RPSVersionInfo targetRPSVersion){
		// Major, minor and build must be non-empty on both sides, or the result is -2. The build
		// number is required here but is not compared below.
		if (sourceRPSVersion == null || targetRPSVersion == null || 
				StringUtil.isEmptyOrNull(sourceRPSVersion.getMajorVersion()) ||
				StringUtil.isEmptyOrNull(targetRPSVersion.getMajorVersion()) ||
				StringUtil.isEmptyOrNull(sourceRPSVersion.getMinorVersion()) ||
				StringUtil.isEmptyOrNull(targetRPSVersion.getMinorVersion()) ||
				StringUtil.isEmptyOrNull(sourceRPSVersion.getBuildNumber()) ||
				StringUtil.isEmptyOrNull(targetRPSVersion.getBuildNumber())){
			
			return -2;
		}
		//check rps version
		int sourceMajorNum = Integer.valueOf(sourceRPSVersion.getMajorVersion());
		int targetMajorNum = Integer.valueOf(targetRPSVersion.getMajorVersion());
        
		// A newer target major passes whatever the minor is: source 7.5, target 8.0 gives 0.
		if (targetMajorNum > sourceMajorNum){
			return 0;
		}else if(targetMajorNum == sourceMajorNum){
			int sourceMinorNum = Integer.valueOf(sourceRPSVersion.getMinorVersion());
			int targetMinorNum = Integer.valueOf(targetRPSVersion.getMinorVersion());
			// With the same major, an equal or higher target minor passes. A lower one (source
			// 8.1, target 8.0) falls through to -1.
			if (targetMinorNum > sourceMinorNum){
				return 0;
			}else if(targetMinorNum == sourceMinorNum){
				return 0;
			}
		}else{
			/**
         	 * Target RPS major version is older than the source:
         	 *  (1) support 6.5 update 4 or above
        	 *  (2) support 7 and above when the source is 7 or above
        	 **/
			int targetMinorNum = Integer.valueOf(targetRPSVersion.getMinorVersion());
			if (StringUtil.isEmptyOrNull(targetRPSVersion.getUpdateNumber())){
				return -2;
			}
			int targetUpdateNum = Integer.valueOf(targetRPSVersion.getUpdateNumber());
			if (targetMajorNum == 6 && targetMinorNum == 5 && targetUpdateNum>=4){
				return 0;
			}else if(sourceMajorNum >= 7 && targetMajorNum >= 7){
				logger.info("Allow UDP8 to support UDP7 and above");
				return 0;
			}
		}
		return -1;
	}
}
