/*
 * Groups a plan's server-side settings: basic, data store, mail alert, replication and retention
 * settings, each as a nested object held by reference, plus a concurrent replication job count.
 * The nested objects are null and the count is 0 until set; nothing here fills in defaults. The
 * retention type is RpsRetentionSetting, in the singular, while its field and bean property are
 * rpsRetentionSettings.
 */
package com.ca.arcflash.rps.webservice.data.policy;

public class RPSSettings {
    private int concurrentReplicationJobCount;
    private RPSBasicSettings rpsBasicSettings;
    private RPSDataStoreSettings rpsDataStoreSettings;
    private RpsEmailAlertSettings rpsEmailAlertSettings;
    private RPSReplicationSettings rpsReplicationSettings;
    private RpsRetentionSetting rpsRetentionSettings;
    public int getConcurrentReplicationJobCount() { return concurrentReplicationJobCount; }
    public void setConcurrentReplicationJobCount(int value) { this.concurrentReplicationJobCount = value; }
    public RPSBasicSettings getRpsBasicSettings() { return rpsBasicSettings; }
    public void setRpsBasicSettings(RPSBasicSettings value) { this.rpsBasicSettings = value; }
    public RPSDataStoreSettings getRpsDataStoreSettings() { return rpsDataStoreSettings; }
    public void setRpsDataStoreSettings(RPSDataStoreSettings value) { this.rpsDataStoreSettings = value; }
    public RpsEmailAlertSettings getRpsEmailAlertSettings() { return rpsEmailAlertSettings; }
    public void setRpsEmailAlertSettings(RpsEmailAlertSettings value) { this.rpsEmailAlertSettings = value; }
    public RPSReplicationSettings getRpsReplicationSettings() { return rpsReplicationSettings; }
    public void setRpsReplicationSettings(RPSReplicationSettings value) { this.rpsReplicationSettings = value; }
    public RpsRetentionSetting getRpsRetentionSettings() { return rpsRetentionSettings; }
    public void setRpsRetentionSettings(RpsRetentionSetting value) { this.rpsRetentionSettings = value; }
}
