package com.ca.arcflash.rps.spog;

import com.ca.arcflash.common.MessageIDEnum;
import com.ca.arcflash.rps.webservice.data.policy.RPSReplicationSettings;
import com.ca.arcflash.rps.webservice.util.RPSActivityLogUtil;
import com.ca.arcflash.rps.webservice.util.WebServiceMessages;

/**
 * Helpers for replication targets that the cloud console manages.
 */
public class RPSSpogUtil {

    /**
     * A target is in the cloud when the plan's MSP replication settings say so.
     */
    public static boolean isToArcserveCloud(RPSReplicationSettings settings) {
        return settings != null && settings.getMspReplicationSettings() != null
                && settings.getMspReplicationSettings().getIsReplicateToArcserveCloud();
    }

    /**
     * Writes the "cannot connect to the target server" activity message of the node (without a
     * job id) and returns the text for the debug log.
     */
    public static String logActivityCannotConnectTarget(RPSReplicationSettings settings, String nodeName, String nodeUUID, long jobType) {
        String message = getCannotConnectMessage(settings, nodeName);
        RPSActivityLogUtil.writeErrALog(message, MessageIDEnum.MsgID_UninitResKey, nodeUUID, jobType);
        return message;
    }

    /**
     * Writes the "cannot connect to the target server" activity message of the job and returns
     * the text for the debug log.
     */
    public static String logActivityCannotConnectTarget(RPSReplicationSettings settings, String nodeName, String nodeUUID, long jobType, long jobId) {
        String message = getCannotConnectMessage(settings, nodeName);
        RPSActivityLogUtil.writeErrALog(jobId, message, MessageIDEnum.MsgID_UninitResKey, nodeUUID, jobType);
        return message;
    }

    /*
     * A cloud target is shown by the cloud's name, any other by its host name; settings may be
     * null when the plan could not be read.
     */
    private static String getCannotConnectMessage(RPSReplicationSettings settings, String nodeName) {
        String target = "";
        if (isToArcserveCloud(settings)) {
            target = WebServiceMessages.getResource("ArcserveCloud");
        } else if (settings != null && settings.getHostName() != null) {
            target = settings.getHostName();
        }
        return WebServiceMessages.getResource("RPSReplicationSkipJobBecauseCannotConnect", nodeName, target);
    }
}
