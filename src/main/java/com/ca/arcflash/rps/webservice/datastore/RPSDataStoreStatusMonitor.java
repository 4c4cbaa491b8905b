/*
 * Records a data store's running state in a shared properties file by loading the whole file,
 * overwriting that store's four keys and writing every entry back, then logging the change.
 * Callers reach it through the single static instance, and the method is synchronized, so two
 * updates on that instance cannot interleave their load and store and drop each other's keys.
 */
package com.ca.arcflash.rps.webservice.datastore;

import com.ca.arcflash.rps.common.RPSConfiguration;
import com.ca.arcflash.rps.webservice.data.datastore.DataStoreRunningState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Keeps the last known state of each data store with its last error, in
 * configuration/datastore_status.properties of the home folder (<uuid>.state, <uuid>.errorCode,
 * <uuid>.errorMessage, <uuid>.time).
 */
public class RPSDataStoreStatusMonitor {
    private static final Logger logger = Logger.getLogger(RPSDataStoreStatusMonitor.class);
    static final String STATUS_FILE = "datastore_status.properties";
    private static final RPSDataStoreStatusMonitor instance = new RPSDataStoreStatusMonitor();

    public static RPSDataStoreStatusMonitor getInstance() { return instance; }

    public synchronized void putDataStoreStatus(String dataStoreUUID, DataStoreRunningState state, String errorCode, String errorMessage) {
        // The file is loaded again on each call, so entries for other data stores are written back
        // along with this one.
        File file = new File(RPSConfiguration.getConfigurationPath(), STATUS_FILE);
        Properties p = RPSConfiguration.load(file);
        p.setProperty(dataStoreUUID + ".state", state.name());
        // A null error code or message is stored as an empty string, because Properties rejects
        // null values; the log line below still tests the original null.
        p.setProperty(dataStoreUUID + ".errorCode", errorCode == null ? "" : errorCode);
        p.setProperty(dataStoreUUID + ".errorMessage", errorMessage == null ? "" : errorMessage);
        // Milliseconds since the epoch when this status was written.
        p.setProperty(dataStoreUUID + ".time", String.valueOf(System.currentTimeMillis()));
        // A failed write is only logged: the caller is not told, and the status log line below
        // still runs.
        try (OutputStream out = new FileOutputStream(file)) {
            p.store(out, null);
        } catch (IOException e) {
            logger.error("Failed to write " + file, e);
        }
        logger.info("Data store " + dataStoreUUID + " is " + state + (errorCode == null ? "" : " (" + errorCode + ")"));
    }
}
