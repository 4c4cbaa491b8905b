/*
 * Turns one job, its monitor and the alert settings into an Email. generateEmail builds the
 * subject first, then the body from getRows, which the HTML and plain renderings share. The status
 * text drives the subject, the Status row and the priority. It is recomputed on each call from the
 * missed flag and the monitor's job status.
 */
package com.ca.arcflash.rps.common;

import com.ca.arcflash.rps.webservice.scheduler.AbstractRPSJob;
import com.ca.arcflash.service.mail.Email;
import com.ca.arcflash.service.mail.EmailGenerator;
import com.ca.arcflash.service.mail.html.TD;
import com.ca.arcflash.service.mail.html.TR;
import com.ca.arcflash.service.mail.html.Table;
import com.ca.arcflash.service.util.EmailHelper;
import com.ca.arcflash.webservice.data.FlashJobMonitor;
import com.ca.arcflash.webservice.data.backup.EmailAlertBaseSettings;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the result mail of a finished (or missed) job: subject "<subject>:<job type> <status>(<node
 * name>)", and the job's server, node, type, id, status and times as an HTML table or plain lines,
 * per the alert settings. A failed or missed job is sent with high priority.
 */
public class RPSJobEmailGenerator implements EmailGenerator {
    private final AbstractRPSJob job;
    private final FlashJobMonitor monitor;
    private final EmailAlertBaseSettings settings;
    private final boolean missed;

    public Email generateEmail() {
        Email email = new Email();
        // Example: subject "Alert", job type 22, status 1 and node n1 give "Alert:Replication
        // (Outbound) Finished(n1)".
        email.setSubject(settings.getSubject() + ":" + RPSCommonUtil.jobType2String(job.getJobType()) + " "
                + getStatus() + "(" + job.getD2dServerName() + ")");
        // The subject must be set first because the HTML body reuses it as its heading.
        email.setContent(settings.isEnableHTMLFormat() ? getHtmlContent(email.getSubject()) : getPlainContent());
        email.setFrom(settings.getFromAddress());
        email.setRecipients(settings.getRecipientsAsArray());
        // A null monitor also reads as Failed, so it raises the priority as well.
        email.setHighPriority(missed || isFailed());
        email.setHtmlEnabled(settings.isEnableHTMLFormat());
        email.setSentDate(new Date());
        return email;
    }

    /**
     * generateEmail dereferences job and settings, so they must not be null; monitor may be null
     * and then reads as a failed job.
     */
    public RPSJobEmailGenerator(AbstractRPSJob job, FlashJobMonitor monitor, EmailAlertBaseSettings settings, boolean missed) {
        this.job = job;
        this.monitor = monitor;
        this.settings = settings;
        this.missed = missed;
    }

    /** Status 1 finished, 2 cancelled, 11 skipped, 32 done, 100 waiting; any other is a failure. */
    private String getStatus() {
        // missed takes precedence over any monitor status, so a missed job reads as Missed even
        // when there is no monitor.
        if (missed) {
            return "Missed";
        }
        if (monitor == null) {
            return "Failed";
        }
        switch ((int) monitor.getJobStatus()) {
        case 1:
            return "Finished";
        case 2:
            return "Cancelled";
        case 11:
            return "Skipped";
        case 32:
            return "Done";
        case 100:
            return "Waiting";
        default:
            return "Failed";
        }
    }

    private boolean isFailed() {
        return "Failed".equals(getStatus());
    }

    private Map<String, String> getRows() {
        // LinkedHashMap keeps insertion order, so both renderings list the rows in the order they
        // are put here.
        Map<String, String> rows = new LinkedHashMap<String, String>();
        rows.put("Server", job.getRpsServerName());
        rows.put("Node", job.getD2dServerName());
        rows.put("Job type", RPSCommonUtil.jobType2String(job.getJobType()));
        rows.put("Job ID", String.valueOf(job.getJobID()));
        rows.put("Status", getStatus());
        // Start time appears only when the monitor reports a positive millisecond value.
        if (monitor != null && monitor.getStartTime() > 0) {
            rows.put("Start time", EmailHelper.date2String(new Date(monitor.getStartTime())));
        }
        // This is the time the mail is built, not the time the job ended.
        rows.put("Time", EmailHelper.date2String(new Date()));
        return rows;
    }

    private String getHtmlContent(String title) {
        Table table = new Table();
        for (Map.Entry<String, String> row : getRows().entrySet()) {
            table.addElement(new TR().addElement(new TD(row.getKey()).addAttribute("class", "table_head"))
                    .addElement(new TD(row.getValue())));
        }
        // The ampersand is escaped first so that the &lt; and &gt; produced after it are not
        // escaped a second time.
        return "<html><body><h3>" + title.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                + "</h3>" + table + "</body></html>";
    }

    private String getPlainContent() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> row : getRows().entrySet()) {
            // Each row ends with CRLF.
            sb.append(row.getKey()).append(": ").append(row.getValue()).append("\r\n");
        }
        return sb.toString();
    }
}
