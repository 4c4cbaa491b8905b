package com.ca.arcflash.rps.jni.model;

import com.ca.arcflash.rps.webservice.data.ds.DataStoreFileServer;
import com.ca.arcflash.rps.webservice.replication.ReverseReplicationType;

public class JReverseReplicationInfo {
    private int cloudDSCompressAlg;
    private int cloudDSEnableCompress;
    private int cloudDSEnableEncrypt;
    private int cloudDSEnableGDD;
    private int cloudDSEncryptAlg;
    private long cloudDSFileServerPort;
    private String cloudDSID;
    private boolean cloudDSIsSSL;
    private String cloudDSName;
    private String cloudDSPath;
    private String cloudDSPathPsw;
    private String cloudDSPathUser;
    private String cloudDSPsw;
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
    public int getCloudDSCompressAlg() { return cloudDSCompressAlg; }
    public void setCloudDSCompressAlg(int value) { this.cloudDSCompressAlg = value; }
    public int getCloudDSEnableCompress() { return cloudDSEnableCompress; }
    public void setCloudDSEnableCompress(int value) { this.cloudDSEnableCompress = value; }
    public int getCloudDSEnableEncrypt() { return cloudDSEnableEncrypt; }
    public void setCloudDSEnableEncrypt(int value) { this.cloudDSEnableEncrypt = value; }
    public int getCloudDSEnableGDD() { return cloudDSEnableGDD; }
    public void setCloudDSEnableGDD(int value) { this.cloudDSEnableGDD = value; }
    public int getCloudDSEncryptAlg() { return cloudDSEncryptAlg; }
    public void setCloudDSEncryptAlg(int value) { this.cloudDSEncryptAlg = value; }
    public long getCloudDSFileServerPort() { return cloudDSFileServerPort; }
    public void setCloudDSFileServerPort(long value) { this.cloudDSFileServerPort = value; }
    public String getCloudDSID() { return cloudDSID; }
    public void setCloudDSID(String value) { this.cloudDSID = value; }
    public boolean getCloudDSIsSSL() { return cloudDSIsSSL; }
    public void setCloudDSIsSSL(boolean value) { this.cloudDSIsSSL = value; }
    public String getCloudDSName() { return cloudDSName; }
    public void setCloudDSName(String value) { this.cloudDSName = value; }
    public String getCloudDSPath() { return cloudDSPath; }
    public void setCloudDSPath(String value) { this.cloudDSPath = value; }
    public String getCloudDSPathPsw() { return cloudDSPathPsw; }
    public void setCloudDSPathPsw(String value) { this.cloudDSPathPsw = value; }
    public String getCloudDSPathUser() { return cloudDSPathUser; }
    public void setCloudDSPathUser(String value) { this.cloudDSPathUser = value; }
    public String getCloudDSPsw() { return cloudDSPsw; }
    public void setCloudDSPsw(String value) { this.cloudDSPsw = value; }
    public long getCloudPortSharingPort() { return cloudPortSharingPort; }
    public void setCloudPortSharingPort(long value) { this.cloudPortSharingPort = value; }
    public String getCloudRPSID() { return cloudRPSID; }
    public void setCloudRPSID(String value) { this.cloudRPSID = value; }
    public String getCloudRPSName() { return cloudRPSName; }
    public void setCloudRPSName(String value) { this.cloudRPSName = value; }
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
    public boolean isRemoteConsole() { return remoteConsole; }
    public void setRemoteConsole(boolean value) { this.remoteConsole = value; }
}
