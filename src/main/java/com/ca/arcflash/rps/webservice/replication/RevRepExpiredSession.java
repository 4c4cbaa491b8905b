/*
 * Describes one expired session: when its job finished, kept as text, with a keep-days count and a
 * retention type code, all stored without checks.
 */
package com.ca.arcflash.rps.webservice.replication;

public class RevRepExpiredSession {
    private String jobFinishTime;
    private int keepDays;
    private int retentionType;
    public String getJobFinishTime() { return jobFinishTime; }
    public void setJobFinishTime(String value) { this.jobFinishTime = value; }
    public int getKeepDays() { return keepDays; }
    public void setKeepDays(int value) { this.keepDays = value; }
    public int getRetentionType() { return retentionType; }
    public void setRetentionType(int value) { this.retentionType = value; }
}
