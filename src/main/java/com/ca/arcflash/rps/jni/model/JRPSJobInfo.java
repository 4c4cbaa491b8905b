/*
 * Holds what identifies one job run: the job ID, the node name and UUID, source and target plan
 * UUIDs, the source server UUID, a data store UUID, a domain with user name and password,
 * extension text and archive settings. Each value is stored and returned as given, with no checks,
 * and strings and the archive object are null until set.
 */
package com.ca.arcflash.rps.jni.model;

import com.ca.arcflash.webservice.data.archive.JJobScriptArchiveInfo;

public class JRPSJobInfo {
    private JJobScriptArchiveInfo archiveInfo;
    private String d2dNodeName;
    private String d2duuid;
    private String domain;
    /**
     * Free-form text carried unchanged; no format is parsed here.
     */
    private String extendsInfo;
    /**
     * A long that starts at 0; nothing here checks that it was set.
     */
    private long jobId;
    private String password;
    private String rrDsUuid;
    private String sourceRpsUUID;
    private String srcPlanUUID;
    private String targetPlanUUID;
    private String userName;
    /**
     * False until set, and read through isMspUser rather than a get accessor.
     */
    private boolean mspUser;
    public JJobScriptArchiveInfo getArchiveInfo() { return archiveInfo; }
    public void setArchiveInfo(JJobScriptArchiveInfo value) { this.archiveInfo = value; }
    public String getD2dNodeName() { return d2dNodeName; }
    public void setD2dNodeName(String value) { this.d2dNodeName = value; }
    public String getD2duuid() { return d2duuid; }
    public void setD2duuid(String value) { this.d2duuid = value; }
    public String getDomain() { return domain; }
    public void setDomain(String value) { this.domain = value; }
    public String getExtendsInfo() { return extendsInfo; }
    public void setExtendsInfo(String value) { this.extendsInfo = value; }
    public long getJobId() { return jobId; }
    public void setJobId(long value) { this.jobId = value; }
    public String getPassword() { return password; }
    public void setPassword(String value) { this.password = value; }
    public String getRrDsUuid() { return rrDsUuid; }
    public void setRrDsUuid(String value) { this.rrDsUuid = value; }
    public String getSourceRpsUUID() { return sourceRpsUUID; }
    public void setSourceRpsUUID(String value) { this.sourceRpsUUID = value; }
    public String getSrcPlanUUID() { return srcPlanUUID; }
    public void setSrcPlanUUID(String value) { this.srcPlanUUID = value; }
    public String getTargetPlanUUID() { return targetPlanUUID; }
    public void setTargetPlanUUID(String value) { this.targetPlanUUID = value; }
    public String getUserName() { return userName; }
    public void setUserName(String value) { this.userName = value; }
    public boolean isMspUser() { return mspUser; }
    public void setMspUser(boolean value) { this.mspUser = value; }
}
