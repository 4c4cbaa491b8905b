/*
 * Exercises ArcserveCloudReplicationService against a temporary rps.home that holds one running
 * store ds1, node n1 named agent1 in plan p1, and the node's session folder agent1[set-7]. Tests
 * feed finished job monitors to update(), and schedule manual, makeup, plan-range and download
 * jobs. They then check the triggers in the service's named Quartz scheduler and the
 * JArcserveCloudJobScript files that appear under native/jobs. Writing a script's .end file ends
 * that job so that the follow-up merge or replication can run. The scheduler is cleared after each
 * test so no trigger carries over.
 */
package com.ca.arcflash.rps.webservice.service;

import static org.junit.Assert.*;

import java.beans.XMLDecoder;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.JAXB;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;
import org.quartz.impl.SchedulerRepository;
import org.quartz.impl.matchers.GroupMatcher;

import com.ca.arcflash.rps.common.RPSConfiguration;
import com.ca.arcflash.rps.jni.model.JArcserveCloudJobScript;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreCommonInfo;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreFileServer;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.policy.*;
import com.ca.arcflash.rps.webservice.data.replicatetoarcservecloud.ArcserveCloudReplicateConfiguration;
import com.ca.arcflash.rps.webservice.job.RPSJobDependencySource;
import com.ca.arcflash.rps.webservice.job.RPSSimpleJobLock;
import com.ca.arcflash.rps.webservice.replication.ArcserveCloudReplicationManager;
import com.ca.arcflash.rps.webservice.replication.ManualReplicationItem;
import com.ca.arcflash.rps.webservice.scheduler.RPSBackupJob;
import com.ca.arcflash.rps.webservice.scheduler.RPSReplicateArcserveCloudJob;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.webservice.data.*;
import com.ca.arcflash.webservice.data.archive.ArcCloudRecoveryPoint;
import com.ca.arcflash.webservice.data.archive.ArchiveCloudDestInfo;
import com.ca.arcflash.webservice.data.archive.ArchiveConfiguration;
import com.ca.arcflash.webservice.data.archive.StorageAgent;
import com.ca.arcflash.webservice.data.job.rps.BackupJobArg;

/** Replication to the cloud after backups, by hand, as makeup, and download from the cloud. */
public class ArcserveCloudReplicationServiceTest {
    /**
     * Ids shared by the files setUp writes and by the assertions.
     */
    static final String DS = "ds1", NODE = "n1", PLAN = "p1";
    /**
     * Obtained through getInstance, so every test uses the same service object.
     */
    ArcserveCloudReplicationService svc = ArcserveCloudReplicationService.getInstance();
    File home, store;
    Scheduler quartz;

    @Before
    public void setUp() throws Exception {
        home = Files.createTempDirectory("rps-cloud").toFile();
        System.setProperty("rps.home", home.getPath());
        store = new File(home, "store1");
        // The folder name is the node name followed by the recovery point set id in brackets;
        // uploads and getRecoveryPointList find n1's sessions through it.
        new File(store, "agent1[set-7]").mkdirs();
        DataStoreSettingInfo ds = new DataStoreSettingInfo();
        ds.setDatastore_name(DS);
        ds.setDisplayName("Store 1");
        // The test expects 6 as the plan's job limit when the plan sets no concurrent count.
        ds.setMaxNodeCount(6);
        ds.setDSCommSetting(new DataStoreCommonInfo());
        ds.getDSCommSetting().setStorePath(store.getPath());
        new File(home, "native/datastores").mkdirs();
        JAXB.marshal(ds, new File(home, "native/datastores/ds1.xml"));
        write("native/datastores/ds1.state", "RUNNING");
        write("nodes.txt", DS + "," + NODE + ",agent1," + PLAN + "\n");
        save(plan());
        // Looked up by name after the files exist; tearDown clears it.
        quartz = SchedulerRepository.getInstance().lookup("ArcserveCloudReplicationQuartzScheduler");
    }

    @After
    public void tearDown() throws Exception {
        // Removes all jobs and triggers so that schedules from one test do not leak into the next.
        quartz.clear();
    }

    void write(String name, String text) throws Exception {
        File f = new File(home, name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    String read(String name) throws Exception {
        File f = new File(home, name);
        // A missing file reads as empty, so log checks fail on content rather than with an
        // exception.
        return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
    }

    static RPSPolicy plan() {
        RPSPolicy p = new RPSPolicy();
        p.setId(PLAN);
        p.setName("Cloud plan");
        p.setPlanUUID("plan-guid");
        RPSSettings s = new RPSSettings();
        s.setRpsDataStoreSettings(new RPSDataStoreSettings());
        s.getRpsDataStoreSettings().setDataStoreName(DS);
        s.getRpsDataStoreSettings().setDataStoreCommonSettings(new RPSDataStoreCommonSettings());
        s.getRpsDataStoreSettings().getDataStoreCommonSettings().setCompressionMethod(9);
        // local replication to this plan itself: the manual batch then checks this store only
        s.setRpsReplicationSettings(new RPSReplicationSettings());
        s.getRpsReplicationSettings().setUuid(RPSConfiguration.getRPSNodeID());
        s.getRpsReplicationSettings().setReplicationPolicySettings(new ReplicationPolicySettings());
        s.getRpsReplicationSettings().getReplicationPolicySettings().setUuid(PLAN);
        p.setRpsSettings(s);
        ArcserveCloudReplicateConfiguration c = new ArcserveCloudReplicateConfiguration();
        c.setCloudInfo(new ArchiveCloudDestInfo());
        c.getCloudInfo().setAccountName("acct9");
        // The account name set here is found in the upload script under its cloudVendorName
        // property.
        c.getCloudInfo().setCloudVendorName("1");
        c.setStorageNodeUUID("sn-1");
        c.setServiceIp("svc.local");
        p.setArcserveCloudConfiguration(c);
        p.setAdvanceSchedule(new AdvanceSchedule());
        return p;
    }

    void save(RPSPolicy p) {
        new File(home, "policies").mkdirs();
        JAXB.marshal(p, new File(home, "policies/RPSPolicy_" + p.getId() + ".xml"));
    }

    /** Waits for the submitted job script that contains the text, and returns it. */
    File script(String text) throws Exception {
        // Polls up to 150 times, 100 ms apart, over the .xml scripts, matching by content because
        // the job ids are not known in advance.
        for (int i = 0; i < 150; i++) {
            File[] files = new File(home, "native/jobs").listFiles((d, n) -> n.endsWith(".xml"));
            for (File f : files == null ? new File[0] : files)
                if (new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).contains(text))
                    return f;
            Thread.sleep(100);
        }
        throw new AssertionError("no job script with " + text);
    }

    static JArcserveCloudJobScript decode(File f) throws Exception {
        // The scripts are java.beans XML, so XMLDecoder rebuilds the object for typed checks.
        try (XMLDecoder d = new XMLDecoder(new FileInputStream(f))) {
            return (JArcserveCloudJobScript) d.readObject();
        }
    }

    /** Ends the native job of the script with the status. */
    void end(File script, int status) throws Exception {
        write("native/jobs/" + script.getName().replace(".xml", ".end"), String.valueOf(status));
    }

    static FlashJobMonitor monitor(long status) {
        FlashJobMonitor m = new FlashJobMonitor();
        m.setFinished(true);
        m.setJobStatus(status);
        // Job id 77 is what the retry trigger's JobId entry is expected to carry.
        m.setJobId(77);
        return m;
    }

    RPSBackupJob backup() {
        BackupJobArg arg = new BackupJobArg();
        arg.setD2dServerUUID(NODE);
        arg.setD2dServerName("agent1");
        return new RPSBackupJob(arg);
    }

    RPSReplicateArcserveCloudJob upload(boolean manual) {
        // An anonymous subclass with an instance initializer sets the job's fields directly,
        // giving update() an upload job of n1 in ds1 without running it.
        return new RPSReplicateArcserveCloudJob() {
            {
                rpsuuid = RPSConfiguration.getRPSNodeID();
                dataStoreID = DS;
                d2duuid = NODE;
                isManual = manual;
            }
        };
    }

    List<Trigger> triggers(String group) throws Exception {
        List<Trigger> list = new ArrayList<Trigger>();
        // Collects the triggers of every job in the group, since one job can have several.
        for (JobKey k : quartz.getJobKeys(GroupMatcher.jobGroupEquals(group)))
            list.addAll(quartz.getTriggersOfJob(k));
        return list;
    }

    @Test
    public void finishedBackupUploadsTheNodesSessionsToTheCloud() throws Exception {
        RPSPolicy p = plan();
        p.setAdvanceSchedule(null); // no time ranges to keep to
        save(p);
        // A finished backup of n1 with status 1 is expected to start an upload of its sessions.
        svc.update(backup(), monitor(1));

        File f = script("JArcserveCloudJobScript");
        JArcserveCloudJobScript s = decode(f);
        // The set id set-7 is the bracketed part of the node's folder name, and the destination is
        // that folder.
        assertEquals(101, s.getUlJobType());
        assertEquals(1, s.getUlSessionNo());
        assertEquals("agent1", s.getPwszNodeName());
        assertEquals("set-7", s.getPwszRecoveryPointSetID());
        assertEquals(new File(store, "agent1[set-7]").getPath(), s.getPwszBackupDestination());
        // nested beans of the script (XMLDecoder cannot set its p-prefixed properties)
        String xml = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).replaceAll("\\s+", "");
        assertTrue(xml.contains("\"cloudVendorName\"><string>acct9<"));
        assertTrue(xml.contains("\"pwszStorageNodeID\"><string>sn-1<"));
        assertTrue(xml.contains("\"pwszServiceIP\"><string>svc.local<"));
        assertEquals(DS, s.getPwszDataStoreID());
        // The session password is the store's hash key and is not empty.
        assertEquals(svc.getRPSDataStoreHashKey(DS), s.getPwszEncryptSessionPassword());
        assertFalse(s.getPwszEncryptSessionPassword().isEmpty());
        String history = read("native/history.log");
        assertTrue(history, history.contains("d2dUUID=" + NODE) && history.contains("planUUID=plan-guid"));
        // while it runs the node's upload lock is taken; at its end the merge follows
        assertFalse(RPSSimpleJobLock.requestArcserveCloudReplicationJobLock(NODE, DS, "other"));
        end(f, 1);
        script("RPSMergeService");
        // After the merge script appears, the lock is free again; it is released so later tests
        // can take it.
        assertTrue(RPSSimpleJobLock.requestArcserveCloudReplicationJobLock(NODE, DS, "other"));
        RPSSimpleJobLock.releaseArcserveCloudReplicationJobLock(NODE, DS, "other");
    }

    @Test
    public void manualBatchChecksTheStoreAndAStoppedStoreRefusesWithActivityMessages() throws Exception {
        ManualReplicationItem item = new ManualReplicationItem();
        // Upper-case N1, while the node is n1; the batch later runs for it all the same.
        item.setNodeUUID("N1");
        write("native/datastores/ds1.state", "STOPPED");
        try {
            // With the store STOPPED, the batch throws RPS_DATASTORE_STOPPED, writes a "did not
            // run" activity message and schedules nothing.
            svc.scheduleManualJobInBatch(PLAN, Collections.singletonList(item));
            fail();
        } catch (ServiceException e) {
            assertEquals("RPS_DATASTORE_STOPPED", e.getErrorCode());
        }
        assertTrue(read("activity.log").contains("did not run"));
        assertTrue(quartz.getJobKeys(GroupMatcher.anyJobGroup()).isEmpty());

        write("native/datastores/ds1.state", "RUNNING");
        svc.scheduleManualJobInBatch(PLAN, Collections.singletonList(item));
        end(script("JArcserveCloudJobScript"), 1);
        script("RPSMergeService");
    }

    @Test
    public void failedJobGetsMakeupRunsWaitingJobRetriesBusyNodeWaitsInPendingList() throws Exception {
        // A manual upload ending with status 5 gets one makeup trigger: the first run comes in 5
        // minutes, then 2 repeats follow 300000 ms apart, so at most 3 runs.
        svc.update(upload(true), monitor(5));
        List<Trigger> makeup = triggers("ArcserveCloudReplicationMakeupJobGroup");
        assertEquals(1, makeup.size());
        SimpleTrigger t = (SimpleTrigger) makeup.get(0);
        assertEquals(2, t.getRepeatCount());
        assertEquals(5 * 60000L, t.getRepeatInterval());
        assertEquals(System.currentTimeMillis() + 5 * 60000L, t.getStartTime().getTime(), 5000);
        assertTrue(svc.isMakekupJobScheduled(PLAN));
        assertTrue(read("activity.log").contains("makeup"));

        quartz.clear();
        RPSPolicy ranged = plan(); // the node's time range job stays beside the retry
        // A range from 01:00 to 02:00 on day 1 gives the plan its own trigger in the same group as
        // the retry.
        ranged.getAdvanceSchedule().setDailyScheduleDetailItems(Arrays.asList(day(1, range(1, 0, 2, 0))));
        save(ranged);
        svc.scheduleJobByPolicyId(PLAN);
        // A scheduled upload ending with status 100 is retried by a second trigger about five
        // minutes out that carries job id 77.
        svc.update(upload(false), monitor(100));
        List<Trigger> retry = triggers("ArcserveCloudReplicationJobGroup");
        assertEquals(2, retry.size());
        // The retry is the SimpleTrigger, and the range trigger is the other one.
        Trigger waiting = retry.get(retry.get(0) instanceof SimpleTrigger ? 0 : 1);
        assertEquals(System.currentTimeMillis() + 5 * 60000L, waiting.getStartTime().getTime(), 5000);
        assertEquals(77L, quartz.getJobDetail(waiting.getJobKey()).getJobDataMap().getLong("JobId"));
        // Restores the plan without ranges for the rest of the test.
        save(plan());

        // another job holds the node: the upload is skipped into the pending list
        quartz.clear();
        // Must succeed, showing that no earlier step left the lock held.
        assertTrue(RPSSimpleJobLock.requestArcserveCloudReplicationJobLock(NODE, DS, "holder"));
        svc.update(backup(), monitor(1));
        // Waits up to ten seconds for the scheduler to drain; the missing native/jobs folder shows
        // no script was written.
        for (int i = 0; i < 100 && !quartz.getJobKeys(GroupMatcher.anyJobGroup()).isEmpty(); i++)
            Thread.sleep(100);
        assertFalse(new File(home, "native/jobs").exists());
        RPSSimpleJobLock.releaseArcserveCloudReplicationJobLock(NODE, DS, "holder");
        // With the lock freed, the pending entry becomes one trigger firing about 10 seconds out.
        svc.launchReplicationPendingJob(RPSConfiguration.getRPSNodeID(), DS, NODE);
        List<Trigger> pending = triggers("ArcserveCloudReplicationJobGroup");
        assertEquals(1, pending.size());
        assertEquals(System.currentTimeMillis() + 10000L, pending.get(0).getStartTime().getTime(), 3000);
        quartz.clear();
        // A second call finds nothing pending, since the first call took the entry.
        svc.launchReplicationPendingJob(RPSConfiguration.getRPSNodeID(), DS, NODE);
        assertTrue(triggers("ArcserveCloudReplicationJobGroup").isEmpty());
    }

    @Test
    public void planScheduleTimeRangeAndLimits() throws Exception {
        RPSPolicy p = plan();
        Calendar now = Calendar.getInstance();
        // Calendar days run 1 to 7, so today % 7 + 1 is tomorrow, wrapping 7 to 1.
        int today = now.get(Calendar.DAY_OF_WEEK);
        p.getAdvanceSchedule().setDailyScheduleDetailItems(Arrays.asList(
                day(today, range(0, 0, 0, 0)), day(today % 7 + 1, range(1, 0, 2, 0), range(3, 0, 4, 0))));
        save(p);
        assertTrue(svc.isInReplicationTimeRange(p.getAdvanceSchedule()));
        svc.scheduleJobByPolicyId(PLAN);
        assertEquals(3, triggers("ArcserveCloudReplicationJobGroup").size());
        svc.removeJobByPolicyId(PLAN);
        assertTrue(triggers("ArcserveCloudReplicationJobGroup").isEmpty());
        p.getAdvanceSchedule().setDailyScheduleDetailItems(Arrays.asList(day(today % 7 + 1, range(0, 0, 0, 0))));
        // Only tomorrow has a range, so the present moment is out of range.
        assertFalse(svc.isInReplicationTimeRange(p.getAdvanceSchedule()));

        assertEquals(6, svc.getReplicationMaxJobCount(PLAN));
        p.getRpsSettings().setConcurrentReplicationJobCount(3);
        save(p);
        assertEquals(3, svc.getReplicationMaxJobCount(PLAN));
        // An unknown plan gives -1.
        assertEquals(-1, svc.getReplicationMaxJobCount("nope"));

        // The registry value maxReplicationJobs=7 becomes the Quartz thread count, and 0 falls
        // back to 20.
        write("registry.properties", "SOFTWARE\\\\RecoveryPointServer\\\\maxReplicationJobs=7\n");
        assertEquals("7", svc.getProperties().getProperty("org.quartz.threadPool.threadCount"));
        write("registry.properties", "SOFTWARE\\\\RecoveryPointServer\\\\maxReplicationJobs=0\n");
        assertEquals("20", svc.getProperties().getProperty("org.quartz.threadPool.threadCount"));

        // An unknown store gives an empty hash key.
        assertEquals("", svc.getRPSDataStoreHashKey("nope"));

        RPSBackupJob job = backup();
        // With the cloud configuration set, a source with third argument 1 needs the upload and
        // one with 2 does not; once the configuration is removed, neither does.
        assertTrue(svc.needRun(new RPSJobDependencySource(NODE, 0, 1, job)));
        assertFalse(svc.needRun(new RPSJobDependencySource(NODE, 0, 2, job)));
        p.setArcserveCloudConfiguration(null);
        save(p);
        assertFalse(svc.needRun(new RPSJobDependencySource(NODE, 0, 1, job)));
    }

    /**
     * dayOfWeek uses Calendar numbering, since the time-range test passes DAY_OF_WEEK values.
     */
    static DailyScheduleDetailItem day(int dayOfWeek, ScheduleDetailItem... ranges) {
        DailyScheduleDetailItem d = new DailyScheduleDetailItem();
        d.setDayofWeek(dayOfWeek);
        d.setScheduleDetailItems(new ArrayList<ScheduleDetailItem>(Arrays.asList(ranges)));
        return d;
    }

    static ScheduleDetailItem range(int h1, int m1, int h2, int m2) {
        ScheduleDetailItem i = new ScheduleDetailItem();
        i.setStartTime(new DayTime(h1, m1));
        i.setEndTime(new DayTime(h2, m2));
        return i;
    }

    @Test
    public void downloadUsesTheManagersEntriesAndAnUnknownStoreIsOnlyLogged() throws Exception {
        // The download script is built from these per-node entries keyed by n9.
        ArcserveCloudReplicationManager m = ArcserveCloudReplicationManager.getInstance();
        m.setSourceNodeName("n9", "src9");
        m.setTargetNodeName("n9", "tgt9");
        m.setStorageAgent("n9", new StorageAgent());
        m.setCloudDetailsMap("n9", new ArchiveCloudDestInfo());
        m.setRecoveryPointsList("n9", Arrays.asList(new ArcCloudRecoveryPoint(), new ArcCloudRecoveryPoint()));
        m.setDestRpsUuidMap("n9", "set-9");
        DataStoreFileServer fs = new DataStoreFileServer();
        fs.setCommonPath("D:\\ds");
        fs.setDSName("Store 1");
        fs.setEnableGDD(1);
        m.setDestDatastoreMap("n9", fs);

        // An unknown store id schedules nothing.
        svc.scheduleArcserveCloudJob("n9", "nope");
        assertTrue(quartz.getJobKeys(GroupMatcher.anyJobGroup()).isEmpty());

        svc.scheduleArcserveCloudJob("n9", "DS1"); // the store's id in other letter case
        File f = script("JArcserveCloudJobScript");
        JArcserveCloudJobScript s = decode(f);
        assertEquals("Store 1", s.getPwszDataStoreName());
        assertEquals(102, s.getUlJobType());
        assertEquals(0, s.getUlSessionNo());
        assertEquals("tgt9", s.getPwszNodeName());
        // The download path joins the file server's common path and the target node name tgt9 with
        // a backslash.
        assertEquals("D:\\ds\\tgt9", s.getPwszDownloadDestPath());
        assertEquals("set-9", s.getPwszRecoveryPointSetID());
        // The recovery point count is the size of the list set for n9, here 2.
        assertEquals(2, s.getUlRecoveryPointsCount());
        assertEquals(0x10000000L, s.getFOptions());
        end(f, 1);
    }

    @Test
    public void pausedPlanOrNodeGetsNoJobAndCatalogFollowsABackupOnlyWhenThePlanAsks() throws Exception {
        // Plan p1 is marked false with N1 listed, and the backup's update then schedules nothing.
        write("configuration/disabledplans.properties", PLAN + "=false,N1\n");
        svc.update(backup(), monitor(1));
        assertTrue(quartz.getJobKeys(GroupMatcher.anyJobGroup()).isEmpty());
        // With the value true, a makeup request is not scheduled either.
        write("configuration/disabledplans.properties", PLAN + "=true\n");
        svc.scheduleMakeupJob(DS, NODE);
        assertFalse(svc.isMakekupJobScheduled(PLAN));
        // Deleted so that the catalog checks below see no paused plan.
        new File(home, "configuration/disabledplans.properties").delete();

        RPSFsCatalogService catalog = RPSFsCatalogService.getInstance();
        RPSPolicy p = plan();
        p.getRpsSettings().setRpsBasicSettings(new RPSBasicSettings());
        p.setFileCopyConfiguration(new ArchiveConfiguration());
        p.getFileCopyConfiguration().setbWeeklyBackup(true);
        save(p);
        // With weekly file copy on and catalog generation off, isEnableCatalog is expected to be
        // true for 2 and false for 1, and the backup needs no catalog.
        assertTrue(RPSFsCatalogService.isEnableCatalog(2, PLAN));
        assertFalse(RPSFsCatalogService.isEnableCatalog(1, PLAN));
        assertFalse(catalog.needRun(new RPSJobDependencySource(NODE, 0, 1, backup())));
        p.getRpsSettings().getRpsBasicSettings().setEnableCatalogGenerating(true);
        save(p);
        // Turning catalog generation on makes argument 0 qualify and the backup need a catalog.
        assertTrue(RPSFsCatalogService.isEnableCatalog(0, PLAN));
        assertTrue(catalog.needRun(new RPSJobDependencySource(NODE, 0, 1, backup())));
        catalog.update(backup(), monitor(1));
        File catalogJob = script("RPSFsCatalogJob");
        String job = new String(Files.readAllBytes(catalogJob.toPath()), StandardCharsets.UTF_8);
        assertTrue(job.contains(NODE) && job.contains(DS));
        // the catalog's end replicates the node
        end(catalogJob, 1);
        // The catalog's end starts the upload, whose script is ended too; the loop then waits up
        // to ten seconds for running Quartz jobs to finish.
        end(script("JArcserveCloudJobScript"), 1);
        for (int i = 0; i < 100 && !quartz.getCurrentlyExecutingJobs().isEmpty(); i++)
            Thread.sleep(100);
    }

    @Test
    public void recoveryPointsAreTheNodesFolderInTheStore() throws Exception {
        // The session root is the node's bracketed folder in the store. Once that empty folder is
        // deleted, the root falls back to agent1[n1], built from the node UUID, and an unknown
        // node gives null.
        assertEquals(new File(store, "agent1[set-7]").getPath(), svc.getRecoveryPointList(null, DS, NODE).getSessionRootPath());
        new File(store, "agent1[set-7]").delete();
        assertEquals(new File(store, "agent1[n1]").getPath(), svc.getRecoveryPointList(null, DS, NODE).getSessionRootPath());
        assertNull(svc.getRecoveryPointList(null, DS, "n2"));
    }
}
