package com.ca.arcflash.rps.webservice.job;

/**
 * Results of launching a replication job. 0 is success; the errors are negative and differ from
 * -101 (node busy) and -998 (data store lock refused), which travel in the same result.
 */
public class RPSRepCommonValue {
    public static final int repLaunchSuccessful = 0;
    public static final int repLaunchErrorCommon = -1;
    public static final int repLaunchErrorCannotConnectRemote = -2;
    public static final int repLaunchErrorNoPolicy = -3;
    public static final int repLaunchErrorPolicySetting = -4;
    public static final int repLaunchErrorVersion = -5;
    public static final int repLaunchErrorPlanDisabled = -6;
}
