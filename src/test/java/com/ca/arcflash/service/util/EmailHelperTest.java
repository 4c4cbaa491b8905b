/*
 * Checks that promoting an alert writes nothing under a temporary rps.home until the server is
 * registered, and that afterwards it appends a tab-separated line with the call's arguments and
 * the mail's subject.
 */
package com.ca.arcflash.service.util;

import static org.junit.Assert.*;

import com.ca.arcflash.service.mail.Email;
import java.io.File;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EmailHelperTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File home;

    @Before
    public void setUp() {
        home = tmp.getRoot();
        // Each test gets its own empty temporary root as rps.home, so the first call always finds
        // no registration files.
        System.setProperty("rps.home", home.getPath());
    }

    @Test
    public void alertReachesTheRegisteredConsoleWithTheMailSubjectAndOnlyThere() throws Exception {
        Email mail = new Email();
        mail.setSubject("Plan:Replication Failed(node1)");
        EmailHelper helper = new EmailHelper(null, () -> mail);
        File log = new File(home, "console/promoteAlertMessage.log");
        helper.promoteAlertMessageToEdgeServer(10000, 1, 22, "node1");
        assertFalse(log.exists()); // not registered: no console
        // Both files name the same uuid, U1, so the server counts as registered to the console at
        // that address.
        write("rps.properties", "rps.uuid=U1\n");
        write("registration.properties", "rpsAppWSDL=http://localhost:8015/console?wsdl\nrpsAppUUID=U1\n");
        helper.promoteAlertMessageToEdgeServer(10000, 1, 22, "node1");
        // The call's four arguments come first in order, and the subject taken from the supplier
        // comes last.
        assertEquals("10000\t1\t22\tnode1\tPlan:Replication Failed(node1)", Files.readAllLines(log.toPath()).get(0));
    }

    private void write(String name, String text) throws Exception {
        Files.write(new File(home, name).toPath(), text.getBytes());
    }
}
