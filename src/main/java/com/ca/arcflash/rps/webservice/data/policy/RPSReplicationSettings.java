/*
 * Carries a plan's replication settings: target host, port, login and protocol, an optional proxy,
 * a schedule given as start type, day, time and loop, retry values, throttling and stream
 * settings, and nested objects for MSP replication, the target policy and advanced throttling. It
 * is a plain property holder that neither validates nor combines fields, so each consumer decides
 * which fields count, given flags such as enableReplication and enableProxy. Several settings with
 * flag-like names (compress, encryption, enableDesignateRestoreNetWork, runWithConnectFail) are
 * ints, not booleans, and read as 0 until set.
 */
package com.ca.arcflash.rps.webservice.data.policy;

import com.ca.arcflash.common.NotPrintAttribute;
import com.ca.arcflash.webservice.data.cidr.CIDRNetwork;

public class RPSReplicationSettings {
    /**
     * The bean property name follows the accessors as spelled, bandwidthThrotting; renaming the
     * field or its getter and setter changes the name that any serializer reads and writes.
     */
    private long bandwidthThrotting;
    /**
     * An int code that this class does not interpret; rpsBandWidthThrottlingSettings holds a
     * second throttling description, and nothing here keeps the two in step.
     */
    private int bandwidthType;
    private CIDRNetwork cidrNetwork;
    private int compress;
    private int enableDesignateRestoreNetWork;
    private int encryption;
    private String hostName;
    /**
     * Both retry values are longs that default to 0; nothing here checks that they are
     * non-negative.
     */
    private long makeupRetryStart;
    private long makeupRetryTimes;
    private MspReplicationSettings mspReplicationSettings;
    @NotPrintAttribute
    private String password;
    /**
     * port and transportPort are independent ints; neither is checked against the range 0 to
     * 65535.
     */
    private int port;
    private int protocol;
    /**
     * The proxy fields are kept even while enableProxy or proxyRequireAuthentication is false;
     * they only matter together with those flags.
     */
    private String proxyHostname;
    @NotPrintAttribute
    private String proxyPassword;
    private int proxyPort;
    private String proxyUsername;
    private ReplicationPolicySettings replicationPolicySettings;
    /**
     * The schedule is spread over four fields, the day and type as ints and the time and loop as
     * longs, and nothing here checks that they agree.
     */
    private int replicationStartDayOfWeek;
    private long replicationStartLoop;
    private long replicationStartTime;
    private int replicationStartType;
    /**
     * Held by reference and null until set, like the other nested objects in this class.
     */
    private RPSBandWidthThrottlingSettings rpsBandWidthThrottlingSettings;
    private int runWithConnectFail;
    private long streamNumber;
    /**
     * A plain string kept apart from the uuid inside replicationPolicySettings; nothing here keeps
     * the two equal.
     */
    private String targetPlanUuid;
    private int transportMode;
    private int transportPort;
    private String userName;
    /**
     * A separate string from targetPlanUuid and from the uuid in replicationPolicySettings.
     */
    private String uuid;
    private boolean enableProxy;
    private boolean enableRPSRetrieval;
    private boolean enableReplication;
    private boolean proxyRequireAuthentication;
    public long getBandwidthThrotting() { return bandwidthThrotting; }
    public void setBandwidthThrotting(long value) { this.bandwidthThrotting = value; }
    public int getBandwidthType() { return bandwidthType; }
    public void setBandwidthType(int value) { this.bandwidthType = value; }
    public CIDRNetwork getCidrNetwork() { return cidrNetwork; }
    public void setCidrNetwork(CIDRNetwork value) { this.cidrNetwork = value; }
    public int getCompress() { return compress; }
    public void setCompress(int value) { this.compress = value; }
    /**
     * Returns an int, not a boolean, so callers compare it with a number.
     */
    public int getEnableDesignateRestoreNetWork() { return enableDesignateRestoreNetWork; }
    public void setEnableDesignateRestoreNetWork(int value) { this.enableDesignateRestoreNetWork = value; }
    public int getEncryption() { return encryption; }
    public void setEncryption(int value) { this.encryption = value; }
    public String getHostName() { return hostName; }
    public void setHostName(String value) { this.hostName = value; }
    public long getMakeupRetryStart() { return makeupRetryStart; }
    public void setMakeupRetryStart(long value) { this.makeupRetryStart = value; }
    public long getMakeupRetryTimes() { return makeupRetryTimes; }
    public void setMakeupRetryTimes(long value) { this.makeupRetryTimes = value; }
    public MspReplicationSettings getMspReplicationSettings() { return mspReplicationSettings; }
    public void setMspReplicationSettings(MspReplicationSettings value) { this.mspReplicationSettings = value; }
    public String getPassword() { return password; }
    public void setPassword(String value) { this.password = value; }
    public int getPort() { return port; }
    public void setPort(int value) { this.port = value; }
    public int getProtocol() { return protocol; }
    public void setProtocol(int value) { this.protocol = value; }
    public String getProxyHostname() { return proxyHostname; }
    public void setProxyHostname(String value) { this.proxyHostname = value; }
    public String getProxyPassword() { return proxyPassword; }
    public void setProxyPassword(String value) { this.proxyPassword = value; }
    public int getProxyPort() { return proxyPort; }
    public void setProxyPort(int value) { this.proxyPort = value; }
    public String getProxyUsername() { return proxyUsername; }
    public void setProxyUsername(String value) { this.proxyUsername = value; }
    public ReplicationPolicySettings getReplicationPolicySettings() { return replicationPolicySettings; }
    public void setReplicationPolicySettings(ReplicationPolicySettings value) { this.replicationPolicySettings = value; }
    public int getReplicationStartDayOfWeek() { return replicationStartDayOfWeek; }
    public void setReplicationStartDayOfWeek(int value) { this.replicationStartDayOfWeek = value; }
    public long getReplicationStartLoop() { return replicationStartLoop; }
    public void setReplicationStartLoop(long value) { this.replicationStartLoop = value; }
    public long getReplicationStartTime() { return replicationStartTime; }
    public void setReplicationStartTime(long value) { this.replicationStartTime = value; }
    public int getReplicationStartType() { return replicationStartType; }
    public void setReplicationStartType(int value) { this.replicationStartType = value; }
    public RPSBandWidthThrottlingSettings getRpsBandWidthThrottlingSettings() { return rpsBandWidthThrottlingSettings; }
    public void setRpsBandWidthThrottlingSettings(RPSBandWidthThrottlingSettings value) { this.rpsBandWidthThrottlingSettings = value; }
    public int getRunWithConnectFail() { return runWithConnectFail; }
    public void setRunWithConnectFail(int value) { this.runWithConnectFail = value; }
    public long getStreamNumber() { return streamNumber; }
    public void setStreamNumber(long value) { this.streamNumber = value; }
    public String getTargetPlanUuid() { return targetPlanUuid; }
    public void setTargetPlanUuid(String value) { this.targetPlanUuid = value; }
    public int getTransportMode() { return transportMode; }
    public void setTransportMode(int value) { this.transportMode = value; }
    public int getTransportPort() { return transportPort; }
    public void setTransportPort(int value) { this.transportPort = value; }
    public String getUserName() { return userName; }
    public void setUserName(String value) { this.userName = value; }
    public String getUuid() { return uuid; }
    public void setUuid(String value) { this.uuid = value; }
    /**
     * Boolean getters use the is prefix, so the bean properties are enableProxy,
     * enableRPSRetrieval, enableReplication and proxyRequireAuthentication.
     */
    public boolean isEnableProxy() { return enableProxy; }
    public void setEnableProxy(boolean value) { this.enableProxy = value; }
    public boolean isEnableRPSRetrieval() { return enableRPSRetrieval; }
    public void setEnableRPSRetrieval(boolean value) { this.enableRPSRetrieval = value; }
    public boolean isEnableReplication() { return enableReplication; }
    public void setEnableReplication(boolean value) { this.enableReplication = value; }
    public boolean isProxyRequireAuthentication() { return proxyRequireAuthentication; }
    public void setProxyRequireAuthentication(boolean value) { this.proxyRequireAuthentication = value; }
}
