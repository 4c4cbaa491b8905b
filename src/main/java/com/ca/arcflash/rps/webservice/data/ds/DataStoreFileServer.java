/*
 * Settings of a data store reached through a file server: its id, name and params; a common path
 * with its user and password; the store password; int codes for cmprsAlg and encryptAlg with
 * enable flags; and the port, SSL and remote console switches.
 */
package com.ca.arcflash.rps.webservice.data.ds;

import com.ca.arcflash.common.NotPrintAttribute;
public class DataStoreFileServer {
    private int cmprsAlg;
    private String commonPath;
    private String dSID;
    private String dSName;
    private String dSParams;
    /**
     * dSPsw and pathPsw are the only two fields here marked NotPrintAttribute; pathUsername is not
     * marked.
     */
    @NotPrintAttribute
    private String dSPsw;
    /**
     * The enable flags are ints, not booleans. They default to 0, and whatever code a caller sets
     * is stored unchecked.
     */
    private int enableCmprs;
    private int enableEncrypt;
    private int enableGDD;
    private int encryptAlg;
    /**
     * The port is a long with no range check, so values outside 0 to 65535 pass through as given.
     */
    private long fileServerPort;
    private boolean isSSL;
    @NotPrintAttribute
    private String pathPsw;
    private String pathUsername;
    private boolean remoteConsole;
    public int getCmprsAlg() { return cmprsAlg; }
    public void setCmprsAlg(int value) { this.cmprsAlg = value; }
    public String getCommonPath() { return commonPath; }
    public void setCommonPath(String value) { this.commonPath = value; }
    public String getDSID() { return dSID; }
    public void setDSID(String value) { this.dSID = value; }
    public String getDSName() { return dSName; }
    public void setDSName(String value) { this.dSName = value; }
    public String getDSParams() { return dSParams; }
    public void setDSParams(String value) { this.dSParams = value; }
    public String getDSPsw() { return dSPsw; }
    public void setDSPsw(String value) { this.dSPsw = value; }
    public int getEnableCmprs() { return enableCmprs; }
    public void setEnableCmprs(int value) { this.enableCmprs = value; }
    public int getEnableEncrypt() { return enableEncrypt; }
    public void setEnableEncrypt(int value) { this.enableEncrypt = value; }
    public int getEnableGDD() { return enableGDD; }
    public void setEnableGDD(int value) { this.enableGDD = value; }
    public int getEncryptAlg() { return encryptAlg; }
    public void setEncryptAlg(int value) { this.encryptAlg = value; }
    public long getFileServerPort() { return fileServerPort; }
    public void setFileServerPort(long value) { this.fileServerPort = value; }
    /**
     * getIsSSL and setIsSSL give bean tools the property isSSL, while isRemoteConsole gives the
     * property remoteConsole.
     */
    public boolean getIsSSL() { return isSSL; }
    public void setIsSSL(boolean value) { this.isSSL = value; }
    public String getPathPsw() { return pathPsw; }
    public void setPathPsw(String value) { this.pathPsw = value; }
    public String getPathUsername() { return pathUsername; }
    public void setPathUsername(String value) { this.pathUsername = value; }
    public boolean isRemoteConsole() { return remoteConsole; }
    public void setRemoteConsole(boolean value) { this.remoteConsole = value; }
}
