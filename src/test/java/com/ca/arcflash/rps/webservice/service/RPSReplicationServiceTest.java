/*
 * Drives the replication service singleton through a server home folder built by ReplicationHome.
 * Each test saves plans, then either reports a finished backup of the node or schedules a job
 * directly, and polls the folder for the outcome. Submitted replication scripts are read back as
 * XMLDecoder documents from native/jobs. A job is ended by writing its status into a matching .end
 * file. Activity and history logs are polled for text with await, and makeup jobs are checked
 * through the service or the Quartz scheduler. The service and its scheduler outlive each test, so
 * tearDown ends every job still open before the next home is built.
 */
package com.ca.arcflash.rps.webservice.service;

import static com.ca.arcflash.rps.webservice.service.ReplicationHome.*;
import static org.junit.Assert.*;

import java.beans.XMLDecoder;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.impl.SchedulerRepository;
import org.quartz.impl.matchers.GroupMatcher;

import com.ca.arcflash.rps.common.RPSCommonFunction;
import com.ca.arcflash.rps.jni.model.JReplicationJobScript;
import com.ca.arcflash.rps.jni.model.RPSRepProxy;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreFileServer;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.replication.ReverseReplicationManager;
import com.ca.arcflash.rps.webservice.replication.ReverseReplicationType;
import com.ca.arcflash.rps.webservice.scheduler.RPSBackupJob;
import com.ca.arcflash.webservice.data.AdvanceSchedule;
import com.ca.arcflash.webservice.data.DailyScheduleDetailItem;
import com.ca.arcflash.webservice.data.DayTime;
import com.ca.arcflash.webservice.data.JobMonitor;
import com.ca.arcflash.webservice.data.ScheduleDetailItem;
import com.ca.arcflash.webservice.data.backup.EmailAlertBaseSettings;
import com.ca.arcflash.webservice.data.job.rps.BackupJobArg;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

public class RPSReplicationServiceTest {
    private RPSReplicationService service;
    /**
     * A fresh home for each test; its constructor points rps.home at a new temporary folder, so it
     * is built in setUp before the service singleton is fetched.
     */
    private ReplicationHome h;
    /**
     * Set only by the tests that check mail; it stays null elsewhere, which tearDown checks before
     * stopping it.
     */
    private GreenMail mail;

    @Before
    public void setUp() throws Exception {
        // The argument is the peer's version; it equals the local one here, and
        // lowerPeerVersionFailsWithoutMakeup overwrites it with a lower one.
        h = new ReplicationHome("8.0.0.1");
        service = RPSReplicationService.getInstance();
    }

    /** Ends the jobs still running, so that they leave the singletons' schedulers. */
    @After
    public void tearDown() throws Exception {
        // With n of 0, scripts returns after its first pass, so this ends, with success status 1,
        // every script found so far that has no .end file yet.
        for (JReplicationJobScript s : scripts(0))
            if (!file("native/jobs/" + s.getJobID() + ".end").exists())
                end(s, 1);
        // Gives the service time to react to the .end files before the next test replaces the
        // home.
        Thread.sleep(2000);
        if (mail != null)
            mail.stop();
    }

    /**
     * Saves plan "plan" on store DS into the current home, replicating to plan tplan of server
     * targetId on the given host.
     */
    private RPSPolicy plan(String host, String targetId) throws Exception {
        RPSPolicy p = policy("plan", DS, host, targetId);
        save(h.home, p);
        return p;
    }

    /** What a finished backup of the node tells the service. */
    private void backupEnded() {
        // A finished backup (status 1) of node NODE; this report is what starts replication in
        // most tests.
        BackupJobArg arg = new BackupJobArg();
        arg.setD2dServerUUID(NODE);
        arg.setD2dServerName("node1");
        JobMonitor m = new JobMonitor();
        m.setJobStatus(1);
        m.setFinished(true);
        service.update(new RPSBackupJob(arg), m);
    }

    private File file(String name) {
        return new File(h.home, name);
    }

    /** The replication scripts submitted to the native engine, once there are n. */
    private List<JReplicationJobScript> scripts(int n) throws Exception {
        List<JReplicationJobScript> list = new ArrayList<JReplicationJobScript>();
        // Polls up to 150 times at 100 ms, about 15 s; if fewer than n scripts appear, it still
        // returns what it found, so a following get fails instead of hanging.
        for (int i = 0; i < 150; i++) {
            list.clear();
            File[] files = file("native/jobs").listFiles((d, f) -> f.endsWith(".xml"));
            for (int j = 0; files != null && j < files.length; j++)
                if (read(files[j]).contains("</java>"))
                    try (XMLDecoder d = new XMLDecoder(new FileInputStream(files[j]))) {
                        Object o = d.readObject();
                        if (o instanceof JReplicationJobScript)
                            list.add((JReplicationJobScript) o);
                    }
            if (list.size() >= n)
                break;
            Thread.sleep(100);
        }
        return list;
    }

    /** Waits for the scheduler to run no job. */
    private static void idle(Scheduler quartz) throws Exception {
        // Gives up after about 10 s even if jobs are still running.
        for (int i = 0; i < 100 && !quartz.getCurrentlyExecutingJobs().isEmpty(); i++)
            Thread.sleep(100);
    }

    /**
     * A snapshot taken at once, because scripts(0) makes a single pass.
     */
    private int count() throws Exception {
        return scripts(0).size();
    }

    /**
     * The status is written as decimal text; the tests use 1 for a successful end and 3 for a
     * failed one.
     */
    private void end(JReplicationJobScript s, int status) throws Exception {
        write(h.home, "native/jobs/" + s.getJobID() + ".end", String.valueOf(status));
    }

    /**
     * One weekday (Calendar numbering) with a single window from h1:m1 to h2:m2.
     */
    private static AdvanceSchedule range(int day, int h1, int m1, int h2, int m2) {
        ScheduleDetailItem item = new ScheduleDetailItem();
        item.setStartTime(new DayTime(h1, m1));
        item.setEndTime(new DayTime(h2, m2));
        DailyScheduleDetailItem daily = new DailyScheduleDetailItem();
        daily.setDayofWeek(day);
        daily.setScheduleDetailItems(new ArrayList<ScheduleDetailItem>(Arrays.asList(item)));
        AdvanceSchedule schedule = new AdvanceSchedule();
        schedule.setDailyScheduleDetailItems(Arrays.asList(daily));
        return schedule;
    }

    @Test
    public void replicationTimeRanges() {
        Calendar now = Calendar.getInstance();
        // These h and m are the current hour and minute, and they hide the field h within this
        // test.
        int day = now.get(Calendar.DAY_OF_WEEK), h = now.get(Calendar.HOUR_OF_DAY), m = now.get(Calendar.MINUTE);
        // Having no schedule, or a schedule without daily items, counts as always inside the
        // range.
        assertTrue(service.isInReplicationTimeRange(null));
        assertTrue(service.isInReplicationTimeRange(new AdvanceSchedule()));
        // start inclusive; an end of 00:00 is the end of the day
        assertTrue(service.isInReplicationTimeRange(range(day, h, m, 0, 0)));
        // end exclusive
        assertFalse(service.isInReplicationTimeRange(range(day, 0, 0, h, m)) && h + m > 0);
        // day % 7 + 1 is tomorrow in Calendar numbering; for example, Saturday 7 becomes Sunday 1,
        // so a window covering all of tomorrow must exclude now.
        assertFalse(service.isInReplicationTimeRange(range(day % 7 + 1, 0, 0, 0, 0)));
    }

    @Test
    public void replicatesToPeerAfterBackupAndMailsAtTheEnd() throws Exception {
        // A dynamic port keeps the SMTP server from colliding with another one on the machine.
        mail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        mail.start();
        RPSPolicy p = policy("plan", DS, PEER, PEER_ID);
        p.getRpsSettings().getRpsReplicationSettings().setEnableProxy(true);
        p.getRpsSettings().getRpsReplicationSettings().setProxyHostname("proxy1");
        p.getRpsSettings().getRpsReplicationSettings().setProxyPort(3128);
        mail(p, mail.getSmtp().getPort());
        // The mail settings are saved with the plan, so they reach the service only through the
        // plan file.
        save(h.home, p);

        backupEnded();
        JReplicationJobScript s = scripts(1).get(0);
        assertEquals(PEER, s.getRemoteServer());
        assertEquals(PEER_ID, s.getRemoteRPSID());
        // The port comes from the peer's rps.transport.port (9000), not from the plan's port 8014.
        assertEquals(9000, s.getRemotePort());
        assertEquals("tplan-uuid", s.getTargetPlanUUID());
        // The local root is the store path "s" + DS joined with the node folder name node1[NODE].
        assertEquals(new File(h.home, "sds/node1[" + NODE + "]").getPath(), s.getDestinationRootPath());
        assertTrue(s.getRemoteDestinationRootPath().endsWith("stds\\node1[" + NODE + "]"));
        assertEquals(3, s.getStreamNumber());
        assertEquals(512, s.getBandWidthThrotting());
        assertEquals(22, s.getJobType());
        assertEquals(24, s.getTargetJobType());
        // The source attributes follow store DS, built with encryption 1 and compression 0; the
        // destination attributes follow the peer's store tds, built with both set to 1.
        assertEquals(1, s.getSourceEncCmpAttribute().getEnableEncrypt());
        assertEquals(0, s.getSourceEncCmpAttribute().getEnableCmprs());
        assertEquals(1, s.getDestEncCmpAttribute().getEnableCmprs());
        List<RPSRepProxy> proxies = s.getProxyList();
        // The configured proxy comes first in the list, followed by the peer itself.
        assertEquals("proxy1", proxies.get(0).getServerName());
        assertEquals(PEER, proxies.get(1).getServerName());
        assertTrue(await(file("native/history.log"), "repDstUUID=" + PEER_ID).contains("targetDataStoreUUID=tds"));

        end(s, 1);
        // Success mail is enabled, so ending the job with status 1 should send one message, whose
        // subject starts with the plan's "Replication".
        assertTrue(mail.waitForIncomingEmail(20000, 1));
        assertTrue(mail.getReceivedMessages()[0].getSubject().startsWith("Replication"));
    }

    @Test
    public void replicatesToThisServerItself() throws Exception {
        // Host "src" is this server's rps.name and the target id is its own, so the target store
        // and plan tplan must exist in this home too.
        plan("src", ID);
        store(h.home, "tds", 0, 0);
        save(h.home, policy("tplan", "tds", null, null));

        backupEnded();
        JReplicationJobScript s = scripts(1).get(0);
        assertEquals(ID, s.getRemoteRPSID());
        assertEquals(8015, s.getRemotePort());
        assertEquals("tplan-uuid", s.getTargetPlanUUID());
        // told of the failed end, the service schedules a makeup job
        end(s, 3);
        // Polls up to 5 s for the makeup job before asserting.
        for (int i = 0; i < 50 && !service.isMakekupJobScheduled("plan"); i++)
            Thread.sleep(100);
        assertTrue(service.isMakekupJobScheduled("plan"));
    }

    @Test
    public void unreachablePeerFailsWithMakeup() throws Exception {
        // No peers folder exists for "nohost", so the peer cannot be reached.
        plan("nohost", "other-id");
        backupEnded();
        assertTrue(await(file("activity.log"), "cannot be reached").contains("node1"));
        // The failure also leaves a job history entry for the node.
        assertTrue(await(file("native/history.log"), "JJobHistory").contains("d2dUUID=" + NODE));
        for (int i = 0; i < 50 && !service.isMakekupJobScheduled("plan"); i++)
            Thread.sleep(100);
        assertTrue(service.isMakekupJobScheduled("plan"));
        assertTrue(read(file("activity.log")).contains("makeup"));
    }

    @Test
    public void lowerPeerVersionFailsWithoutMakeup() throws Exception {
        write(h.home, "peers/" + PEER + "/peer.properties", "rps.uuid=" + PEER_ID + "\nrps.version=6.5.3.1\n");
        plan(PEER, PEER_ID);
        backupEnded();
        assertTrue(await(file("activity.log"), "version").contains("lower"));
        // Gives the service time to schedule a makeup job, if it were going to, before checking
        // that none exists.
        Thread.sleep(1000);
        assertFalse(service.isMakekupJobScheduled("plan"));
        assertEquals(0, count());
    }

    @Test
    public void pausedTargetPlanSkipsScheduledNotManualJobs() throws Exception {
        // Marks the target plan tplan as paused on the peer.
        write(h.home, "peers/" + PEER + "/configuration/disabledplans.properties", "tplan=true\n");
        plan(PEER, PEER_ID);
        backupEnded();
        assertTrue(await(file("activity.log"), "is paused").contains("tplan"));
        // Waits for job 2 to end with status 3; no script may be submitted for it.
        await(file("native/jobs/2.end"), "3");
        Thread.sleep(1000);
        assertEquals(0, count());

        // A manual job for the same store and node is still submitted while the target plan is
        // paused.
        service.scheduleManualJob(RPSCommonFunction.getInstance().GetRPSRole().getLocalServerInfo(),
                RPSCommonFunction.getInstance().GetRPSRole().getDataStoreInfoByUUID(DS),
                RPSCommonFunction.getInstance().GetRPSRole().getD2D(DS, NODE), null);
        assertEquals(1, scripts(1).size());
    }

    @Test
    public void busyNodeWaitsInPendingListUntilTheLockIsReleased() throws Exception {
        plan(PEER, PEER_ID);
        backupEnded();
        // Left running on purpose, so the node stays locked during the second backup report.
        JReplicationJobScript running = scripts(1).get(0);
        backupEnded();
        // job 4 finds the node busy: it ends at launch (status 3), without makeup, and waits
        assertEquals("3", await(file("native/jobs/4.end"), "3"));
        assertEquals(1, count());
        assertFalse(service.isMakekupJobScheduled("plan"));

        // Ending the first job releases the lock, so the pending job is submitted, which makes two
        // scripts in all.
        end(running, 1);
        assertEquals(2, scripts(2).size());
    }

    @Test
    public void reverseReplicationSubmitsReverseScriptAndMailsWithReverseSubject() throws Exception {
        mail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        mail.start();
        String agent = "agent-id";
        // Reverse replication reads its settings from this singleton, keyed by the agent id, so
        // they are all set before the job is scheduled.
        ReverseReplicationManager m = ReverseReplicationManager.getInstance();
        DataStoreFileServer fs = new DataStoreFileServer();
        fs.setDSID("cloud-ds");
        fs.setCommonPath("X:\\cds");
        fs.setEnableGDD(1);
        fs.setRemoteConsole(true);
        m.setCloudDSFileServerInfo(agent, fs);
        m.setCloudRPSName(agent, "cloud-rps");
        m.setRecoveryAgentName(agent, "agent1");
        m.setRepReceiveDSID(agent, DS);
        ReverseReplicationType type = new ReverseReplicationType();
        type.setSendEmailOnSucess(true);
        type.setRetryTimes(2);
        type.setStartRetry(30);
        EmailAlertBaseSettings es = new EmailAlertBaseSettings();
        es.setEnableSettings(true);
        es.setSmtp("127.0.0.1");
        es.setSmtpPort(mail.getSmtp().getPort());
        es.setFromAddress("rps@test.local");
        es.setRecipientsAsArray(new String[] { "admin@test.local" });
        es.setSubject("RR");
        type.setEmailSetting(es);
        m.setReverseReplicationTypeInfo(agent, type);
        m.setRrEmailConfig(agent, type);

        service.scheduleReverseReplicationJob(agent, DS);
        JReplicationJobScript s = scripts(1).get(0);
        // The destination root is the file server's common path joined with agent1[agent-id].
        assertEquals(45, s.getJobType());
        assertEquals("X:\\cds\\agent1[agent-id]", s.getDestinationRootPath());
        assertEquals("cloud-rps", s.getRPSNodeName());
        assertEquals("RevRep_In_Pseudo_PolicyID", s.getRemotePolicyGUID());
        assertEquals(1, s.getSourceEncCmpAttribute().getEnableGDD());
        assertEquals(DS, s.getDestEncCmpAttribute().getDSName());

        end(s, 1);
        assertTrue(mail.waitForIncomingEmail(20000, 1));
        // The subject starts with the reverse type's own subject "RR", not with a plan's subject.
        assertTrue(mail.getReceivedMessages()[0].getSubject().startsWith("RR - Reverse replicate "));

        // into a stopped store the run fails with a makeup job, which the next successful run removes
        Scheduler quartz = SchedulerRepository.getInstance().lookup("RPSReplicationQuartzScheduler");
        GroupMatcher<JobKey> makeups = GroupMatcher.jobGroupEquals("RPSReplicationMakeupJobGroup");
        // Marks store DS as stopped, so the next run fails and leaves a makeup job.
        write(h.home, "native/datastores/" + DS + ".state", "STOPPED");
        // Waits until the previous run has left the scheduler, so that the new schedule is not
        // mixed up with it.
        idle(quartz);
        service.scheduleReverseReplicationJob(agent, DS);
        for (int i = 0; i < 100 && quartz.getJobKeys(makeups).isEmpty(); i++)
            Thread.sleep(100);
        // The makeup job carries a JobFlag of 13 in its data map.
        assertEquals(13, quartz.getJobDetail(quartz.getJobKeys(makeups).iterator().next()).getJobDataMap().getLong("JobFlag"));
        write(h.home, "native/datastores/" + DS + ".state", "RUNNING");
        idle(quartz);
        service.scheduleReverseReplicationJob(agent, DS);
        // Waits for a second script and ends the one that does not belong to the first run.
        end(scripts(2).stream().filter(r -> r.getJobID() != s.getJobID()).findFirst().get(), 1);
        for (int i = 0; i < 100 && !quartz.getJobKeys(makeups).isEmpty(); i++)
            Thread.sleep(100);
        assertTrue(quartz.getJobKeys(makeups).isEmpty());
        // Clears the agent's entries, since the singleton keeps them across tests.
        m.clearRepInfo(agent);
    }
}
