/*
 * Archive settings in the form of a job script: an int schedule type, an int count of backups
 * after which an archive is submitted, a feature-enabled flag, and daily, weekly and monthly
 * flags. The flags match ArchiveConfiguration's by name, but this class holds an int type where
 * that one holds a string mode.
 */
package com.ca.arcflash.webservice.data.archive;

public class JJobScriptArchiveInfo {
    private int dwFileCpySchType;
    private int dwSubmitArchiveAfterNBackups;
    private boolean bDailyBackup;
    private boolean bFileCopyFeatureEnabled;
    private boolean bMonthlyBackup;
    private boolean bWeeklyBackup;
    public int getDwFileCpySchType() { return dwFileCpySchType; }
    public void setDwFileCpySchType(int value) { this.dwFileCpySchType = value; }
    public int getDwSubmitArchiveAfterNBackups() { return dwSubmitArchiveAfterNBackups; }
    public void setDwSubmitArchiveAfterNBackups(int value) { this.dwSubmitArchiveAfterNBackups = value; }
    /**
     * Boolean getters use get with a lower-case b, as getbDailyBackup, rather than is, and
     * anything that finds them by name has to use these exact names.
     */
    public boolean getbDailyBackup() { return bDailyBackup; }
    public void setbDailyBackup(boolean value) { this.bDailyBackup = value; }
    public boolean getbFileCopyFeatureEnabled() { return bFileCopyFeatureEnabled; }
    public void setbFileCopyFeatureEnabled(boolean value) { this.bFileCopyFeatureEnabled = value; }
    public boolean getbMonthlyBackup() { return bMonthlyBackup; }
    public void setbMonthlyBackup(boolean value) { this.bMonthlyBackup = value; }
    public boolean getbWeeklyBackup() { return bWeeklyBackup; }
    public void setbWeeklyBackup(boolean value) { this.bWeeklyBackup = value; }
}
