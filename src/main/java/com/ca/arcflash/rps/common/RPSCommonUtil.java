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
import java.util.ArrayList;
import org.apache.log4j.Logger;
import com.ca.arcflash.common.StringUtil;
import com.ca.arcflash.rps.webservice.data.datastore.DataStoreRunningState;
import com.ca.arcflash.rps.webservice.registration.RPSRegInfo;
import com.ca.arcflash.rps.webservice.registration.RPSRegistration;
import com.ca.arcflash.service.common.WebServiceErrorMessages;
import com.ca.arcflash.service.jni.CommonNativeInstance;
import com.ca.arcflash.webservice.AxisFault;
import com.ca.arcflash.webservice.FlashServiceErrorCode;

public class RPSCommonUtil {
    /**
     * The service error code of a data store error of the native engine: a code that is a
     * service error code already stays; any other is a general service error.
     */
    public static String DataStoreMapErrorCodes(String nativeErrorCode) {
        if (nativeErrorCode != null) {
            String text = WebServiceErrorMessages.getServiceError(nativeErrorCode, null);
            if (text != null && !text.equals(nativeErrorCode))
                return nativeErrorCode;
        }
        return FlashServiceErrorCode.Common_ErrorOccursInService;
    }
    /**
     * Connects to the replication target of the settings (protocol 0 http, 1 https); null when it
     * cannot be reached.
     */
    public static RPSWebServiceClientProxy connectToRemoteRPSBySetting(RPSReplicationSettings settings) {
        if (settings == null) {
            return null;
        }
        try {
            return com.ca.arcflash.rps.webservice.RPSWebServiceFactory.getRPSService4D2D(
                    settings.getProtocol() == 1 ? "https" : "http", settings.getHostName(), settings.getPort());
        } catch (Exception e) {
            Logger.getLogger(RPSCommonUtil.class).error(
                    "Failed to connect to the server " + settings.getHostName() + ":" + settings.getPort(), e);
            return null;
        }
    }
    /**
     * As connectToRemoteRPSBySetting(settings); with reconnect true the kept connection to the host is
     * dropped first, so the target is reached afresh.
     */
    public static RPSWebServiceClientProxy connectToRemoteRPSBySetting(RPSReplicationSettings settings, boolean reconnect) throws SpogException {
        if (reconnect && settings != null) {
            com.ca.arcflash.rps.webservice.RPSWebServiceFactory.removeHost(settings.getHostName());
        }
        return connectToRemoteRPSBySetting(settings);
    }
    public static List<RegisterNodeInfo> converServerNodeInfo2RegisterNodeInfo(List<RPSD2DServerInfo> nodes) {
        List<RegisterNodeInfo> result = new ArrayList<RegisterNodeInfo>();
        if (nodes == null)
            return result;
        for (RPSD2DServerInfo node : nodes) {
            RegisterNodeInfo info = new RegisterNodeInfo();
            info.setClientUUID(node.getClientUUID());
            result.add(info);
        }
        return result;
    }
    /** Decrypts a secret that the common native library encrypted; null and "" stay as they are. */
    public static String decryptStr(String s) {
        if (StringUtil.isEmptyOrNull(s))
            return s;
        return CommonNativeInstance.getICommonNative().decrypt(s);
    }
    public static JJobHistory generateJobHistory(long jobId, long jobType, String rpsUUID, String d2dUUID, String d2dName, String repSrcUUID, String repDstUUID, String sourceDataStoreUUID, long sourceDataStoreVersion, String targetDataStoreUUID, long targetDataStoreVersion, String planUUID, String targetPlanUUID) {
        JJobHistory history = new JJobHistory();
        history.setJobId(jobId);
        history.setJobType(jobType);
        history.setRpsUUID(rpsUUID);
        history.setD2dUUID(d2dUUID);
        history.setD2dName(d2dName);
        history.setRepSrcUUID(repSrcUUID);
        history.setRepDstUUID(repDstUUID);
        history.setSourceDataStoreUUID(sourceDataStoreUUID);
        history.setSourceDataStoreVersion(sourceDataStoreVersion);
        history.setTargetDataStoreUUID(targetDataStoreUUID);
        history.setTargetDataStoreVersion(targetDataStoreVersion);
        history.setPlanUUID(planUUID);
        history.setTargetPlanUUID(targetPlanUUID);
        return history;
    }
    /** The last folder of a session root path ("name[guid]"), with '\\' or '/' as separator. */
    public static String getHostFolderFromDestinationPath(String sessionRootPath) {
        if (sessionRootPath == null)
            return null;
        String path = sessionRootPath;
        while (path.length() > 1 && (path.endsWith("\\") || path.endsWith("/")))
            path = path.substring(0, path.length() - 1);
        int index = Math.max(path.lastIndexOf('\\'), path.lastIndexOf('/'));
        return path.substring(index + 1);
    }
    /** Properties of an in-memory Quartz scheduler of that name with its own thread pool. */
    public static Properties getJobPropertiesTemplate(String schedulerName) {
        Properties p = new Properties();
        p.setProperty("org.quartz.scheduler.instanceName", schedulerName);
        p.setProperty("org.quartz.scheduler.instanceId", "AUTO");
        p.setProperty("org.quartz.scheduler.skipUpdateCheck", "true");
        p.setProperty("org.quartz.threadPool.class", "org.quartz.simpl.SimpleThreadPool");
        p.setProperty("org.quartz.threadPool.threadCount", "10");
        p.setProperty("org.quartz.threadPool.threadPriority", "5");
        p.setProperty("org.quartz.threadPool.threadNamePrefix", schedulerName + "_Worker");
        p.setProperty("org.quartz.jobStore.class", "org.quartz.simpl.RAMJobStore");
        p.setProperty("org.quartz.jobStore.misfireThreshold", "60000");
        return p;
    }
    /** This server's name (rps.name of rps.properties, else the machine's host name). */
    public static String getLocalServername() {
        return RPSCommonFunction.getInstance().GetRPSRole().getLocalServerInfo().getClientName();
    }
    /** The longest path the data store paths are measured against (the Windows MAX_PATH). */
    public static long getPathMaxLength() {
        return 260L;
    }
    /** The server name of the replication target's proxy entry: the target host. */
    public static String getRemoteProxyNameBySetting(RPSReplicationSettings settings) {
        return settings == null ? "" : settings.getHostName();
    }
    /** The target server's UUID from the settings; "" when there are no settings. */
    public static String getRemoteRPSUUID(RPSReplicationSettings settings) {
        if (settings == null || settings.getUuid() == null) {
            return "";
        }
        return settings.getUuid();
    }
    /** A job runs only on a running data store, whatever its type. */
    public static boolean isJobCanRunByDataStoreStatus(long overallStatus, long jobType) {
        return overallStatus == DataStoreRunningState.RUNNING.getValue();
    }
    /** Whether this server is registered as managed by the cloud console. */
    public static boolean isManageBySpog() {
        RPSRegInfo info = RPSRegistration.getInstance().getRPSRegInfo();
        return info != null && info.isManagedByArcserveCloud();
    }
    /** The name of a job type, for messages and job scripts. */
    public static String jobType2String(long jobType) {
        switch ((int) jobType) {
        case 0:
        case 90:
        case 95:
            return "Backup";
        case 3:
            return "Virtual Machine Backup";
        case 22:
            return "Replication (Outbound)";
        case 24:
            return "Replication (Inbound)";
        case 44:
            return "Reverse Replication (Inbound)";
        case 45:
            return "Reverse Replication (Outbound)";
        case 91:
            return "File Share Backup";
        case 101:
            return "Replication to Cloud";
        case 102:
            return "Download from Cloud";
        default:
            return "Job (type " + jobType + ")";
        }
    }
    /** Builds (does not throw) the service error of that code and arguments, caused by cause. */
    public static ServiceException processInternalException(String errorCode, Object[] args, Throwable cause) {
        ServiceException e = new ServiceException(errorCode, args);
        if (cause != null)
            e.initCause(cause);
        return e;
    }
    /**
     * The web service fault for an error of a server call: a service error keeps its code and
     * text; any other error is an unhandled one.
     */
    public static RuntimeException processServerException(Exception e) {
        AxisFault fault;
        if (e instanceof ServiceException) {
            fault = AxisFault.fromAxisFault(e.getMessage(), ((ServiceException) e).getErrorCode());
        } else {
            Logger.getLogger(RPSCommonUtil.class).error("Unhandled exception in web service", e);
            fault = AxisFault.fromAxisFault("Unhandled exception in web service",
                    FlashServiceErrorCode.Common_ErrorOccursInService);
        }
        fault.initCause(e);
        return fault;
    }
    /** Drops the kept connection to the policy's replication target, if it has one. */
    public static void removeHostFromCache(RPSPolicy policy) {
        if (policy == null || policy.getRpsSettings() == null
                || policy.getRpsSettings().getRpsReplicationSettings() == null) {
            return;
        }
        com.ca.arcflash.rps.webservice.RPSWebServiceFactory.removeHost(
                policy.getRpsSettings().getRpsReplicationSettings().getHostName());
    }
    /**
     * Opens a connection to the settings' proxy (proxyHostname:proxyPort) and then reaches the
     * target through it; SocketException when either fails.
     */
    public static void tryConnectToRemoteRPSThroughProxy(RPSReplicationSettings settings) throws SocketException {
        java.net.Socket socket = new java.net.Socket();
        try {
            socket.connect(new java.net.InetSocketAddress(settings.getProxyHostname(), settings.getProxyPort()), 10000);
        } catch (SocketException e) {
            throw e;
        } catch (java.io.IOException e) {
            throw new SocketException("Cannot connect to the proxy " + settings.getProxyHostname() + ":"
                    + settings.getProxyPort() + ": " + e.getMessage());
        } finally {
            try {
                socket.close();
            } catch (java.io.IOException e) {
                // closing a socket that failed to connect
            }
        }
        if (connectToRemoteRPSBySetting(settings) == null) {
            throw new SocketException("Cannot connect to the server " + settings.getHostName()
                    + " through the proxy " + settings.getProxyHostname());
        }
    }
}
