/*
 * Holds one data store's name, display name and data password, with int codes in cmprsAlg,
 * enableCmprs, enableEncrypt, enableGDD and encyptAlg; each field has a plain getter and setter.
 * These five codes line up with the same five in DataStoreFileServer, and no value is
 * range-checked here.
 */
package com.ca.arcflash.rps.jni.model;

public class RPSRepEncCmpAttribute {
    private int cmprsAlg;
    private String dSDisplayName;
    private String dSName;
    private String dataPassword;
    /**
     * The enable flags are ints, not booleans, so one that was never set reads 0.
     */
    private int enableCmprs;
    private int enableEncrypt;
    private int enableGDD;
    private int encyptAlg;
    public int getCmprsAlg() { return cmprsAlg; }
    public void setCmprsAlg(int value) { this.cmprsAlg = value; }
    public String getDSDisplayName() { return dSDisplayName; }
    public void setDSDisplayName(String value) { this.dSDisplayName = value; }
    public String getDSName() { return dSName; }
    public void setDSName(String value) { this.dSName = value; }
    public String getDataPassword() { return dataPassword; }
    public void setDataPassword(String value) { this.dataPassword = value; }
    public int getEnableCmprs() { return enableCmprs; }
    public void setEnableCmprs(int value) { this.enableCmprs = value; }
    public int getEnableEncrypt() { return enableEncrypt; }
    public void setEnableEncrypt(int value) { this.enableEncrypt = value; }
    public int getEnableGDD() { return enableGDD; }
    public void setEnableGDD(int value) { this.enableGDD = value; }
    public int getEncyptAlg() { return encyptAlg; }
    public void setEncyptAlg(int value) { this.encyptAlg = value; }
}
