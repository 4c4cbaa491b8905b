/*
 * Holds the registration values that RPSRegistration reads from its properties file. These are the
 * console URL, this server's host name, UUID and WSDL, the site id and secret, and the managed
 * flag. Until they are set, the strings are null and the flag is false.
 */
package com.ca.arcflash.rps.webservice.registration;

public class RPSRegInfo {
    private String consoleUrl;
    private String rpsAppHostName;
    private String rpsAppUUID;
    private String rpsAppWSDL;
    private String siteId;
    /**
     * Kept as read from the file; nothing here encrypts or masks it.
     */
    private String siteSecret;
    /**
     * Set with Boolean.parseBoolean, so a missing key or any value other than "true" (in any case)
     * leaves this false.
     */
    private boolean managedByArcserveCloud;
    public String getConsoleUrl() { return consoleUrl; }
    public void setConsoleUrl(String value) { this.consoleUrl = value; }
    public String getRpsAppHostName() { return rpsAppHostName; }
    public void setRpsAppHostName(String value) { this.rpsAppHostName = value; }
    public String getRpsAppUUID() { return rpsAppUUID; }
    public void setRpsAppUUID(String value) { this.rpsAppUUID = value; }
    public String getRpsAppWSDL() { return rpsAppWSDL; }
    public void setRpsAppWSDL(String value) { this.rpsAppWSDL = value; }
    public String getSiteId() { return siteId; }
    public void setSiteId(String value) { this.siteId = value; }
    public String getSiteSecret() { return siteSecret; }
    public void setSiteSecret(String value) { this.siteSecret = value; }
    public boolean isManagedByArcserveCloud() { return managedByArcserveCloud; }
    public void setManagedByArcserveCloud(boolean value) { this.managedByArcserveCloud = value; }
}
