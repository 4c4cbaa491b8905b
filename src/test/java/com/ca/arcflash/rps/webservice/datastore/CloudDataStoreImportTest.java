/*
 * Exercises the cloud data store import flow against a temporary home folder. A store's settings
 * are placed in a bucket folder. The import is then started in one of two ways: through the data
 * store manager, or by calling the native import directly and running the status synchronizer on
 * the calling thread. The tests read back the console log files, the persisted state properties
 * and the manager's view. Each test gets a fresh DataStoreFixture, which points rps.home at its
 * temporary root, so all reads and writes stay inside that folder.
 */
package com.ca.arcflash.rps.webservice.datastore;

import static org.junit.Assert.*;

import com.ca.arcflash.rps.webservice.data.datastore.CloudDataStoreImportPhase;
import com.ca.arcflash.rps.webservice.data.datastore.DataStoreRunningState;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.service.RPSCommonService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CloudDataStoreImportTest {
    /**
     * Gives each test a new empty root and deletes it afterwards, so stores and logs from one test
     * never show up in another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private DataStoreFixture f;

    @Before
    public void setUp() throws Exception {
        f = new DataStoreFixture(tmp.getRoot());
    }

    /**
     * Builds the tail of a JSON event line: for a phase whose value is v it yields
     * "importPhase":v}, so contains() only matches when importPhase is the last field of the
     * event.
     */
    private String phase(CloudDataStoreImportPhase p) {
        return "\"importPhase\":" + p.getValue() + "}";
    }

    /**
     * Requires both the id and the status to appear as quoted JSON string fields in the same line;
     * the line itself is the failure message, so a mismatch prints what was reported.
     */
    private static void assertUsage(String line, String id, String status) {
        assertTrue(line, line.contains("\"datastoreId\":\"" + id + "\"") && line.contains("\"status\":\"" + status + "\""));
    }

    @Test
    public void importFollowsStatusToSuccessThenStartsStore() throws Exception {
        DataStoreSettingInfo s = f.dedup("ds1", "Cloud 1", "bucket1");
        f.saveIn("native/buckets/bucket1", s);

        // Waits at most 30000 ms for the import returned by the manager before the files are
        // inspected.
        RPSDataStoreManager.getInstance().importDataStoreInstance(s, new ImportDataStoreParameter()).join(30000);

        // Each status event is one line of the log, so exactly two lines means the hash rebuild
        // stage was reported and then local success, with nothing in between.
        String[] events = f.read("console/syncCloudDatastoreImportStatus.log").trim().split("\n");
        assertEquals(2, events.length);
        assertTrue(events[0], events[0].contains(phase(CloudDataStoreImportPhase.STAGE_REBUILD_HASH)));
        assertTrue(events[0].contains("\"datastoreUuid\":\"ds1\""));
        assertTrue(events[1].contains(phase(CloudDataStoreImportPhase.IMPORT_LOCAL_SUCCESS)));
        // the change is reported, then the store is started
        assertUsage(f.read("console/syncDataStoreUsages.log"), "ds1", "stopped");
        // getDataStoreStatus returns an array; its first entry holds ds1's status, compared with
        // the value of RUNNING.
        assertEquals(DataStoreRunningState.RUNNING.getValue(),
                RPSDataStoreManager.getInstance().getDataStoreStatus("ds1")[0].getDataStoreStatus().getOverallStatus());
        assertTrue(f.read("configuration/datastore_status.properties").contains("ds1.state=RUNNING"));
    }

    @Test
    public void consoleFailingToTakeTheStatusDoesNotStopTheImport() throws Exception {
        DataStoreSettingInfo s = f.dedup("ds4", "Cloud 4", "bucket4");
        f.saveIn("native/buckets/bucket4", s);
        // A directory at the log file's path makes writing the status event there fail; the store
        // must still end up RUNNING.
        new java.io.File(f.home, "console/syncCloudDatastoreImportStatus.log").mkdirs();
        // The native import is started directly, and run() then polls on this thread, so the
        // assertions need no waiting.
        RPSCommonService.getInstance().getRPSNativeFacade().CloudDataStoreImportInstance(s);

        new CloudDataStoreImportStatusSynronizer(s).run();

        assertTrue(f.read("configuration/datastore_status.properties").contains("ds4.state=RUNNING"));
    }

    @Test
    public void failurePhaseEndsPollingWithoutStart() throws Exception {
        // No DataStore.conf is saved under any bucket folder for this store, which leads to the
        // get-sync-status failure phase.
        DataStoreSettingInfo s = f.dedup("ds2", "Cloud 2", "nobucket");
        RPSCommonService.getInstance().getRPSNativeFacade().CloudDataStoreImportInstance(s);

        new CloudDataStoreImportStatusSynronizer(s).run();

        String events = f.read("console/syncCloudDatastoreImportStatus.log").trim();
        assertTrue(events, events.contains(phase(CloudDataStoreImportPhase.STAGE_GET_SYNC_STATUS_FAILED)));
        // A single event shows polling stopped at the failure; the empty usage log and the empty
        // instance array show the store was neither reported nor registered.
        assertEquals(1, events.split("\n").length);
        assertEquals("", f.read("console/syncDataStoreUsages.log"));
        assertEquals(0, RPSDataStoreManager.getInstance().getDataStoreInstance("ds2").length);
    }

    @Test
    public void startRefusedWithSoapFaultRecordsAndReportsState() throws Exception {
        DataStoreSettingInfo s = f.dedup("ds3", "Cloud 3", "bucket3");
        f.saveIn("native/buckets/bucket3", s);
        // A plain file where the index folder belongs makes the start refuse the store path.
        f.write("ds3/index", "a file where the index folder should be");
        RPSCommonService.getInstance().getRPSNativeFacade().CloudDataStoreImportInstance(s);

        new CloudDataStoreImportStatusSynronizer(s).run();

        assertTrue(f.read("console/syncCloudDatastoreImportStatus.log").contains(phase(CloudDataStoreImportPhase.IMPORT_LOCAL_SUCCESS)));
        String state = f.read("configuration/datastore_status.properties");
        assertTrue(state, state.contains("ds3.state=STOPPED"));
        assertTrue(state.contains("ds3.errorCode=RPS_DATASTORE_STORE_PATH_INVALID"));
        // The second usage line is taken, so at least two usage reports are expected; that second
        // one must report the store as stopped.
        String usages = f.read("console/syncDataStoreUsages.log").trim().split("\n")[1];
        assertUsage(usages, "ds3", "stopped");
    }
}
