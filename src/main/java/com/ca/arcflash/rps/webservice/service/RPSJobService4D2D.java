package com.ca.arcflash.rps.webservice.service;

import com.ca.arcflash.webservice.data.job.rps.BackupJobArg;

import org.apache.log4j.Logger;

/**
 * The jobs that client nodes run against this server.
 */
public class RPSJobService4D2D {
    private static final Logger logger = Logger.getLogger(RPSJobService4D2D.class);
    private static final RPSJobService4D2D instance = new RPSJobService4D2D();

    public static RPSJobService4D2D getInstance() {
        return instance;
    }

    /** Hands the backup job to the native engine, under the job's ID; 0 when it took the job. */
    public long launchBackup(BackupJobArg arg) {
        logger.info("Launch backup job " + arg.getJobId() + " of node " + arg.getD2dServerName() + ", error code " + arg.getErrorCode());
        return RPSCommonService.getInstance().getRPSNativeFacade().submitJob(arg.getJobId(), arg);
    }
}
