/*
 * Tests RPSPolicyManager's save, read and delete on plan XML files kept under a temporary home.
 * Before each test, rps.home is pointed at a new temp directory and data store ds1 is registered
 * as an XML settings file. Plans built by plan() are then saved, and the tests check the policies
 * folder, activity.log, nodes.txt, the native job history and the Quartz schedulers. Secrets are
 * encrypted with the common native interface to model how the console sends them. After a save
 * they must be plain on the passed object but not plain in the file. Jobs are found by scanning
 * every scheduler in Quartz's SchedulerRepository for job data naming the plan.
 */
package com.ca.arcflash.rps.webservice.policy;

import static org.junit.Assert.*;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.bind.JAXB;

import org.junit.Before;
import org.junit.Test;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.impl.SchedulerRepository;
import org.quartz.impl.matchers.GroupMatcher;

import com.ca.arcflash.rps.common.RPSCommonUtil;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.host.RegisterNodeInfo;
import com.ca.arcflash.rps.webservice.data.policy.*;
import com.ca.arcflash.rps.webservice.data.replicatetoarcservecloud.*;
import com.ca.arcflash.rps.webservice.service.RPSCommonService;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.service.jni.CommonNativeInstance;
import com.ca.arcflash.webservice.data.*;
import com.ca.arcflash.webservice.data.archive.ArchiveCloudDestInfo;
import com.ca.arcflash.webservice.data.archive.ArchiveConfiguration;
import com.ca.arcflash.webservice.data.archive2tape.*;

public class RPSPolicyManagerTest {
    /**
     * The data store every plan from plan() uses unless changed.
     */
    static final String DS = "ds1";
    /**
     * The same singleton serves every test; only rps.home changes between them.
     */
    RPSPolicyManager m = RPSPolicyManager.getInstance();
    File home;

    @Before
    public void setUp() throws Exception {
        // A new directory per test, so plans saved by earlier tests are not seen.
        home = Files.createTempDirectory("rps-home").toFile();
        System.setProperty("rps.home", home.getPath());
        // features 0 registers a store with neither dedup nor encryption.
        store(home, DS, 0);
    }

    /** A data store of the native stand-in under root (this home or a peer's folder). */
    static void store(File root, String uuid, int features) {
        File f = new File(root, "native/datastores/" + uuid + ".xml");
        f.getParentFile().mkdirs();
        DataStoreSettingInfo ds = new DataStoreSettingInfo();
        ds.setDatastore_name(uuid);
        ds.setDisplayName("store " + uuid);
        ds.setEnableGDD(features & 1);
        ds.setEnableEncryption(features & 2);
        JAXB.marshal(ds, f);
    }

    static void write(File f, String text) throws Exception {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Gives the cipher form of a secret, as the console sends it back.
     */
    static String enc(String plain) {
        return CommonNativeInstance.getICommonNative().encrypt(plain);
    }

    static String read(File f) throws Exception {
        return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
    }

    /** A valid plan on DS, replicating nowhere, with a merge window on Mondays. */
    static RPSPolicy plan(String name) {
        RPSPolicy p = new RPSPolicy();
        p.setName(name);
        p.setPlanUUID("plan-" + name);
        RPSSettings s = new RPSSettings();
        RPSBasicSettings b = new RPSBasicSettings();
        // The day, week and month counts 7, 5 and 12 set below are what the retention getters
        // later return.
        b.setMaxIncrementalSessions(3);
        b.setMaxSyntheticalAndFullSessions(1);
        s.setRpsBasicSettings(b);
        RPSDataStoreSettings d = new RPSDataStoreSettings();
        d.setDataStoreName(DS);
        s.setRpsDataStoreSettings(d);
        s.setRpsReplicationSettings(new RPSReplicationSettings());
        RpsRetentionSetting r = new RpsRetentionSetting();
        r.setRetentionCount(7);
        s.setRpsRetentionSettings(r);
        p.setRpsSettings(s);
        PeriodSchedule ps = new PeriodSchedule();
        ps.setDaySchedule(period(7));
        ps.setWeekSchedule(period(5));
        ps.setMonthSchedule(period(12));
        AdvanceSchedule a = new AdvanceSchedule();
        a.setPeriodSchedule(ps);
        ScheduleDetailItem window = new ScheduleDetailItem();
        window.setStartTime(new DayTime(1, 0));
        window.setEndTime(new DayTime(5, 0));
        DailyScheduleDetailItem day = new DailyScheduleDetailItem();
        day.setDayofWeek(2);
        day.setScheduleDetailItems(new ArrayList<ScheduleDetailItem>(Arrays.asList(window)));
        a.setDailyScheduleDetailItems(Arrays.asList(day));
        p.setAdvanceSchedule(a);
        return p;
    }

    static PeriodScheduleItem period(int count) {
        PeriodScheduleItem i = new PeriodScheduleItem();
        i.setEnabled(true);
        i.setRetentionCount(count);
        return i;
    }

    /** Replication of the plan to the stand-in peer host, to its plan targetId. */
    static RPSReplicationSettings toPeer(RPSPolicy p, String host, String targetId) {
        RPSReplicationSettings r = p.getRpsSettings().getRpsReplicationSettings();
        r.setEnableReplication(true);
        r.setHostName(host);
        r.setPort(8014);
        r.setUserName("admin");
        r.setPassword("secret");
        r.setStreamNumber(1);
        r.setTargetPlanUuid("plan-" + targetId);
        ReplicationPolicySettings t = new ReplicationPolicySettings();
        t.setName("target");
        t.setUuid(targetId);
        r.setReplicationPolicySettings(t);
        return r;
    }

    /** The services whose schedulers hold a job of the plan. */
    static List<String> jobs(String policyId) throws Exception {
        List<String> services = new ArrayList<String>();
        for (Scheduler s : SchedulerRepository.getInstance().lookupAll())
            for (JobKey k : s.getJobKeys(GroupMatcher.anyJobGroup()))
                if (policyId.equals(s.getJobDetail(k).getJobDataMap().get("PolicyUUID")))
                    services.add(String.valueOf(s.getJobDetail(k).getJobDataMap().get("Service")));
        return services;
    }

    /**
     * Only ServiceException becomes a code; any other exception turns into an AssertionError, so
     * an unexpected failure cannot pass as null.
     */
    static String code(ServiceCall r) {
        try {
            r.run();
        } catch (ServiceException e) {
            return e.getErrorCode();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return null;
    }

    /**
     * Lets lambdas that throw checked exceptions be passed to code().
     */
    interface ServiceCall {
        void run() throws Exception;
    }

    @Test
    public void saveWritesEncryptedPlanLogsItAndSchedulesJobsOfItsNodes() throws Exception {
        RPSPolicy p = plan("P1");
        toPeer(p, "peer1", "tp").setPassword(enc("secret"));
        p.getRpsSettings().setRpsEmailAlertSettings(new RpsEmailAlertSettings());
        // secrets come as the console sends them back: encrypted
        p.getRpsSettings().getRpsEmailAlertSettings().setMailPassword(enc("mailpw"));
        p.setFileCopyConfiguration(new ArchiveConfiguration());
        p.getFileCopyConfiguration().setStrDestinationPassword(enc("copypw"));
        // The returned id names the file written under policies.
        String id = m.saveRPSPolicy(p);

        // 36 characters is the length of a UUID in text form.
        assertEquals(36, id.length());
        assertEquals(id, p.getId());
        // After saving, the passed object holds its secrets decrypted, yet the file on disk
        // contains neither plain secret.
        assertEquals("mailpw", p.getRpsSettings().getRpsEmailAlertSettings().getMailPassword());
        File file = new File(home, "policies/RPSPolicy_" + id + ".xml");
        assertEquals("copypw", p.getFileCopyConfiguration().getStrDestinationPassword());
        assertFalse(read(file).contains("mailpw") || read(file).contains("copypw"));
        // Reading the plan back gives the cipher, which decrypts to the original.
        String cipher = m.getRPSPolicy(id).getRpsSettings().getRpsEmailAlertSettings().getMailPassword();
        assertEquals("mailpw", CommonNativeInstance.getICommonNative().decrypt(cipher));
        assertTrue(read(new File(home, "activity.log")).contains("The plan P1 was saved."));

        // a node registers with the plan; saving it again is a modify that schedules its jobs
        write(new File(home, "nodes.txt"), DS + ",n1,agent1," + id + "\n" + DS + ",n2,agent2," + id + "\n");
        RPSPolicy q = m.getRPSPolicy(id);
        RegisterNodeInfo n1 = new RegisterNodeInfo();
        n1.setClientUUID("n1");
        q.setNodeInfos(Arrays.asList(n1)); // n2 left the plan
        // Saving an id that already exists is logged as a modify.
        m.saveRPSPolicy(q);
        assertTrue(read(new File(home, "activity.log")).contains("The plan P1 was modified."));
        // The node dropped from the node list is removed from nodes.txt.
        assertFalse(read(new File(home, "nodes.txt")).contains("n2"));
        // containsAll is used since other jobs of the plan may also be scheduled.
        assertTrue(jobs(id).toString(), jobs(id).containsAll(Arrays.asList("RPSReplicationService", "RPSMergeService")));
    }

    @Test
    public void secretsOfDisabledReplicationAndCloudMailComeBackPlainAfterEachSave() throws Exception {
        RPSPolicy p = plan("S");
        // Replication is left disabled, yet its password is still expected back in plain form.
        p.getRpsSettings().getRpsReplicationSettings().setPassword(enc("reppw"));
        p.setArcserveCloudConfiguration(new ArcserveCloudReplicateConfiguration());
        p.getArcserveCloudConfiguration().setCloudInfo(new ArchiveCloudDestInfo());
        p.getArcserveCloudConfiguration().setEmailSettings(new CloudReplicationEmailSettings());
        p.getArcserveCloudConfiguration().getEmailSettings().setMailPassword(enc("cloudmail"));
        // The second pass saves an object whose secrets are already plain from the first save, and
        // they must still come back plain.
        for (int save = 0; save < 2; save++) {
            m.saveRPSPolicy(p);
            assertEquals("reppw", p.getRpsSettings().getRpsReplicationSettings().getPassword());
            assertEquals("cloudmail", p.getArcserveCloudConfiguration().getEmailSettings().getMailPassword());
        }
    }

    @Test
    public void invalidPlanOrTooLittleSpaceIsRefusedAndNothingIsWritten() throws Exception {
        assertEquals("RPS_POLICY_INVALID_NAME", code(() -> m.saveRPSPolicy(plan(""))));
        // The policies folder must exist (list() returns non-null) yet hold no file after the
        // refused save.
        assertEquals(0, new File(home, "policies").list().length);

        File notAFolder = new File(home, "file");
        write(notAFolder, "x");
        // A home below a regular file cannot be created, and that write failure is expected to
        // surface as the not-enough-space code.
        System.setProperty("rps.home", new File(notAFolder, "home").getPath());
        assertEquals("RPS_POLICY_FailedToSavePolicyXMLNotEnoughSpace", code(() -> m.saveRPSPolicy(plan("P"))));
    }

    @Test
    public void readsAnswerFromTheSavedFiles() throws Exception {
        RPSPolicy a = plan("A");
        String idA = m.saveRPSPolicy(a);
        store(home, "ds2", 0);
        RPSPolicy b = plan("B");
        b.getRpsSettings().getRpsDataStoreSettings().setDataStoreName("ds2");
        // Plan B replicates to plan A's id, which the target lookups below rely on.
        toPeer(b, "peer1", idA).setPassword(enc("secret"));
        String idB = m.saveRPSPolicy(b);
        write(new File(home, "nodes.txt"), "ds2,n1,agent1," + idB + "\n");

        assertEquals("B", m.getRPSPolicy(idB).getName());
        assertEquals(2, m.getRPSPolicySummaries().size());
        // An empty id returns all plans.
        assertEquals(2, m.getRPSPolicyArray("").length);
        assertEquals("A", m.getRPSPolicyArray(idA)[0].getName());
        assertTrue(m.isPolicyExist(idA));
        assertFalse(m.isPolicyExist("nope"));
        assertEquals("A", m.getPolicyName(idA));
        assertNull(m.getPolicyName("nope"));
        assertEquals("ds2", m.getDataStore4Policy(idB).getDatastore_name());
        assertEquals("B", m.getRPSPolicyOfD2D(null, "ds2", "n1").getName());
        // n1 is registered only on ds2, so asking on ds1 finds no plan.
        assertNull(m.getRPSPolicyOfD2D(null, DS, "n1"));
        // The store name is matched without regard to case; a store with no plans yields null
        // rather than an empty array.
        assertEquals(idB, m.getPolicyListByDataStore("DS2")[0].getId());
        assertNull(m.getPolicyListByDataStore("ds9"));
        assertEquals("plan-A", m.getPlanUUIDByPolicy(idA));
        assertEquals("plan-" + idA, m.getTargetPlanUUIDByPolicy(idB));
        assertEquals("", m.getTargetPlanUUIDByPolicy("nope"));
        RPSPolicy read = m.getRPSPolicy(idA);
        assertEquals(7, m.getDailyRetentionCount(read));
        assertEquals(5, m.getWeeklyRetentionCount(read));
        assertEquals(12, m.getMonthlyRetentionCount(read));
        assertEquals(0, m.getDailyRetentionCount(new RPSPolicy()));
        // C's replication uses host h, not B's peer1, yet B is found, so the match here does not
        // rest on host; A replicates nowhere and is left out.
        List<RPSPolicy> replicating = m.getPolicyListByReplicationSetting(toPeer(plan("C"), "h", idA));
        assertEquals(1, replicating.size());
        assertEquals(idB, replicating.get(0).getId());

        assertEquals("RPS_POLICY_PolicyFileDoesNotExist", code(() -> m.getRPSPolicy("nope")));
        assertEquals("RPS_DATASTORE_INSTANCE_NOT_EXISTS", code(() -> RPSPolicyManager.getDataStoreSettingInfo("ds9")));
        write(new File(home, "policies/RPSPolicy_bad.xml"), "<rpsPolicy");
        JAXB.marshal(plan(" "), new File(home, "policies/RPSPolicy_blank.xml"));
        // A truncated file and a plan with a blank name are both reported as invalid XML; the
        // summaries still count only the two valid plans.
        assertEquals("RPS_POLICY_INVALID_POLICY_XML", code(() -> m.getRPSPolicy("bad")));
        assertEquals("RPS_POLICY_INVALID_POLICY_XML", code(() -> m.getRPSPolicy("blank")));
        assertEquals(2, m.getRPSPolicySummaries().size());
        // a plan file in a sub folder is not reached by an id with path parts
        File sub = new File(home, "policies/RPSPolicy_sub");
        sub.mkdirs();
        JAXB.marshal(plan("X"), new File(sub, "x.xml"));
        assertEquals("RPS_POLICY_PolicyFileDoesNotExist", code(() -> m.getRPSPolicy("sub/x")));
    }

    @Test
    public void deleteGivesResultCodesRemovesJobsAndPurgesHistory() throws Exception {
        String id = m.saveRPSPolicy(plan("D"));
        write(new File(home, "nodes.txt"), DS + ",n1,agent1," + id + "\n");
        // Re-saving after the node registers is what schedules the plan's jobs.
        m.saveRPSPolicy(m.getRPSPolicy(id));
        assertFalse(jobs(id).isEmpty());
        // History records are written for the plan and for an unrelated plan id.
        for (String plan : Arrays.asList(id, "other"))
            RPSCommonService.getInstance().getRPSNativeFacade().updateRPSJobHistory(
                    RPSCommonUtil.generateJobHistory(1, 22, "s", "n1", "agent1", "s", "t", DS, 0, "", 0, plan, ""));

        List<ItemOperationResult> r = m.deleteRPSPolicies(Arrays.asList(id, "", "nope"));
        // Codes per item: 0 for the deleted plan, -3 for the empty id, -2 for the unknown one.
        assertEquals(Arrays.asList(0, -3, -2), Arrays.asList(r.get(0).getResultCode(), r.get(1).getResultCode(), r.get(2).getResultCode()));
        assertFalse(new File(home, "policies/RPSPolicy_" + id + ".xml").exists());
        assertEquals(jobs(id).toString(), 0, jobs(id).size());
        String history = read(new File(home, "native/history.log"));
        // Only the deleted plan's history is purged; the other plan's record stays.
        assertTrue(history.contains("other") && !history.contains(id));
        assertTrue(read(new File(home, "activity.log")).contains("The plan D was deleted."));
        assertEquals("RPS_POLICY_INVALID_PARAMETER", code(() -> m.deleteRPSPolicies(new ArrayList<String>())));
    }

    @Test
    public void refusedModifyKeepsTheOldFileAndProxy() throws Exception {
        new File(home, "peers/peer1").mkdirs();
        RPSPolicy p = plan("R");
        RPSReplicationSettings r = toPeer(p, "peer1", "tp");
        r.setPassword(enc("secret"));
        r.setEnableProxy(true);
        r.setProxyHostname(InetAddress.getLoopbackAddress().getHostAddress());
        // A listening loopback socket on a free port acts as the proxy while both saves run.
        try (ServerSocket proxy = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            r.setProxyPort(proxy.getLocalPort());
            String id = m.saveRPSPolicy(p);
            RPSPolicy q = m.getRPSPolicy(id);
            q.getRpsSettings().getRpsRetentionSettings().setRetentionCount(-1);
            assertEquals("RPS_POLICY_RPSRETENTIONSETTING_INVALID_RETENTIONCOUNT", code(() -> m.saveRPSPolicy(q)));
            // The refused modify leaves the file with the retention count of 7 from the first
            // save.
            assertEquals(7, m.getRPSPolicy(id).getRpsSettings().getRpsRetentionSettings().getRetentionCount());
        }
        // Properties files escape ':' as \:, so the stored proxy entry reads host\:port; it
        // remains after the refused modify.
        String entry = "peer1=" + r.getProxyHostname() + "\\:" + r.getProxyPort();
        assertTrue(read(new File(home, "proxies.properties")).contains(entry));
    }

    @Test
    public void archiveToTapeSourceKeepsItsConfigTimeAndWarnsWithoutAgent() throws Exception {
        RPSPolicy p = plan("T");
        ArchiveSourceItem item = new ArchiveSourceItem();
        p.getArchiveTotape().setSource(new ArchiveSource());
        p.getArchiveTotape().getSource().setSourceItems(new ArrayList<ArchiveSourceItem>(Arrays.asList(item)));
        p.getArchiveTotape().setSchedule("daily");
        long before = System.currentTimeMillis();
        String id = m.saveRPSPolicy(p);
        // The save is expected to stamp the source item with the current time.
        long time = m.getRPSPolicy(id).getArchiveTotape().getSource().getSourceItems().get(0).getConfigTime();
        assertTrue(time >= before);
        assertTrue(read(new File(home, "activity.log")).contains("tape archive agent is not installed"));
        // Only the in-memory item is reset, and the pause makes a fresh stamp differ; the saved
        // time must stay the first one.
        item.setConfigTime(0);
        Thread.sleep(5);
        m.saveRPSPolicy(p);
        assertEquals(time, m.getRPSPolicy(id).getArchiveTotape().getSource().getSourceItems().get(0).getConfigTime());
    }
}
