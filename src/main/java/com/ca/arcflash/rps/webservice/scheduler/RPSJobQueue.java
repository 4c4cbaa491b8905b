package com.ca.arcflash.rps.webservice.scheduler;

import java.util.concurrent.BlockingQueue;

public class RPSJobQueue {
    public static BlockingQueue<Runnable> getWaitingJobQueue(String dataStoreUUID, long jobType) { /* GEN */ return null; }
    public static boolean isJobWaiting(String d2dUUID, long jobType, String dataStoreUUID) { /* GEN */ return false; }
    public static boolean isManuallyBackupIgnoreQueue(String dataStoreUUID) { /* GEN */ return false; }
    public static void saveJobToWaitingQueue(AbstractRPSJob job) { /* GEN */ }
}
