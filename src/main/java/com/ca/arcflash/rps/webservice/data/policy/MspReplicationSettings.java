/*
 * MSP part of a plan's replication settings: whether the target is the cloud, plus the cloud info,
 * plan settings, HTTP proxy and server.
 */
package com.ca.arcflash.rps.webservice.data.policy;

public class MspReplicationSettings {
    private MspCloudInfo arcserveCloudInfo;
    /**
     * RPSSpogUtil.isToArcserveCloud reads this flag, and only when these settings exist. When it
     * is true, the cannot-connect message names the cloud instead of the host name.
     */
    private boolean isReplicateToArcserveCloud;
    private MspPlanSettings mspPlanSettings;
    private MspReplicationHttpProxy mspReplicationHttpProxy;
    private MspServer mspServer;
    public MspCloudInfo getArcserveCloudInfo() { return arcserveCloudInfo; }
    public void setArcserveCloudInfo(MspCloudInfo value) { this.arcserveCloudInfo = value; }
    /**
     * Bean tools read this getter as the property isReplicateToArcserveCloud, which matches the
     * field name.
     */
    public boolean getIsReplicateToArcserveCloud() { return isReplicateToArcserveCloud; }
    public void setIsReplicateToArcserveCloud(boolean value) { this.isReplicateToArcserveCloud = value; }
    public MspPlanSettings getMspPlanSettings() { return mspPlanSettings; }
    public void setMspPlanSettings(MspPlanSettings value) { this.mspPlanSettings = value; }
    public MspReplicationHttpProxy getMspReplicationHttpProxy() { return mspReplicationHttpProxy; }
    public void setMspReplicationHttpProxy(MspReplicationHttpProxy value) { this.mspReplicationHttpProxy = value; }
    public MspServer getMspServer() { return mspServer; }
    public void setMspServer(MspServer value) { this.mspServer = value; }
}
