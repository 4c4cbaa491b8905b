// Stand-in for the native engine of the server (data stores, job scripts, job history, the client
// job queue and crypto, reached through JNI). It works on <rps.home>/native/:
//   datastores/<uuid>.xml    a data store's settings (DataStoreSettingInfo, JAXB); a copy is kept
//                            as DataStore.conf in the store's own folder (import from disk reads it)
//   datastores/<uuid>.state  its running state (a DataStoreRunningState name or value)
//   datastores/<uuid>.import the phase of its cloud import (a CloudDataStoreImportPhase value)
//   buckets/<name>/          a cloud bucket (DataStore.conf in it: the settings of the store it holds)
//   jobs/<jobId>.xml         each submitted job script (java.beans.XMLEncoder); <jobId>.end the
//                            status that ended it
//   history.log              job history, one line per record
//   replicated.properties    when each session folder was last handed to a replication
//   clientjobs/              in-bound client jobs: a caller drops <name>.job (a properties file of
//                            JRPSJobInfo's properties: jobId, d2duuid, userName, password, ...); the
//                            answer is written beside it as <name>.run or <name>.stop (reason code)
//   key                      the crypto key (see CommonNativeInstance)
// Volume sizes are read from the stores' real folders. Reverse-replicated sessions are files
// <session>.rrs (properties JobFinishTime, KeepDays, RetentionType, SessionBucket) in a node
// folder "<node name>[<node id>]" of a store's common path.
package com.ca.arcflash.rps.jni;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.XMLEncoder;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.xml.bind.JAXB;

import org.apache.log4j.Logger;

import com.ca.arcflash.jni.common.JJobHistory;
import com.ca.arcflash.rps.common.RPSConfiguration;
import com.ca.arcflash.rps.jni.model.JArcserveCloudJobScript;
import com.ca.arcflash.rps.jni.model.JRPSJobInfo;
import com.ca.arcflash.rps.jni.model.JReplicationJobScript;
import com.ca.arcflash.rps.webservice.data.datastore.CloudDataStoreImportPhase;
import com.ca.arcflash.rps.webservice.data.datastore.CloudDatastoreImportStatus;
import com.ca.arcflash.rps.webservice.data.datastore.DataStoreCommonStatus;
import com.ca.arcflash.rps.webservice.data.datastore.DataStoreRunningState;
import com.ca.arcflash.rps.webservice.data.datastore.DataStoreStatus;
import com.ca.arcflash.rps.webservice.data.datastore.DedupDataRoleStatus;
import com.ca.arcflash.rps.webservice.data.datastore.DedupHashRoleStatus;
import com.ca.arcflash.rps.webservice.data.datastore.DedupInstanceStatus;
import com.ca.arcflash.rps.webservice.data.datastore.DedupPrimaryRoleStatus;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreStatusListElem;
import com.ca.arcflash.rps.webservice.data.ds.DedupSettingInfo;
import com.ca.arcflash.rps.webservice.replication.RevRepExpiredSession;
import com.ca.arcflash.rps.webservice.replication.RevRepExpiredSessionByNode;
import com.ca.arcflash.service.WinRegistry;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.service.jni.CommonNativeInstance;
import com.ca.arcflash.webservice.FlashServiceErrorCode;
import com.ca.arcflash.webservice.data.FlashJobMonitor;
import com.ca.arcflash.webservice.data.archive.ArchiveCloudDestInfo;

public class RPSNativeFacade {
    private static final Logger logger = Logger.getLogger(RPSNativeFacade.class);
    static final String STORE_SETTINGS_FILE = "DataStore.conf";
    private static final long POLL_MILLIS = 200;

    private final AtomicLong queueCounter = new AtomicLong();
    private final Set<Long> openQueues = Collections.synchronizedSet(new HashSet<Long>());
    /** .job files already handed out, by absolute path. */
    private final Set<String> takenJobs = Collections.synchronizedSet(new HashSet<String>());
    /** The .job file each handed-out JRPSJobInfo came from. */
    private final Map<JRPSJobInfo, File> jobFiles = Collections.synchronizedMap(new WeakHashMap<JRPSJobInfo, File>());
    private final AtomicLong jobCounter = new AtomicLong();

    // ---- folders

    static File nativeFolder(String name) {
        File f = new File(RPSConfiguration.getFile("native"), name);
        f.mkdirs();
        return f;
    }

    /** A store's file; an existing one is found whatever the letter case of the store's id. */
    private static File storeFile(String uuid, String ext) {
        File folder = nativeFolder("datastores");
        File[] found = folder.listFiles((d, n) -> n.equalsIgnoreCase(uuid + ext));
        return found != null && found.length > 0 ? found[0] : new File(folder, uuid + ext);
    }

    private static File bucketFolder(String bucketName) {
        return new File(nativeFolder("buckets"), bucketName == null ? "" : bucketName);
    }

    // ---- data stores

    static DataStoreSettingInfo readStore(File file) {
        if (!file.isFile())
            return null;
        return JAXB.unmarshal(file, DataStoreSettingInfo.class);
    }

    static List<DataStoreSettingInfo> allStores() {
        List<DataStoreSettingInfo> list = new ArrayList<DataStoreSettingInfo>();
        File[] files = nativeFolder("datastores").listFiles((d, n) -> n.endsWith(".xml"));
        if (files != null) {
            Arrays.sort(files);
            for (File f : files)
                list.add(readStore(f));
        }
        return list;
    }

    private static void saveStore(DataStoreSettingInfo settings) {
        JAXB.marshal(settings, storeFile(settings.getDatastore_name(), ".xml"));
        if (settings.getDSCommSetting() != null && settings.getDSCommSetting().getStorePath() != null) {
            File folder = new File(settings.getDSCommSetting().getStorePath());
            folder.mkdirs();
            JAXB.marshal(settings, new File(folder, STORE_SETTINGS_FILE));
        }
    }

    static DataStoreRunningState readState(String uuid) {
        File f = storeFile(uuid, ".state");
        if (!f.isFile())
            return DataStoreRunningState.STOPPED;
        String text = readText(f);
        try {
            return DataStoreRunningState.parseInt(Integer.parseInt(text));
        } catch (NumberFormatException e) {
            for (DataStoreRunningState s : DataStoreRunningState.values())
                if (s.name().equalsIgnoreCase(text))
                    return s;
            return DataStoreRunningState.UNKNOWN;
        }
    }

    private static void writeState(String uuid, DataStoreRunningState state) {
        writeText(storeFile(uuid, ".state"), state.name());
    }

    /** "" = every store; an unknown id is refused with RPS_DATASTORE_INSTANCE_NOT_EXISTS. */
    public DataStoreSettingInfo[] DataStoreGetInstance(String dataStoreUUID) throws ServiceException {
        if (dataStoreUUID == null || dataStoreUUID.isEmpty())
            return allStores().toArray(new DataStoreSettingInfo[0]);
        DataStoreSettingInfo info = readStore(storeFile(dataStoreUUID, ".xml"));
        if (info == null)
            throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_INSTANCE_NOT_EXISTS, dataStoreUUID);
        return new DataStoreSettingInfo[] { info };
    }

    /** The settings kept in a store's folder (import from disk). */
    public DataStoreSettingInfo DataStoreGetInstanceFromPath(String storePath, String user, String password, String encryptionPwd) throws ServiceException {
        DataStoreSettingInfo info = storePath == null ? null : readStore(new File(storePath, STORE_SETTINGS_FILE));
        if (info == null)
            throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_STORE_PATH_INVALID, storePath);
        return info;
    }

    /** The settings of the store that a bucket holds (cloud import). */
    public DataStoreSettingInfo DataStoreGetInstanceFromBucket(ArchiveCloudDestInfo bucket, String encryptionPwd) throws ServiceException {
        DataStoreSettingInfo info = readStore(new File(bucketFolder(bucket.getcloudBucketName()), STORE_SETTINGS_FILE));
        if (info == null)
            throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_STORE_PATH_INVALID, bucket.getcloudBucketName());
        return info;
    }

    /** Starts a store: each of its folders must be (or become) a folder. */
    public void DataStoreStartInstance(String dataStoreUUID) throws ServiceException {
        DataStoreSettingInfo info = DataStoreGetInstance(dataStoreUUID)[0];
        List<String> paths = new ArrayList<String>();
        paths.add(info.getDSCommSetting() == null ? null : info.getDSCommSetting().getStorePath());
        DedupSettingInfo gdd = info.getGDDSetting();
        if (info.getEnableGDD() > 0 && gdd != null) {
            paths.add(gdd.getIndexStorePath());
            paths.add(gdd.getHashStorePath());
            if (gdd.getEnableCloudStorage() == 0)
                paths.add(gdd.getDataStorePath());
        }
        for (String path : paths) {
            if (path == null || !(new File(path).mkdirs() || new File(path).isDirectory())) {
                writeState(dataStoreUUID, DataStoreRunningState.STOPPED);
                throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_STORE_PATH_INVALID, path);
            }
        }
        writeState(dataStoreUUID, DataStoreRunningState.RUNNING);
    }

    /** Starts the import of a cloud store; CloudDataStoreImportInstanceStatus carries it on. */
    public void CloudDataStoreImportInstance(DataStoreSettingInfo settings) {
        writeText(storeFile(settings.getDatastore_name(), ".import"),
                String.valueOf(CloudDataStoreImportPhase.STAGE_GET_SYNC_STATUS.getValue()));
    }

    /**
     * Each call does the next part of the import and gives the phase reached: first the bucket is
     * checked and its files are downloaded into the store's folder, then the hash folder is built,
     * junk (*.tmp) is cleaned up and the settings are saved (the store stays stopped).
     */
    public CloudDatastoreImportStatus CloudDataStoreImportInstanceStatus(DataStoreSettingInfo settings) {
        String uuid = settings.getDatastore_name();
        File phaseFile = storeFile(uuid, ".import");
        int phase = phaseFile.isFile() ? Integer.parseInt(readText(phaseFile)) : CloudDataStoreImportPhase.IMPORT_LOCAL_FAILED.getValue();
        File storeFolder = new File(settings.getDSCommSetting().getStorePath());
        DedupSettingInfo gdd = settings.getGDDSetting();
        if (phase == CloudDataStoreImportPhase.STAGE_GET_SYNC_STATUS.getValue()) {
            File bucket = gdd == null || gdd.getArchiveCloudDestInfo() == null ? null
                    : bucketFolder(gdd.getArchiveCloudDestInfo().getcloudBucketName());
            if (bucket == null || !bucket.isDirectory()) {
                phase = CloudDataStoreImportPhase.STAGE_GET_SYNC_STATUS_FAILED.getValue();
            } else {
                try {
                    copyTree(bucket, storeFolder);
                    phase = CloudDataStoreImportPhase.STAGE_REBUILD_HASH.getValue();
                } catch (IOException e) {
                    logger.error("Failed to download " + bucket, e);
                    phase = CloudDataStoreImportPhase.STAGE_DOWNLOAD_FILES_FAILED.getValue();
                }
            }
        } else if (phase == CloudDataStoreImportPhase.STAGE_REBUILD_HASH.getValue()) {
            File hash = gdd == null || gdd.getHashStorePath() == null ? null : new File(gdd.getHashStorePath());
            if (hash != null && !(hash.mkdirs() || hash.isDirectory())) {
                phase = CloudDataStoreImportPhase.STAGE_REBUILD_HASH_FAILED.getValue();
            } else if (!deleteJunk(storeFolder)) {
                phase = CloudDataStoreImportPhase.STAGE_CLEANUP_JUNK_DATA_FAILED.getValue();
            } else {
                try {
                    saveStore(settings);
                    writeState(uuid, DataStoreRunningState.STOPPED);
                    phase = CloudDataStoreImportPhase.IMPORT_LOCAL_SUCCESS.getValue();
                } catch (RuntimeException e) {
                    logger.error("Failed to save the settings of " + uuid, e);
                    phase = CloudDataStoreImportPhase.STAGE_SAVE_SETTINGS_FAILED.getValue();
                }
            }
        }
        writeText(phaseFile, String.valueOf(phase));
        CloudDatastoreImportStatus status = new CloudDatastoreImportStatus();
        status.setImportPhase(phase);
        return status;
    }

    /** For a dedup store: the larger of its required memory setting and its hash data. */
    public long DataStoreGetDedupeRequiredMinMemSize(String dataStoreUUID) {
        DataStoreSettingInfo info = readStore(storeFile(dataStoreUUID, ".xml"));
        if (info == null || info.getEnableGDD() <= 0 || info.getGDDSetting() == null)
            return 0;
        DedupSettingInfo gdd = info.getGDDSetting();
        return Math.max(gdd.getMemMinRequireSize(), folderSize(gdd.getHashStorePath() == null ? null : new File(gdd.getHashStorePath())));
    }

    /** Whether the volume of the path (or of its nearest existing parent) has the free space. */
    public boolean DataStoreVerifyPathValidFreeSpace(String path, String user, String password, long minFreeBytes) {
        File existing = nearestExisting(path);
        return existing != null && existing.getUsableSpace() >= minFreeBytes;
    }

    /** SHA-256 of the store folder and its encryption password; null when there is no such folder. */
    public String GetRPSDatastoreHashKey(String storePath, String user, String password, String encryptionPwd) {
        File folder = storePath == null ? null : new File(storePath);
        if (folder == null || !folder.isDirectory())
            return null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] digest = md.digest((folder.getCanonicalPath() + "|" + (encryptionPwd == null ? "" : encryptionPwd))
                    .getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest)
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            logger.error("Failed to make the hash key of " + storePath, e);
            return null;
        }
    }

    /** The nodes of a store that hold reverse-replicated sessions (*.rrs files). */
    public RevRepExpiredSessionByNode[] GetRevRepExpiredSessionsByNode(String dataStoreUUID) {
        List<RevRepExpiredSessionByNode> nodes = new ArrayList<RevRepExpiredSessionByNode>();
        DataStoreSettingInfo info = readStore(storeFile(dataStoreUUID, ".xml"));
        File[] folders = info == null || info.getDSCommSetting() == null || info.getDSCommSetting().getStorePath() == null ? null
                : new File(info.getDSCommSetting().getStorePath()).listFiles(File::isDirectory);
        if (folders != null) {
            Arrays.sort(folders);
            for (File folder : folders) {
                File[] sessions = folder.listFiles((d, n) -> n.endsWith(".rrs"));
                String name = folder.getName();
                int open = name.lastIndexOf('[');
                if (sessions == null || sessions.length == 0 || open < 0 || !name.endsWith("]"))
                    continue;
                Arrays.sort(sessions);
                RevRepExpiredSessionByNode node = new RevRepExpiredSessionByNode();
                node.setNodeName(name.substring(0, open));
                node.setNodeGUID(name.substring(open + 1, name.length() - 1));
                node.setBackupDest(folder.getPath());
                node.setDSGUID(dataStoreUUID);
                node.setDSName(info.getDisplayName());
                List<RevRepExpiredSession> list = new ArrayList<RevRepExpiredSession>();
                for (File f : sessions) {
                    Properties p = RPSConfiguration.load(f);
                    RevRepExpiredSession s = new RevRepExpiredSession();
                    s.setJobFinishTime(p.getProperty("JobFinishTime"));
                    s.setKeepDays(Integer.parseInt(p.getProperty("KeepDays", "0").trim()));
                    s.setRetentionType(Integer.parseInt(p.getProperty("RetentionType", "0").trim()));
                    if (p.getProperty("SessionBucket") != null)
                        node.setSessionBucket(p.getProperty("SessionBucket"));
                    list.add(s);
                }
                node.setRevRepExpiredSessionList(list);
                nodes.add(node);
            }
        }
        return nodes.toArray(new RevRepExpiredSessionByNode[0]);
    }

    // ---- jobs

    public long replicate(JReplicationJobScript script) {
        markReplicated(script.getDestinationRootPath());
        return writeJob(script.getJobID(), script);
    }

    public long arcserveReplicate(JArcserveCloudJobScript script) {
        markReplicated(script.getPwszBackupDestination());
        return writeJob(script.getUlJobID(), script);
    }

    /** Any other job that a service submits (its script: a bean, or a map of its values). */
    public long submitJob(long jobId, Object script) {
        return writeJob(jobId, script);
    }

    private long writeJob(long jobId, Object script) {
        File folder = nativeFolder("jobs");
        File file;
        if (jobId > 0) {
            file = new File(folder, jobId + ".xml");
        } else {
            do {
                file = new File(folder, "unnumbered-" + jobCounter.incrementAndGet() + ".xml");
            } while (file.exists());
        }
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
                XMLEncoder encoder = new XMLEncoder(out)) {
            encoder.setExceptionListener(e -> logger.warn("Job script " + jobId + ": " + e.getMessage()));
            encoder.writeObject(script);
        } catch (IOException e) {
            logger.error("Failed to write the job script " + file, e);
            return -1;
        }
        return 0;
    }

    public long updateRPSJobHistory(JJobHistory history) {
        appendLine(new File(RPSConfiguration.getFile("native"), "history.log"), new Date() + " " + describe(history) + " ");
        return 0;
    }

    public void DeleteJobHistoryByPlan(String planUUID) {
        File file = new File(RPSConfiguration.getFile("native"), "history.log");
        synchronized (RPSNativeFacade.class) {
            if (!file.isFile())
                return;
            try {
                List<String> kept = new ArrayList<String>();
                for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8))
                    if (!line.contains(" planUUID=" + planUUID + " "))
                        kept.add(line);
                Files.write(file.toPath(), kept, StandardCharsets.UTF_8);
            } catch (IOException e) {
                logger.error("Failed to purge the history of " + planUUID, e);
            }
        }
    }

    /**
     * The job monitor of a job: running until jobs/<jobId>.end holds the status that ended it,
     * then finished with that status.
     */
    public FlashJobMonitor getJobMonitor(long jobId, FlashJobMonitor monitor) {
        monitor.setJobId(jobId);
        File end = new File(nativeFolder("jobs"), jobId + ".end");
        if (end.isFile()) {
            monitor.setJobStatus(Long.parseLong(readText(end).trim()));
            monitor.setFinished(true);
        }
        return monitor;
    }

    public void markRPSJobEnd(long jobId, int status) {
        writeText(new File(nativeFolder("jobs"), jobId + ".end"), String.valueOf(status));
    }

    /** Whether the session folder holds anything newer than its last replication. */
    public boolean rpsCheckNewSessionsToReplicate(String sessionRootPath, String user, String password) {
        if (sessionRootPath == null)
            return false;
        File root = new File(sessionRootPath);
        String last = RPSConfiguration.load(new File(RPSConfiguration.getFile("native"), "replicated.properties"))
                .getProperty(key(root));
        return newerThan(root, last == null ? Long.MIN_VALUE : Long.parseLong(last));
    }

    private synchronized void markReplicated(String sessionRootPath) {
        if (sessionRootPath == null || sessionRootPath.isEmpty())
            return;
        File file = new File(RPSConfiguration.getFile("native"), "replicated.properties");
        Properties p = RPSConfiguration.load(file);
        p.setProperty(key(new File(sessionRootPath)), String.valueOf(System.currentTimeMillis()));
        try (OutputStream out = new FileOutputStream(file)) {
            p.store(out, null);
        } catch (IOException e) {
            logger.error("Failed to write " + file, e);
        }
    }

    // ---- client job queue

    public long rpsCreateClientJobSharedQueue() {
        nativeFolder("clientjobs");
        long handle = queueCounter.incrementAndGet();
        openQueues.add(handle);
        return handle;
    }

    public void rpsDestroyClientJobSharedQueue(long queueHandle) {
        openQueues.remove(queueHandle);
    }

    /** Waits for the next <name>.job with no answer yet and fills out from it; false once the queue is destroyed. */
    public boolean rpsWaitForNewClientJobArrival(long queueHandle, JRPSJobInfo out) {
        while (openQueues.contains(queueHandle)) {
            File[] jobs = nativeFolder("clientjobs").listFiles((d, n) -> n.endsWith(".job"));
            if (jobs != null) {
                Arrays.sort(jobs, (a, b) -> a.lastModified() != b.lastModified()
                        ? Long.compare(a.lastModified(), b.lastModified()) : a.getName().compareTo(b.getName()));
                for (File job : jobs) {
                    if (answer(job, ".run").exists() || answer(job, ".stop").exists()
                            || !takenJobs.add(job.getAbsolutePath()))
                        continue;
                    fill(out, RPSConfiguration.load(job));
                    jobFiles.put(out, job);
                    return true;
                }
            }
            try {
                Thread.sleep(POLL_MILLIS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    public boolean rpsSendClientJobRunCmdOnJobArrival(JRPSJobInfo job) {
        File file = jobFile(job);
        if (file == null)
            return false;
        writeText(answer(file, ".run"), "0");
        return true;
    }

    public void rpsSendClientJobStopCmdOnJobArrival(JRPSJobInfo job, int reasonCode) {
        File file = jobFile(job);
        if (file != null)
            writeText(answer(file, ".stop"), String.valueOf(reasonCode));
    }

    /** The .job file the job came from, or else the one with its job id. */
    private File jobFile(JRPSJobInfo job) {
        File file = jobFiles.get(job);
        if (file != null)
            return file;
        File[] jobs = nativeFolder("clientjobs").listFiles((d, n) -> n.endsWith(".job"));
        if (jobs != null)
            for (File f : jobs)
                if (String.valueOf(job.getJobId()).equals(RPSConfiguration.load(f).getProperty("jobId", "").trim()))
                    return f;
        logger.error("No client job file for job " + job.getJobId());
        return null;
    }

    private static File answer(File job, String ext) {
        String name = job.getName();
        return new File(job.getParentFile(), name.substring(0, name.length() - ".job".length()) + ext);
    }

    /** Sets each String, number and boolean property of the bean that the properties name. */
    private static void fill(Object bean, Properties p) {
        try {
            BeanInfo info = Introspector.getBeanInfo(bean.getClass());
            for (PropertyDescriptor pd : info.getPropertyDescriptors()) {
                String value = p.getProperty(pd.getName());
                if (value == null || pd.getWriteMethod() == null)
                    continue;
                Class<?> t = pd.getPropertyType();
                Object v = t == String.class ? value
                        : t == long.class ? (Object) Long.parseLong(value.trim())
                        : t == int.class ? (Object) Integer.parseInt(value.trim())
                        : t == boolean.class ? (Object) Boolean.parseBoolean(value.trim()) : null;
                if (v != null)
                    pd.getWriteMethod().invoke(bean, v);
            }
        } catch (Exception e) {
            logger.error("Failed to read a client job", e);
        }
    }

    // ---- crypto and other

    public String decrypt(String cipher) {
        return CommonNativeInstance.getICommonNative().decrypt(cipher);
    }

    /** Installed when the registry names an existing install folder of the tape backup agent. */
    public boolean isASBUAgentInstalled() {
        String path = WinRegistry.readString(WinRegistry.HKEY_LOCAL_MACHINE, "SOFTWARE\\ASBU\\Agent", "Path");
        return path != null && !path.isEmpty() && new File(path).isDirectory();
    }

    /**
     * 1 when the bucket (a folder under native/buckets) exists, 2 when it holds a data store (its
     * DataStore.conf), 0 when there is no such bucket.
     */
    public long isBucketExists(ArchiveCloudDestInfo dest) {
        String name = dest == null ? null : dest.getcloudBucketName();
        if (name == null || name.isEmpty() || !bucketFolder(name).isDirectory())
            return 0;
        return new File(bucketFolder(name), STORE_SETTINGS_FILE).isFile() ? 2 : 1;
    }

    // ---- status of the stores (RPSWSJNI)

    DataStoreStatusListElem[] statusList() {
        List<DataStoreStatusListElem> list = new ArrayList<DataStoreStatusListElem>();
        for (DataStoreSettingInfo info : allStores()) {
            DataStoreStatusListElem elem = new DataStoreStatusListElem();
            elem.setDataStoreSetting(info);
            elem.setDataStoreStatus(status(info));
            list.add(elem);
        }
        return list.toArray(new DataStoreStatusListElem[0]);
    }

    private static DataStoreStatus status(DataStoreSettingInfo info) {
        DataStoreStatus status = new DataStoreStatus();
        status.setOverallStatus(readState(info.getDatastore_name()).getValue());
        File common = info.getDSCommSetting() == null || info.getDSCommSetting().getStorePath() == null ? null
                : new File(info.getDSCommSetting().getStorePath());
        DataStoreCommonStatus cs = new DataStoreCommonStatus();
        File vol = nearestExisting(common == null ? null : common.getPath());
        cs.setDataDirSize(folderSize(common));
        cs.setDataVolumeTotalSize(vol == null ? 0 : vol.getTotalSpace());
        cs.setDataVolumeFreeSize(vol == null ? 0 : vol.getUsableSpace());
        status.setCommonStoreStatus(cs);
        long total = cs.getDataDirSize();
        long unique = cs.getDataDirSize();
        DedupSettingInfo gdd = info.getGDDSetting();
        if (info.getEnableGDD() > 0 && gdd != null) {
            DedupInstanceStatus ds = new DedupInstanceStatus();
            File index = file(gdd.getIndexStorePath());
            vol = nearestExisting(gdd.getIndexStorePath());
            DedupPrimaryRoleStatus primary = new DedupPrimaryRoleStatus();
            primary.setIndexDirSize(folderSize(index));
            primary.setIndexVolumeTotalSize(vol == null ? 0 : vol.getTotalSpace());
            primary.setIndexVolumeFreeSize(vol == null ? 0 : vol.getUsableSpace());
            ds.setPrimaryRoleStatus(primary);
            File hash = file(gdd.getHashStorePath());
            vol = nearestExisting(gdd.getHashStorePath());
            DedupHashRoleStatus hr = new DedupHashRoleStatus();
            hr.setHashDirSize(folderSize(hash));
            hr.setHashVolumeTotalSize(vol == null ? 0 : vol.getTotalSpace());
            hr.setHashVolumeFreeSize(vol == null ? 0 : vol.getUsableSpace());
            long[] mem = physicalMemory();
            hr.setMemTotalSize(mem[0]);
            hr.setMemAvailSize(mem[1]);
            hr.setMemUsedByHashRole(Math.min(folderSize(hash), (long) gdd.getMemorySize() * 1024 * 1024));
            ds.setHashRoleStatusArray(new DedupHashRoleStatus[] { hr });
            String dataPath = gdd.getEnableCloudStorage() != 0 && gdd.getArchiveCloudDestInfo() != null
                    ? bucketFolder(gdd.getArchiveCloudDestInfo().getcloudBucketName()).getPath() : gdd.getDataStorePath();
            File data = file(dataPath);
            vol = nearestExisting(dataPath);
            DedupDataRoleStatus dr = new DedupDataRoleStatus();
            dr.setDataDirSize(folderSize(data));
            dr.setDataVolumeTotalSize(vol == null ? 0 : vol.getTotalSpace());
            dr.setDataVolumeFreeSize(vol == null ? 0 : vol.getUsableSpace());
            ds.setDataRoleStatusArray(new DedupDataRoleStatus[] { dr });
            status.setGDDStoreStatus(ds);
            unique = dr.getDataDirSize();
            total += dr.getDataDirSize();
        }
        status.setTotalSrcDataSize(total);
        status.setUniqueDataSize(unique);
        status.setCompressDataSize(unique);
        return status;
    }

    /** Total and free physical memory of the machine, in bytes. */
    static long[] physicalMemory() {
        java.lang.management.OperatingSystemMXBean os = ManagementFactory.getOperatingSystemMXBean();
        if (os instanceof com.sun.management.OperatingSystemMXBean) {
            com.sun.management.OperatingSystemMXBean sun = (com.sun.management.OperatingSystemMXBean) os;
            return new long[] { sun.getTotalMemorySize(), sun.getFreeMemorySize() };
        }
        return new long[] { Runtime.getRuntime().maxMemory(), Runtime.getRuntime().freeMemory() };
    }

    // ---- file helpers

    private static File file(String path) {
        return path == null ? null : new File(path);
    }

    private static File nearestExisting(String path) {
        File f = path == null || path.isEmpty() ? null : new File(path).getAbsoluteFile();
        while (f != null && !f.exists())
            f = f.getParentFile();
        return f;
    }

    static long folderSize(File f) {
        if (f == null || !f.exists())
            return 0;
        if (f.isFile())
            return f.length();
        long size = 0;
        File[] children = f.listFiles();
        if (children != null)
            for (File c : children)
                size += folderSize(c);
        return size;
    }

    private static boolean newerThan(File f, long time) {
        if (f.isFile())
            return f.lastModified() > time;
        File[] children = f.listFiles();
        if (children != null)
            for (File c : children)
                if (newerThan(c, time))
                    return true;
        return false;
    }

    private static void copyTree(File from, File to) throws IOException {
        if (from.isDirectory()) {
            if (!to.isDirectory() && !to.mkdirs())
                throw new IOException("Cannot create " + to);
            File[] children = from.listFiles();
            if (children != null)
                for (File c : children)
                    copyTree(c, new File(to, c.getName()));
        } else {
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private static boolean deleteJunk(File folder) {
        boolean ok = true;
        File[] children = folder.listFiles();
        if (children != null)
            for (File c : children)
                ok &= c.isDirectory() ? deleteJunk(c) : !c.getName().endsWith(".tmp") || c.delete();
        return ok;
    }

    private static String key(File f) {
        try {
            return f.getCanonicalPath();
        } catch (IOException e) {
            return f.getAbsolutePath();
        }
    }

    private static String describe(Object bean) {
        StringBuilder sb = new StringBuilder(bean == null ? "null" : bean.getClass().getSimpleName());
        if (bean != null) {
            try {
                for (PropertyDescriptor pd : Introspector.getBeanInfo(bean.getClass(), Object.class).getPropertyDescriptors())
                    if (pd.getReadMethod() != null)
                        sb.append(' ').append(pd.getName()).append('=').append(pd.getReadMethod().invoke(bean));
            } catch (Exception e) {
                sb.append(" ?");
            }
        }
        return sb.toString();
    }

    private static String readText(File f) {
        try {
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            logger.error("Failed to read " + f, e);
            return "";
        }
    }

    private static void writeText(File f, String text) {
        try {
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            logger.error("Failed to write " + f, e);
        }
    }

    private static synchronized void appendLine(File f, String line) {
        f.getParentFile().mkdirs();
        try (PrintWriter out = new PrintWriter(new FileWriter(f, true))) {
            out.println(line);
        }
        catch (IOException e) {
            logger.error("Failed to write " + f, e);
        }
    }
}
