/*
 * Dedup setting of a data store: block size, memory size and minimum memory, a hash role mode, a
 * cloud storage flag with its ArchiveCloudDestInfo, and a path, user and password for each of the
 * data, hash and index stores. DataStoreSettingInfo holds it as gDDSetting.
 */
package com.ca.arcflash.rps.webservice.data.ds;

import com.ca.arcflash.common.NotPrintAttribute;
import com.ca.arcflash.webservice.data.archive.ArchiveCloudDestInfo;

public class DedupSettingInfo {
    /**
     * Null until set, and set independently of enableCloudStorage; nothing here ties the two
     * together.
     */
    private ArchiveCloudDestInfo archiveCloudDestInfo;
    /**
     * The block size is stored as given with no check and defaults to 0.
     */
    private int blockSize;
    /**
     * Each of the three store passwords carries the NotPrintAttribute marker; the matching users
     * and paths do not.
     */
    @NotPrintAttribute
    private String dataStorePassword;
    private String dataStorePath;
    private String dataStoreUser;
    private int enableCloudStorage;
    /**
     * enableCloudStorage and hashRoleMode are int codes that read 0 when unset and are stored
     * without checks.
     */
    private int hashRoleMode;
    @NotPrintAttribute
    private String hashStorePassword;
    private String hashStorePath;
    private String hashStoreUser;
    @NotPrintAttribute
    private String indexStorePassword;
    private String indexStorePath;
    private String indexStoreUser;
    /**
     * memMinRequireSize is a long but memorySize is an int, and setMemorySize takes an int.
     * Casting a long into it wraps, so (int) 3000000000L becomes -1294967296.
     */
    private long memMinRequireSize;
    private int memorySize;
    public ArchiveCloudDestInfo getArchiveCloudDestInfo() { return archiveCloudDestInfo; }
    public void setArchiveCloudDestInfo(ArchiveCloudDestInfo value) { this.archiveCloudDestInfo = value; }
    public int getBlockSize() { return blockSize; }
    public void setBlockSize(int value) { this.blockSize = value; }
    public String getDataStorePassword() { return dataStorePassword; }
    public void setDataStorePassword(String value) { this.dataStorePassword = value; }
    public String getDataStorePath() { return dataStorePath; }
    public void setDataStorePath(String value) { this.dataStorePath = value; }
    public String getDataStoreUser() { return dataStoreUser; }
    public void setDataStoreUser(String value) { this.dataStoreUser = value; }
    public int getEnableCloudStorage() { return enableCloudStorage; }
    public void setEnableCloudStorage(int value) { this.enableCloudStorage = value; }
    public int getHashRoleMode() { return hashRoleMode; }
    public void setHashRoleMode(int value) { this.hashRoleMode = value; }
    public String getHashStorePassword() { return hashStorePassword; }
    public void setHashStorePassword(String value) { this.hashStorePassword = value; }
    public String getHashStorePath() { return hashStorePath; }
    public void setHashStorePath(String value) { this.hashStorePath = value; }
    public String getHashStoreUser() { return hashStoreUser; }
    public void setHashStoreUser(String value) { this.hashStoreUser = value; }
    public String getIndexStorePassword() { return indexStorePassword; }
    public void setIndexStorePassword(String value) { this.indexStorePassword = value; }
    public String getIndexStorePath() { return indexStorePath; }
    public void setIndexStorePath(String value) { this.indexStorePath = value; }
    public String getIndexStoreUser() { return indexStoreUser; }
    public void setIndexStoreUser(String value) { this.indexStoreUser = value; }
    public long getMemMinRequireSize() { return memMinRequireSize; }
    public void setMemMinRequireSize(long value) { this.memMinRequireSize = value; }
    public int getMemorySize() { return memorySize; }
    public void setMemorySize(int value) { this.memorySize = value; }
}
