/*
 * Tests RPSPolicyValidator.validateRPSPolicy against plans backed by files in a fresh temporary
 * rps.home folder. Each test builds a plan, changes one setting at a time and compares the error
 * code that check returns, where null means the plan passed. setUp runs before every test: it
 * points the rps.home system property at the new folder and writes one local store and peer host
 * "peer1". The store and peer lookups made during validation therefore see only files written by
 * that test. JUnit 4 builds a new test object for each method, so the validator field is never
 * shared between tests.
 */
package com.ca.arcflash.rps.webservice.policy;

import static com.ca.arcflash.rps.webservice.policy.RPSPolicyManagerTest.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.xml.bind.JAXB;

import org.junit.Before;
import org.junit.Test;

import com.ca.arcflash.rps.webservice.data.policy.*;
import com.ca.arcflash.rps.webservice.data.replicatetoarcservecloud.ArcserveCloudReplicateConfiguration;
import com.ca.arcflash.webservice.data.archive.ArchiveConfiguration;

public class RPSPolicyValidatorTest {
    RPSPolicyValidator v = new RPSPolicyValidator();
    File home;

    @Before
    public void setUp() throws Exception {
        // A new folder for each test keeps store and peer files written by one test from reaching
        // another.
        home = Files.createTempDirectory("rps-home").toFile();
        // The property is set before any file is written or any check runs, because the expected
        // codes below depend on the files under this folder.
        System.setProperty("rps.home", home.getPath());
        // The local store gets feature value 3. In the remote-store test, a peer store with 1 is
        // reported as lacking encryption and one with 2 as lacking dedup, so a peer store must
        // carry this same value to pass.
        store(home, DS, 3);
        // peer1 matches the local store's features, so replicating to its plan "tp" passes in the
        // first test.
        peer("peer1", 3);
    }

    /** A stand-in peer holding plan "tp" on its store "rds" with the given features. */
    void peer(String host, int features) throws Exception {
        // Each peer lives under peers/<host>, with a properties file, its plans in policies, and
        // its stores written by store(root, ...).
        File root = new File(home, "peers/" + host);
        write(new File(root, "peer.properties"), "rps.uuid=peer-" + host + "\nrps.version=1.0.0.0\n");
        // The target plan has id "tp" and keeps data in store "rds", the names that toPeer(p,
        // host, "tp") points a replication at.
        RPSPolicy target = plan("target");
        target.setId("tp");
        target.getRpsSettings().getRpsDataStoreSettings().setDataStoreName("rds");
        File f = new File(root, "policies/RPSPolicy_tp.xml");
        f.getParentFile().mkdirs();
        JAXB.marshal(target, f);
        // The features of "rds" decide which of the NOENCRYPT and NODEDUP codes a replication to
        // this peer gets.
        store(root, "rds", features);
    }

    String check(RPSPolicy p) {
        // Yields the code of the error that validateRPSPolicy raises, or null when it raises none,
        // as the assertNull cases show.
        return code(() -> v.validateRPSPolicy(p));
    }

    @Test
    public void validPlanPassesWithAndWithoutReplicationToAPeer() {
        RPSPolicy p = plan("P");
        assertNull(check(p));
        toPeer(p, "peer1", "tp");
        assertNull(check(p));
    }

    @Test
    public void firstBrokenRuleInTheCodesOrderIsRaised() {
        // Each step breaks one more rule while the earlier ones stay broken. Getting the new code
        // therefore proves the newly broken rule is checked before all earlier ones. Read from the
        // bottom up, the order is: null plan, name, settings, basic, data store, stream number,
        // remote plan, retention, email, file copy.
        RPSPolicy p = plan("P");
        RPSSettings s = p.getRpsSettings();
        toPeer(p, "peer1", "tp");
        // Archive-after-backup without setiArchiveAfterNBackups fails here. The last test passes
        // once the count is set to 1.
        ArchiveConfiguration copy = new ArchiveConfiguration();
        copy.setbArchiveAfterBackup(true);
        p.setFileCopyConfiguration(copy);
        assertEquals("RPS_POLICY_INVALID_PARAMETER", check(p));
        s.setRpsEmailAlertSettings(new RpsEmailAlertSettings());
        s.getRpsEmailAlertSettings().setEnableSettings(true);
        assertEquals("RPS_POLICY_RPSEMAILALERTSETTINGS_INVALID_EMAILTOADDRESS", check(p));
        s.getRpsRetentionSettings().setWeeklyCount(-1);
        assertEquals("RPS_POLICY_RPSRETENTIONSETTING_INVALID_WEEKLYCOUNT", check(p));
        s.getRpsReplicationSettings().getReplicationPolicySettings().setUuid("nope");
        assertEquals("RPS_POLICY_REPLICATION_REMOTE_POLICY_INVALID", check(p));
        // 6 streams is rejected; settingRangesAndBranches accepts 5.
        s.getRpsReplicationSettings().setStreamNumber(6);
        assertEquals("RPS_POLICY_RPSREPLICATIONSETTTINGS_INVALID_STREAMNUMBER", check(p));
        s.getRpsDataStoreSettings().setDataStoreName("ds9");
        assertEquals("RPS_POLICY_RPSDATASTORESETTINGS_INVALID_DATA_STORE_SETTING", check(p));
        s.getRpsBasicSettings().setMaxSyntheticalAndFullSessions(0);
        assertEquals("RPS_POLICY_RPSBASICSETTINGS_INVALID_MAX_SYNIC_FULL_SESSIONS", check(p));
        p.setRpsSettings(null);
        assertEquals("RPS_POLICY_RPSSETTINGS_NULL", check(p));
        p.setName("");
        assertEquals("RPS_POLICY_INVALID_NAME", check(p));
        assertEquals("RPS_POLICY_NULL", check(null));
    }

    @Test
    public void remoteDataStoreMustBeReachableAndHaveTheLocalFeatures() throws Exception {
        RPSPolicy p = plan("P");
        RPSReplicationSettings r = toPeer(p, "peer2", "tp");
        // No peers/peer2 folder exists yet, so the host cannot be reached.
        assertEquals("RPS_REPLICATION_CANNOT_CONNECT_DEST_SERVER", check(p)); // no such host
        peer("peer2", 1);
        assertEquals("RPS_POLICY_REPLICATION_REMOTE_DATASTORE_NOENCRYPT", check(p));
        peer("peer2", 2);
        assertEquals("RPS_POLICY_REPLICATION_REMOTE_DATASTORE_NODEDUP", check(p));
        // Removing the peer's store file leaves the target plan pointing at a store that cannot be
        // found.
        new File(home, "peers/peer2/native/datastores/rds.xml").delete();
        assertEquals("RPS_POLICY_REPLICATION_REMOTE_DATASTORE_INVALID", check(p));
        ReplicationPolicySettings target = r.getReplicationPolicySettings();
        // This code shows that, with feature value 3 on the local store, a missing target plan
        // fails. In settingRangesAndBranches the same case passes when the local store has value
        // 0.
        r.setReplicationPolicySettings(null); // no target plan named: no remote store to match
        assertEquals("RPS_POLICY_REPLICATION_REMOTE_POLICY_INVALID", check(p));
        r.setReplicationPolicySettings(target);
        // a plain local store, a cloud target or a migration plan is not checked remotely
        p.setArcserveCloudConfiguration(new ArcserveCloudReplicateConfiguration());
        // With a cloud configuration set, the unreachable-store case above passes.
        assertNull(check(p));
        p.setArcserveCloudConfiguration(null);
        // A migration plan passes even though its local store "ds9" does not exist yet.
        p.setPolicyType(RPSPolicyType.RPS_POLICY_MIGRATION_SHARE_FOLDER);
        p.getRpsSettings().getRpsDataStoreSettings().setDataStoreName("ds9");
        assertNull(check(p));
        p.setPolicyType(null);
        // With the type cleared, "ds9" must exist. Its value 0 asks for no features, so the peer
        // store's value 3 is enough.
        store(home, "ds9", 0);
        assertNull(check(p));
        r.setEnableReplication(false);
        r.setHostName(null);
        // Disabling replication and clearing the host leaves nothing remote to check.
        assertNull(check(p));
    }

    @Test
    public void settingRangesAndBranches() {
        // Rewriting the local store with feature value 0 lets the replication below pass with no
        // target plan settings.
        store(home, DS, 0);
        RPSPolicy p = plan("P");
        RPSSettings s = p.getRpsSettings();
        RPSBasicSettings b = s.getRpsBasicSettings();
        b.setStorageUsageUpperLimit(0);
        // Merge start type 3 accepts day 6. The failures below show that day 7, a negative time
        // for types 2 or 3, and type 4 are rejected.
        b.setMergeStartType(3);
        b.setMergeStartDayOfWeek(6);
        assertNull(check(p));
        // Each row is {merge start type, day of week, start time}, and each row breaks exactly one
        // of the rules above.
        for (int[] bad : new int[][] { { 3, 7, 0 }, { 3, 0, -1 }, { 2, 0, -1 }, { 4, 0, 0 } }) {
            b.setMergeStartType(bad[0]);
            b.setMergeStartDayOfWeek(bad[1]);
            b.setMergeStartTime(bad[2]);
            assertEquals("RPS_POLICY_MERGESTART_TIME_INVALID", check(p));
        }
        // Type 0 stops the leftover day and time values from the last row being rejected.
        b.setMergeStartType(0);
        RPSReplicationSettings r = toPeer(p, "peer1", "tp");
        // Transport port 0, bandwidth type 2, 5 streams and replication start type 3 on day 6 are
        // all accepted.
        r.setTransportPort(0);
        r.setBandwidthType(2);
        r.setStreamNumber(5);
        r.setReplicationStartType(3);
        r.setReplicationStartDayOfWeek(6);
        r.setRpsBandWidthThrottlingSettings(new RPSBandWidthThrottlingSettings());
        r.setReplicationPolicySettings(null);
        assertNull(check(p)); // no target plan settings to check
        // Advanced throttling needs a non-empty daily list; a single entry is enough.
        r.getRpsBandWidthThrottlingSettings().setEnableAdvancedSetting(true);
        assertEquals("RPS_POLICY_REPLICATIONPOLICYSETTINGS_INVALID_DAYLIST", check(p));
        r.getRpsBandWidthThrottlingSettings().setDailyList(Arrays.asList((Object) "mon"));
        assertNull(check(p));
        r.setProtocol(2);
        assertEquals("RPS_POLICY_RPSREPLICATIONSETTTINGS_INVALID_PROTOCOL", check(p));
        // The port code replaces the protocol code once both are broken, so the port is checked
        // first.
        r.setPort(0);
        assertEquals("RPS_POLICY_RPSREPLICATIONSETTTINGS_INVALID_PORT", check(p));

        p = plan("P");
        RpsEmailAlertSettings mail = new RpsEmailAlertSettings();
        p.getRpsSettings().setRpsEmailAlertSettings(mail);
        // A server given as host:port is only rejected once alerts are enabled.
        mail.setSmtp("host:25");
        assertNull(check(p)); // alerts disabled: not checked
        mail.setEnableSettings(true);
        mail.setRecipients(Arrays.asList("a@b.c"));
        assertEquals("RPS_POLICY_RPSEMAILALERTSETTINGS_INVALID_EMAILSERVER", check(p));
        mail.setSmtp("smtp.mail-1.local");
        mail.setEnableProxy(true);
        mail.setProxyAddress("proxy");
        // 65535 is the highest accepted proxy port; 65536 is rejected.
        mail.setProxyPort(65535);
        assertNull(check(p));
        mail.setProxyPort(65536);
        assertEquals("RPS_POLICY_RPSEMAILALERTSETTINGS_INVALID_PROXYPORT", check(p));
        // An '@' in the proxy address gives the server code even though the port is still bad, so
        // the address is checked first.
        mail.setProxyAddress("user@proxy");
        assertEquals("RPS_POLICY_RPSEMAILALERTSETTINGS_INVALID_PROXYSERVER", check(p));
    }

    @Test
    public void fileCopyAndArchiveSchedulesNeedABackupToFollow() {
        RPSPolicy p = plan("P");
        ArchiveConfiguration c = new ArchiveConfiguration();
        p.setFileArchiveConfiguration(c);
        assertNull(check(p)); // disabled
        c.setbArchiveAfterBackup(true);
        c.setiArchiveAfterNBackups(1);
        assertNull(check(p));
        // The advanced schedule mode fails until a backup type such as monthly is chosen to
        // follow.
        c.setStrScheduleMode("advanced");
        assertEquals("RPS_POLICY_INVALID_PARAMETER", check(p));
        c.setbMonthlyBackup(true);
        assertNull(check(p));
    }
}
