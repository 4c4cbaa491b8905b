/*
 * Full setting of one data store: its names, version, node limit and owning host; int flags and
 * method codes for compression, encryption and GDD; the encryption password; and nested common,
 * file server and dedup settings. DataStoreStatusListElem pairs this setting with a
 * DataStoreStatus.
 */
package com.ca.arcflash.rps.webservice.data.ds;

import com.ca.arcflash.common.NotPrintAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class DataStoreSettingInfo {
    private int compressionMethod;
    /**
     * The nested settings are null until set, so check them before reading. The getters return the
     * stored objects themselves, not copies.
     */
    private DataStoreCommonInfo dSCommSetting;
    /**
     * datastore_name and displayName are separate fields, and nothing here keeps them in step.
     */
    private String datastore_name;
    private String displayName;
    private int enableCompression;
    private int enableEncryption;
    private int enableGDD;
    private int encryptionMethod;
    /**
     * encryptionPwd carries the NotPrintAttribute marker, but its getter returns it unchanged.
     */
    @NotPrintAttribute
    private String encryptionPwd;
    private DataStoreFileServer fileServer;
    private DedupSettingInfo gDDSetting;
    /**
     * maxNodeCount and version are stored as given with no bounds check, and both default to 0.
     */
    private int maxNodeCount;
    private String ownershipHostName;
    private long version;
    public int getCompressionMethod() { return compressionMethod; }
    public void setCompressionMethod(int value) { this.compressionMethod = value; }
    public DataStoreCommonInfo getDSCommSetting() { return dSCommSetting; }
    public void setDSCommSetting(DataStoreCommonInfo value) { this.dSCommSetting = value; }
    public String getDatastore_name() { return datastore_name; }
    public void setDatastore_name(String value) { this.datastore_name = value; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String value) { this.displayName = value; }
    public int getEnableCompression() { return enableCompression; }
    public void setEnableCompression(int value) { this.enableCompression = value; }
    public int getEnableEncryption() { return enableEncryption; }
    public void setEnableEncryption(int value) { this.enableEncryption = value; }
    public int getEnableGDD() { return enableGDD; }
    public void setEnableGDD(int value) { this.enableGDD = value; }
    public int getEncryptionMethod() { return encryptionMethod; }
    public void setEncryptionMethod(int value) { this.encryptionMethod = value; }
    public String getEncryptionPwd() { return encryptionPwd; }
    public void setEncryptionPwd(String value) { this.encryptionPwd = value; }
    public DataStoreFileServer getFileServer() { return fileServer; }
    public void setFileServer(DataStoreFileServer value) { this.fileServer = value; }
    public DedupSettingInfo getGDDSetting() { return gDDSetting; }
    public void setGDDSetting(DedupSettingInfo value) { this.gDDSetting = value; }
    public int getMaxNodeCount() { return maxNodeCount; }
    public void setMaxNodeCount(int value) { this.maxNodeCount = value; }
    public String getOwnershipHostName() { return ownershipHostName; }
    public void setOwnershipHostName(String value) { this.ownershipHostName = value; }
    public long getVersion() { return version; }
    public void setVersion(long value) { this.version = value; }
}
