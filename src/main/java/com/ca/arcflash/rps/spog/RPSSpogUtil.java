package com.ca.arcflash.rps.spog;

import com.ca.arcflash.rps.webservice.data.policy.RPSReplicationSettings;

public class RPSSpogUtil {
    public static boolean isToArcserveCloud(RPSReplicationSettings settings) { /* GEN */ return false; }
    public static String logActivityCannotConnectTarget(RPSReplicationSettings settings, String nodeName, String nodeUUID, long jobType) { /* GEN */ return null; }
    public static String logActivityCannotConnectTarget(RPSReplicationSettings settings, String nodeName, String nodeUUID, long jobType, long jobId) { /* GEN */ return null; }
}
