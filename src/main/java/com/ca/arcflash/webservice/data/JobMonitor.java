/*
 * Adds targetRpsUUID, a string held as given, to the FlashJobMonitor fields.
 */
package com.ca.arcflash.webservice.data;

public class JobMonitor extends FlashJobMonitor {
    private String targetRpsUUID;
    public String getTargetRpsUUID() { return targetRpsUUID; }
    public void setTargetRpsUUID(String value) { this.targetRpsUUID = value; }
}
