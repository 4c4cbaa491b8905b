package com.ca.arcflash.rps.webservice.job;

public class RPSRepCommonValue {
    public static final int repLaunchErrorCannotConnectRemote = 1; // GEN
    public static final int repLaunchErrorCommon = 2; // GEN
    public static final int repLaunchErrorNoPolicy = 3; // GEN
    public static final int repLaunchErrorPlanDisabled = 4; // GEN
    public static final int repLaunchErrorPolicySetting = 5; // GEN
    public static final int repLaunchErrorVersion = 6; // GEN
    public static final int repLaunchSuccessful = 7; // GEN
}
