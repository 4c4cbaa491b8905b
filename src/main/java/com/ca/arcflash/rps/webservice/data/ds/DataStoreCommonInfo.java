/*
 * Common location of a data store: its path, its share name, and the user and password used to
 * reach it.
 */
package com.ca.arcflash.rps.webservice.data.ds;

import com.ca.arcflash.common.NotPrintAttribute;
public class DataStoreCommonInfo {
    /**
     * The password carries the NotPrintAttribute marker, like the other secret fields in these
     * classes, but the getter still returns it unchanged.
     */
    @NotPrintAttribute
    private String password;
    private String storePath;
    private String storeSharedName;
    private String user;
    public String getPassword() { return password; }
    public void setPassword(String value) { this.password = value; }
    public String getStorePath() { return storePath; }
    public void setStorePath(String value) { this.storePath = value; }
    public String getStoreSharedName() { return storeSharedName; }
    public void setStoreSharedName(String value) { this.storeSharedName = value; }
    public String getUser() { return user; }
    public void setUser(String value) { this.user = value; }
}
