package com.ca.arcflash.rps.webservice.data.policy;

public class MspReplicationHttpProxy {
    private String proxyPassword;
    public String getProxyPassword() { return proxyPassword; }
    public void setProxyPassword(String value) { this.proxyPassword = value; }
}
