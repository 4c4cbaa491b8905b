/*
 * Carries a proxy server's host name, port, username and password, plus two switches: shared
 * socket and SSL.
 */
package com.ca.arcflash.rps.jni.model;

public class RPSRepProxy {
    private String password;
    private String serverName;
    /**
     * Any int is accepted with no port range check, and a port that was never set reads 0.
     */
    private int serverPort;
    private String username;
    private boolean shareSocket;
    private boolean useSSL;
    public String getPassword() { return password; }
    public void setPassword(String value) { this.password = value; }
    public String getServerName() { return serverName; }
    public void setServerName(String value) { this.serverName = value; }
    public int getServerPort() { return serverPort; }
    public void setServerPort(int value) { this.serverPort = value; }
    public String getUsername() { return username; }
    public void setUsername(String value) { this.username = value; }
    /**
     * These boolean getters use the get prefix rather than is, so bean tools still name the
     * properties shareSocket and useSSL.
     */
    public boolean getShareSocket() { return shareSocket; }
    public void setShareSocket(boolean value) { this.shareSocket = value; }
    public boolean getUseSSL() { return useSSL; }
    public void setUseSSL(boolean value) { this.useSSL = value; }
}
