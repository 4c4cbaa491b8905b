/*
 * Drives RPSBackupJob through admission, waiting-queue folding, merge gating, the hand-off at a
 * job's end, failed launches and mail alerts, all against files under a temporary rps.home. Each
 * test writes the store, node and plan files, then runs jobs inline with run() or on a thread of
 * their own through start(). It observes the job script that a launched job writes under
 * native/jobs. Writing the matching .end file with a status is what lets a running job finish.
 * Waiting jobs are inspected through RPSJobQueue and through the context each one saves under
 * configuration/JobQueue.
 */
package com.ca.arcflash.rps.webservice.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;

import javax.mail.internet.MimeMessage;
import javax.xml.bind.JAXB;

import org.junit.Before;
import org.junit.Test;

import com.ca.arcflash.rps.common.RPSContext;
import com.ca.arcflash.rps.jni.model.JRPSJobInfo;
import com.ca.arcflash.rps.json.model.RPSReplicationExtendsModel;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.policy.RPSBasicSettings;
import com.ca.arcflash.rps.webservice.data.policy.RPSDataStoreSettings;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.data.policy.RPSSettings;
import com.ca.arcflash.rps.webservice.data.policy.RpsEmailAlertSettings;
import com.ca.arcflash.webservice.data.job.rps.BackupJobArg;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

/**
 * Backup jobs through the job framework, on a home folder with one store (one job at a time per
 * queue) and two nodes of plan "plan" registered to it.
 */
public class RPSBackupJobTest {
    /**
     * Temporary root that rps.home points at; every path the helpers build is relative to it.
     */
    private File home;
    /**
     * Store UUID of this test; it names the store's XML and state files, the node list entries and
     * the job queues.
     */
    private String ds;

    @Before
    public void setUp() throws Exception {
        home = Files.createTempDirectory("rps-jobs").toFile();
        // Points rps.home at the temporary folder, so the files written below are the ones the
        // jobs see.
        System.setProperty("rps.home", home.getPath());
        ds = "ds" + System.nanoTime(); // the job queues outlive a test
        write("rps.properties", "rps.uuid=rps1\nrps.name=rps\n");
        DataStoreSettingInfo store = new DataStoreSettingInfo();
        store.setDatastore_name(ds);
        store.setDisplayName("store");
        // With this maximum of 1, the tests expect a second backup in the same queue to wait while
        // one runs.
        store.setMaxNodeCount(1);
        new File(home, "native/datastores").mkdirs();
        JAXB.marshal(store, new File(home, "native/datastores/" + ds + ".xml"));
        // The store is RUNNING, so admission against it can succeed.
        write("native/datastores/" + ds + ".state", "RUNNING");
        // Registers n1 and n2, named node1 and node2, to this store under plan "plan", which the
        // first test reads back through getRPSPolicyUUID.
        write("nodes.txt", ds + ",n1,node1,plan\n" + ds + ",n2,node2,plan\n");
        // Default plan with no catalog and no mail; tests that need either rewrite the plan file.
        plan(false, 0);
    }

    @Test
    public void admissionTakesTheStoreAndNodeLocksAndHandsTheBackupToTheEngine() throws Exception {
        // Catalog on, so the first job's script is expected to carry enableCatalog.
        plan(true, 0);
        RPSBackupJob first = backup("n1", 0, 0, 0, null);
        assertEquals(ds, first.getDataStoreUUID());
        assertEquals("plan", first.getRPSPolicyUUID());
        // start() returns only once the script exists, so first now holds n1 and a place in the
        // queue.
        Thread running = start(first);
        assertTrue(read(job(first, ".xml")).contains("enableCatalog"));

        RPSBackupJob second = backup("n1", 0, 0, 0, null);
        // A second backup of n1 while first runs is refused with -1 before any script is written.
        assertEquals(-1, second.launchJob());
        assertFalse(job(second, ".xml").exists());

        // An empty DNJob file for this store is written before n2 launches; that launch is then
        // expected to return -998 and record it in its script.
        write("configuration/DNJob_" + ds, "");
        RPSBackupJob refused = backup("n2", 0, 0, 0, null);
        assertEquals(-998, refused.launchJob());
        assertTrue(read(job(refused, ".xml")).contains("-998"));
        // Ending first lets its thread return; end() fails if it is still alive after ten seconds.
        end(first, running, 1);
    }

    @Test
    public void aBackupOfANodeThatWaitsIsFoldedIntoTheWaitingJob() throws Exception {
        RPSBackupJob first = backup("n1", 0, 0, 0, null);
        Thread running = start(first);
        // Flag 1, method 2; running it while first holds the queue puts it in the type 0 waiting
        // queue instead of launching it.
        RPSBackupJob waiting = backup("n2", 0, 1, 2, null);
        waiting.run();
        BlockingQueue<Runnable> queue = RPSJobQueue.getWaitingJobQueue(ds, 0);
        assertEquals(1, queue.size());

        backup("n2", 0, 4, 0, null).run(); // monthly above daily: taken, with its method
        assertEquals(1, queue.size());
        // saved() reads the waiting job's persisted argument, so the fold is checked on disk and
        // not only in memory.
        BackupJobArg saved = saved(waiting);
        assertEquals(4, saved.getPeriodRetentionFlag());
        assertEquals(0, saved.getJobMethod());

        // Properties loading turns each escaped pair into a single backslash, giving a per-store
        // ManuallyBackupIgnoreQueue key set to 1. With it, the manual backup below is queued on
        // its own instead of folded, and the queue grows to two.
        write("registry.properties", "SOFTWARE\\\\RecoveryPointServer\\\\" + ds + "\\\\ManuallyBackupIgnoreQueue=1\n");
        // The argument is taken from a fresh job and marked manual before a new job is built from
        // it.
        BackupJobArg manualArg = backup("n2", 0, 4, 0, null).getJobArg();
        manualArg.setManual(true);
        RPSBackupJob manual = new RPSBackupJob(manualArg);
        manual.run();
        assertEquals(2, queue.size());

        end(first, running, 1);
        // Once first ends, the waiting job launches with the folded flag 4 in its script.
        assertTrue(read(await(job(waiting, ".xml"))).contains("<int>4</int>"));
        // The manual job's script is awaited only after waiting ends, since both are in the same
        // queue.
        write("native/jobs/" + waiting.getJobID() + ".end", "1");
        await(job(manual, ".xml"));
        write("native/jobs/" + manual.getJobID() + ".end", "1");
    }

    @Test
    public void foldingKeepsTheHigherRankedRetentionFlagAndMethod() throws Exception {
        RPSBackupJob first = backup("n1", 0, 0, 0, null);
        Thread running = start(first);
        // old flag and method, new flag and method, the flag and method the waiting job keeps
        int[][] cases = { { 2, 1, 4, 2, 4, 2 }, { 4, 0, 2, 2, 4, 0 }, { 1, 2, 0, 0, 1, 2 }, { 0, 2, 1, 1, 1, 1 },
                { 2, 2, 2, 0, 2, 0 }, { 2, 0, 2, 1, 2, 0 }, { 2, 1, 2, 2, 2, 2 }, { 1, 2, 2, 1, 2, 1 } };
        // The cases show the ranking: flags rank 4 above 2 above 1 above 0, and the higher flag
        // brings its own method, as in {0,2,1,1,1,1}, where flag 1 and method 1 win. With equal
        // flags, method 0 beats 2 and 2 beats 1: {2,2,2,0} keeps 0, {2,0,2,1} keeps 0, and
        // {2,1,2,2} keeps 2.
        for (int[] c : cases) {
            RPSBackupJob waiting = backup("n2", 0, c[0], c[1], null);
            waiting.run();
            backup("n2", 0, c[2], c[3], null).run();
            BackupJobArg saved = saved(waiting);
            String name = Arrays.toString(c);
            assertEquals(name, c[4], saved.getPeriodRetentionFlag());
            assertEquals(name, c[5], saved.getJobMethod());
            // The in-memory job must agree with the saved argument.
            assertEquals(name, c[5], waiting.getJobMethod());
            // Emptied each round so the next case starts a fresh waiting job instead of folding
            // into this one.
            RPSJobQueue.getWaitingJobQueue(ds, 0).clear();
        }
        end(first, running, 1);
    }

    @Test
    public void mergeWaitsWhileAServiceOrAClientJobStillHasToRun() throws Exception {
        // The .end file exists before run(), so the job ends at once with that status and its
        // merge decision can be read.
        assertTrue(ended(backup("n1", 0, 0, 0, null), 1).canStartMergeAfterDone());
        // status 10: the client jobs the argument names, else those of the job type
        assertFalse(ended(backup("n1", 0, 0, 0, null), 10).canStartMergeAfterDone());
        // Type 3 with no list falls back to the client jobs of its type and waits, while type 90
        // has none unless the argument names CatalogJob.
        assertFalse(ended(backup("n1", 3, 0, 0, null), 10).canStartMergeAfterDone());
        assertTrue(ended(backup("n1", 90, 0, 0, null), 10).canStartMergeAfterDone());
        assertFalse(ended(backup("n1", 90, 0, 0, new String[] { "CatalogJob" }), 10).canStartMergeAfterDone());
        // An empty array counts as naming no jobs, unlike null.
        assertTrue(ended(backup("n1", 0, 0, 0, new String[0]), 10).canStartMergeAfterDone());
        plan(true, 0); // the catalog service runs after each backup
        // Status 1 allowed a merge above; with the catalog in the plan, the merge waits for the
        // catalog service.
        assertFalse(ended(backup("n1", 0, 0, 0, null), 1).canStartMergeAfterDone());
    }

    @Test
    public void theEndOfAJobTellsTheServicesFreesTheNodeAndStartsTheNextWaitingJob() throws Exception {
        plan(true, 0);
        RPSBackupJob first = backup("n1", 0, 0, 0, null);
        Thread running = start(first);
        RPSBackupJob next = backup("n2", 0, 0, 0, null);
        // n2 waits behind first instead of launching, so it has no script yet.
        next.run();
        assertFalse(job(next, ".xml").exists());

        end(first, running, 1);
        // next runs on the place that first held, before first's catalog job (same queue)
        await(job(next, ".xml"));
        // n1 was freed at first's end, so a new backup of it launches with 0.
        assertEquals(0, backup("n1", 0, 0, 0, null).launchJob());
        write("native/jobs/" + next.getJobID() + ".end", "1");
        File catalog = null;
        // Polls up to 100 times, 100 ms apart, for the catalog job that first's end queued behind
        // next.
        for (int i = 0; i < 100 && catalog == null; i++, Thread.sleep(100))
            catalog = endCatalogJob();
        // The catalog job is for n1, the node of first.
        assertTrue(read(catalog).contains("<string>n1</string>"));
    }

    @Test
    public void aFailedLaunchKeepsTheHoldersLockAndFreesItsPlaceInTheQueue() throws Exception {
        RPSBackupJob first = backup("n1", 0, 0, 0, null);
        Thread running = start(first);
        RPSBackupJob otherType = backup("n1", 3, 0, 0, null); // its own queue: runs, finds the node busy
        otherType.run();
        assertFalse(RPSJobQueue.isJobWaiting("n1", 3, ds));
        assertFalse(job(otherType, ".xml").exists());
        // first still holds n1, so the run of otherType that found the node busy did not release
        // first's lock.
        assertEquals(-1, backup("n1", 0, 0, 0, null).launchJob());

        RPSBackupJob waiting = backup("n2", 0, 0, 0, null);
        waiting.run();
        // n2 is queued under type 0 behind first.
        assertTrue(RPSJobQueue.isJobWaiting("n2", 0, ds));
        write("configuration/DNJob_" + ds, "");
        end(first, running, 1);
        // The DNJob file written before first ends makes the waiting job's launch fail with -998
        // when it finally runs.
        assertTrue(read(await(job(waiting, ".xml"))).contains("-998"));
        RPSBackupJob after = backup("n2", 0, 0, 0, null);
        after.run(); // not queued behind the refused job
        // after was launched straight away and refused too, so the refused job no longer held a
        // place in the queue.
        assertTrue(read(job(after, ".xml")).contains("-998"));
    }

    @Test
    public void aJobMailsItsEndWhenThePlanAsks() throws Exception {
        // SMTP server on a free port; plan() points the plan's mail settings at it.
        GreenMail mail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        mail.start();
        try {
            plan(false, mail.getSmtp().getPort());
            // admin and pw match the user name and password that the in-bound jobs carry.
            write("accounts.properties", "admin=pw\n");
            inBound(77, 1); // the plan mails failures only
            inBound(78, 5);
            // Waits up to ten seconds for a mail; exactly one arrives, from the status 5 job, with
            // a subject that starts with the plan's subject and ends with Failed and the node
            // name.
            assertTrue(mail.waitForIncomingEmail(10000, 1));
            MimeMessage[] m = mail.getReceivedMessages();
            assertEquals(1, m.length);
            assertTrue(m[0].getSubject(), m[0].getSubject().startsWith("Jobs:") && m[0].getSubject().endsWith("Failed(node1)"));
        } finally {
            mail.stop();
        }
    }

    /** An in-bound job of node n1 that ends with the status. */
    private void inBound(long id, int status) throws Exception {
        // The client job file and the .end status are written before run(), so the in-bound job
        // ends at once with that status.
        write("native/clientjobs/" + id + ".job", "jobId=" + id + "\n");
        write("native/jobs/" + id + ".end", String.valueOf(status));
        JRPSJobInfo info = new JRPSJobInfo();
        info.setJobId(id);
        info.setD2duuid("n1");
        info.setD2dNodeName("node1");
        info.setUserName("admin");
        info.setPassword("pw");
        RPSReplicationExtendsModel model = new RPSReplicationExtendsModel();
        // Target plan "plan" selects the mail settings written by plan().
        model.setTargetPolicyUUID("plan");
        new RPSReplicationInBoundJob(info, model).run();
    }

    /**
     * Builds a backup of the node, named by turning n1 into node1 to match nodes.txt. The type
     * picks the queue, flag and method are what folding compares, and null dependencies fall back
     * to the job type's client jobs.
     */
    private RPSBackupJob backup(String node, long type, int flag, int method, String[] dependencies) {
        BackupJobArg arg = new BackupJobArg();
        arg.setD2dServerUUID(node);
        arg.setD2dServerName(node.replace("n", "node"));
        arg.setJobType(type);
        arg.setPeriodRetentionFlag(flag);
        arg.setJobMethod(method);
        arg.setJobDependencies(dependencies);
        return new RPSBackupJob(arg);
    }

    /** The job after it ran to its end with the status. */
    private RPSBackupJob ended(RPSBackupJob backup, int status) throws Exception {
        write("native/jobs/" + backup.getJobID() + ".end", String.valueOf(status));
        backup.run();
        return backup;
    }

    /** Runs the job in a thread of its own until the engine has its script. */
    private Thread start(RPSBackupJob backup) throws Exception {
        Thread t = new Thread(backup);
        t.start();
        await(job(backup, ".xml"));
        return t;
    }

    /**
     * Writes the status, then waits at most ten seconds for the job's thread and fails if it is
     * still alive.
     */
    private void end(RPSBackupJob backup, Thread t, int status) throws Exception {
        write("native/jobs/" + backup.getJobID() + ".end", String.valueOf(status));
        t.join(10000);
        assertFalse(t.isAlive());
    }

    private BackupJobArg saved(RPSBackupJob waiting) throws Exception {
        // Waiting jobs persist their context under configuration/JobQueue, keyed by jobUUID rather
        // than by the job id.
        String xml = read(new File(home, "configuration/JobQueue/" + waiting.jobUUID + ".xml"));
        RPSJobContext context = (RPSJobContext) RPSContext.newInstance(RPSJobContext.class).deserializeFromString(xml);
        // A blank RPSBackupJob is used only to turn the saved context back into its argument.
        return (BackupJobArg) new RPSBackupJob().deserializeJobArgByContext(context);
    }

    /**
     * Rewrites the single plan file, so each call replaces the previous settings; a port of 0
     * leaves mail alerts unset.
     */
    private void plan(boolean catalog, int smtpPort) throws Exception {
        RPSPolicy p = new RPSPolicy();
        p.setId("plan");
        p.setName("plan");
        p.setPlanUUID("plan-uuid");
        RPSSettings s = new RPSSettings();
        RPSDataStoreSettings d = new RPSDataStoreSettings();
        d.setDataStoreName(ds);
        s.setRpsDataStoreSettings(d);
        RPSBasicSettings b = new RPSBasicSettings();
        b.setEnableCatalogGenerating(catalog);
        s.setRpsBasicSettings(b);
        if (smtpPort > 0) {
            RpsEmailAlertSettings m = new RpsEmailAlertSettings();
            m.setEnableSettings(true);
            m.setEnableEmail(true);
            m.setSmtp("127.0.0.1");
            m.setSmtpPort(smtpPort);
            m.setFromAddress("rps@test.local");
            m.setRecipients(Arrays.asList("admin@test.local"));
            m.setSubject("Jobs");
            s.setRpsEmailAlertSettings(m);
        }
        p.setRpsSettings(s);
        new File(home, "policies").mkdirs();
        JAXB.marshal(p, new File(home, "policies/RPSPolicy_plan.xml"));
    }

    private File job(RPSBackupJob backup, String ext) {
        return new File(home, "native/jobs/" + backup.getJobID() + ext);
    }

    /** Ends the catalog job of this test's store that the engine has; its script, or null. */
    private File endCatalogJob() throws Exception {
        // Takes the first script that names both RPSFsCatalogJob and this test's store.
        for (File f : new File(home, "native/jobs").listFiles()) {
            String script = read(f);
            if (script.contains("RPSFsCatalogJob") && script.contains(ds)) {
                write("native/jobs/" + f.getName().replace(".xml", ".end"), "1");
                return f;
            }
        }
        return null;
    }

    /** Waits for the whole job script. */
    private File await(File f) throws Exception {
        // The closing </java> tag marks a complete script, so a half-written file is not taken as
        // done; gives up after about ten seconds.
        for (int i = 0; i < 100 && !(f.exists() && read(f).contains("</java>")); i++) {
            Thread.sleep(100);
        }
        // After the wait only existence is asserted; callers check content themselves.
        assertTrue(f + " expected", f.exists());
        return f;
    }

    private void write(String name, String text) throws Exception {
        File f = new File(home, name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }
}
