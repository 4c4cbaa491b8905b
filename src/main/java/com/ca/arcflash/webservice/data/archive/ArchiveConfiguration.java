/*
 * Archive settings that BackupJobArg carries as archiveConfig: a string schedule mode, the
 * iArchiveAfterNBackups count, an after-backup flag, daily, weekly and monthly flags, and two
 * passwords. Values are stored as given, and nothing here ties the mode to the flags or bounds the
 * count, so 0 or a negative count is kept as set.
 */
package com.ca.arcflash.webservice.data.archive;

import com.ca.arcflash.common.NotPrintAttribute;

public class ArchiveConfiguration {
    private String strScheduleMode;
    private int iArchiveAfterNBackups;
    private boolean bArchiveAfterBackup;
    private boolean bDailyBackup;
    private boolean bMonthlyBackup;
    private boolean bWeeklyBackup;
    /** Password of the copy destination and of the copy encryption: kept encrypted in the plan file (RPSFileCopyUtil). */
    @NotPrintAttribute
    private String strDestinationPassword;
    @NotPrintAttribute
    private String strEncryptionPassword;
    public String getStrScheduleMode() { return strScheduleMode; }
    public void setStrScheduleMode(String value) { this.strScheduleMode = value; }
    /**
     * Accessor names keep the field prefixes, as in getiArchiveAfterNBackups and isbDailyBackup,
     * and code that finds them by name has to use them as written.
     */
    public int getiArchiveAfterNBackups() { return iArchiveAfterNBackups; }
    public void setiArchiveAfterNBackups(int value) { this.iArchiveAfterNBackups = value; }
    public boolean isbArchiveAfterBackup() { return bArchiveAfterBackup; }
    public void setbArchiveAfterBackup(boolean value) { this.bArchiveAfterBackup = value; }
    public boolean isbDailyBackup() { return bDailyBackup; }
    public void setbDailyBackup(boolean value) { this.bDailyBackup = value; }
    public boolean isbMonthlyBackup() { return bMonthlyBackup; }
    public void setbMonthlyBackup(boolean value) { this.bMonthlyBackup = value; }
    public boolean isbWeeklyBackup() { return bWeeklyBackup; }
    public void setbWeeklyBackup(boolean value) { this.bWeeklyBackup = value; }
    public String getStrDestinationPassword() { return strDestinationPassword; }
    public void setStrDestinationPassword(String value) { this.strDestinationPassword = value; }
    public String getStrEncryptionPassword() { return strEncryptionPassword; }
    public void setStrEncryptionPassword(String value) { this.strEncryptionPassword = value; }
}
