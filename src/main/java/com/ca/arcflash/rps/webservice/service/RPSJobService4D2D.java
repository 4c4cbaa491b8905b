package com.ca.arcflash.rps.webservice.service;

import com.ca.arcflash.webservice.data.job.rps.BackupJobArg;

public class RPSJobService4D2D {
    public static RPSJobService4D2D getInstance() { /* GEN */ return null; }
    public long launchBackup(BackupJobArg arg) { /* GEN */ return 0; }
}
