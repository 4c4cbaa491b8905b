/*
 * Keeps reverse replication settings for each recovery agent in memory, in one shared instance
 * reached through getInstance. There is one HashMap per setting, each keyed by recovery agent ID.
 * Setters replace the stored value and log the old and new values. Getters return the stored value
 * or a fallback: an empty string for text, 0 for the port and null for objects. getRRRrtryPolicy
 * builds a retry policy from the stored type info. clearRepInfo drops an agent from eight of the
 * maps, but not from the email config map. getLocalFileServerInfo reads a data store's settings
 * from the native facade rather than from the maps.
 */
package com.ca.arcflash.rps.webservice.replication;

import com.ca.arcflash.rps.common.RPSCommonUtil;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreFileServer;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.service.RPSCommonService;
import com.ca.arcflash.webservice.data.backup.RetryPolicy;

import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * All state lives in the fields of the single instance and is never written anywhere else, so
 * every entry is lost when the process ends and must be set again before the getters return real
 * values.
 */
public class ReverseReplicationManager
{
    private static final Logger         logger                  = Logger.getLogger(ReverseReplicationManager.class);

    // recoveryAgentID, cloudRPSName
    private HashMap<String, String>     cloudRPSNameMap         = new HashMap<String, String>();
    // recoveryAgentID, cloudRPSID
    private HashMap<String, String>     cloudRPSIDMap           = new HashMap<String, String>();
    // recoveryAgentID, port
    private HashMap<String, Long>       cloudPortSharingPortMap = new HashMap<String, Long>();
    // recoveryAgentID, DataStoreFileServer
    private HashMap<String, DataStoreFileServer>    dsFileServerInfoMap     = new HashMap<String, DataStoreFileServer>();
    // recoveryAgentID, ReverseReplicationType
    private HashMap<String, ReverseReplicationType> revRepTypeInfoMap       = new HashMap<String, ReverseReplicationType>();
    // recoveryAgentID, recoveryAgentName
    private HashMap<String, String>     recoveryAgentNameMap    = new HashMap<String, String>();
    // recoveryAgentID, local rep receiving DS ID
    private HashMap<String, String>     localReceiveDSIDMap     = new HashMap<String, String>();
    // recoveryAgentID, local rep receiving DS name
    private HashMap<String, String>     localReceiveDSNameMap     = new HashMap<String, String>();
    /**
     * Keyed by recovery agent ID like the other maps, but handled only by the three RrEmailConfig
     * methods; clearRepInfo leaves it untouched.
     */
    private HashMap<String, ReverseReplicationType> rrEmailConfig      = new HashMap<String, ReverseReplicationType>();
    
    /**
     * Private so that the holder class is the only place an instance is made.
     */
    private ReverseReplicationManager()
    {
        
    }
    
    /**
     * The nested holder class is initialised by the JVM only on first access, so INSTANCE is
     * created lazily, exactly once, and without explicit locking.
     */
    private static class SingletonInstance
    {
        public static ReverseReplicationManager INSTANCE = new ReverseReplicationManager();
    }
    
    /**
     * Every caller gets the same object, so a value set through one caller is seen by all later
     * getters for that agent ID.
     */
    public static ReverseReplicationManager getInstance()
    {
        return SingletonInstance.INSTANCE;
    }
    
    public void setCloudRPSName(String recoveryAgentID, String rpsName)
    {
        try
        {
            // Stays empty when the agent had no earlier entry, so the log then shows a blank old
            // name.
            String oldRPSName = "";
            if (cloudRPSNameMap.containsKey(recoveryAgentID))
            {
                // The current value is read before removal only so it can appear in the log; after
                // the put the map holds just the new name.
                oldRPSName = cloudRPSNameMap.get(recoveryAgentID);
                cloudRPSNameMap.remove(recoveryAgentID);
            }
            cloudRPSNameMap.put(recoveryAgentID, rpsName);
            logger.info("Update new cloud RPS name into map. " +
            		"AgentID: " + recoveryAgentID + ", " +
            		"RPS name:" + cloudRPSNameMap.get(recoveryAgentID) + ", " +
            		"old RPS: " + oldRPSName);

        }
        catch (Exception e)
        {
            // Any exception from the map or the logging is converted by
            // RPSCommonUtil.processServerException and rethrown, so callers see that type rather
            // than the raw exception.
            throw RPSCommonUtil.processServerException(e);
        }

    }

    public String getCloudRPSName(String recoveryAgentID)
    {
        // A null key works here, because HashMap accepts a single null key.
        if (cloudRPSNameMap.containsKey(recoveryAgentID))
        {
            logger.info("Cloud RPS name exist in map. " +
            		"AgentID: " + recoveryAgentID + ", " +
            		"RPS name:" + cloudRPSNameMap.get(recoveryAgentID));
            return cloudRPSNameMap.get(recoveryAgentID);
        }
        logger.info("Cloud RPS name NOT exist in map. AgentID: " + recoveryAgentID);
        // Returns a fresh empty string on a miss, so callers cannot tell a missing agent from one
        // stored with an empty name.
        return new String("");
    }

    /**
     * Same replace-and-log pattern as setCloudRPSName, applied to the ID map.
     */
    public void setCloudRPSID(String recoveryAgentID, String rpsID)
    {
        try
        {
            String oldRPSID = "";
            if (cloudRPSIDMap.containsKey(recoveryAgentID))
            {
                oldRPSID = cloudRPSIDMap.get(recoveryAgentID);
                cloudRPSIDMap.remove(recoveryAgentID);
            }
            cloudRPSIDMap.put(recoveryAgentID, rpsID);
            logger.info("Update new cloud RPS ID into map. " +
            		"AgentID: " + recoveryAgentID + ", " +
            		"RPS ID:" + cloudRPSIDMap.get(recoveryAgentID) + ", " +
            		"old RPS ID" + oldRPSID);

        }
        catch (Exception e)
        {
            throw RPSCommonUtil.processServerException(e);
        }

    }    
    
    public String getCloudRPSID(String recoveryAgentID)
    {
        if (cloudRPSIDMap.containsKey(recoveryAgentID))
        {
            logger.info("Cloud RPS ID exist in map. " +
            		"AgentID: " + recoveryAgentID + ", " +
            		"RPS ID:" + cloudRPSIDMap.get(recoveryAgentID));
            return cloudRPSIDMap.get(recoveryAgentID);
        }
        logger.info("Cloud RPS ID NOT exist in map. AgentID: " + recoveryAgentID);
        // Missing IDs come back as an empty string, not null.
        return new String("");
    }
    
    public void setCloudPortSharingPort(String recoveryAgentID, Long port)
    {
        try
        {
            // Defaults to 0 so the log shows 0 when no port was stored before.
            long oldPort = 0;
            if (cloudPortSharingPortMap.containsKey(recoveryAgentID))
            {
                // Auto-unboxing into a long throws a NullPointerException if the stored Long is
                // null; that exception goes through the catch below.
                oldPort = cloudPortSharingPortMap.get(recoveryAgentID);
                cloudPortSharingPortMap.remove(recoveryAgentID);
            }
            // A null port is accepted and stored here; the log line then prints "null".
            cloudPortSharingPortMap.put(recoveryAgentID, port);
            logger.info("Update new RPS port sharing port into map. " +
            		"AgentID: " + recoveryAgentID + ", " +
            		"port:" + cloudPortSharingPortMap.get(recoveryAgentID) + ", " +
            		"old port: " + oldPort);
        }
        catch (Exception e)
        {
            throw RPSCommonUtil.processServerException(e);
        }

    }

    public long getCloudPortSharingPort(String recoveryAgentID)
    {
        if (cloudPortSharingPortMap.containsKey(recoveryAgentID))
        {
            logger.info("RPS port sharing port exist in map. AgentID: " + recoveryAgentID + ", " +
            		"port:" + cloudPortSharingPortMap.get(recoveryAgentID));
            // The stored Long is unboxed for the long return type, so a stored null fails here
            // instead of falling back to 0.
            return cloudPortSharingPortMap.get(recoveryAgentID);
        }
        logger.info("RPS port sharing port NOT exist in map. AgentID: " + recoveryAgentID);
        // 0 is the "not set" value, so a caller cannot tell a missing port from one stored as 0.
        return 0;
    }    
    
    public void setReverseReplicationTypeInfo(String recoveryAgentID, ReverseReplicationType revRepTypeInfo)
    {
        try
        {
            // Any previous type info for the agent is dropped before the new object is stored.
            if (revRepTypeInfoMap.containsKey(recoveryAgentID))
            {
                revRepTypeInfoMap.remove(recoveryAgentID);
            }
            revRepTypeInfoMap.put(recoveryAgentID, revRepTypeInfo);
            // The log dereferences the stored object. With a null revRepTypeInfo the put has
            // already succeeded when the NullPointerException is raised, so the null entry stays
            // in the map even though an exception is thrown.
            logger.info("Update new reverse replication type info into map. " +
            		"AgentID: " + recoveryAgentID + ", " +
            		"Type: " + revRepTypeInfoMap.get(recoveryAgentID).getSessionType() + ", " +
            		"Session: " + revRepTypeInfoMap.get(recoveryAgentID).getRecoveryPointIDStr() + ", " +
            		"RetentionType: " + revRepTypeInfoMap.get(recoveryAgentID).getRetentionType() + ", " +
            		"KeepDays: " + revRepTypeInfoMap.get(recoveryAgentID).getKeepDays() + ", " +
                    "TargetNodeName: " + revRepTypeInfoMap.get(recoveryAgentID).getTargetNodeName() + ", " +
                    "StartRetry: " + revRepTypeInfoMap.get(recoveryAgentID).getStartRetry() + ", " +
                    "RetryTimes: " + revRepTypeInfoMap.get(recoveryAgentID).getRetryTimes());
        }
        catch (Exception e)
        {
            throw RPSCommonUtil.processServerException(e);
        }

    }    
        
    /**
     * The map keeps a reference to the caller's object rather than a copy, so a caller that
     * changes the returned object changes what later callers see.
     */
    public ReverseReplicationType getReverseReplicationTypeInfo(String recoveryAgentID)
    {
        if (revRepTypeInfoMap.containsKey(recoveryAgentID))
        {
            logger.info("Reverse replication type exist in map. " +
                    "AgentID: " + recoveryAgentID + ", " +
                    "Type: " + revRepTypeInfoMap.get(recoveryAgentID).getSessionType() + ", " +
                    "Session: " + revRepTypeInfoMap.get(recoveryAgentID).getRecoveryPointIDStr() + ", " +
                    "RetentionType: " + revRepTypeInfoMap.get(recoveryAgentID).getRetentionType() + ", " +
                    "KeepDays: " + revRepTypeInfoMap.get(recoveryAgentID).getKeepDays() + ", " +
                    "TargetNodeName: " + revRepTypeInfoMap.get(recoveryAgentID).getTargetNodeName() + ", " +
                    "StartRetry: " + revRepTypeInfoMap.get(recoveryAgentID).getStartRetry() + ", " +
                    "RetryTimes: " + revRepTypeInfoMap.get(recoveryAgentID).getRetryTimes());
            return revRepTypeInfoMap.get(recoveryAgentID);
        }
        logger.info("DS reverse replication type doesn't exist in map. AgentID: " + recoveryAgentID);
        // Callers must null-check the result, because an unknown agent yields null.
        return null;
    }
    
    public void setCloudDSFileServerInfo(String recoveryAgentID, DataStoreFileServer dsFileServerInfo)
    {
        try
        {
            // The old data store name and ID are logged before removal to show what is being
            // replaced.
            if (dsFileServerInfoMap.containsKey(recoveryAgentID))
            {
                logger.info("Cloud DS file server item exist in map, remove it. " +
                		"AgentID: " + recoveryAgentID + ", " +
                		"Old cloud DS name: " + dsFileServerInfoMap.get(recoveryAgentID).getDSName() + ", " +
                		"old cloud DS ID: " + dsFileServerInfoMap.get(recoveryAgentID).getDSID());
                dsFileServerInfoMap.remove(recoveryAgentID);
            }
            // The path password is stored with the rest of the object but is left out of the log
            // line below.
            dsFileServerInfoMap.put(recoveryAgentID, dsFileServerInfo);
            logger.info("Update new DS file server item into map. " +
            		"AgentID: " + recoveryAgentID + ", " +
            		"Cloud DS name: " + dsFileServerInfoMap.get(recoveryAgentID).getDSName() + ", " +
            		"ID: " + dsFileServerInfoMap.get(recoveryAgentID).getDSID() + ", " + 
            		"Path: " + dsFileServerInfoMap.get(recoveryAgentID).getCommonPath() + ", " +
            		"Path Username: " + dsFileServerInfoMap.get(recoveryAgentID).getPathUsername() + ", " + 
            		"Enable GDD: " + dsFileServerInfoMap.get(recoveryAgentID).getEnableGDD()+ ", " +
                    "Enable Encrypt: " + dsFileServerInfoMap.get(recoveryAgentID).getEnableEncrypt()+ ", " +
                    "Enable Compress: " + dsFileServerInfoMap.get(recoveryAgentID).getEnableCmprs()+ ", " +
                    "Encrypt alg: " + dsFileServerInfoMap.get(recoveryAgentID).getEncryptAlg()+ ", " +
                    "Compress alg: " + dsFileServerInfoMap.get(recoveryAgentID).getCmprsAlg()+ ", " +
                    "File server port: " + dsFileServerInfoMap.get(recoveryAgentID).getFileServerPort());
        }
        catch (Exception e)
        {
            throw RPSCommonUtil.processServerException(e);
        }

    }
    
    /**
     * Logs only the name, ID and port; returns null when the agent has no entry.
     */
    public DataStoreFileServer getCloudFileServerInfo(String recoveryAgentID)
    {
        if (dsFileServerInfoMap.containsKey(recoveryAgentID))
        {
            logger.info("Cloud DS file server item exist in map. " +
                    "AgentID: " + recoveryAgentID);
            logger.info("Cloud DS name: " + dsFileServerInfoMap.get(recoveryAgentID).getDSName());
            logger.info("Cloud DS ID: " + dsFileServerInfoMap.get(recoveryAgentID).getDSID());
            logger.info("Cloud file server port: " + dsFileServerInfoMap.get(recoveryAgentID).getFileServerPort());
            return dsFileServerInfoMap.get(recoveryAgentID);
        }
        logger.info("Cloud DS file server item NOT exist in map. AgentID: " + recoveryAgentID);
        return null;
        
    }    
    
    /**
     * Same replace-and-log pattern as the other string setters, for the agent name map.
     */
    public void setRecoveryAgentName(String recoveryAgentID, String agentName)
    {
        try
        {
            String oldAgentName = "";
            if (recoveryAgentNameMap.containsKey(recoveryAgentID))
            {
                oldAgentName = recoveryAgentNameMap.get(recoveryAgentID);
                recoveryAgentNameMap.remove(recoveryAgentID);
            }
            recoveryAgentNameMap.put(recoveryAgentID, agentName);
            logger.info("Update new recovery agent name into map. " +
                    "AgentID: " + recoveryAgentID + ", " +
                    "agent:" + recoveryAgentNameMap.get(recoveryAgentID) + ", " +
                    "old agent:" + oldAgentName);

        }
        catch (Exception e)
        {
            throw RPSCommonUtil.processServerException(e);
        }

    }

    public String getRecoveryAgentName(String recoveryAgentID)
    {
        if (recoveryAgentNameMap.containsKey(recoveryAgentID))
        {
            logger.info("Recovery agent name exist in map. " +
                    "AgentID: " + recoveryAgentID + ", " +
                    "agent:" + recoveryAgentNameMap.get(recoveryAgentID));
            return recoveryAgentNameMap.get(recoveryAgentID);
        }
        logger.info("Recovery agent name NOT exist in map. AgentID: " + recoveryAgentID);
        return new String("");
    }
    
    /**
     * Stores the ID of the local data store that receives replication for this agent; the name is
     * kept separately by setRepReceiveDSName, so the two can get out of step if only one is
     * updated.
     */
    public void setRepReceiveDSID(String recoveryAgentID, String dsID)
    {
        try
        {
            String oldDSID = "";
            if (localReceiveDSIDMap.containsKey(recoveryAgentID))
            {
                oldDSID = localReceiveDSIDMap.get(recoveryAgentID);
                localReceiveDSIDMap.remove(recoveryAgentID);
            }
            localReceiveDSIDMap.put(recoveryAgentID, dsID);
            logger.info("Update new local rep receive DS ID into map. " +
                    "AgentID: " + recoveryAgentID + ", " +
                    "DS ID:" + localReceiveDSIDMap.get(recoveryAgentID) + ", " +
                    "Old DS ID:" + oldDSID);

        }
        catch (Exception e)
        {
            throw RPSCommonUtil.processServerException(e);
        }

    }

    /**
     * Returns an empty string when no receiving data store ID was recorded.
     */
    public String getRepReceiveDSID(String recoveryAgentID)
    {
        if (localReceiveDSIDMap.containsKey(recoveryAgentID))
        {
            logger.info("Local rep receive DS ID exist in map. " +
                    "AgentID: " + recoveryAgentID + ", " +
                    "DS ID:" + localReceiveDSIDMap.get(recoveryAgentID));
            return localReceiveDSIDMap.get(recoveryAgentID);
        }
        logger.info("Local rep receive DS ID NOT exist in map. AgentID: " + recoveryAgentID);
        return new String("");
    }
    
    /**
     * Counterpart of setRepReceiveDSID for the data store name map.
     */
    public void setRepReceiveDSName(String recoveryAgentID, String dsName)
    {
        try
        {
            String oldDSName = "";
            if (localReceiveDSNameMap.containsKey(recoveryAgentID))
            {
                oldDSName = localReceiveDSNameMap.get(recoveryAgentID);
                localReceiveDSNameMap.remove(recoveryAgentID);
            }
            localReceiveDSNameMap.put(recoveryAgentID, dsName);
            logger.info("Update new local rep receive DS name into map. " +
                    "AgentID: " + recoveryAgentID + ", " +
                    "DS name:" + localReceiveDSNameMap.get(recoveryAgentID) + ", " +
                    "Old DS name:" + oldDSName);

        }
        catch (Exception e)
        {
            throw RPSCommonUtil.processServerException(e);
        }

    }

    /**
     * Returns an empty string when no receiving data store name was recorded.
     */
    public String getRepReceiveDSName(String recoveryAgentID)
    {
        if (localReceiveDSNameMap.containsKey(recoveryAgentID))
        {
            logger.info("Local rep receive DS name exist in map. " +
                    "AgentID: " + recoveryAgentID + ", " +
                    "DS name:" + localReceiveDSNameMap.get(recoveryAgentID));
            return localReceiveDSNameMap.get(recoveryAgentID);
        }
        logger.info("Local rep receive DS name NOT exist in map. AgentID: " + recoveryAgentID);
        return new String("");
    }

    /**
     * Builds a new RetryPolicy on each call from the agent's stored type info. It returns null
     * when there is no entry, when the entry is null, or when either the retry count or the
     * start-retry value is 0.
     */
    public RetryPolicy getRRRrtryPolicy(String recoveryAgentID)
    {
        if (revRepTypeInfoMap.containsKey(recoveryAgentID))
        {
            logger.info("Local revrep type info exist in map. " +
                    "AgentID: " + recoveryAgentID + ", " +
                    "DS name:" + localReceiveDSNameMap.get(recoveryAgentID));
            ReverseReplicationType rrType = revRepTypeInfoMap.get(recoveryAgentID);
            // A zero in either field means no retry, so no policy is built.
            if (rrType == null 
                    || rrType.getRetryTimes() == 0
                    || rrType.getStartRetry() == 0)
            {
                return null;
            }
            // Example: retryTimes 3 and startRetry 10 give an enabled, immediate policy of job
            // type "ReverseReplication" with maxTimes 3 and timeToWait 10. The casts narrow both
            // values to int.
            RetryPolicy retryPolicy = new RetryPolicy();
            retryPolicy.setEnabled(true);
            retryPolicy.setImmediately(true);
            retryPolicy.setJobType("ReverseReplication");
            retryPolicy.setMaxTimes((int)rrType.getRetryTimes());
            retryPolicy.setTimeToWait((int)rrType.getStartRetry());
            return retryPolicy;
        }
        logger.info("Local revrep type info NOT exist in map. AgentID: " + recoveryAgentID);
        return null;
    }
    
    /**
     * Plain map read without logging; returns null for an unknown agent.
     */
    public ReverseReplicationType getRrEmailConfig(String recoveryAgentID)
    {
        return rrEmailConfig.get(recoveryAgentID);
    }
    
    /**
     * Overwrites any earlier email config for the agent and, unlike the other setters, does no
     * logging or exception conversion.
     */
    public void setRrEmailConfig(String recoveryAgentID, ReverseReplicationType rrEmailConfig)
    {
        this.rrEmailConfig.put(recoveryAgentID, rrEmailConfig);
    }
    
    /**
     * Removing an absent key is harmless, so calling this for an unknown agent does nothing.
     */
    public void clearRrEmailConfig(String recoveryAgentID)
    {
        if (rrEmailConfig.containsKey(recoveryAgentID))
        {
            rrEmailConfig.remove(recoveryAgentID);
        }
    }    
    
    /**
     * Removes the agent from the name, ID, port, file server, type info, agent name and receiving
     * data store maps. Email config must be cleared on its own with clearRrEmailConfig.
     */
    public void clearRepInfo(String recoveryAgentID)
    {
        try
        {
            if (cloudRPSNameMap.containsKey(recoveryAgentID))
            {
                cloudRPSNameMap.remove(recoveryAgentID);
            }
            
            if (cloudRPSIDMap.containsKey(recoveryAgentID))
            {
                cloudRPSIDMap.remove(recoveryAgentID);
            }
            
            if (cloudPortSharingPortMap.containsKey(recoveryAgentID))
            {
                cloudPortSharingPortMap.remove(recoveryAgentID);
            }
            
            if (dsFileServerInfoMap.containsKey(recoveryAgentID))
            {
                dsFileServerInfoMap.remove(recoveryAgentID);
            }
            if (revRepTypeInfoMap.containsKey(recoveryAgentID))
            {
                revRepTypeInfoMap.remove(recoveryAgentID);
            }
            
            if (recoveryAgentNameMap.containsKey(recoveryAgentID))
            {
                recoveryAgentNameMap.remove(recoveryAgentID);
            }
            if (localReceiveDSIDMap.containsKey(recoveryAgentID))
            {
                localReceiveDSIDMap.remove(recoveryAgentID);
            }
            if (localReceiveDSNameMap.containsKey(recoveryAgentID))
            {
                localReceiveDSNameMap.remove(recoveryAgentID);
            }            
        }
        catch (Exception e)
        {
            throw RPSCommonUtil.processServerException(e);
        }
    }

    /**
     * Makes a new DataStoreFileServer from the native data store settings for the given ID. It
     * returns that object filled in when the data store is found, the object with only the ID set
     * when it is not found, or null if any step throws.
     */
    public DataStoreFileServer getLocalFileServerInfo(String cloudDSID)
    {
        DataStoreFileServer dsFileServer = new DataStoreFileServer();
        // The ID is set before the lookup, so even the "not found" result carries the requested
        // ID.
        dsFileServer.setDSID(cloudDSID);
        
        try
        {
            // Only the first element of the returned array is used; any further entries are
            // ignored.
            DataStoreSettingInfo[] dsInfo = RPSCommonService.getInstance().getRPSNativeFacade().DataStoreGetInstance(cloudDSID);
            // A null or empty array takes the else branch and leaves every field except the ID at
            // its default.
            if (dsInfo != null && dsInfo.length > 0)
            {
                dsFileServer.setDSName(dsInfo[0].getDisplayName());
                dsFileServer.setCommonPath(dsInfo[0].getDSCommSetting().getStorePath());
                dsFileServer.setPathUsername(dsInfo[0].getDSCommSetting().getUser());
                // The password is copied into the result but never logged; only the path and user
                // name are written to the log.
                dsFileServer.setPathPsw(dsInfo[0].getDSCommSetting().getPassword());
                
                logger.info("getFileServerInf -- DS ID: " + cloudDSID);
                logger.info("DS name: " + dsInfo[0].getDisplayName() +", path: " + dsFileServer.getCommonPath() +", user: " + dsFileServer.getPathUsername());
                // getFileServer() is dereferenced here, so if it is null the exception is caught
                // below and the whole method returns null.
                logger.info("File Server port: " + dsInfo[0].getFileServer().getFileServerPort());
                
                dsFileServer.setFileServerPort(dsInfo[0].getFileServer().getFileServerPort());
                dsFileServer.setEnableGDD(dsInfo[0].getEnableGDD());
                dsFileServer.setEnableEncrypt(dsInfo[0].getEnableEncryption());
                dsFileServer.setEnableCmprs(dsInfo[0].getEnableCompression());
                dsFileServer.setEncryptAlg(dsInfo[0].getEncryptionMethod());
                dsFileServer.setCmprsAlg(dsInfo[0].getCompressionMethod());
            }
            else
            {
                logger.info("getFileServerInf -- Not find matching DS: " + cloudDSID);
            }
            
            // Reached for both the found and the not-found case; callers tell them apart by
            // whether the name and path are set.
            return dsFileServer;
        }
        catch (Exception e)
        {
            // Unlike the setters, failures are not rethrown: the error is logged and null is
            // returned, so callers must null-check.
            logger.error("getFileServerInf -- failed for DS: " + cloudDSID, e);
            return null;
        }
    }    
    
}
