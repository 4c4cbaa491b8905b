package com.ca.arcflash.webservice.data.backup;

public class RetryPolicy {
    private String jobType;
    private int maxTimes;
    private int timeToWait;
    private boolean enabled;
    private boolean immediately;
    public String getJobType() { return jobType; }
    public void setJobType(String value) { this.jobType = value; }
    public int getMaxTimes() { return maxTimes; }
    public void setMaxTimes(int value) { this.maxTimes = value; }
    public int getTimeToWait() { return timeToWait; }
    public void setTimeToWait(int value) { this.timeToWait = value; }
    public boolean getEnabled() { return enabled; }
    public void setEnabled(boolean value) { this.enabled = value; }
    public boolean getImmediately() { return immediately; }
    public void setImmediately(boolean value) { this.immediately = value; }
}
