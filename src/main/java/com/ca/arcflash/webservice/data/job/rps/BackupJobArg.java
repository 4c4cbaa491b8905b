/*
 * The XML-mapped argument of a backup job: BaseJobArg's node and job fields plus archive settings,
 * an error code, dependency strings, a detail group, a job method, a retention flag and a catalog
 * flag. @XmlRootElement lets JAXB write it as a document root.
 */
package com.ca.arcflash.webservice.data.job.rps;

import com.ca.arcflash.webservice.data.archive.ArchiveConfiguration;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Argument of a backup job sent by a client node; kept as XML (RPSContext) in the job context.
 */
@XmlRootElement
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
    /**
     * JAXB needs a no-arg constructor to create the object when reading XML back.
     */
    public BackupJobArg() {
    }

    /**
     * Copies all six BaseJobArg fields from base; the fields of this class stay null, 0 or false,
     * and a null base throws NullPointerException at the first getter.
     */
    public BackupJobArg(BaseJobArg base) {
        setD2dLoginUUID(base.getD2dLoginUUID());
        setD2dServerName(base.getD2dServerName());
        setD2dServerUUID(base.getD2dServerUUID());
        setJobType(base.getJobType());
        setJobId(base.getJobId());
        setManual(base.isManual());
    }
}
