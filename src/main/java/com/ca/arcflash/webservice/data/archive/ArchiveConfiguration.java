package com.ca.arcflash.webservice.data.archive;

public class ArchiveConfiguration {
    private String strScheduleMode;
    private int iArchiveAfterNBackups;
    private boolean bArchiveAfterBackup;
    private boolean bDailyBackup;
    private boolean bMonthlyBackup;
    private boolean bWeeklyBackup;
    public String getStrScheduleMode() { return strScheduleMode; }
    public void setStrScheduleMode(String value) { this.strScheduleMode = value; }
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
}
