/*
 * Carries two mail passwords for cloud replication alerts, mailPassword and mailPasswordInternal,
 * as separate fields that are both marked NotPrintAttribute; setting one never changes the other.
 */
package com.ca.arcflash.rps.webservice.data.replicatetoarcservecloud;

import com.ca.arcflash.common.NotPrintAttribute;

public class CloudReplicationEmailSettings {
    @NotPrintAttribute
    private String mailPassword;
    @NotPrintAttribute
    private String mailPasswordInternal;
    public String getMailPassword() { return mailPassword; }
    public void setMailPassword(String value) { this.mailPassword = value; }
    public String getMailPasswordInternal() { return mailPasswordInternal; }
    public void setMailPasswordInternal(String value) { this.mailPasswordInternal = value; }
}
