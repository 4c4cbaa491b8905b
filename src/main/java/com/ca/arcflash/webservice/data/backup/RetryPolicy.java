/*
 * A retry policy for one job type: a run count, a wait value, and the enabled and immediately
 * flags, each stored as given with no range check.
 */
package com.ca.arcflash.webservice.data.backup;

public class RetryPolicy {
    private String jobType;
    // a fixed policy built without values makes 3 runs, 5 minutes apart
    private int maxTimes = 3;
    private int timeToWait = 5;
    /**
     * enabled and immediately start false, so a new policy has the 3 and 5 defaults but is not
     * enabled until setEnabled(true).
     */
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
