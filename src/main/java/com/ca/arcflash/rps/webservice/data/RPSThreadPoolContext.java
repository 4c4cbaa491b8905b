/*
 * Describes a thread pool: core and maximum sizes, a job type, a UUID and a regular flag, each
 * stored as given.
 */
package com.ca.arcflash.rps.webservice.data;

public class RPSThreadPoolContext {
    /**
     * Nothing here keeps corePoolSize at or below maximumPoolSize, or above zero; both sizes
     * default to 0.
     */
    private int corePoolSize;
    private long jobType;
    private int maximumPoolSize;
    private String uuid;
    private boolean regular;
    public int getCorePoolSize() { return corePoolSize; }
    public void setCorePoolSize(int value) { this.corePoolSize = value; }
    public long getJobType() { return jobType; }
    public void setJobType(long value) { this.jobType = value; }
    public int getMaximumPoolSize() { return maximumPoolSize; }
    public void setMaximumPoolSize(int value) { this.maximumPoolSize = value; }
    public String getUuid() { return uuid; }
    public void setUuid(String value) { this.uuid = value; }
    public boolean isRegular() { return regular; }
    public void setRegular(boolean value) { this.regular = value; }
}
