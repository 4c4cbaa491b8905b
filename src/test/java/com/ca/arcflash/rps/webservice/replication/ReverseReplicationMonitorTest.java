/*
 * Tests one pass of ReverseReplicationMonitor over four stores written under a temporary rps.home.
 * Each store's XML names a folder s<uuid>, and its <name>[<id>] node folders hold .rrs session
 * files. The monitor runs on its own thread. The test polls native/jobs, where each job map is
 * written for XMLDecoder, until seven node ids appear, then waits one more second so that later
 * jobs are read too. It then cancels and joins the monitor, and checks the service each node got
 * plus the fields of one delete job and one merge job.
 */
package com.ca.arcflash.rps.webservice.replication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.beans.XMLDecoder;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.bind.JAXB;

import org.junit.Before;
import org.junit.Test;

import com.ca.arcflash.rps.webservice.data.ds.DataStoreCommonInfo;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;

/**
 * The daily pass over the reverse-replicated sessions of the stores: the native engine lists them
 * per node from the "<name>[<id>]" folders of each store; expired means type 101 and past
 * finish time plus keep days.
 */
public class ReverseReplicationMonitorTest {
    /**
     * Same shape as the pattern used for the recent time, where a single "s" gives a one-digit
     * second.
     */
    private static final String OLD = "2000-01-01 10:00:0";
    private File home;

    @Before
    public void setUp() throws Exception {
        home = Files.createTempDirectory("rps-revrep").toFile();
        System.setProperty("rps.home", home.getPath());
    }

    @Test
    public void expiredNodesAreDeletedAndTheOthersMergedWithTheStoreCredentials() throws Exception {
        // One day ago, so a session with 30 keep days has not expired.
        String recent = new SimpleDateFormat("yyyy-MM-dd HH:mm:s").format(new Date(System.currentTimeMillis() - 86400000L));
        store("A");
        session("A", "node1[n1]", "s1", "101", "1", OLD);
        store("B");
        session("B", "node2[n2]", "s1", "101", "1", OLD);
        // One session of node2 is still recent, so node2 is merged rather than deleted.
        session("B", "node2[n2]", "s2", "101", "30", recent);
        store("C");
        // Under the expected results, type 100, 0 keep days and a date in another format each lead
        // to a merge of an old session.
        session("C", "node3[n3]", "s1", "100", "1", OLD);
        session("C", "node4[n4]", "s1", "101", "0", OLD);
        session("C", "node5[n5]", "s1", "101", "1", "01/01/2000");
        store("D"); // after a deleted node, the store's other nodes are still checked
        session("D", "a[na]", "s1", "101", "1", OLD);
        session("D", "b[nb]", "s1", "101", "30", recent);
        // Maps n1 and na to "plan"; the delete job for n1 is asserted to carry that plan id.
        write("nodes.txt", "A,n1,node1,plan\nD,na,a,plan\n");

        Thread monitor = new Thread(ReverseReplicationMonitor.getInstance());
        monitor.start();
        Map<String, Map<String, String>> jobs = new TreeMap<String, Map<String, String>>();
        // Polls for up to ten seconds until job maps for all seven nodes can be read.
        for (int i = 0; i < 100 && jobs.size() < 7; i++) {
            Thread.sleep(100);
            jobs = jobs();
        }
        Thread.sleep(1000);
        jobs = jobs();
        ReverseReplicationMonitor.cancel(); // from this thread, it stops the monitor's
        monitor.join(5000);
        assertFalse(monitor.isAlive());
        assertEquals("{n1=RPSDeleteNodesService, n2=RPSMergeService, n3=RPSMergeService, n4=RPSMergeService, "
                + "n5=RPSMergeService, na=RPSDeleteNodesService, nb=RPSMergeService}", services(jobs));
        assertEquals("plan", jobs.get("n1").get("ClientInfo.PolicyUUID"));
        Map<String, String> merge = jobs.get("n2");
        assertEquals("B", merge.get("DatastoreInfo.UUID"));
        // The destination is the store's path joined with the node folder; the user and password
        // come from the store's XML.
        assertEquals(new File(home, "sB/node2[n2]").getPath(), merge.get("DestinationFullPath"));
        assertEquals("userB", merge.get("DestinationUserName"));
        assertEquals("pwB", merge.get("DestinationPassWord"));
        assertEquals("bucket", merge.get("rrSessionBucket"));
    }

    private String services(Map<String, Map<String, String>> jobs) {
        Map<String, String> services = new TreeMap<String, String>();
        jobs.forEach((node, script) -> services.put(node, script.get("Service")));
        return services.toString();
    }

    /** The job scripts the native engine got, by node. */
    @SuppressWarnings("unchecked")
    private Map<String, Map<String, String>> jobs() throws Exception {
        Map<String, Map<String, String>> jobs = new TreeMap<String, Map<String, String>>();
        File[] files = new File(home, "native/jobs").listFiles();
        // listFiles gives null while native/jobs does not exist yet.
        for (int i = 0; files != null && i < files.length; i++) {
            try (XMLDecoder in = new XMLDecoder(new FileInputStream(files[i]))) {
                Map<String, String> script = (Map<String, String>) in.readObject();
                // Keyed by node id, so a later file for the same node replaces an earlier one in
                // the map.
                jobs.put(script.get("ClientInfo.UUID"), script);
            } catch (RuntimeException e) {
                // still being written
            }
        }
        return jobs;
    }

    private void store(String uuid) throws Exception {
        DataStoreSettingInfo s = new DataStoreSettingInfo();
        s.setDatastore_name(uuid);
        s.setDisplayName("store " + uuid);
        DataStoreCommonInfo c = new DataStoreCommonInfo();
        // Path s<uuid> and credentials user<uuid> and pw<uuid>, which the merge job for store B is
        // checked against.
        c.setStorePath(new File(home, "s" + uuid).getPath());
        c.setUser("user" + uuid);
        c.setPassword("pw" + uuid);
        s.setDSCommSetting(c);
        new File(home, "native/datastores").mkdirs();
        JAXB.marshal(s, new File(home, "native/datastores/" + uuid + ".xml"));
    }

    private void session(String store, String node, String name, String type, String keepDays, String finish) throws Exception {
        // One key=value line each for the retention type, keep days, finish time and bucket; the
        // bucket comes back as rrSessionBucket.
        write("s" + store + "/" + node + "/" + name + ".rrs", "RetentionType=" + type + "\nKeepDays=" + keepDays
                + "\nJobFinishTime=" + finish + "\nSessionBucket=bucket\n");
    }

    private void write(String name, String text) throws Exception {
        File f = new File(home, name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
