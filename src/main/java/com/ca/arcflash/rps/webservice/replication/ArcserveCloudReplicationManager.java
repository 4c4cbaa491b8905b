/*
 * Keeps replication settings for cloud replication in one shared instance, spread over a set of
 * HashMaps that are all keyed by the recovery agent ID. Callers store each value through a setter
 * and read it back through the matching getter with the same ID. Every setter swaps in the new
 * value and logs the new and previous values. If a setter fails, it throws whatever
 * RPSCommonUtil.processServerException returns for the exception. getLocalFileServerInfo stands
 * apart: it asks the native RPS facade for a datastore by ID and copies that datastore's path,
 * credentials, port, dedup, encryption and compression settings into a DataStoreFileServer.
 */
package com.ca.arcflash.rps.webservice.replication;

import com.ca.arcflash.rps.common.RPSCommonUtil;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreFileServer;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.service.RPSCommonService;
import com.ca.arcflash.webservice.data.archive.ArcCloudRecoveryPoint;
import com.ca.arcflash.webservice.data.archive.ArchiveCloudDestInfo;
import com.ca.arcflash.webservice.data.archive.StorageAgent;

import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class ArcserveCloudReplicationManager {
	private static final Logger logger = Logger
			.getLogger(ArcserveCloudReplicationManager.class);
	
	/**
	 * Created eagerly when the class loads, and the constructor is private, so getInstance is the
	 * only way in and every caller shares this one set of per-agent maps.
	 */
	private static final ArcserveCloudReplicationManager _instance = new ArcserveCloudReplicationManager();
	/**
	 * Cloud destination per recovery agent ID. Like each map below, it is keyed by that same ID,
	 * so one agent's settings are spread across these maps and read one map at a time.
	 */
	private HashMap<String, ArchiveCloudDestInfo> cloudDetailsMap = new HashMap<String, ArchiveCloudDestInfo>();
	private HashMap<String, StorageAgent> storageAgentMap = new HashMap<String, StorageAgent>();
	private HashMap<String, List<ArcCloudRecoveryPoint>> recoveryPointsListMap = new HashMap<String, List<ArcCloudRecoveryPoint>>();
	private HashMap<String, String> sourceRpsMap = new HashMap<String, String>();
	private HashMap<String, String> destRpsMap = new HashMap<String, String>();
	
	private HashMap<String, Integer> sourceRpsIdMap = new HashMap<String, Integer>();
	private HashMap<String, Integer> destRpsIdMap = new HashMap<String, Integer>();
	
	private HashMap<String, String> sourceRpsUuidMap = new HashMap<String, String>();
	private HashMap<String, String> destRpsUuidMap = new HashMap<String, String>();
	private HashMap<String, String> destDatastoreIdMap = new HashMap<String, String>();
	private HashMap<String, DataStoreFileServer> destDatastoreMap = new HashMap<String, DataStoreFileServer>();
	private HashMap<String, String> targetNodeNameMap = new HashMap<String, String>();
	private HashMap<String, String> sourceNodeNameMap = new HashMap<String, String>();
	private HashMap<String, String> sourceNodeUuidMap = new HashMap<String, String>();
	/**
	 * Not keyed by agent: a single service IP shared by all agents, read and written through the
	 * plain accessors below.
	 */
	private String serviceIp;
	
	public String getServiceIp() {
		return serviceIp;
	}

	public void setServiceIp(String serviceIp) {
		this.serviceIp = serviceIp;
	}

	private ArcserveCloudReplicationManager() {

	}

	public static ArcserveCloudReplicationManager getInstance() {
		return _instance;
	}

	/**
	 * Returns null when nothing was stored for this agent ID, or when null itself was stored.
	 */
	public ArchiveCloudDestInfo getCloudDetailsMap(String agentId) {
		
		return cloudDetailsMap.get(agentId);
	}
	
	public void setCloudDetailsMap(String recoveryAgentID,
			ArchiveCloudDestInfo cloudDetail) {
		try {
			// The previous entry is fetched only so the log line can show old and new details. For
			// a new agent ID the log shows null.
			ArchiveCloudDestInfo oldCloud = null;
			// The test uses containsKey, so an entry stored as null still counts as existing; it
			// is removed and logged as the old value null.
			if(this.cloudDetailsMap.containsKey(recoveryAgentID)){
				oldCloud = this.cloudDetailsMap.get(recoveryAgentID);
				this.cloudDetailsMap.remove(recoveryAgentID);
			}
			
			this.cloudDetailsMap.put(recoveryAgentID, cloudDetail);
			logger.info("Update new cloud details into map. AgentID: "
					+ recoveryAgentID + ", Cloud Details :"
					+ this.cloudDetailsMap.get(recoveryAgentID)+
					", old cloud details" +
					oldCloud);
		} catch (Exception ex) {
			// Any failure inside the update is handed to RPSCommonUtil.processServerException, and
			// whatever it returns is thrown; every setter in this class follows this pattern.
			throw RPSCommonUtil.processServerException(ex);
		}
	}

	public StorageAgent getStorageAgent(String recoveryAgentID) {
		
		return storageAgentMap.get(recoveryAgentID);
	}
	
	public void setStorageAgent(String recoveryAgentID,
			StorageAgent storageAgent) {
		try {
			StorageAgent oldstorageAgent = null;
			if (this.storageAgentMap.containsKey(recoveryAgentID)) {
				oldstorageAgent = this.storageAgentMap.get(recoveryAgentID);
				this.storageAgentMap.remove(recoveryAgentID);
			}

			this.storageAgentMap.put(recoveryAgentID, storageAgent);
			logger.info("Update new storage agent details into map. AgentID: "
					+ recoveryAgentID
					+ ", storage agent :"
					+ this.storageAgentMap.get(recoveryAgentID)
					+ ", old storage agent details" 
					+ oldstorageAgent);
		} catch (Exception ex) {
			throw RPSCommonUtil.processServerException(ex);
		}
	}
	
	/**
	 * Returns the list object that was stored, not a copy, so changes a caller makes to it are
	 * seen by later readers of the same agent ID.
	 */
	public List<ArcCloudRecoveryPoint> getRecoveryPointsList(String recoveryAgentID) {
		
		return recoveryPointsListMap.get(recoveryAgentID);
	}
	
	public void setRecoveryPointsList(String recoveryAgentID,
			List<ArcCloudRecoveryPoint> recoveryPointsList) {
		try {
			List<ArcCloudRecoveryPoint> oldRecoveryPointsList = null;
			if (this.recoveryPointsListMap.containsKey(recoveryAgentID)) {
				oldRecoveryPointsList = this.recoveryPointsListMap.get(recoveryAgentID);
				this.recoveryPointsListMap.remove(recoveryAgentID);
			}

			this.recoveryPointsListMap.put(recoveryAgentID, recoveryPointsList);
			logger.info("Update new storage agent details into map. AgentID: "
					+ recoveryAgentID
					+ ", storage agent :"
					+ this.recoveryPointsListMap.get(recoveryAgentID)
					+ ", old storage agent details" 
					+ oldRecoveryPointsList);
		} catch (Exception ex) {
			throw RPSCommonUtil.processServerException(ex);
		}
	}
	
	public String getSourceRps(String recoveryAgentID) {
		
		return sourceRpsMap.get(recoveryAgentID);
	}
	
	public void setSourceRps(String recoveryAgentID,
			String sourceRps) {
		try {
			// In the String-valued setters the logged old value defaults to the empty string when
			// the agent ID had no entry. The object-valued setters use null instead.
			String oldSourceRps = "";
			if (this.sourceRpsMap.containsKey(recoveryAgentID)) {
				oldSourceRps = this.sourceRpsMap.get(recoveryAgentID);
				this.sourceRpsMap.remove(recoveryAgentID);
			}

			this.sourceRpsMap.put(recoveryAgentID, sourceRps);
			logger.info("Update new storage agent details into map. AgentID: "
					+ recoveryAgentID
					+ ", storage agent :"
					+ this.sourceRpsMap.get(recoveryAgentID)
					+ ", old storage agent details" 
					+ oldSourceRps);
					
		} catch (Exception ex) {
			throw RPSCommonUtil.processServerException(ex);
		}
	}
	
	public String getDestRps(String recoveryAgentID) {
		
		return destRpsMap.get(recoveryAgentID);
	}
	
	public void setDestRps(String recoveryAgentID,
			String destRps) {
		try {
			String oldDestRps = "";
			if (this.destRpsMap.containsKey(recoveryAgentID)) {
				oldDestRps = this.destRpsMap.get(recoveryAgentID);
				this.destRpsMap.remove(recoveryAgentID);
			}

			this.destRpsMap.put(recoveryAgentID, destRps);
			logger.info("Update new storage agent details into map. AgentID: "
					+ recoveryAgentID
					+ ", storage agent :"
					+ this.destRpsMap.get(recoveryAgentID)
					+ ", old storage agent details" 
					+ oldDestRps);
		} catch (Exception ex) {
			throw RPSCommonUtil.processServerException(ex);
		}
	}

	/**
	 * The stored Integer is auto-unboxed. If setSourceRpsIdMap was never called for this ID, get
	 * returns null and unboxing throws NullPointerException, so callers must store an ID first.
	 */
	public int getSourceRpsIdMap(String recoveryAgentID) {
		
		return sourceRpsIdMap.get(recoveryAgentID);
	}

	public void setSourceRpsIdMap(String recoveryAgentID,
			int sourceRpsId) {
		try {
			// The logged old ID defaults to 0 when no entry existed, so a logged 0 can mean either
			// no previous entry or a stored 0.
			int oldsourceRpsId = 0;
			if (this.sourceRpsIdMap.containsKey(recoveryAgentID)) {
				oldsourceRpsId = this.sourceRpsIdMap.get(recoveryAgentID);
				this.sourceRpsIdMap.remove(recoveryAgentID);
			}

			this.sourceRpsIdMap.put(recoveryAgentID, sourceRpsId);
			logger.info("Update new storage agent details into map. AgentID: "
					+ recoveryAgentID
					+ ", storage agent :"
					+ this.sourceRpsIdMap.get(recoveryAgentID)
					+ ", old storage agent details" 
					+ oldsourceRpsId);
		} catch (Exception ex) {
			throw RPSCommonUtil.processServerException(ex);
		}
	}
	
	/**
	 * Same unboxing rule as getSourceRpsIdMap: an ID that was never set throws instead of
	 * returning 0.
	 */
	public int getDestRpsIdMap(String recoveryAgentID) {
		
		return destRpsIdMap.get(recoveryAgentID);
	}
	
	public void setDestRpsIdMap(String recoveryAgentID,
			int destRpsId) {
		try {
			int oldDestRpsId = 0;
			if (this.destRpsIdMap.containsKey(recoveryAgentID)) {
				oldDestRpsId = this.destRpsIdMap.get(recoveryAgentID);
				this.destRpsIdMap.remove(recoveryAgentID);
			}

			this.destRpsIdMap.put(recoveryAgentID, destRpsId);
			logger.info("Update new storage agent details into map. AgentID: "
					+ recoveryAgentID
					+ ", storage agent :"
					+ this.destRpsIdMap.get(recoveryAgentID)
					+ ", old storage agent details" 
					+ oldDestRpsId);
		} catch (Exception ex) {
			throw RPSCommonUtil.processServerException(ex);
		}
	}

	public String getSourceRpsUuidMap(String recoveryAgentID) {
		
		return sourceRpsUuidMap.get(recoveryAgentID);
	}
	
	public void setSourceRpsUuidMap(String recoveryAgentID,
			String sourceRpsUuid) {
		try {
			String oldSourceRpsUuid = "";
			if (this.sourceRpsUuidMap.containsKey(recoveryAgentID)) {
				oldSourceRpsUuid = this.sourceRpsUuidMap.get(recoveryAgentID);
				this.sourceRpsUuidMap.remove(recoveryAgentID);
			}

			this.sourceRpsUuidMap.put(recoveryAgentID, sourceRpsUuid);
			logger.info("Update new storage agent details into map. AgentID: "
					+ recoveryAgentID
					+ ", storage agent :"
					+ this.sourceRpsUuidMap.get(recoveryAgentID)
					+ ", old storage agent details" 
					+ oldSourceRpsUuid);
		} catch (Exception ex) {
			throw RPSCommonUtil.processServerException(ex);
		}
	}
	
	public String getDestRpsUuidMap(String recoveryAgentID) {
		
		return destRpsUuidMap.get(recoveryAgentID);
	}
	
	public void setDestRpsUuidMap(String recoveryAgentID,
			String destRpsUuid) {
		try {
			String oldDestRpsUuid = "";
			if (this.destRpsUuidMap.containsKey(recoveryAgentID)) {
				oldDestRpsUuid = this.destRpsUuidMap.get(recoveryAgentID);
				this.destRpsUuidMap.remove(recoveryAgentID);
			}

			this.destRpsUuidMap.put(recoveryAgentID, destRpsUuid);
			logger.info("Update new storage agent details into map. AgentID: "
					+ recoveryAgentID
					+ ", storage agent :"
					+ this.destRpsUuidMap.get(recoveryAgentID)
					+ ", old storage agent details" 
					+ oldDestRpsUuid);
		} catch (Exception ex) {
			throw RPSCommonUtil.processServerException(ex);
		}
	}
	
	public DataStoreFileServer getDestDatastoreMap(String recoveryAgentID) {
		
		return destDatastoreMap.get(recoveryAgentID);
	}
	
	public void setDestDatastoreMap(String recoveryAgentID,
			DataStoreFileServer destDatastore) {
		try {
			DataStoreFileServer oldDestDatastore = null;
			if (this.destDatastoreMap.containsKey(recoveryAgentID)) {
				oldDestDatastore = this.destDatastoreMap.get(recoveryAgentID);
				this.destDatastoreMap.remove(recoveryAgentID);
			}

			this.destDatastoreMap.put(recoveryAgentID, destDatastore);
			logger.info("Update new storage agent details into map. AgentID: "
					+ recoveryAgentID
					+ ", storage agent :"
					+ this.destDatastoreMap.get(recoveryAgentID)
					+ ", old storage agent details" 
					+ oldDestDatastore);
		} catch (Exception ex) {
			throw RPSCommonUtil.processServerException(ex);
		}
	}

	/**
	 * This map is separate from destDatastoreMap. Storing the full DataStoreFileServer does not
	 * fill this ID entry, so both setters must be called if both getters are used.
	 */
	public String getDestDatastoreId(String recoveryAgentID) {
		
		return destDatastoreIdMap.get(recoveryAgentID);
	}
	
	public void setDestDatastoreId(String recoveryAgentID,
			String destDatastoreId) {
		try {
			String oldDestDatastoreId = "";
			if (this.destDatastoreIdMap.containsKey(recoveryAgentID)) {
				oldDestDatastoreId = this.destDatastoreIdMap.get(recoveryAgentID);
				this.destDatastoreIdMap.remove(recoveryAgentID);
			}

			this.destDatastoreIdMap.put(recoveryAgentID, destDatastoreId);
			logger.info("Update new storage agent details into map. AgentID: "
					+ recoveryAgentID
					+ ", storage agent :"
					+ this.destDatastoreIdMap.get(recoveryAgentID)
					+ ", old storage agent details" 
					+ oldDestDatastoreId);
		} catch (Exception ex) {
			throw RPSCommonUtil.processServerException(ex);
		}
	}
	
	public String getTargetNodeName(String recoveryAgentID) {
		
		return targetNodeNameMap.get(recoveryAgentID);
	}
	
	public void setTargetNodeName(String recoveryAgentID,
			String targetNodeName) {
		try {
			String oldTargetNodename = "";
			if (this.targetNodeNameMap.containsKey(recoveryAgentID)) {
				oldTargetNodename = this.targetNodeNameMap.get(recoveryAgentID);
				this.targetNodeNameMap.remove(recoveryAgentID);
			}

			this.targetNodeNameMap.put(recoveryAgentID, targetNodeName);
			logger.info("Update new storage agent details into map. AgentID: "
					+ recoveryAgentID
					+ ", storage agent :"
					+ this.targetNodeNameMap.get(recoveryAgentID)
					+ ", old storage agent details" 
					+ oldTargetNodename);
		} catch (Exception ex) {
			throw RPSCommonUtil.processServerException(ex);
		}
	}
	
	public String getSourceNodeName(String recoveryAgentID) {
		
		return sourceNodeNameMap.get(recoveryAgentID);
	}
	
	public void setSourceNodeName(String recoveryAgentID,
			String sourceNodeName) {
		try {
			String oldSourceNodeName = "";
			if (this.sourceNodeNameMap.containsKey(recoveryAgentID)) {
				oldSourceNodeName = this.sourceNodeNameMap.get(recoveryAgentID);
				this.sourceNodeNameMap.remove(recoveryAgentID);
			}

			this.sourceNodeNameMap.put(recoveryAgentID, sourceNodeName);
			logger.info("Update new storage agent details into map. AgentID: "
					+ recoveryAgentID
					+ ", storage agent :"
					+ this.sourceNodeNameMap.get(recoveryAgentID)
					+ ", old storage agent details" 
					+ oldSourceNodeName);
		} catch (Exception ex) {
			throw RPSCommonUtil.processServerException(ex);
		}
	}
	
	public String getSourceNodeUuidMap(String recoveryAgentID) {
		
		return sourceNodeUuidMap.get(recoveryAgentID);
	}
	
	public void setSourceNodeUuidMap(String recoveryAgentID,
			String sourceNodeUuid) {
		try {
			String oldSourceNodeUuid = "";
			if (this.sourceNodeUuidMap.containsKey(recoveryAgentID)) {
				oldSourceNodeUuid = this.sourceNodeUuidMap.get(recoveryAgentID);
				this.sourceNodeUuidMap.remove(recoveryAgentID);
			}

			this.sourceNodeUuidMap.put(recoveryAgentID, sourceNodeUuid);
			logger.info("Update new storage agent details into map. AgentID: "
					+ recoveryAgentID
					+ ", storage agent :"
					+ this.sourceNodeUuidMap.get(recoveryAgentID)
					+ ", old storage agent details" 
					+ oldSourceNodeUuid);
		} catch (Exception ex) {
			throw RPSCommonUtil.processServerException(ex);
		}
	}
	
	/**
	 * Builds a DataStoreFileServer for the given datastore ID from the native datastore instance
	 * info. The result always carries the ID. If the native call finds no instance, the ID is the
	 * only field set; if any step throws, the method returns null instead.
	 */
	public DataStoreFileServer getLocalFileServerInfo(String cloudDSID) {
		DataStoreFileServer dsFileServer = new DataStoreFileServer();
		dsFileServer.setDSID(cloudDSID);
		try {
			// get datastore info
			DataStoreSettingInfo[] dsInfo = RPSCommonService.getInstance().getRPSNativeFacade()
					.DataStoreGetInstance(cloudDSID);
			// Only the first returned settings entry is used; any further entries are ignored.
			if (dsInfo != null && dsInfo.length > 0) {
				dsFileServer.setDSName(dsInfo[0].getDisplayName());
				dsFileServer.setCommonPath(dsInfo[0].getDSCommSetting()
						.getStorePath());
				dsFileServer.setPathUsername(dsInfo[0].getDSCommSetting()
						.getUser());
				// The password is copied into the result, but the log lines below show only the
				// name, path and user.
				dsFileServer.setPathPsw(dsInfo[0].getDSCommSetting()
						.getPassword());
				logger.info("getFileServerInf -- DS ID: " + cloudDSID);
				logger.info("DS name: " + dsInfo[0].getDisplayName() + ", path: "
						+ dsFileServer.getCommonPath()+", user: " + dsFileServer.getPathUsername());
				logger.info("File Server port: " + dsInfo[0].getFileServer().getFileServerPort());
				// The port is read again from the same entry after it is logged. A missing file
				// server object on the entry throws here and ends in the catch with a null result.
				dsFileServer.setFileServerPort(dsInfo[0]
						.getFileServer().getFileServerPort());
				// The dedup, encryption and compression flags and algorithms are copied exactly as
				// the native settings give them, with no conversion.
				dsFileServer.setEnableGDD(dsInfo[0].getEnableGDD());
				
				// encryption and compress info
				dsFileServer.setEnableEncrypt(dsInfo[0].getEnableEncryption());
				dsFileServer.setEnableCmprs(dsInfo[0].getEnableCompression());
				dsFileServer.setEncryptAlg(dsInfo[0].getEncryptionMethod());
				dsFileServer.setCmprsAlg(dsInfo[0].getCompressionMethod());
			} else {
				// A missing datastore is not an error here. The caller still gets an object, but
				// every field other than the ID keeps its default.
				logger.info("getFileServerInf -- Not find matching DS: " + cloudDSID);
			}
		} catch (Exception ex) {
			// The exception is logged but not converted here, unlike in the setters.
			logger.error("getFileServerInf -- failed for DS: " + cloudDSID, ex);
			// Callers must tell this null apart from the non-null, mostly empty result of the
			// not-found branch.
			return null;
		}

		return dsFileServer;
	}
}
