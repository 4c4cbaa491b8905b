/*
 * Holds only an HTTP proxy password, marked NotPrintAttribute; MspReplicationSettings refers to
 * it.
 */
package com.ca.arcflash.rps.webservice.data.policy;

import com.ca.arcflash.common.NotPrintAttribute;

public class MspReplicationHttpProxy {
    @NotPrintAttribute
    private String proxyPassword;
    public String getProxyPassword() { return proxyPassword; }
    public void setProxyPassword(String value) { this.proxyPassword = value; }
}
