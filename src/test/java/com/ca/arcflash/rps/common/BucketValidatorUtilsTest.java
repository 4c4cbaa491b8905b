/*
 * Tests BucketValidatorUtils.isValidBucketName against each vendor's bucket-name rules, where the
 * vendor is a numeric string set on an ArchiveCloudDestInfo. passes asserts acceptance, and
 * refused asserts a ServiceException whose code matches and whose message equals
 * WebServiceErrorMessages.getServiceError for that code and those arguments. sharedRules holds
 * what vendors 1, 4 and 6 have in common; the last test captures System.err to check what main
 * prints.
 */
package com.ca.arcflash.rps.common;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import com.ca.arcflash.service.common.WebServiceErrorMessages;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.webservice.data.archive.ArchiveCloudDestInfo;

public class BucketValidatorUtilsTest {
    private static final String P = "RPS_CLOUD_DATASTORE_BUCKET_NAME_";
    /**
     * new char[63] is filled with '\0', which replace turns into 'a', so L63 is 63 letters, the
     * longest name the range rule accepts, and L63 + "a" (64) is too long.
     */
    private static final String L63 = new String(new char[63]).replace('\0', 'a');

    private static boolean check(String vendor, String name) throws ServiceException {
        ArchiveCloudDestInfo d = new ArchiveCloudDestInfo();
        d.setCloudVendorName(vendor);
        d.setcloudBucketName(name);
        return BucketValidatorUtils.isValidBucketName(d);
    }

    private static void passes(String vendor, String... names) throws ServiceException {
        for (String n : names)
            assertTrue(vendor + ":" + n, check(vendor, n));
    }

    /** Refused with that code, and the message holds exactly those arguments. */
    private static void refused(String vendor, String name, String code, Object... args) {
        // Returning from the catch is what passes; reaching fail means check returned normally,
        // whether true or false.
        try {
            check(vendor, name);
        } catch (ServiceException e) {
            assertEquals(vendor + ":" + name, code, e.getErrorCode());
            assertEquals(WebServiceErrorMessages.getServiceError(code, args), e.getMessage());
            return;
        }
        fail(vendor + ":" + name + " passed");
    }

    /** Range, IP and character rules that S3, Wasabi and Google share. */
    private static void sharedRules(String v) {
        // The range code carries the bounds 3 and 63 as arguments: "ab" has 2 characters and L63 +
        // "a" has 64.
        refused(v, "ab", P + "RANGE", "3", "63");
        refused(v, L63 + "a", P + "RANGE", "3", "63");
        refused(v, "192.168.5.4", P + "INVALID_IP", "192.168.5.4");
        refused(v, "aBc", P + "INVALID_CHARACTERS");
        refused(v, "a b", P + "INVALID_CHARACTERS");
        // A leading period or hyphen, a double period, or a period next to a hyphen gets
        // INVALID_PERIOD, while a--b still passes in s3Rules and a trailing one gets
        // INVALID_CHARACTERS.
        for (String n : new String[] { ".ab", "-ab", "a..b", "a-.b", "a.-b" })
            refused(v, n, P + "INVALID_PERIOD");
        refused(v, "ab-", P + "INVALID_CHARACTERS");
        refused(v, "ab.", P + "INVALID_CHARACTERS");
        // A refused character is named as the one argument: # for a#b.
        refused(v, "a#b", P + "INVALID_VALUES", "#");
    }

    @Test
    public void s3Rules() throws Exception {
        passes("1", "abc", L63, "a.b-c1", "a--b", "1.2.3.4a");
        sharedRules("1");
        refused("1", "a_b", P + "INVALID_CHARACTERS");
        refused("1", "xn--abc", P + "INVALID_PREFIX", "xn--abc", "xn--");
        refused("1", "abc-s3alias", P + "INVALID_SUFFIX", "abc-s3alias", "-s3alias");
    }

    @Test
    public void wasabiRules() throws Exception {
        // Vendor 4 shares the range, IP and character rules but accepts the xn-- prefix, the
        // -s3alias suffix and google inside a name.
        passes("4", "abc", L63, "xn--abc", "abc-s3alias", "mygoogle");
        sharedRules("4");
        refused("4", "a_b", P + "INVALID_CHARACTERS");
    }

    @Test
    public void googleRules() throws Exception {
        passes("6", "abc", L63, "a_b", "_ab_", "xn--abc");
        sharedRules("6");
        refused("6", "goog-x", P + "INVALID_PREFIX", "goog-x", "goog");
        // Each name holds google, or goog with some o's written as zeros, and is refused with the
        // whole name as its one argument.
        for (String n : new String[] { "my-google", "g00gle1", "x-g0og", "a-go0g" })
            refused("6", n, P + "INVALID_SUB_STRINGS", n);
        refused("6", "My-Google", P + "INVALID_CHARACTERS");
    }

    @Test
    public void otherVendorsTakeAnyNonEmptyName() throws Exception {
        for (String v : new String[] { "2", "3", "5", "9" })
            passes(v, "x", "A_b#.", "192.168.5.4", L63 + "aa");
    }

    @Test
    public void emptyNameRefusedForEveryVendor() {
        // The empty-name code comes with no arguments whatever the vendor, even a null one.
        for (String v : new String[] { "1", "4", "6", "2", null }) {
            refused(v, "", "RPS_CLOUD_DATASTORE_BUCKET_ISNOT_EMPTY");
            refused(v, null, "RPS_CLOUD_DATASTORE_BUCKET_ISNOT_EMPTY");
        }
    }

    @Test
    public void mainPrintsSubStringsError() {
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out, true));
        try {
            BucketValidatorUtils.main(new String[0]);
        } finally {
            System.setErr(err);
        }
        // The expected text has the class-name, colon and message form of Throwable.toString, with
        // the sub-string message for the name go0gle.
        String printed = out.toString();
        assertTrue(printed, printed.contains(ServiceException.class.getName() + ": "
                + WebServiceErrorMessages.getServiceError(P + "INVALID_SUB_STRINGS", new Object[] { "go0gle" })));
    }
}
