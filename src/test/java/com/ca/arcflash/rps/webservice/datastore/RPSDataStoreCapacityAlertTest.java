/*
 * Checks the capacity alert mail sent by checkDataStoreCapacity. Each test writes the alert
 * settings file with SMTP pointing at a local GreenMail server, saves a store, runs the check and
 * inspects the received messages. Thresholds are percentages of free space: 0 is never reached and
 * 101 always is. That lets a test force no alert, a warning or an error without depending on the
 * real disk.
 */
package com.ca.arcflash.rps.webservice.datastore;

import static org.junit.Assert.*;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RPSDataStoreCapacityAlertTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private DataStoreFixture f;
    private GreenMail mail;

    @Before
    public void setUp() throws Exception {
        f = new DataStoreFixture(tmp.getRoot());
        // A dynamic port avoids clashing with one already in use; the server is stopped in
        // tearDown.
        mail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        mail.start();
    }

    @After
    public void tearDown() {
        mail.stop();
    }

    /** Alert settings: free space below warning / error percent raises that level. */
    private void alert(boolean html, int warning, int error) throws Exception {
        // Two recipients are listed, so one alert arrives as two received messages.
        f.write(RPSDataStoreManager.ALERT_FILE, "smtp=127.0.0.1\nsmtpPort=" + mail.getSmtp().getPort()
                + "\nfromAddress=rps@example.com\nrecipients=a@example.com, b@example.com\nsubject=Alert"
                + "\nenableHTMLFormat=" + html + "\nwarningThreshold=" + warning + "\nerrorThreshold=" + error + "\n");
    }

    @Test
    public void warningMailOfPlainStoreUsesHtmlTemplate() throws Exception {
        f.save(f.plain("ds1", "Store 1"));
        // With both thresholds at 0, no level is reached and nothing is sent.
        alert(true, 0, 0);
        RPSDataStoreManager.getInstance().checkDataStoreCapacity();
        assertEquals(0, mail.getReceivedMessages().length);

        alert(true, 101, 0);
        RPSDataStoreManager.getInstance().checkDataStoreCapacity();

        MimeMessage[] got = mail.getReceivedMessages();
        // Two messages come from the two recipients of the single warning, not from two alerts.
        assertEquals(2, got.length);
        MimeMessage m = got[0];
        assertEquals("Alert:Warning(Store 1)", m.getSubject());
        assertEquals("1", m.getHeader("X-Priority")[0]);
        assertTrue(m.getContentType().startsWith("text/html"));
        String body = GreenMailUtil.getBody(m);
        assertTrue(body, body.contains("<h3>Data store capacity (Warning)</h3>"));
        assertTrue(body.contains("Store 1") && body.contains("threshold_level_warning"));
        assertTrue(body.contains("Backup destination"));
        assertFalse(body.contains("Data destination"));
    }

    @Test
    public void errorMailOfDedupStoreHasDedupRowsInPlainTemplate() throws Exception {
        f.save(f.dedup("ds2", "Dedup 1", null));
        // With both thresholds reached, the subject must name Error, not Warning.
        alert(false, 101, 101);

        RPSDataStoreManager.getInstance().checkDataStoreCapacity();

        MimeMessage m = mail.getReceivedMessages()[0];
        assertEquals("Alert:Error(Dedup 1)", m.getSubject());
        assertTrue(m.getContentType().startsWith("text/plain"));
        String body = GreenMailUtil.getBody(m);
        for (String row : new String[] { "Data store capacity (Error)", "Backup destination", "Data destination",
                "Index destination", "Hash destination", "Hash memory", "help/datastore-capacity-thresholds.html" })
            assertTrue(row, body.contains(row));
        // The plain template must carry no HTML table cells.
        assertFalse(body.contains("<td"));
    }
}
