/*
 * Groups the recovery point string, retention, retry values, session type, target node and mail
 * alert options as private fields with pass-through getters and setters; nothing is checked, and
 * unset fields read null, 0 or false.
 */
package com.ca.arcflash.rps.webservice.replication;

import com.ca.arcflash.webservice.data.backup.EmailAlertBaseSettings;

public class ReverseReplicationType {
    /**
     * The setter keeps the caller's settings object itself, so later changes to that object show
     * through here.
     */
    private EmailAlertBaseSettings emailSetting;
    private int keepDays;
    private String recoveryPointIDStr;
    private int retentionType;
    /**
     * retryTimes and startRetry are long, while the other numbers here are int.
     */
    private long retryTimes;
    private int sessionType;
    private long startRetry;
    private String targetNodeName;
    private boolean sendEmailOnFail;
    /**
     * The field, getter and setter all keep the spelling Sucess, so code that binds to this
     * property by name must use that spelling.
     */
    private boolean sendEmailOnSucess;
    public EmailAlertBaseSettings getEmailSetting() { return emailSetting; }
    public void setEmailSetting(EmailAlertBaseSettings value) { this.emailSetting = value; }
    public int getKeepDays() { return keepDays; }
    public void setKeepDays(int value) { this.keepDays = value; }
    public String getRecoveryPointIDStr() { return recoveryPointIDStr; }
    public void setRecoveryPointIDStr(String value) { this.recoveryPointIDStr = value; }
    public int getRetentionType() { return retentionType; }
    public void setRetentionType(int value) { this.retentionType = value; }
    public long getRetryTimes() { return retryTimes; }
    public void setRetryTimes(long value) { this.retryTimes = value; }
    public int getSessionType() { return sessionType; }
    public void setSessionType(int value) { this.sessionType = value; }
    public long getStartRetry() { return startRetry; }
    public void setStartRetry(long value) { this.startRetry = value; }
    public String getTargetNodeName() { return targetNodeName; }
    public void setTargetNodeName(String value) { this.targetNodeName = value; }
    public boolean isSendEmailOnFail() { return sendEmailOnFail; }
    public void setSendEmailOnFail(boolean value) { this.sendEmailOnFail = value; }
    public boolean isSendEmailOnSucess() { return sendEmailOnSucess; }
    public void setSendEmailOnSucess(boolean value) { this.sendEmailOnSucess = value; }
}
