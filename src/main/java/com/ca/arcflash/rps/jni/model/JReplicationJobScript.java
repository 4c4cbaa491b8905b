/*
 * Carries every setting of one replication job. This covers the job's identity and type; the node
 * and plans it runs for; source and remote destinations with their credentials; the remote server,
 * port and transport mode; the session range, throttling, retry and stream counts; a proxy list;
 * encryption and compression attributes for each side; and reverse replication and cloud details.
 * Every field is stored and returned as given, and setters do no validation or copying, so lists
 * and nested objects are shared with the caller. Numbers start at 0, booleans at false and
 * references at null.
 */
package com.ca.arcflash.rps.jni.model;

import com.ca.arcflash.rps.webservice.data.policy.MspCloudInfo;
import java.util.List;

public class JReplicationJobScript {
    /**
     * Bits of RPSOptions (designated restore network): DISABLE is no bit, ENABLE turns the
     * designated network on, MEET_NETOWRK_PROBELM tells that the network check failed and
     * CONTINUE_RUN_IF_MEET_NETOWRK_PROBELM lets the job run on in that case.
     */
    public static final int SN_OPTIONS_CONTINUE_RUN_IF_MEET_NETOWRK_PROBELM = 0x4;
    /**
     * This value is zero, so it cannot be tested with a bit mask: (options & SN_OPTIONS_DISABLE)
     * is 0 for every options value. It stands for options with no bits set.
     */
    public static final int SN_OPTIONS_DISABLE = 0x0;
    /**
     * The three non-zero values are distinct powers of two and combine with OR. For example,
     * ENABLE | CONTINUE_RUN (0x1 | 0x4) gives 0x5, and adding the problem bit 0x2 gives 0x7.
     */
    public static final int SN_OPTIONS_ENABLE = 0x1;
    public static final int SN_OPTOINS_MEET_NETOWRK_PROBELM = 0x2;
    private MspCloudInfo arcserveCloudInfo;
    private long bandWidthThrotting;
    /**
     * beginSession and endSession are separate longs, and nothing here checks that the begin value
     * is not above the end value.
     */
    private long beginSession;
    private String d2DNodeGUID;
    private String d2DNodeName;
    /**
     * Source and destination each have their own attribute field. Both are null until set, and
     * they can hold the same object if a caller passes one object to both setters.
     */
    private RPSRepEncCmpAttribute destEncCmpAttribute;
    private String destinationPassword;
    private String destinationRootPath;
    private String destinationUserName;
    private long endSession;
    private long jobEndFlag;
    private long jobID;
    private String jobName;
    private long jobType;
    private String jobTypeString;
    private String jsonExtendsInfo;
    /**
     * Retry and stream counts are plain longs with no bound applied here.
     */
    private long maxMackupRetryTimes;
    private String password;
    private String policyGUID;
    private String policyName;
    /**
     * Stores the caller's list rather than a copy, so later changes to that list are seen through
     * getProxyList.
     */
    private List<RPSRepProxy> proxyList;
    private String rPSNodeName;
    /**
     * An int meant to hold the SN_ bits above. For example, a value of 0x3 reads as enabled with
     * the network check failed, but without the bit that lets the job keep running.
     */
    private int rPSOptions;
    private String remoteDestinationPassword;
    private String remoteDestinationRootPath;
    private String remoteDestinationUserName;
    private String remotePolicyGUID;
    private String remotePolicyName;
    /**
     * An int with no range check; it is 0 until set.
     */
    private int remotePort;
    private String remoteRPSID;
    private String remoteServer;
    private String remoteTransportMode;
    /**
     * Null until set, so code reading its values needs a null check first.
     */
    private JReverseReplicationInfo reverseReplicationInfo;
    private String rpsIpAddress;
    private String rpsMask;
    private String rpsNodeID;
    private RPSRepEncCmpAttribute sourceEncCmpAttribute;
    private String srcPlanUUID;
    private long streamNumber;
    private long targetJobType;
    private String targetPlanName;
    private String targetPlanUUID;
    private String userName;
    /**
     * A long stored unchanged; no comparison or default version is applied here.
     */
    private long version;
    private boolean mspUser;
    public MspCloudInfo getArcserveCloudInfo() { return arcserveCloudInfo; }
    public void setArcserveCloudInfo(MspCloudInfo value) { this.arcserveCloudInfo = value; }
    public long getBandWidthThrotting() { return bandWidthThrotting; }
    public void setBandWidthThrotting(long value) { this.bandWidthThrotting = value; }
    public long getBeginSession() { return beginSession; }
    public void setBeginSession(long value) { this.beginSession = value; }
    public String getD2DNodeGUID() { return d2DNodeGUID; }
    public void setD2DNodeGUID(String value) { this.d2DNodeGUID = value; }
    public String getD2DNodeName() { return d2DNodeName; }
    public void setD2DNodeName(String value) { this.d2DNodeName = value; }
    public RPSRepEncCmpAttribute getDestEncCmpAttribute() { return destEncCmpAttribute; }
    public void setDestEncCmpAttribute(RPSRepEncCmpAttribute value) { this.destEncCmpAttribute = value; }
    public String getDestinationPassword() { return destinationPassword; }
    public void setDestinationPassword(String value) { this.destinationPassword = value; }
    public String getDestinationRootPath() { return destinationRootPath; }
    public void setDestinationRootPath(String value) { this.destinationRootPath = value; }
    public String getDestinationUserName() { return destinationUserName; }
    public void setDestinationUserName(String value) { this.destinationUserName = value; }
    public long getEndSession() { return endSession; }
    public void setEndSession(long value) { this.endSession = value; }
    public long getJobEndFlag() { return jobEndFlag; }
    public void setJobEndFlag(long value) { this.jobEndFlag = value; }
    public long getJobID() { return jobID; }
    public void setJobID(long value) { this.jobID = value; }
    public String getJobName() { return jobName; }
    public void setJobName(String value) { this.jobName = value; }
    public long getJobType() { return jobType; }
    public void setJobType(long value) { this.jobType = value; }
    public String getJobTypeString() { return jobTypeString; }
    public void setJobTypeString(String value) { this.jobTypeString = value; }
    public String getJsonExtendsInfo() { return jsonExtendsInfo; }
    public void setJsonExtendsInfo(String value) { this.jsonExtendsInfo = value; }
    public long getMaxMackupRetryTimes() { return maxMackupRetryTimes; }
    public void setMaxMackupRetryTimes(long value) { this.maxMackupRetryTimes = value; }
    public String getPassword() { return password; }
    public void setPassword(String value) { this.password = value; }
    public String getPolicyGUID() { return policyGUID; }
    public void setPolicyGUID(String value) { this.policyGUID = value; }
    public String getPolicyName() { return policyName; }
    public void setPolicyName(String value) { this.policyName = value; }
    public List<RPSRepProxy> getProxyList() { return proxyList; }
    public void setProxyList(List<RPSRepProxy> value) { this.proxyList = value; }
    /**
     * Accessors map the lowercase-r field rPSNodeName to getRPSNodeName and setRPSNodeName;
     * rPSOptions maps the same way to getRPSOptions and setRPSOptions.
     */
    public String getRPSNodeName() { return rPSNodeName; }
    public void setRPSNodeName(String value) { this.rPSNodeName = value; }
    public int getRPSOptions() { return rPSOptions; }
    public void setRPSOptions(int value) { this.rPSOptions = value; }
    public String getRemoteDestinationPassword() { return remoteDestinationPassword; }
    public void setRemoteDestinationPassword(String value) { this.remoteDestinationPassword = value; }
    public String getRemoteDestinationRootPath() { return remoteDestinationRootPath; }
    public void setRemoteDestinationRootPath(String value) { this.remoteDestinationRootPath = value; }
    public String getRemoteDestinationUserName() { return remoteDestinationUserName; }
    public void setRemoteDestinationUserName(String value) { this.remoteDestinationUserName = value; }
    public String getRemotePolicyGUID() { return remotePolicyGUID; }
    public void setRemotePolicyGUID(String value) { this.remotePolicyGUID = value; }
    public String getRemotePolicyName() { return remotePolicyName; }
    public void setRemotePolicyName(String value) { this.remotePolicyName = value; }
    public int getRemotePort() { return remotePort; }
    public void setRemotePort(int value) { this.remotePort = value; }
    public String getRemoteRPSID() { return remoteRPSID; }
    public void setRemoteRPSID(String value) { this.remoteRPSID = value; }
    public String getRemoteServer() { return remoteServer; }
    public void setRemoteServer(String value) { this.remoteServer = value; }
    public String getRemoteTransportMode() { return remoteTransportMode; }
    public void setRemoteTransportMode(String value) { this.remoteTransportMode = value; }
    public JReverseReplicationInfo getReverseReplicationInfo() { return reverseReplicationInfo; }
    public void setReverseReplicationInfo(JReverseReplicationInfo value) { this.reverseReplicationInfo = value; }
    public String getRpsIpAddress() { return rpsIpAddress; }
    public void setRpsIpAddress(String value) { this.rpsIpAddress = value; }
    public String getRpsMask() { return rpsMask; }
    public void setRpsMask(String value) { this.rpsMask = value; }
    public String getRpsNodeID() { return rpsNodeID; }
    public void setRpsNodeID(String value) { this.rpsNodeID = value; }
    public RPSRepEncCmpAttribute getSourceEncCmpAttribute() { return sourceEncCmpAttribute; }
    public void setSourceEncCmpAttribute(RPSRepEncCmpAttribute value) { this.sourceEncCmpAttribute = value; }
    public String getSrcPlanUUID() { return srcPlanUUID; }
    public void setSrcPlanUUID(String value) { this.srcPlanUUID = value; }
    public long getStreamNumber() { return streamNumber; }
    public void setStreamNumber(long value) { this.streamNumber = value; }
    public long getTargetJobType() { return targetJobType; }
    public void setTargetJobType(long value) { this.targetJobType = value; }
    public String getTargetPlanName() { return targetPlanName; }
    public void setTargetPlanName(String value) { this.targetPlanName = value; }
    public String getTargetPlanUUID() { return targetPlanUUID; }
    public void setTargetPlanUUID(String value) { this.targetPlanUUID = value; }
    public String getUserName() { return userName; }
    public void setUserName(String value) { this.userName = value; }
    public long getVersion() { return version; }
    public void setVersion(long value) { this.version = value; }
    public boolean isMspUser() { return mspUser; }
    public void setMspUser(boolean value) { this.mspUser = value; }
}
