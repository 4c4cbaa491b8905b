/*
 * Version of a server as four strings: major, minor, update and build number.
 */
package com.ca.arcflash.rps.webservice.data;

public class RPSVersionInfo {
    /**
     * Being strings, the parts compare as text, so "10" sorts before "9". A part that was never
     * set is null.
     */
    private String buildNumber;
    private String majorVersion;
    private String minorVersion;
    private String updateNumber;
    public String getBuildNumber() { return buildNumber; }
    public void setBuildNumber(String value) { this.buildNumber = value; }
    public String getMajorVersion() { return majorVersion; }
    public void setMajorVersion(String value) { this.majorVersion = value; }
    public String getMinorVersion() { return minorVersion; }
    public void setMinorVersion(String value) { this.minorVersion = value; }
    public String getUpdateNumber() { return updateNumber; }
    public void setUpdateNumber(String value) { this.updateNumber = value; }
}
