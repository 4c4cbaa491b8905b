/*
 * Tests RPSReplicationQueueMonitor end to end, only through files under a temporary rps.home. A
 * client job is written as native/clientjobs/<name>.job. The running monitor answers it by
 * creating <name>.run, or <name>.stop holding a reason code. The test then plays the native engine
 * and ends the job by writing native/jobs/<jobId>.end. setUp writes the store, account, node map
 * and plan "plan" before starting the monitor, so the monitor always finds them in place. The
 * first two tests expect different answers from the same kind of job, so the reason codes come
 * from the monitor's checks and the queue state.
 */
package com.ca.arcflash.rps.webservice.replication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.mail.internet.MimeMessage;
import javax.xml.bind.JAXB;

import org.junit.Before;
import org.junit.Test;

import com.ca.arcflash.rps.common.JsonUtil;
import com.ca.arcflash.rps.json.model.RPSReplicationExtendsModel;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.policy.RPSDataStoreSettings;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.data.policy.RPSSettings;
import com.ca.arcflash.rps.webservice.data.policy.RpsEmailAlertSettings;
import com.ca.arcflash.rps.webservice.scheduler.RPSJobQueue;
import com.ca.arcflash.rps.webservice.scheduler.RPSJobQueueTask;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

/**
 * In-bound client jobs dropped into the native engine's queue, answered by the running monitor.
 * Plan "plan" keeps its sessions in store ds.
 */
public class RPSReplicationQueueMonitorTest {
    /**
     * Used as a plan id, this makes a job with it as its target plan a reverse in-bound job.
     */
    private static final String REV = "RevRep_In_Pseudo_PolicyID";
    private File home;
    private String ds;
    /**
     * Counter shared by drop and the plain job. Job n gets the file name "job<n>" and the native
     * id 1000 + n.
     */
    private int jobId;

    @Before
    public void setUp() throws Exception {
        home = Files.createTempDirectory("rps-inbound").toFile();
        System.setProperty("rps.home", home.getPath());
        // A limit of 4 leaves room for the several jobs that run at once in the first test.
        ds = store(4);
        write("accounts.properties", "alice=pw\n");
        // Each line reads store, node id, node name, plan, which binds node n1 to "plan".
        write("nodes.txt", ds + ",n1,node1,plan\n");
        plan("plan", ds, 0);
        // Started last so that the first job it sees already has its store, account and plan on
        // disk.
        RPSReplicationQueueMonitor.startReplicationQueueMonitor();
    }

    @Test
    public void clientJobsAreToldToRunOrStopWithTheirReason() throws Exception {
        // The answers below show that "plan" is stopped with code 83 for node n2 only, while
        // "paused" is stopped for every node. A manual job on "paused" still runs.
        write("configuration/disabledplans.properties", "plan=false,n2\npaused=true\n");
        plan("paused", ds, 0);
        assertEquals("83", answer(drop("n2", "pw", 22, "plan", false)));
        assertEquals("83", answer(drop("n1", "pw", 22, "paused", false)));
        String other = drop("n3", "pw", 22, "plan", false); // the monitor went on waiting
        assertEquals("run", answer(other));
        end(other);
        String manual = drop("n1", "pw", 22, "paused", true);
        assertEquals("run", answer(manual));
        end(manual);
        // A wrong password gives 81. So does a domain line, which is injected after the password
        // because drop writes the password unescaped.
        assertEquals("81", answer(drop("n1", "bad", 22, "plan", false)));
        assertEquals("81", answer(drop("n1", "pw\ndomain=corp", 22, "plan", false)));
        String msp = drop("n1", "pw\ndomain=corp\nmspUser=true", 22, "plan", false); // no domain for MSP users
        assertEquals("run", answer(msp));
        end(msp);
        String plain = "job" + ++jobId; // a job without extends info
        // Written by hand because this job has no extendsInfo line.
        write("native/clientjobs/" + plain + ".job", "jobId=" + (1000 + jobId) + "\nd2duuid=n1\nuserName=alice\npassword=pw\n");
        assertEquals("run", answer(plain));
        end(plain);
        // A DNJob_<store> file makes new jobs on that store stop with 84.
        write("configuration/DNJob_" + ds, "");
        assertEquals("84", answer(drop("n1", "pw", 22, "plan", false)));
    }

    @Test
    public void aJobOfAFullQueueWaitsAndRunsWhenTheRunningOneEnds() throws Exception {
        // A store that admits one job at a time, with "plan" moved onto it.
        ds = store(1);
        plan("plan", ds, 0);
        String running = drop("n1", "pw", 22, "plan", false);
        assertEquals("run", answer(running));
        String waiting = drop("n3", "pw", 22, "plan", false);
        // The second job of the same type waits in the queue and is answered 82.
        assertEquals("82", answer(waiting));
        RPSJobQueueTask task = (RPSJobQueueTask) RPSJobQueue.getWaitingJobQueue(ds, 24).peek();
        task.getJob().run(); // queued twice
        // Running the queued task again stops the waiting job with 85 while it is still queued.
        assertEquals("85", read(new File(home, "native/clientjobs/" + waiting + ".stop")));
        // a seeding job has a queue of its own
        String seeding = drop("n4", "pw", 30, "plan", false);
        assertEquals("run", answer(seeding));
        end(running);
        // Once the running job ends, the waiting one gets a .run file holding "0".
        assertEquals("0", await(new File(home, "native/clientjobs/" + waiting + ".run")));
        end(waiting);
        end(seeding);
    }

    @Test
    public void aReverseJobTakesTheReceivingStoreAndNeverMails() throws Exception {
        // A local SMTP server on a free port; both plans send success mail to it.
        GreenMail mail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        mail.start();
        try {
            int port = mail.getSmtp().getPort();
            plan("plan", ds, port);
            plan(REV, ds, port);
            String receiving = store(4);
            // The receiving store, and not ds, is marked with DNJob. A reverse job answered 84
            // therefore proves it was sent to the receiving store.
            write("configuration/DNJob_" + receiving, "");
            // Registers the receiving store for agent n5, which is the node of the reverse jobs
            // below.
            ReverseReplicationManager.getInstance().setRepReceiveDSID("n5", receiving);
            assertEquals("84", answer(drop("n5", "pw", 24, REV, false)));
            // the entry was used once; then the store of the job info
            String reverse = drop("n5", "pw", 24, REV, false);
            assertEquals("run", answer(reverse));
            end(reverse);
            String job = drop("n6", "pw", 22, "plan", false);
            assertEquals("run", answer(job));
            end(job);
            String subjects = "";
            // Polls for up to ten seconds, collecting the subjects of every message, until node
            // n6's mail arrives. The subject carries the d2dNodeName "node n6".
            for (int i = 0; i < 100 && !subjects.contains("(node n6)"); i++, Thread.sleep(100)) {
                subjects = "";
                for (MimeMessage m : mail.getReceivedMessages()) {
                    subjects += m.getSubject() + ";";
                }
            }
            // Node n6's job mailed, while reverse node n5 sent nothing.
            assertTrue(subjects, subjects.contains("(node n6)") && !subjects.contains("(node n5)"));
        } finally {
            mail.stop();
        }
    }

    /** Drops a client job of the node into the queue; its name. */
    private String drop(String node, String password, long type, String policy, boolean manual) throws Exception {
        RPSReplicationExtendsModel model = new RPSReplicationExtendsModel();
        model.setJobType(type);
        model.setTargetPolicyUUID(policy);
        model.setManual(manual);
        String name = "job" + ++jobId;
        // One key=value line per field. Because the password is copied in unescaped, a password
        // containing "\n" adds extra keys.
        write("native/clientjobs/" + name + ".job", "jobId=" + (1000 + jobId) + "\nd2duuid=" + node + "\nd2dNodeName=node "
                + node + "\nuserName=alice\npassword=" + password + "\nrrDsUuid=" + ds + "\nsourceRpsUUID=src\nextendsInfo="
                + JsonUtil.getStringFromObj(model) + "\n");
        return name;
    }

    /** "run", or the reason code of the stop. */
    private String answer(String name) throws Exception {
        File run = new File(home, "native/clientjobs/" + name + ".run");
        File stop = new File(home, "native/clientjobs/" + name + ".stop");
        // Waits up to ten seconds for either answer. The extra 300 ms after it gives a late second
        // answer time to appear before the check that catches it.
        for (int i = 0; i < 100 && !run.exists() && !stop.exists(); i++) {
            Thread.sleep(100);
        }
        Thread.sleep(300);
        assertFalse(name + " got both answers", run.exists() && stop.exists());
        return run.exists() ? "run" : read(stop);
    }

    /** The native engine ends the job of the client. */
    private void end(String name) throws Exception {
        // The job id is taken from the job file so that the .end file name matches the native id.
        String id = read(new File(home, "native/clientjobs/" + name + ".job")).replaceAll("(?s).*jobId=(\\d+).*", "$1");
        write("native/jobs/" + id + ".end", "1");
    }

    private String store(int maxJobs) throws Exception {
        DataStoreSettingInfo s = new DataStoreSettingInfo();
        s.setDatastore_name("ds" + System.nanoTime()); // the job queues outlive a test
        s.setDisplayName("store");
        s.setMaxNodeCount(maxJobs);
        new File(home, "native/datastores").mkdirs();
        JAXB.marshal(s, new File(home, "native/datastores/" + s.getDatastore_name() + ".xml"));
        // Each store gets a .state file holding RUNNING next to its XML.
        write("native/datastores/" + s.getDatastore_name() + ".state", "RUNNING");
        return s.getDatastore_name();
    }

    private void plan(String id, String store, int smtpPort) throws Exception {
        RPSPolicy p = new RPSPolicy();
        p.setId(id);
        p.setName(id);
        RPSSettings s = new RPSSettings();
        RPSDataStoreSettings d = new RPSDataStoreSettings();
        d.setDataStoreName(store);
        s.setRpsDataStoreSettings(d);
        // A port of 0 or less writes the plan without email alerts.
        if (smtpPort > 0) {
            RpsEmailAlertSettings m = new RpsEmailAlertSettings();
            m.setEnableSettings(true);
            m.setEnableEmail(true);
            m.setEnableEmailOnSuccess(true);
            m.setSmtp("127.0.0.1");
            m.setSmtpPort(smtpPort);
            m.setFromAddress("rps@test.local");
            m.setRecipients(Arrays.asList("admin@test.local"));
            m.setSubject("In-bound");
            s.setRpsEmailAlertSettings(m);
        }
        p.setRpsSettings(s);
        new File(home, "policies").mkdirs();
        // Saved as policies/RPSPolicy_<id>.xml, where the monitor's plan lookups read it.
        JAXB.marshal(p, new File(home, "policies/RPSPolicy_" + id + ".xml"));
    }

    private String await(File f) throws Exception {
        // Up to ten seconds. If f never appears, read returns "".
        for (int i = 0; i < 100 && !f.exists(); i++) {
            Thread.sleep(100);
        }
        return read(f);
    }

    private void write(String name, String text) throws Exception {
        File f = new File(home, name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File f) throws Exception {
        // A missing file reads as "", which answer and await return unchanged.
        return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim() : "";
    }
}
