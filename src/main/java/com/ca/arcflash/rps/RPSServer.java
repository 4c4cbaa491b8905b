/*
 * Startup entry point. main reads the home folder and the server id, creating both when they are
 * missing. It then calls each job service singleton, starts the queue monitor, the reverse
 * replication thread and both console syncs, and schedules the capacity check. Finally it parks
 * the main thread for good. Every step runs once, in the fixed order written in main.
 */
package com.ca.arcflash.rps;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

import com.ca.arcflash.rps.common.RPSConfiguration;
import com.ca.arcflash.rps.webservice.datastore.RPSDataStoreManager;
import com.ca.arcflash.rps.webservice.replication.RPSReplicationQueueMonitor;
import com.ca.arcflash.rps.webservice.replication.ReverseReplicationMonitor;
import com.ca.arcflash.rps.webservice.service.ArcserveCloudReplicationService;
import com.ca.arcflash.rps.webservice.service.RPSArService;
import com.ca.arcflash.rps.webservice.service.RPSConversionService;
import com.ca.arcflash.rps.webservice.service.RPSFileArchiveService;
import com.ca.arcflash.rps.webservice.service.RPSFileCopyPurgeService;
import com.ca.arcflash.rps.webservice.service.RPSFileCopyService;
import com.ca.arcflash.rps.webservice.service.RPSFsCatalogService;
import com.ca.arcflash.rps.webservice.service.RPSMergeService;
import com.ca.arcflash.rps.webservice.service.RPSReplicationService;
import com.ca.arcflash.rps.webservice.service.RPSReplicationThrottleService;
import com.ca.arcflash.rps.webservice.service.RPSSyncDSInfoToSPOGService;
import com.ca.arcflash.rps.webservice.service.RPSSyncStatusToSPOGService;
import com.ca.arcflash.rps.webservice.service.RPSVirtualStandbyService;
import com.ca.arcflash.rps.webservice.util.RPSNamedThreadFactory;

/**
 * Starts the recovery point server on the home folder named by rps.home: the job services and
 * their Quartz schedulers, the replication queue monitor, the reverse replication monitor, the
 * two console sync services and the hourly data store capacity check; then keeps running until
 * stopped.
 */
public class RPSServer {
    private static final Logger logger = Logger.getLogger(RPSServer.class);

    public static void main(String[] args) throws InterruptedException {
        // getHome creates the home folder, and getRPSNodeID writes a new UUID into rps.properties
        // on the first start, so this log line already has those side effects.
        logger.info("Recovery point server starting, home folder " + RPSConfiguration.getHome()
                + ", server id " + RPSConfiguration.getRPSNodeID());
        // The returned singletons are discarded; these eleven calls are made only for what each
        // getInstance does when it is first called.
        ArcserveCloudReplicationService.getInstance();
        RPSReplicationService.getInstance();
        RPSMergeService.getInstance();
        RPSFileCopyService.getInstance();
        RPSFileCopyPurgeService.getInstance();
        RPSFileArchiveService.getInstance();
        RPSReplicationThrottleService.getInstance();
        RPSFsCatalogService.getInstance();
        RPSConversionService.getInstance();
        RPSArService.getInstance();
        RPSVirtualStandbyService.getInstance();
        RPSReplicationQueueMonitor.startReplicationQueueMonitor();
        // The monitor is a Runnable run on its own named thread; because it is created from main,
        // that thread is non-daemon and keeps the JVM alive by itself.
        new Thread(ReverseReplicationMonitor.getInstance(), "ReverseReplicationMonitor").start();
        RPSSyncDSInfoToSPOGService.getInstance().startSync();
        RPSSyncStatusToSPOGService.getInstance().startSync();
        // The first check runs at once, and each later one starts an hour after the previous run
        // ends; if a run throws, the executor schedules no further checks.
        Executors.newSingleThreadScheduledExecutor(new RPSNamedThreadFactory("DataStoreCapacityCheck"))
                .scheduleWithFixedDelay(RPSDataStoreManager.getInstance()::checkDataStoreCapacity, 0, 1, TimeUnit.HOURS);
        logger.info("Recovery point server started");
        // A thread joining itself never returns, so main blocks here forever; an interrupt ends
        // main with InterruptedException while the other threads go on running.
        Thread.currentThread().join();
    }
}
