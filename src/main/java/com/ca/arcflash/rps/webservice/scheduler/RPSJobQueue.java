package com.ca.arcflash.rps.webservice.scheduler;

import com.ca.arcflash.common.CommonRegistryKey;
import com.ca.arcflash.rps.common.RPSConfiguration;
import com.ca.arcflash.rps.common.RPSContext;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.datastore.RPSDataStoreManager;
import com.ca.arcflash.service.WinRegistry;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.log4j.Logger;

/**
 * The job queues of the data stores, one per data store and job type. As many jobs of a queue run
 * at once as the data store's maximum of concurrent jobs (its MaxNodeCount; no limit when the
 * store is unknown); the others wait, in order, and a waiting job runs when a running one ends.
 * A waiting job that leaves its queue runs on the place of the job that ended, so that no job that
 * arrives meanwhile takes it. Each waiting job's context is kept in configuration/JobQueue/<job UUID>.xml.
 */
public class RPSJobQueue {
    private static final Logger logger = Logger.getLogger(RPSJobQueue.class);
    private static final Map<String, BlockingQueue<Runnable>> waitingQueues = new HashMap<String, BlockingQueue<Runnable>>();
    private static final Map<String, Integer> runningJobs = new HashMap<String, Integer>();
    /** Jobs that left their queue and were handed the place of a job that ended. */
    private static final Set<AbstractRPSJob> handedPlaces = new HashSet<AbstractRPSJob>();

    private static String key(String dataStoreUUID, long jobType) {
        return String.valueOf(dataStoreUUID).toLowerCase() + "@" + jobType;
    }

    /** Null when no job of this type ever waited for the data store. */
    public static synchronized BlockingQueue<Runnable> getWaitingJobQueue(String dataStoreUUID, long jobType) {
        return waitingQueues.get(key(dataStoreUUID, jobType));
    }

    public static boolean isJobWaiting(String d2dUUID, long jobType, String dataStoreUUID) {
        BlockingQueue<Runnable> queue = getWaitingJobQueue(dataStoreUUID, jobType);
        if (queue != null) {
            for (Runnable task : queue) {
                if (((RPSJobQueueTask) task).getJob().getD2duuid().equalsIgnoreCase(d2dUUID)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Whether a manual backup of the data store waits as a job of its own instead of being folded
     * into a backup of its node that already waits: registry value ManuallyBackupIgnoreQueue = 1
     * under the server's key \<data store UUID>.
     */
    public static boolean isManuallyBackupIgnoreQueue(String dataStoreUUID) {
        return "1".equals(WinRegistry.readString(WinRegistry.HKEY_LOCAL_MACHINE, CommonRegistryKey.getRPSRegistryRoot() + "\\" + dataStoreUUID,
                "ManuallyBackupIgnoreQueue"));
    }

    /** Saves the context of a waiting job again, after it changed. */
    public static void saveJobToWaitingQueue(AbstractRPSJob job) {
        File f = savedJobFile(job);
        try {
            f.getParentFile().mkdirs();
            String xml = RPSContext.newInstance(RPSJobContext.class).serialize2String(job.getRPSJobContext());
            Files.write(f.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            logger.error("Failed to save waiting job " + job.getJobID() + " to " + f, e);
        }
    }

    private static File savedJobFile(AbstractRPSJob job) {
        return RPSConfiguration.getFile("configuration" + File.separator + "JobQueue" + File.separator + job.jobUUID + ".xml");
    }

    /** Places the job at the end of its queue; the number of waiting jobs, or jobQueueDuplicate. */
    static synchronized int addToWaitingQueue(AbstractRPSJob job) {
        String key = key(job.getDataStoreUUID(), job.getJobType());
        BlockingQueue<Runnable> queue = waitingQueues.get(key);
        if (queue == null) {
            queue = new LinkedBlockingQueue<Runnable>();
            waitingQueues.put(key, queue);
        }
        for (Runnable task : queue) {
            if (((RPSJobQueueTask) task).getJob() == job) {
                return RPSJobQueueErrorCode.jobQueueDuplicate;
            }
        }
        queue.add(new RPSJobQueueTask(job));
        saveJobToWaitingQueue(job);
        logger.info("Job " + job.getJobID() + " for node " + job.getD2dServerName() + " waits in queue " + key + ", " + queue.size() + " waiting");
        return queue.size();
    }

    /**
     * Counts the job as running, unless the queue already runs its data store's maximum; a job
     * handed a place when it left the queue runs on that place.
     */
    static synchronized boolean takeRunningPlace(AbstractRPSJob job) {
        if (handedPlaces.remove(job)) {
            return true;
        }
        String key = key(job.getDataStoreUUID(), job.getJobType());
        int running = runningJobs.containsKey(key) ? runningJobs.get(key) : 0;
        int max = getMaxConcurrentJobs(job.getDataStoreUUID());
        if (max > 0 && running >= max) {
            return false;
        }
        runningJobs.put(key, running + 1);
        return true;
    }

    /** The job no longer runs: the first job waiting in its queue starts on its place, else the place is freed. */
    static void leaveRunningPlace(AbstractRPSJob job) {
        RPSJobQueueTask next = null;
        synchronized (RPSJobQueue.class) {
            String key = key(job.getDataStoreUUID(), job.getJobType());
            BlockingQueue<Runnable> queue = waitingQueues.get(key);
            if (queue != null) {
                next = (RPSJobQueueTask) queue.poll();
            }
            Integer running = runningJobs.get(key);
            if (next != null) {
                handedPlaces.add(next.getJob());
            } else if (running != null && running > 0) {
                runningJobs.put(key, running - 1);
            }
        }
        if (next != null) {
            savedJobFile(next.getJob()).delete();
            logger.info("Start waiting job " + next.getJob().getJobID() + " for node " + next.getJob().getD2dServerName());
            new Thread(next, "RPSJobQueue-" + next.getJob().getJobID()).start();
        }
    }

    private static int getMaxConcurrentJobs(String dataStoreUUID) {
        try {
            DataStoreSettingInfo[] infos = RPSDataStoreManager.getInstance().getDataStoreInstance(dataStoreUUID);
            return infos != null && infos.length > 0 ? infos[0].getMaxNodeCount() : 0;
        } catch (Exception e) {
            logger.error("Failed to get data store " + dataStoreUUID, e);
            return 0;
        }
    }
}
