/*
 * Holds a session root path with a server name, user name and password, each set and read through
 * a plain getter and setter with no checks, defaults or conversion, so every field is null until
 * set.
 */
package com.ca.arcflash.rps.common;

public class RPSSessionGroup {
    private String d2dServerName;
    private String password;
    private String sessionRootPath;
    private String userName;
    public String getD2dServerName() { return d2dServerName; }
    public void setD2dServerName(String value) { this.d2dServerName = value; }
    public String getPassword() { return password; }
    public void setPassword(String value) { this.password = value; }
    public String getSessionRootPath() { return sessionRootPath; }
    public void setSessionRootPath(String value) { this.sessionRootPath = value; }
    public String getUserName() { return userName; }
    public void setUserName(String value) { this.userName = value; }
}
