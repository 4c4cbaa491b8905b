/*
 * Describes one data store in a plan: its id, name and display name plus two nested objects, the
 * common settings and the dedup settings. The nested objects start as null and are stored by
 * reference, so a caller reading them must check for null. Changes made through a returned nested
 * object show up in this one.
 */
package com.ca.arcflash.rps.webservice.data.policy;

public class RPSDataStoreSettings {
    private RPSDataStoreCommonSettings dataStoreCommonSettings;
    private String dataStoreDisplayName;
    private String dataStoreId;
    private String dataStoreName;
    private RPSDedupSettings dedupSettings;
    public RPSDataStoreCommonSettings getDataStoreCommonSettings() { return dataStoreCommonSettings; }
    public void setDataStoreCommonSettings(RPSDataStoreCommonSettings value) { this.dataStoreCommonSettings = value; }
    public String getDataStoreDisplayName() { return dataStoreDisplayName; }
    public void setDataStoreDisplayName(String value) { this.dataStoreDisplayName = value; }
    public String getDataStoreId() { return dataStoreId; }
    public void setDataStoreId(String value) { this.dataStoreId = value; }
    public String getDataStoreName() { return dataStoreName; }
    public void setDataStoreName(String value) { this.dataStoreName = value; }
    public RPSDedupSettings getDedupSettings() { return dedupSettings; }
    public void setDedupSettings(RPSDedupSettings value) { this.dedupSettings = value; }
}
