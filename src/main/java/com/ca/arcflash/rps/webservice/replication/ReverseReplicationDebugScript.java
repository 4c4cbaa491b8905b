/*
 * Carries the settings of one reverse replication between a cloud data store and a local data
 * store as a bean that JAXB can bind as a root element. Each property is a private field whose
 * getter and setter return and store it unchanged, with no checks. Null strings and zero numbers
 * pass through as they are, and fields never set read null or 0.
 */
package com.ca.arcflash.rps.webservice.replication;

import com.ca.arcflash.common.NotPrintAttribute;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * With no name given, JAXB names the root element after the class with its first letter lowered,
 * reverseReplicationDebugScript, and binds the public getter and setter pairs as its properties.
 */
@XmlRootElement
public class ReverseReplicationDebugScript {
    private String cloudDataStoreID;
    private String cloudDataStoreName;
    private String cloudDataStoreParams;
    private String cloudDataStorePath;
    /**
     * Only the two password fields carry NotPrintAttribute; the path user name and every other
     * field do not.
     */
    @NotPrintAttribute
    private String cloudDataStorePathPsw;
    private String cloudDataStorePathUser;
    @NotPrintAttribute
    private String cloudDataStorePsw;
    /**
     * Both ports are long rather than int, and nothing here rejects a value above 65535 or below
     * zero.
     */
    private long cloudFileServerPort;
    private long cloudPortSharingPort;
    private String cloudRPSID;
    private String cloudRPSName;
    /**
     * The five dS values are plain int codes, the three Enable ones included, so callers pass
     * numbers rather than booleans, and an unset one reads 0.
     */
    private int dSCompressAlg;
    private int dSEnableCompress;
    private int dSEnableEncrypt;
    private int dSEnableGDD;
    private int dSEncryptAlg;
    /**
     * keepDays and retentionType are stored apart, and no link between them is checked;
     * ReverseReplicationType carries the same pair.
     */
    private int keepDays;
    private String localDataStoreID;
    private String localDataStoreName;
    private String recoveryAgentID;
    private String recoveryAgentName;
    /**
     * The recovery points travel as one string that nothing here splits or checks.
     */
    private String recoveryPointList;
    private int retentionType;
    private int reverseRepType;
    public String getCloudDataStoreID() { return cloudDataStoreID; }
    public void setCloudDataStoreID(String value) { this.cloudDataStoreID = value; }
    public String getCloudDataStoreName() { return cloudDataStoreName; }
    public void setCloudDataStoreName(String value) { this.cloudDataStoreName = value; }
    public String getCloudDataStoreParams() { return cloudDataStoreParams; }
    public void setCloudDataStoreParams(String value) { this.cloudDataStoreParams = value; }
    public String getCloudDataStorePath() { return cloudDataStorePath; }
    public void setCloudDataStorePath(String value) { this.cloudDataStorePath = value; }
    public String getCloudDataStorePathPsw() { return cloudDataStorePathPsw; }
    public void setCloudDataStorePathPsw(String value) { this.cloudDataStorePathPsw = value; }
    public String getCloudDataStorePathUser() { return cloudDataStorePathUser; }
    public void setCloudDataStorePathUser(String value) { this.cloudDataStorePathUser = value; }
    public String getCloudDataStorePsw() { return cloudDataStorePsw; }
    public void setCloudDataStorePsw(String value) { this.cloudDataStorePsw = value; }
    public long getCloudFileServerPort() { return cloudFileServerPort; }
    public void setCloudFileServerPort(long value) { this.cloudFileServerPort = value; }
    public long getCloudPortSharingPort() { return cloudPortSharingPort; }
    public void setCloudPortSharingPort(long value) { this.cloudPortSharingPort = value; }
    public String getCloudRPSID() { return cloudRPSID; }
    public void setCloudRPSID(String value) { this.cloudRPSID = value; }
    public String getCloudRPSName() { return cloudRPSName; }
    public void setCloudRPSName(String value) { this.cloudRPSName = value; }
    /**
     * Under Java bean naming, a getter name with two capitals after get keeps its case, so the
     * bound property is DSCompressAlg, not dSCompressAlg. The same holds for the other DS
     * properties, whatever the field is called.
     */
    public int getDSCompressAlg() { return dSCompressAlg; }
    public void setDSCompressAlg(int value) { this.dSCompressAlg = value; }
    public int getDSEnableCompress() { return dSEnableCompress; }
    public void setDSEnableCompress(int value) { this.dSEnableCompress = value; }
    public int getDSEnableEncrypt() { return dSEnableEncrypt; }
    public void setDSEnableEncrypt(int value) { this.dSEnableEncrypt = value; }
    public int getDSEnableGDD() { return dSEnableGDD; }
    public void setDSEnableGDD(int value) { this.dSEnableGDD = value; }
    public int getDSEncryptAlg() { return dSEncryptAlg; }
    public void setDSEncryptAlg(int value) { this.dSEncryptAlg = value; }
    public int getKeepDays() { return keepDays; }
    public void setKeepDays(int value) { this.keepDays = value; }
    public String getLocalDataStoreID() { return localDataStoreID; }
    public void setLocalDataStoreID(String value) { this.localDataStoreID = value; }
    public String getLocalDataStoreName() { return localDataStoreName; }
    public void setLocalDataStoreName(String value) { this.localDataStoreName = value; }
    public String getRecoveryAgentID() { return recoveryAgentID; }
    public void setRecoveryAgentID(String value) { this.recoveryAgentID = value; }
    public String getRecoveryAgentName() { return recoveryAgentName; }
    public void setRecoveryAgentName(String value) { this.recoveryAgentName = value; }
    public String getRecoveryPointList() { return recoveryPointList; }
    public void setRecoveryPointList(String value) { this.recoveryPointList = value; }
    public int getRetentionType() { return retentionType; }
    public void setRetentionType(int value) { this.retentionType = value; }
    public int getReverseRepType() { return reverseRepType; }
    public void setReverseRepType(int value) { this.reverseRepType = value; }
}
