package com.ca.arcflash.webservice.data.job.rps;

import com.ca.arcflash.webservice.data.archive.ArchiveConfiguration;

public class BackupJobArg extends BaseJobArg {
    private ArchiveConfiguration archiveConfig;
    private long errorCode;
    private String[] jobDependencies;
    private String jobDetailGroup;
    private int jobMethod;
    private int periodRetentionFlag;
    private boolean enableCatalog;
    public ArchiveConfiguration getArchiveConfig() { return archiveConfig; }
    public void setArchiveConfig(ArchiveConfiguration value) { this.archiveConfig = value; }
    public long getErrorCode() { return errorCode; }
    public void setErrorCode(long value) { this.errorCode = value; }
    public String[] getJobDependencies() { return jobDependencies; }
    public void setJobDependencies(String[] value) { this.jobDependencies = value; }
    public String getJobDetailGroup() { return jobDetailGroup; }
    public void setJobDetailGroup(String value) { this.jobDetailGroup = value; }
    public int getJobMethod() { return jobMethod; }
    public void setJobMethod(int value) { this.jobMethod = value; }
    public int getPeriodRetentionFlag() { return periodRetentionFlag; }
    public void setPeriodRetentionFlag(int value) { this.periodRetentionFlag = value; }
    public boolean getEnableCatalog() { return enableCatalog; }
    public void setEnableCatalog(boolean value) { this.enableCatalog = value; }
    public BackupJobArg(BaseJobArg base) { /* GEN */ }
}
