/*
 * Checks the two console sync singletons, one reporting store usage and one reporting server
 * status, each on a named background thread. Each test gets a temporary rps.home holding
 * rps.properties and registration.properties. Each console call made by the services is expected
 * to add a line to console/<method>.log, and the tests parse the last line. The private methods
 * doSync and getWaitTime are called by reflection, so a single pass can run without waiting for
 * the hour. Thread state is read by name from the JVM's list of threads.
 */
package com.ca.arcflash.rps.webservice.service;

import static org.junit.Assert.*;

import com.ca.arcflash.rps.webservice.data.ds.DataStoreCommonInfo;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.ds.DedupSettingInfo;
import com.ca.arcflash.webservice.cloudconsole.data.DataStoreUsageDTO;
import com.google.gson.Gson;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;
import javax.xml.bind.JAXB;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RPSSyncToSPOGServiceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File home;
    /**
     * Both are singletons shared by every test, so setUp and tearDown stop them and join their
     * threads.
     */
    private final RPSSyncDSInfoToSPOGService usage = RPSSyncDSInfoToSPOGService.getInstance();
    private final RPSSyncStatusToSPOGService status = RPSSyncStatusToSPOGService.getInstance();

    @Before
    public void setUp() throws Exception {
        home = tmp.getRoot();
        // Set before any file is written, so that the services read this temporary folder.
        System.setProperty("rps.home", home.getPath());
        write("rps.properties", "rps.uuid=U1\nrps.sid=S1\n");
        // A managed registration whose app UUID U1 matches rps.uuid U1, which most tests need for
        // a pass to send anything.
        register(true);
        tearDown(); // a server started earlier in this JVM may run them
    }

    @After
    public void tearDown() throws Exception {
        usage.stopSync();
        status.stopSync();
        // Waits up to 5 s per thread; a thread that was never started is simply not found.
        for (String name : new String[] { "rps-spog-syncher", "rps-spog-status-syncher" }) {
            Thread t = thread(name);
            if (t != null)
                t.join(5000);
        }
    }

    @Test
    public void usageReportWaitsForTheHourThenSendsOneUsagePerStore() throws Exception {
        // P has no dedup and a running state; D has dedup and no state file, which the test
        // expects to read as stopped.
        store("P", "RUNNING", false);
        store("D", null, true); // no state: stopped
        // Read before start, so the absence check below is skipped when the top of the hour is 5 s
        // or less away.
        int wait = (Integer) call(usage, "getWaitTime");
        usage.startSync();
        Thread t = sleeping("rps-spog-syncher");
        if (wait > 5)
            assertFalse(log("syncDataStoreUsages").exists());
        call(usage, "doSync"); // the pass that the top of the hour brings
        DataStoreUsageDTO[] u = new Gson().fromJson(last("syncDataStoreUsages"), DataStoreUsageDTO[].class);
        assertEquals(2, u.length);
        // The order of the stores in the list is not fixed, so each one is picked by its id.
        DataStoreUsageDTO p = u[0].getDatastoreId().equals("P") ? u[0] : u[1], d = u[0] == p ? u[1] : u[0];
        assertEquals("running", p.getStatus());
        // P's only folder holds a single 1000-byte file.
        assertEquals(1000, p.getSourceDataSize());
        assertEquals(1000, p.getBackupDestinationUsage().getUsage());
        assertTrue(p.getBackupDestinationUsage().getCapacity() > 0);
        assertNull(p.getDataDestinationUsage());
        assertNull(p.getMemoryAllocation());
        assertEquals("D", d.getDatastoreId());
        assertEquals("stopped", d.getStatus());
        // D's figures come from its folders: 1000 bytes in the common path, 3000 in the data path,
        // and none in the index and hash paths.
        assertEquals(4000, d.getSourceDataSize());
        assertEquals(1000, d.getDedupeSavings());
        assertEquals(3000, d.getDataDestinationUsage().getUsage());
        assertNotNull(d.getIndexDestinationUsage());
        assertNotNull(d.getHashDestinationUsage());
        assertTrue(d.getMemoryAllocation().getCapacity() > 0);
        // Both stores are reported with one shared timestamp from the same pass.
        assertEquals(p.getTimestamp(), d.getTimestamp());
        usage.stopSync();
        t.join(5000);
        assertFalse(t.isAlive());
    }

    @Test
    public void usageSyncDoesNotStartUnlessRegisteredAndManaged() throws Exception {
        // Registered but not managed: no thread is started.
        register(false);
        usage.startSync();
        assertNull(thread("rps-spog-syncher"));
        // No registration file at all: still no thread.
        new File(home, "registration.properties").delete();
        usage.startSync();
        assertNull(thread("rps-spog-syncher"));
    }

    @Test
    public void statusReportReachesTheConsoleAtOnceThenWaits() throws Exception {
        status.startSync();
        // The status thread makes its first pass at once, so its line is there when the thread
        // first sleeps.
        Thread t = sleeping("rps-spog-status-syncher");
        assertEquals("S1", last("syncRPSStatus"));
        status.stopSync();
        t.join(5000);
        assertFalse(t.isAlive());
    }

    @Test
    public void aSecondStartWhileRunningIsIgnoredAndAStoppedSyncStartsAgain() throws Exception {
        status.startSync();
        Thread t = sleeping("rps-spog-status-syncher");
        // A second start while the first thread runs must add neither a thread nor a line.
        status.startSync();
        Thread.sleep(300);
        assertEquals(1, Files.readAllLines(log("syncRPSStatus").toPath()).size());
        status.stopSync();
        t.join(5000);
        status.startSync();
        // A restart after stop creates a new thread, which makes its own first pass and so adds a
        // second line.
        assertNotSame(t, sleeping("rps-spog-status-syncher"));
        assertEquals(2, Files.readAllLines(log("syncRPSStatus").toPath()).size());
    }

    @Test
    public void statusPassIsSkippedWithoutRegistrationConsoleOrId() throws Exception {
        // Each pass below lacks one condition, so none of them may create the log.
        register(false);
        call(status, "doSync");
        write("registration.properties", "managedByArcserveCloud=true\nrpsAppUUID=U1\n");
        call(status, "doSync"); // no console
        register(true);
        write("rps.properties", "rps.uuid=U1\n");
        call(status, "doSync"); // no server id
        write("rps.properties", "rps.uuid=U2\nrps.sid=S1\n");
        call(status, "doSync"); // the console does not know this server
        new File(home, "registration.properties").delete();
        call(status, "doSync");
        assertFalse(log("syncRPSStatus").exists());
    }

    @Test
    public void usagePassSendsEvenAnEmptyListButNothingWhenRefused() throws Exception {
        // rps.uuid U2 does not match the registered app UUID U1, so the pass sends nothing.
        write("rps.properties", "rps.uuid=U2\n");
        call(usage, "doSync");
        assertFalse(log("syncDataStoreUsages").exists());
        write("rps.properties", "rps.uuid=U1\n");
        call(usage, "doSync");
        // With a matching id but no stores, an empty JSON array is still sent.
        assertEquals("[]", last("syncDataStoreUsages"));
    }

    @Test
    public void waitIsTheSecondsLeftToTheNextFullHour() throws Exception {
        // Computed both before and after the call, so a second boundary crossed between them does
        // not fail the test.
        int before = expectedWait();
        int wait = (Integer) call(usage, "getWaitTime");
        assertTrue(wait == before || wait == expectedWait());
    }

    private static int expectedWait() {
        Calendar c = Calendar.getInstance();
        int m = c.get(Calendar.MINUTE);
        // For example, at 10:15:20 this gives 3600 - 900 - 20 = 2680; in minute 0 it gives 0
        // whatever the seconds are.
        return m == 0 ? 0 : 3600 - m * 60 - c.get(Calendar.SECOND);
    }

    private void register(boolean managed) throws Exception {
        write("registration.properties", "managedByArcserveCloud=" + managed
                + "\nrpsAppWSDL=http://localhost:8015/console?wsdl\nrpsAppUUID=U1\n");
    }

    private void store(String id, String state, boolean dedup) throws Exception {
        DataStoreSettingInfo s = new DataStoreSettingInfo();
        s.setDatastore_name(id);
        s.setDisplayName(id);
        s.setDSCommSetting(new DataStoreCommonInfo());
        s.getDSCommSetting().setStorePath(folder(id + "c", 1000));
        if (dedup) {
            s.setEnableGDD(1);
            s.setGDDSetting(new DedupSettingInfo());
            s.getGDDSetting().setDataStorePath(folder(id + "d", 3000));
            s.getGDDSetting().setIndexStorePath(folder(id + "i", 0));
            s.getGDDSetting().setHashStorePath(folder(id + "h", 0));
        }
        new File(home, "native/datastores").mkdirs();
        JAXB.marshal(s, new File(home, "native/datastores/" + id + ".xml"));
        if (state != null)
            write("native/datastores/" + id + ".state", state);
    }

    /**
     * A fresh folder holding one file of the given number of zero bytes, which gives the usage
     * figures a known size.
     */
    private String folder(String name, int bytes) throws Exception {
        File f = tmp.newFolder(name);
        Files.write(new File(f, "data").toPath(), new byte[bytes]);
        return f.getPath();
    }

    private void write(String name, String text) throws Exception {
        Files.write(new File(home, name).toPath(), text.getBytes());
    }

    private File log(String method) {
        return new File(home, "console/" + method + ".log");
    }

    private String last(String method) throws Exception {
        List<String> lines = Files.readAllLines(log(method).toPath());
        // The last line, which is the most recent call.
        return lines.get(lines.size() - 1);
    }

    private static Object call(Object target, String name) throws Exception {
        // Looks only at the runtime class's own declared methods, and only for one with no
        // parameters.
        Method m = target.getClass().getDeclaredMethod(name);
        m.setAccessible(true);
        return m.invoke(target);
    }

    /**
     * The first live thread with the exact name, or null.
     */
    private static Thread thread(String name) {
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.getName().equals(name) && t.isAlive())
                return t;
        return null;
    }

    /** The named thread once it sleeps, after its first pass if it makes one at once. */
    private static Thread sleeping(String name) throws Exception {
        // Polls for up to 5 s, 50 ms at a time, for the thread to be in TIMED_WAITING.
        for (int i = 0; i < 100; i++) {
            Thread t = thread(name);
            if (t != null && t.getState() == Thread.State.TIMED_WAITING)
                return t;
            Thread.sleep(50);
        }
        throw new AssertionError(name + " does not wait");
    }
}
