package com.ca.arcflash.rps.webservice.util;

import com.ca.arcflash.common.MessageIDEnum;

public class RPSActivityLogUtil {
    public static void writeErrALog(String msg, MessageIDEnum id, String nodeUUID, long jobType) { /* GEN */ }
    public static void writeErrALog(long jobId, MessageIDEnum id, String msg) { /* GEN */ }
    public static void writeErrALog(long jobId, String msg, MessageIDEnum id, String nodeUUID, long jobType) { /* GEN */ }
    public static void writeInfoALog(String msg, MessageIDEnum id, String nodeUUID, long jobType) { /* GEN */ }
    public static void writeInfoALog(long jobId, MessageIDEnum id, String msg) { /* GEN */ }
    public static void writeWarnALog(String msg, MessageIDEnum id, String nodeUUID, long jobType) { /* GEN */ }
    public static void writeWarnALog(long jobId, MessageIDEnum id, String msg) { /* GEN */ }
    public static void writeWarnALog(long jobId, String msg, MessageIDEnum id, String nodeUUID, long jobType) { /* GEN */ }
}
