package com.ca.arcflash.rps.webservice.data.replicatetoarcservecloud;

public class CloudReplicationEmailSettings {
    private String mailPassword;
    private String mailPasswordInternal;
    public String getMailPassword() { return mailPassword; }
    public void setMailPassword(String value) { this.mailPassword = value; }
    public String getMailPasswordInternal() { return mailPasswordInternal; }
    public void setMailPasswordInternal(String value) { this.mailPasswordInternal = value; }
}
