/*
 * Carries the settings of one manual merge request for a node in a data store. It holds the node
 * and data store names and UUIDs, the destination path with its user name and password, a
 * retention count, a session bucket and three flags. It only holds values and checks nothing, so
 * strings may be null and the count may be any int.
 */
package com.ca.arcflash.rps.webservice.replication;

public class ManualMergeItem {
    private String d2dname;
    private String d2duuid;
    private String datastorename;
    private String datastoreuuid;
    private String destinationFullPath;
    /**
     * The password is held as given, with no encryption applied in this class.
     */
    private String destinationPassWord;
    private String destinationUserName;
    /**
     * Defaults to 0 when never set; no range is enforced here.
     */
    private int retentionCount;
    private String rrSessionBucket;
    /**
     * All three flags default to false until set.
     */
    private boolean periodEnabled;
    private boolean resumeJob;
    private boolean usingpolicyconfig;
    public String getD2dname() { return d2dname; }
    public void setD2dname(String value) { this.d2dname = value; }
    public String getD2duuid() { return d2duuid; }
    public void setD2duuid(String value) { this.d2duuid = value; }
    public String getDatastorename() { return datastorename; }
    public void setDatastorename(String value) { this.datastorename = value; }
    public String getDatastoreuuid() { return datastoreuuid; }
    public void setDatastoreuuid(String value) { this.datastoreuuid = value; }
    public String getDestinationFullPath() { return destinationFullPath; }
    public void setDestinationFullPath(String value) { this.destinationFullPath = value; }
    public String getDestinationPassWord() { return destinationPassWord; }
    public void setDestinationPassWord(String value) { this.destinationPassWord = value; }
    public String getDestinationUserName() { return destinationUserName; }
    public void setDestinationUserName(String value) { this.destinationUserName = value; }
    public int getRetentionCount() { return retentionCount; }
    public void setRetentionCount(int value) { this.retentionCount = value; }
    public String getrrSessionBucket() { return rrSessionBucket; }
    public void setrrSessionBucket(String value) { this.rrSessionBucket = value; }
    public boolean getPeriodEnabled() { return periodEnabled; }
    public void setPeriodEnabled(boolean value) { this.periodEnabled = value; }
    public boolean getResumeJob() { return resumeJob; }
    public void setResumeJob(boolean value) { this.resumeJob = value; }
    public boolean getUsingpolicyconfig() { return usingpolicyconfig; }
    public void setUsingpolicyconfig(boolean value) { this.usingpolicyconfig = value; }
}
