/*
 * Describes the other side of a reverse replication. It holds the cloud server's ID, name and
 * port-sharing port, the local destination data store, the replication agent, the reverse
 * replication type, SSL and remote-console flags, and the cloud data store's file server info. The
 * cloud data store values are not stored in their own fields; each call reads them from the file
 * server object, so replacing that object with setDataStoreFileServerInfo changes all of them at
 * once.
 */
package com.ca.arcflash.rps.jni.model;

import com.ca.arcflash.rps.webservice.data.ds.DataStoreFileServer;
import com.ca.arcflash.rps.webservice.replication.ReverseReplicationType;

public class JReverseReplicationInfo {
    private long cloudPortSharingPort;
    private String cloudRPSID;
    private String cloudRPSName;
    private DataStoreFileServer dataStoreFileServerInfo;
    private boolean isSSL;
    private String localRepDestDSID;
    private String localRepDestDSName;
    private String repAgentID;
    private String repAgentName;
    private ReverseReplicationType reverseReplicationTypeInfo;
    private boolean remoteConsole;
    /*
     * The cloud data store values are those of the cloud data store's file server info.
     */
    public int getCloudDSCompressAlg() { return dataStoreFileServerInfo == null ? 0 : dataStoreFileServerInfo.getCmprsAlg(); }
    public int getCloudDSEnableCompress() { return dataStoreFileServerInfo == null ? 0 : dataStoreFileServerInfo.getEnableCmprs(); }
    public int getCloudDSEnableEncrypt() { return dataStoreFileServerInfo == null ? 0 : dataStoreFileServerInfo.getEnableEncrypt(); }
    public int getCloudDSEnableGDD() { return dataStoreFileServerInfo == null ? 0 : dataStoreFileServerInfo.getEnableGDD(); }
    public int getCloudDSEncryptAlg() { return dataStoreFileServerInfo == null ? 0 : dataStoreFileServerInfo.getEncryptAlg(); }
    public long getCloudDSFileServerPort() { return dataStoreFileServerInfo == null ? 0 : dataStoreFileServerInfo.getFileServerPort(); }
    public String getCloudDSID() { return dataStoreFileServerInfo == null ? null : dataStoreFileServerInfo.getDSID(); }
    /**
     * Reads the file server's own SSL flag. It is independent of the isSSL field set through
     * setIsSSL, and the two can disagree.
     */
    public boolean getCloudDSIsSSL() { return dataStoreFileServerInfo != null && dataStoreFileServerInfo.getIsSSL(); }
    public String getCloudDSName() { return dataStoreFileServerInfo == null ? null : dataStoreFileServerInfo.getDSName(); }
    public String getCloudDSPath() { return dataStoreFileServerInfo == null ? null : dataStoreFileServerInfo.getCommonPath(); }
    public String getCloudDSPathPsw() { return dataStoreFileServerInfo == null ? null : dataStoreFileServerInfo.getPathPsw(); }
    public String getCloudDSPathUser() { return dataStoreFileServerInfo == null ? null : dataStoreFileServerInfo.getPathUsername(); }
    public String getCloudDSPsw() { return dataStoreFileServerInfo == null ? null : dataStoreFileServerInfo.getDSPsw(); }
    /**
     * A port held directly in this class, separate from the file server port returned by
     * getCloudDSFileServerPort.
     */
    public long getCloudPortSharingPort() { return cloudPortSharingPort; }
    public void setCloudPortSharingPort(long value) { this.cloudPortSharingPort = value; }
    public String getCloudRPSID() { return cloudRPSID; }
    public void setCloudRPSID(String value) { this.cloudRPSID = value; }
    public String getCloudRPSName() { return cloudRPSName; }
    public void setCloudRPSName(String value) { this.cloudRPSName = value; }
    /**
     * Returns the stored object itself, so changes made to that object are seen by every
     * getCloudDS getter.
     */
    public DataStoreFileServer getDataStoreFileServerInfo() { return dataStoreFileServerInfo; }
    public void setDataStoreFileServerInfo(DataStoreFileServer value) { this.dataStoreFileServerInfo = value; }
    public boolean getIsSSL() { return isSSL; }
    public void setIsSSL(boolean value) { this.isSSL = value; }
    public String getLocalRepDestDSID() { return localRepDestDSID; }
    public void setLocalRepDestDSID(String value) { this.localRepDestDSID = value; }
    public String getLocalRepDestDSName() { return localRepDestDSName; }
    public void setLocalRepDestDSName(String value) { this.localRepDestDSName = value; }
    public String getRepAgentID() { return repAgentID; }
    public void setRepAgentID(String value) { this.repAgentID = value; }
    public String getRepAgentName() { return repAgentName; }
    public void setRepAgentName(String value) { this.repAgentName = value; }
    public ReverseReplicationType getReverseReplicationTypeInfo() { return reverseReplicationTypeInfo; }
    public void setReverseReplicationTypeInfo(ReverseReplicationType value) { this.reverseReplicationTypeInfo = value; }
    /**
     * Read through isRemoteConsole, while the SSL flag is read through getIsSSL.
     */
    public boolean isRemoteConsole() { return remoteConsole; }
    public void setRemoteConsole(boolean value) { this.remoteConsole = value; }
}
