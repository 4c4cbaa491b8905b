/*
 * A singleton over the native engine: it reads data store settings and status through
 * RPSCommonService's native facade or RPSWSJNI, starts and imports stores, and passes results on
 * to the console and to mail. A start marks the store RUNNING in RPSDataStoreStatusMonitor only
 * after the native call succeeds, while a cloud import hands its follow-up to a daemon thread. The
 * capacity check loads ALERT_FILE, reads every store's status, turns it into
 * DataStoreThresholdStatus flags for each volume and for memory, and sends one mail per store past
 * a threshold. Errors take different paths per method: logged and turned into an empty array,
 * thrown as a SOAP fault, or passed on as ServiceException.
 */
package com.ca.arcflash.rps.webservice.datastore;

import com.ca.arcflash.rps.common.RPSConfiguration;
import com.ca.arcflash.rps.jni.RPSWSJNI;
import com.ca.arcflash.rps.webservice.data.datastore.DataStoreCommonStatus;
import com.ca.arcflash.rps.webservice.data.datastore.DataStoreRunningState;
import com.ca.arcflash.rps.webservice.data.datastore.DataStoreStatus;
import com.ca.arcflash.rps.webservice.data.datastore.DedupDataRoleStatus;
import com.ca.arcflash.rps.webservice.data.datastore.DedupHashRoleStatus;
import com.ca.arcflash.rps.webservice.data.datastore.DedupInstanceStatus;
import com.ca.arcflash.rps.webservice.data.datastore.DedupPrimaryRoleStatus;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreOperationElement;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreStatusListElem;
import com.ca.arcflash.rps.webservice.data.ds.HashRoleEnvInfo;
import com.ca.arcflash.rps.webservice.service.RPSCommonService;
import com.ca.arcflash.service.edge.EdgeServiceProxyImpl;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.service.util.EmailHelper;
import com.ca.arcflash.webservice.cloudconsole.data.DataStoreUsageDTO;
import com.ca.arcflash.webservice.data.archive.ArchiveCloudDestInfo;
import com.ca.arcflash.webservice.data.backup.EmailAlertBaseSettings;
import com.ca.arcflash.webservice.toedge.IEdgeCM4D2D;
import com.ca.arcserve.edge.app.base.serviceexception.EdgeServiceFaultBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFactory;
import javax.xml.soap.SOAPFault;
import javax.xml.ws.soap.SOAPFaultException;

import org.apache.log4j.Logger;

/**
 * The data stores of this server, kept by the native engine: queries, import from disk or from a
 * cloud bucket, start, reports to the managing console and the capacity alert mail.
 */
public class RPSDataStoreManager {
    private static final Logger logger = Logger.getLogger(RPSDataStoreManager.class);
    /**
     * Created eagerly when the class loads; the class has no instance fields, so sharing the one
     * instance across threads shares no mutable state.
     */
    private static final RPSDataStoreManager instance = new RPSDataStoreManager();

    /**
     * The capacity alert settings in the home folder: the mail server and mail (smtp, smtpPort,
     * mailAuth, mailUser, mailPassword, enableSsl, enableTls, fromAddress, recipients separated by
     * commas, subject, enableHTMLFormat) and the thresholds in percent of free space (or free
     * memory): warningThreshold (default 20) and errorThreshold (default 10).
     */
    public static final String ALERT_FILE = "datastore-alert.properties";

    public static RPSDataStoreManager getInstance() { return instance; }

    /**
     * Queries all stores with "" and collects their datastore_name values in the order returned;
     * the LinkedHashSet keeps that order and drops repeated names. A failed query yields an empty
     * set, since getDataStoreInstance answers a ServiceException with an empty array.
     */
    public Set<String> getAllDataStores() {
        Set<String> set = new LinkedHashSet<String>();
        for (DataStoreSettingInfo info : getDataStoreInstance("")) {
            set.add(info.getDatastore_name());
        }
        return set;
    }

    /**
     * A pass-through to the native facade; a ServiceException reaches the caller unchanged, unlike
     * in getDataStoreInstance.
     */
    public DataStoreSettingInfo getCloudDataStoreInfoFromBucket(ArchiveCloudDestInfo bucket, String encryptionPwd) throws ServiceException {
        return RPSCommonService.getInstance().getRPSNativeFacade().DataStoreGetInstanceFromBucket(bucket, encryptionPwd);
    }

    /**
     * The same pass-through as the bucket variant, for a store on a path; the login and encryption
     * password go to the native call as given.
     */
    public DataStoreSettingInfo getDataStoreInfoFromDisk(String storePath, String user, String password, String encryptionPwd) throws ServiceException {
        return RPSCommonService.getInstance().getRPSNativeFacade().DataStoreGetInstanceFromPath(storePath, user, password, encryptionPwd);
    }

    /** "" = all data stores; empty when there is no such store. */
    public DataStoreSettingInfo[] getDataStoreInstance(String dataStoreUUID) {
        // Every ServiceException, whatever its code, is logged at info and answered with an empty
        // array, so an empty result covers both no match and a failed query.
        try {
            return RPSCommonService.getInstance().getRPSNativeFacade().DataStoreGetInstance(dataStoreUUID);
        } catch (ServiceException e) {
            logger.info("No data store " + dataStoreUUID + ": " + e.getErrorCode());
            return new DataStoreSettingInfo[0];
        }
    }

    /** "" = all data stores; null when there is no such store. */
    public DataStoreStatusListElem[] getDataStoreStatus(String dataStoreUUID) {
        // The native call always returns the status of every store; the filtering by name happens
        // here.
        DataStoreStatusListElem[] all = RPSWSJNI.DataStoreGetStatusList();
        // null or "" returns the native array as it is, which can itself be null.
        if (dataStoreUUID == null || dataStoreUUID.isEmpty())
            return all;
        if (all != null) {
            for (DataStoreStatusListElem elem : all) {
                // Compares against the setting's datastore_name, ignoring case, and returns the
                // first match as a one-element array; a query for "ABC" matches a store named
                // "abc".
                if (dataStoreUUID.equalsIgnoreCase(elem.getDataStoreSetting().getDatastore_name()))
                    return new DataStoreStatusListElem[] { elem };
            }
        }
        // No match, or a null native list, gives null here, whereas getDataStoreInstance gives an
        // empty array.
        return null;
    }

    /** The physical memory of this machine. */
    public HashRoleEnvInfo getHashRoleEnvInfo() {
        HashRoleEnvInfo info = new HashRoleEnvInfo();
        java.lang.management.OperatingSystemMXBean os = ManagementFactory.getOperatingSystemMXBean();
        // The com.sun extension reports the machine's total physical memory; when the platform
        // bean lacks it, the JVM's maximum heap is used instead, which measures the heap limit
        // rather than machine memory.
        if (os instanceof com.sun.management.OperatingSystemMXBean) {
            info.setPhysMemory(((com.sun.management.OperatingSystemMXBean) os).getTotalMemorySize());
        } else {
            info.setPhysMemory(Runtime.getRuntime().maxMemory());
        }
        return info;
    }

    /**
     * Reports a data store's state to the managing console (with its usage sync, status in lower
     * case). Without a console nothing is sent.
     */
    public void reportDataStoreStatus(String dataStoreUUID, DataStoreRunningState state, EdgeServiceFaultBean fault) {
        IEdgeCM4D2D console = EdgeServiceProxyImpl.getInstance().getCPMServiceClient();
        // The client is looked up on each call; a null client ends the report with only a debug
        // log.
        if (console == null) {
            logger.debug("No console to report the state of data store " + dataStoreUUID + " to");
            return;
        }
        DataStoreUsageDTO usage = new DataStoreUsageDTO();
        usage.setDatastoreId(dataStoreUUID);
        // The enum name is lower-cased, so RUNNING is sent as "running".
        usage.setStatus(state.name().toLowerCase());
        // Milliseconds since the epoch, taken at report time rather than at the time the state
        // changed.
        usage.setTimestamp(System.currentTimeMillis());
        List<DataStoreUsageDTO> list = new ArrayList<DataStoreUsageDTO>();
        list.add(usage);
        // The fault, when given, goes only into this log line; the DTO sent to the console carries
        // no fault details.
        logger.info("Report data store " + dataStoreUUID + " as " + state
                + (fault == null ? "" : " (" + fault.getCode() + ": " + fault.getMessage() + ")"));
        // Sends a one-element list; an exception from the console call is not caught here and
        // reaches the caller.
        console.syncDataStoreUsages(list);
    }

    /**
     * Starts a data store. A start that the native engine refuses is thrown as a SOAP fault whose
     * code is the error code.
     */
    public void startDataStoreInstance(DataStoreOperationElement element, IRPSDataStoreOperation operation) {
        String uuid = element.getDataStoreUUID();
        // The operation only appears in this log line, through its toString.
        logger.info("Start data store " + uuid + " for " + operation);
        try {
            RPSCommonService.getInstance().getRPSNativeFacade().DataStoreStartInstance(uuid);
        } catch (ServiceException e) {
            logger.error("Failed to start data store " + uuid + ": " + e.getErrorCode());
            // ServiceException is turned into SOAPFaultException, which is unchecked, so the
            // method needs no throws clause and the client receives the error code as the fault
            // code.
            throw toSOAPFault(e);
        }
        // Reached only after a successful native start, so a failed start leaves the monitor
        // unchanged.
        RPSDataStoreStatusMonitor.getInstance().putDataStoreStatus(uuid, DataStoreRunningState.RUNNING, null, null);
    }

    private static SOAPFaultException toSOAPFault(ServiceException e) {
        try {
            // The message becomes the fault string and the error code the local part of a QName
            // with an empty namespace, so an error code E1 gives the fault code E1; a null error
            // code makes the QName constructor throw IllegalArgumentException.
            SOAPFault fault = SOAPFactory.newInstance().createFault(e.getMessage(), new QName(e.getErrorCode()));
            return new SOAPFaultException(fault);
        } catch (SOAPException se) {
            // A failure to build the fault itself is rethrown unchecked, wrapped in
            // IllegalStateException.
            throw new IllegalStateException(se);
        }
    }

    /**
     * Imports a data store from a cloud bucket: the settings are validated, the native import is
     * started, and a CloudDataStoreImportStatusSynronizer follows it to its end (and starts the
     * store after a successful import). The thread that follows it is returned.
     */
    public Thread importDataStoreInstance(DataStoreSettingInfo settings, ImportDataStoreParameter parameter) throws ServiceException {
        // Validation runs first, with CLOUD_IMPORT and a null second argument; if it throws, no
        // native import starts and no thread is created.
        RPSDataStoreValidator.getInstance().validateRPSDataStore(settings, null, DataStoreOperation.CLOUD_IMPORT, parameter);
        logger.info("Import data store " + settings.getDatastore_name() + " from the cloud");
        // A ServiceException from the native call propagates before any thread exists, so the
        // caller gets either an exception or a running follow-up thread, never both.
        RPSCommonService.getInstance().getRPSNativeFacade().CloudDataStoreImportInstance(settings);
        // The thread name carries the store name, so a store named ds1 gives the thread
        // CloudDataStoreImport-ds1.
        Thread thread = new Thread(new CloudDataStoreImportStatusSynronizer(settings),
                "CloudDataStoreImport-" + settings.getDatastore_name());
        // A daemon thread, so a follow-up still waiting does not hold the JVM open at shutdown.
        thread.setDaemon(true);
        thread.start();
        // Returned already started; a caller can join it to wait for the follow-up to end.
        return thread;
    }

    /**
     * Checks every data store against the capacity thresholds of the alert settings (ALERT_FILE)
     * and mails an alert for each store past a threshold. Without alert settings nothing is
     * checked.
     */
    public void checkDataStoreCapacity() {
        File file = RPSConfiguration.getFile(ALERT_FILE);
        // A missing file turns off the whole check, logged only at debug level.
        if (!file.exists()) {
            logger.debug("No data store alert settings");
            return;
        }
        Properties p = new Properties();
        // try-with-resources closes the stream even when load fails; a read error ends the check
        // without sending any mail.
        try (InputStream in = new FileInputStream(file)) {
            p.load(in);
        } catch (IOException e) {
            logger.error("Failed to read " + file, e);
            return;
        }
        EmailAlertBaseSettings alert = new EmailAlertBaseSettings();
        alert.setSmtp(p.getProperty("smtp"));
        // A missing smtpPort defaults to 25; a value that is not a number throws
        // NumberFormatException out of this method, and so do the two thresholds.
        alert.setSmtpPort(Integer.parseInt(p.getProperty("smtpPort", "25").trim()));
        // Boolean.parseBoolean gives true only for "true" in any letter case; a missing key or any
        // other text gives false.
        alert.setMailAuth(Boolean.parseBoolean(p.getProperty("mailAuth")));
        alert.setMailUser(p.getProperty("mailUser"));
        alert.setMailPassword(p.getProperty("mailPassword"));
        alert.setEnableSsl(Boolean.parseBoolean(p.getProperty("enableSsl")));
        alert.setEnableTls(Boolean.parseBoolean(p.getProperty("enableTls")));
        alert.setFromAddress(p.getProperty("fromAddress"));
        // The value is trimmed and then split on commas with surrounding spaces dropped, so " r1 ,
        // r2 " gives [r1, r2]; a missing key gives a one-element array that holds an empty string.
        alert.setRecipientsAsArray(p.getProperty("recipients", "").trim().split("\\s*,\\s*"));
        alert.setSubject(p.getProperty("subject"));
        alert.setEnableHTMLFormat(Boolean.parseBoolean(p.getProperty("enableHTMLFormat")));
        // The thresholds are percentages of free space: with the defaults, less than 20% free
        // raises a warning and less than 10% an error. Nothing checks that the error threshold is
        // below the warning threshold.
        int warning = Integer.parseInt(p.getProperty("warningThreshold", "20").trim());
        int error = Integer.parseInt(p.getProperty("errorThreshold", "10").trim());

        // Asks for every store; a null status list is treated as empty in the loop below.
        DataStoreStatusListElem[] stores = getDataStoreStatus("");
        for (DataStoreStatusListElem store : stores == null ? new DataStoreStatusListElem[0] : stores) {
            DataStoreThresholdStatus threshold = getThresholdStatus(store.getDataStoreStatus(), warning, error);
            // Stores below every threshold are skipped, so a store gets at most one mail per call,
            // whether it reached a warning or an error.
            if (!threshold.hasReachedThreshold())
                continue;
            logger.info("Data store " + store.getDataStoreSetting().getDisplayName() + " is past a capacity threshold");
            // Each mail is built and sent in turn inside the loop; an exception thrown by
            // sendEmail is not caught here, so it stops the check for the remaining stores.
            new EmailHelper(alert, new RPSDataStoreEmailGenerator(alert, store.getDataStoreSetting(),
                    store.getDataStoreStatus(), threshold)).sendEmail();
        }
    }

    /** Which thresholds (free percent below warning or error) a store's volumes and memory reached. */
    static DataStoreThresholdStatus getThresholdStatus(DataStoreStatus status, int warning, int error) {
        // The common volume is always checked; the dedup parts only when GDD status exists, and
        // for the data and hash roles only the first array element is used. Flags for parts that
        // are not checked stay false.
        DataStoreThresholdStatus t = new DataStoreThresholdStatus();
        DataStoreCommonStatus common = status.getCommonStoreStatus();
        // Warning and error are tested separately, so with the defaults of 20 and 10, a volume
        // with 5% free sets both commonWarning and commonError.
        t.commonWarning = below(common.getDataVolumeFreeSize(), common.getDataVolumeTotalSize(), warning);
        t.commonError = below(common.getDataVolumeFreeSize(), common.getDataVolumeTotalSize(), error);
        DedupInstanceStatus gdd = status.getGDDStoreStatus();
        if (gdd != null) {
            if (gdd.getDataRoleStatusArray() != null && gdd.getDataRoleStatusArray().length > 0) {
                DedupDataRoleStatus data = gdd.getDataRoleStatusArray()[0];
                t.dataWarning = below(data.getDataVolumeFreeSize(), data.getDataVolumeTotalSize(), warning);
                t.dataError = below(data.getDataVolumeFreeSize(), data.getDataVolumeTotalSize(), error);
            }
            DedupPrimaryRoleStatus index = gdd.getPrimaryRoleStatus();
            if (index != null) {
                t.indexWarning = below(index.getIndexVolumeFreeSize(), index.getIndexVolumeTotalSize(), warning);
                t.indexError = below(index.getIndexVolumeFreeSize(), index.getIndexVolumeTotalSize(), error);
            }
            if (gdd.getHashRoleStatusArray() != null && gdd.getHashRoleStatusArray().length > 0) {
                DedupHashRoleStatus hash = gdd.getHashRoleStatusArray()[0];
                t.hashWarning = below(hash.getHashVolumeFreeSize(), hash.getHashVolumeTotalSize(), warning);
                t.hashError = below(hash.getHashVolumeFreeSize(), hash.getHashVolumeTotalSize(), error);
                // Memory compares available against total memory from the hash role, using the
                // same percentages as the volumes.
                t.memWarning = below(hash.getMemAvailSize(), hash.getMemTotalSize(), warning);
                t.memError = below(hash.getMemAvailSize(), hash.getMemTotalSize(), error);
            }
        }
        return t;
    }

    private static boolean below(long free, long total, int percent) {
        // Computes the free share in double, which avoids both the truncation and the long
        // overflow of free*100; free 15 of total 100 gives 15.0, below 20 but not below 10. A
        // total of 0 or less returns false, so a part that reports no size never raises a
        // threshold.
        return total > 0 && free * 100.0 / total < percent;
    }

    /** Which capacity thresholds a data store reached. */
    public static class DataStoreThresholdStatus {
        /**
         * Ten flags, one warning and one error for each of five parts: the common, data, index and
         * hash volumes and the hash memory; only getThresholdStatus sets them.
         */
        private boolean commonWarning, commonError, dataWarning, dataError, indexWarning, indexError;
        private boolean hashWarning, hashError, memWarning, memError;

        public boolean hasReachedErrorThreshold() {
            // True when any one of the five error flags is set.
            return commonError || dataError || indexError || hashError || memError;
        }

        public boolean hasReachedThreshold() {
            // Counts the error flags as well, so a part that reached its error level is reported
            // even if its warning flag is false, as it can be when the error threshold is above
            // the warning threshold.
            return hasReachedErrorThreshold() || commonWarning || dataWarning || indexWarning || hashWarning || memWarning;
        }

        /**
         * These getters expose single flags to the code that receives this object, such as
         * RPSDataStoreEmailGenerator in checkDataStoreCapacity.
         */
        public boolean isCommonPathErrorThresholdReached() { return commonError; }
        public boolean isCommonPathWarningThresholdReached() { return commonWarning; }
        public boolean isDataPathErrorThresholdReached() { return dataError; }
        public boolean isDataPathWarningThresholdReached() { return dataWarning; }
        public boolean isHashMemErrorThresholdReached() { return memError; }
        public boolean isHashMemWarningThresholdReached() { return memWarning; }
        public boolean isHashPathErrorThresholdReached() { return hashError; }
        public boolean isHashPathWarningThresholdReached() { return hashWarning; }
        public boolean isIndexPathErrorThresholdReached() { return indexError; }
        public boolean isIndexPathWarningThresholdReached() { return indexWarning; }
    }
}
