/*
 * Drives RPSDataStoreValidator through create, modify, import, cloud import and remove checks and
 * asserts which error code each bad setting yields. Helpers turn a call into its ServiceException
 * error code, or null when it passes. They also wrap the previous setting in a
 * DataStoreStatusListElem for modify checks. The rule tests mutate one setting object step by
 * step, fixing the last fault before introducing the next, so each assertion isolates one rule and
 * the order of the steps matters.
 */
package com.ca.arcflash.rps.webservice.datastore;

import static com.ca.arcflash.rps.webservice.datastore.DataStoreOperation.*;
import static org.junit.Assert.*;

import com.ca.arcflash.rps.webservice.data.ds.DataStoreOperationElement;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreStatusListElem;
import com.ca.arcflash.service.exception.ServiceException;

import java.io.File;
import java.net.InetAddress;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RPSDataStoreValidatorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private DataStoreFixture f;
    private final RPSDataStoreValidator v = RPSDataStoreValidator.getInstance();
    private final ImportDataStoreParameter param = new ImportDataStoreParameter();

    /**
     * Lets lambdas that throw checked exceptions be passed to code().
     */
    interface Call { void run() throws Exception; }

    @Before
    public void setUp() throws Exception {
        f = new DataStoreFixture(tmp.getRoot());
    }

    /**
     * Only ServiceException is turned into a code; any other exception escapes and fails the test.
     */
    private static String code(Call c) throws Exception {
        try {
            c.run();
            return null;
        } catch (ServiceException e) {
            return e.getErrorCode();
        }
    }

    /**
     * A null old setting is passed as a null element; otherwise the element carries the old
     * setting, as a modify check needs.
     */
    private String check(DataStoreSettingInfo s, DataStoreSettingInfo old, DataStoreOperation op) throws Exception {
        DataStoreStatusListElem elem = new DataStoreStatusListElem();
        elem.setDataStoreSetting(old);
        return code(() -> v.validateRPSDataStore(s, old == null ? null : elem, op, param));
    }

    /**
     * Tests name codes without the RPS_DATASTORE_ prefix.
     */
    private static void is(String expected, String actual) {
        assertEquals("RPS_DATASTORE_" + expected, actual);
    }

    @Test
    public void validSettingsPassForEachOperation() throws Exception {
        DataStoreSettingInfo plain = f.plain("ds1", "Store 1"), dedup = f.dedup("ds2", "Dedup 1", null);
        assertNull(check(plain, null, CREATE));
        assertNull(check(dedup, null, CREATE));
        // Validating a dedup create is expected to create the hash folder on disk.
        assertTrue(new File(dedup.getGDDSetting().getHashStorePath()).isDirectory());
        f.save(plain);
        f.save(dedup);
        // Only the display name changes, which modify accepts.
        assertNull(check(f.dedup("ds2", "Dedup 2", null), dedup, MODIFY));

        // Import reads the DataStore.conf in the store's common folder; it passes even though the
        // display name given differs from the one on disk.
        f.saveIn("ds3/common", f.plain("ds3", "On disk"));
        assertNull(check(f.plain("ds3", "Imported"), null, IMPORT));
        f.saveIn("native/buckets/b4", f.dedup("ds4", "Cloud", "b4"));
        assertNull(check(f.dedup("ds4", "Cloud", "b4"), null, CLOUD_IMPORT));
    }

    @Test
    public void parameterRules() throws Exception {
        is("PARAMETER_INVALID", code(() -> v.validateSettingNull(null, CREATE)));
        // A null setting on cloud import gives a different code than on create.
        is("FIRST_PARAMETER_INVALID", code(() -> v.validateSettingNull(null, CLOUD_IMPORT)));
        is("UUID_INVALID", code(() -> v.validateUUID("")));
        is("PARAMETER_INVALID", code(() -> v.validateDataStoreOperationElement(null)));
        is("UUID_INVALID", code(() -> v.validateDataStoreOperationElement(new DataStoreOperationElement())));

        f.save(f.plain("old", "Store 1"));
        DataStoreSettingInfo s = f.plain("ds1", "store 1");
        // The name differs from the saved store's only in case, yet is reported as an existing
        // instance.
        is("INSTANCE_ALREADY_EXISTS", check(s, null, CREATE));
        is("ERROR_DUPLICATE_DS_ID", check(f.plain("old", "Other"), null, IMPORT));
        s.setDisplayName("");
        is("DISPLAY_NAME_INVALID", check(s, null, CREATE));
        // A 129-character display name is refused as too long.
        s.setDisplayName(new String(new char[129]).replace('\0', 'a'));
        is("DISPLAYNAME_EXCEED_MAX_LENGTH", check(s, null, CREATE));
        s.setDisplayName("a*b");
        is("DISPLAY_NAME_INVALID_CHAR", check(s, null, CREATE));
        s.setDisplayName("New_store-2");
        // 10001 is refused and 10000, set next, passes, since later steps reach other rules.
        s.setMaxNodeCount(10001);
        is("MAX_NODE_COUNT_INVALID", check(s, null, CREATE));
        s.setMaxNodeCount(10000);
        s.setEnableCompression(1);
        // Method 5 is refused, while 9 (set next) passes.
        s.setCompressionMethod(5);
        is("COMPRESS_METHOD_INVALID", check(s, null, CREATE));
        s.setCompressionMethod(9);
        s.setEnableEncryption(1);
        is("ENCRYPT_PSW_NULL", check(s, null, CREATE));
        s.setEncryptionPwd("pw");
        // Method 2 is refused, while 3 passes.
        s.setEncryptionMethod(2);
        is("ENCRYPT_METHOD_INVALID", check(s, null, CREATE));
        s.setEncryptionMethod(3);
        // An 81-character share name is refused.
        s.getDSCommSetting().setStoreSharedName(new String(new char[81]).replace('\0', 's'));
        is("EXCEED_MAX_LENGTH", check(s, null, CREATE));
        s.getDSCommSetting().setStoreSharedName("share");
        s.setEnableGDD(1);
        is("GDD_SETTING_NULL", check(s, null, CREATE));
        // With both the common setting and the dedup setting now missing, the common setting's
        // code is the one reported.
        s.setDSCommSetting(null);
        is("DSCOMMSETTING_NULL", check(s, null, CREATE));
    }

    @Test
    public void existingStoreKeepsItsKindAndOwner() throws Exception {
        DataStoreSettingInfo old = f.dedup("ds1", "Dedup", null), s = f.dedup("ds1", "Dedup", null);
        // Turning a dedup store into a plain one on modify is refused.
        is("MODIFY_CHANGE_GDD", check(f.plain("ds1", "Dedup"), old, MODIFY));
        s.setEnableEncryption(1);
        is("CHANGE_ENCRYPT_RESTRICT", check(s, old, MODIFY));
        s.setEnableEncryption(0);
        // The old store compresses with method 1, so switching to 9 is refused.
        old.setEnableCompression(1);
        old.setCompressionMethod(1);
        s.setEnableCompression(1);
        s.setCompressionMethod(9);
        is("CHANGE_COMPRESS_RESTRICT", check(s, old, MODIFY));
        s.setCompressionMethod(1);
        // The fixture's block size is 16, so 32 counts as a change.
        s.getGDDSetting().setBlockSize(32);
        is("CHANGE_BLOCK_SIZE_RESTRICT", check(s, old, MODIFY));

        DataStoreSettingInfo disk = f.dedup("ds2", "Disk", null);
        disk.setOwnershipHostName("another-host");
        f.saveIn("ds2/common", disk);
        // A DataStore.conf owned by another host blocks the import.
        is("ERROR_OWNERSHIP_OTHERS", check(f.dedup("ds2", "Disk", null), null, IMPORT));
        disk.setOwnershipHostName(InetAddress.getLocalHost().getHostName());
        // 2048L << 20 is 2,147,483,648, the required memory recorded on disk; the import is
        // refused against the fixture's memory size of 1024.
        disk.getGDDSetting().setMemMinRequireSize(2048L << 20);
        f.saveIn("ds2/common", disk);
        // Files in the index, hash and data folders let the import get past the path checks to the
        // memory check.
        for (String role : new String[] { "index", "hash", "data" })
            f.write("ds2/" + role + "/x", "x");
        is("GDD_MEMORY_SIZE_INVALID", check(f.dedup("ds2", "Disk", null), null, IMPORT));
    }

    @Test
    public void dedupRules() throws Exception {
        DataStoreSettingInfo s = f.dedup("ds1", "Dedup", null);
        // 7 is refused and 64 accepted.
        s.getGDDSetting().setBlockSize(7);
        is("INVALID_BLOCK_SIZE", check(s, null, CREATE));
        s.getGDDSetting().setBlockSize(64);
        // Hash role mode 3 is refused, while 2 passes.
        s.getGDDSetting().setHashRoleMode(3);
        is("INVALID_HASH_PARAM", check(s, null, CREATE));
        s.getGDDSetting().setHashRoleMode(2);
        s.getGDDSetting().setMemorySize(1000);
        is("GDD_MEMORY_SIZE_INVALID", check(s, null, CREATE));
        // An index path inside the store path is refused as related to it.
        s.getGDDSetting().setIndexStorePath(s.getDSCommSetting().getStorePath() + "\\index");
        is("PATH_HAVA_REALTION", check(s, null, CREATE));
        // Any other file in the store folder makes it non-empty.
        f.write("ds1/common/a.dat", "x");
        is("PATH_IS_NOT_EMPTY", check(s, null, CREATE));

        // only the hash path moves: it needs the store's memory as free space, and to be empty
        DataStoreSettingInfo old = f.dedup("ds2", "Moved", null), moved = f.dedup("ds2", "Moved", null);
        // Long.MAX_VALUE / 4 bytes can never be free, so moving the hash path fails on space.
        old.getGDDSetting().setMemMinRequireSize(Long.MAX_VALUE / 4);
        f.save(old);
        moved.getGDDSetting().setHashStorePath(f.path("ds2/hash2"));
        is("HASH_PATH_NO_ENOUGH_SPACE", check(moved, old, MODIFY));
        // With no memory required, the space check passes and emptiness of the new hash folder is
        // checked next.
        old.getGDDSetting().setMemMinRequireSize(0);
        f.save(old);
        f.write("ds2/hash2/h.dat", "x");
        is("ERROR_MODIFY_PATH_ISNOT_EMPTY", check(moved, old, MODIFY));

        new File(f.home, "native/buckets/used").mkdirs();
        // A folder under native/buckets with the bucket's name marks it as taken; this code has no
        // RPS_DATASTORE_ prefix, so it is compared in full.
        assertEquals("RPS_CLOUD_DATASTORE_BUCKET_EXISTS", check(f.dedup("ds3", "Cloud", "used"), null, CREATE));
    }

    @Test
    public void pathRules() throws Exception {
        DataStoreSettingInfo s = f.plain("ds1", "Plain");
        // A file named Cavoltrc.dat alone does not make the folder count as non-empty.
        f.write("ds1/common/Cavoltrc.dat", "x");
        assertNull(check(s, null, CREATE));
        f.write("ds1/common/b.dat", "x");
        is("PATH_IS_NOT_EMPTY", check(s, null, CREATE));
        // A relative path, a doubled separator, a trailing dot, and a missing folder; the missing
        // one is checked as an import, which needs the folder to exist.
        for (String bad : new String[] { "ab", "C:\\a\\\\b", f.path("x."), f.path("no-store-here") }) {
            s.getDSCommSetting().setStorePath(bad);
            is("STORE_PATH_INVALID", check(s, null, bad.endsWith("here") ? IMPORT : CREATE));
        }
        // The 157-character last segment pushes the full path over the length limit.
        s.getDSCommSetting().setStorePath(f.path(new String(new char[157]).replace('\0', 'p')));
        is("EXCEED_MAX_LENGTH", check(s, null, CREATE));
    }

    @Test
    public void removeIsRefusedWhileAPlanUsesTheStoreUnlessForced() throws Exception {
        DataStoreOperationElement e = new DataStoreOperationElement();
        e.setDataStoreUUID("ds1");
        // With no plan on disk, removal passes.
        assertNull(code(() -> v.validateRemoveDataStoreInstance(e)));
        File plan = f.write("policies/RPSPolicy_p1.xml", "<rpsPolicy><id>p1</id><name>Plan 1</name><rpsSettings>"
                + "<rpsDataStoreSettings><dataStoreName>ds1</dataStoreName></rpsDataStoreSettings></rpsSettings></rpsPolicy>");
        // A plan file naming ds1 as its data store blocks removal.
        is("REFERENCED_BY_POLICY", code(() -> v.validateRemoveDataStoreInstance(e)));
        e.setbForce(true);
        assertNull(code(() -> v.validateRemoveDataStoreInstance(e)));
        // Forced removal passes and deletes the referencing plan file.
        assertFalse(plan.exists());
    }
}
