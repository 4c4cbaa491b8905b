package com.ca.arcflash.rps.common;

import com.ca.arcflash.jni.common.JJobHistory;
import com.ca.arcflash.rps.webservice.RPSWebServiceClientProxy;
import com.ca.arcflash.rps.webservice.data.host.RegisterNodeInfo;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.data.policy.RPSReplicationSettings;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.spog.client.impl.SpogException;
import java.net.SocketException;
import java.util.List;
import java.util.Properties;

public class RPSCommonUtil {
    public static String DataStoreMapErrorCodes(String nativeErrorCode) { /* GEN */ return null; }
    public static RPSWebServiceClientProxy connectToRemoteRPSBySetting(RPSReplicationSettings settings) { /* GEN */ return null; }
    public static RPSWebServiceClientProxy connectToRemoteRPSBySetting(RPSReplicationSettings settings, boolean flag) throws SpogException { /* GEN */ return null; }
    public static List<RegisterNodeInfo> converServerNodeInfo2RegisterNodeInfo(List<RPSD2DServerInfo> nodes) { /* GEN */ return null; }
    public static String decryptStr(String s) { /* GEN */ return null; }
    public static JJobHistory generateJobHistory(long jobId, long jobType, String rpsUUID, String d2dUUID, String d2dName, String repSrcUUID, String repDstUUID, String sourceDataStoreUUID, long sourceDataStoreVersion, String targetDataStoreUUID, long targetDataStoreVersion, String planUUID, String targetPlanUUID) { /* GEN */ return null; }
    public static String getHostFolderFromDestinationPath(String sessionRootPath) { /* GEN */ return null; }
    public static Properties getJobPropertiesTemplate(String schedulerName) { /* GEN */ return null; }
    public static String getLocalServername() { /* GEN */ return null; }
    public static long getPathMaxLength() { /* GEN */ return 0; }
    public static String getRemoteProxyNameBySetting(RPSReplicationSettings settings) { /* GEN */ return null; }
    public static String getRemoteRPSUUID(RPSReplicationSettings settings) { /* GEN */ return null; }
    public static boolean isJobCanRunByDataStoreStatus(long overallStatus, long jobType) { /* GEN */ return false; }
    public static boolean isManageBySpog() { /* GEN */ return false; }
    public static String jobType2String(long jobType) { /* GEN */ return null; }
    public static ServiceException processInternalException(String errorCode, Object[] args, Throwable cause) { /* GEN */ return null; }
    public static RuntimeException processServerException(Exception e) { /* GEN */ return null; }
    public static void removeHostFromCache(RPSPolicy policy) { /* GEN */ }
    public static void tryConnectToRemoteRPSThroughProxy(RPSReplicationSettings settings) throws SocketException { /* GEN */ }
}
