/*
 * Builds the alert email about a datastore's capacity thresholds from the alert settings, the
 * datastore's settings, its measured status and the threshold flags. generateEmail renders a
 * FreeMarker template, HTML or plain according to the alert settings. The template is fed a
 * localized title, a table of sizes, a console-link footer and a configuration-doc link, and then
 * the subject, sender, recipients and priority are filled in. The table lists the server, name,
 * path, level and the common path's total and free space, and adds data path, index path, hash
 * path and hash memory rows when GDD is enabled. The overall level (error, warning or information)
 * drives the title, subject, level row and priority, while each free-space row is styled by its
 * own pair of threshold flags.
 */
package com.ca.arcflash.rps.webservice.datastore;

import com.ca.arcflash.common.StringUtil;
import com.ca.arcflash.rps.webservice.data.datastore.DataStoreStatus;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.registration.RPSRegistration;
import com.ca.arcflash.rps.webservice.util.WebServiceMessages;
import com.ca.arcflash.service.ServiceContext;
import com.ca.arcflash.service.mail.Email;
import com.ca.arcflash.service.mail.EmailGenerator;
import com.ca.arcflash.service.mail.html.TD;
import com.ca.arcflash.service.mail.html.TR;
import com.ca.arcflash.service.mail.html.Table;
import com.ca.arcflash.service.util.EmailHelper;
import com.ca.arcflash.webservice.data.backup.EmailAlertBaseSettings;

import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Date;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class RPSDataStoreEmailGenerator implements EmailGenerator {

    private static final Logger logger = Logger
            .getLogger(RPSDataStoreEmailGenerator.class);

    /**
     * Decides the sender, recipients and subject prefix, and whether the HTML or plain template
     * and link form are used.
     */
    private EmailAlertBaseSettings emailSetting;
    private DataStoreSettingInfo datastoreSetting;
    /**
     * Source of every size in the table; its GDD status is read only when datastoreSetting enables
     * GDD.
     */
    private DataStoreStatus datastoreStatus;
    /**
     * Supplies the overall level flags and the per-path warning and error flags that style each
     * free-space row.
     */
    private RPSDataStoreManager.DataStoreThresholdStatus datastoreThresholdStatus;

    public RPSDataStoreEmailGenerator(EmailAlertBaseSettings emailSetting,
            DataStoreSettingInfo datastoreSetting,
            DataStoreStatus datastoreStatus,
            RPSDataStoreManager.DataStoreThresholdStatus datastoreThresholdStatus) {
        this.emailSetting = emailSetting;
        this.datastoreSetting = datastoreSetting;
        this.datastoreStatus = datastoreStatus;
        this.datastoreThresholdStatus = datastoreThresholdStatus;
    }

    @Override
    public Email generateEmail() {
        Email email = new Email();
        // Content is rendered first, so a template failure returns null before any other field is
        // set; callers receive null as "no email".
        try {
            email.setContent(getEmailContent());
        } catch (IOException | TemplateException e) {
            logger.error("Failed to get email content due to: ", e);
            return null;
        }
        email.setSubject(getSubject());
        email.setFrom(emailSetting.getFromAddress());
        email.setRecipients(emailSetting.getRecipientsAsArray());
        // High priority follows hasReachedThreshold, the same flag that selects the high-level
        // title and a level other than information.
        email.setHighPriority(datastoreThresholdStatus
                .hasReachedThreshold());
        email.setHtmlEnabled(emailSetting.isEnableHTMLFormat());
        email.setSentDate(new Date());

        return email;
    }

    /**
     * Joins the subject prefix, a colon, the localized level and the display name in parentheses,
     * e.g. prefix "Datastore Alert", a level text "Warning" and name "DS1" give "Datastore
     * Alert:Warning(DS1)".
     */
    private String getSubject() {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(emailSetting.getSubject()).append(":").append(getDataStoreLevel())
                .append("(").append(datastoreSetting.getDisplayName())
                .append(")");
        return strBuilder.toString();
    }

    private String getEmailContent() throws IOException, TemplateException {
        StringWriter sw = new StringWriter();

        // These four keys are the names the templates read; both templates receive the same map,
        // so a new value must be added here for either format.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("emailAlertLabel", getEmailAlertLabel());
        map.put("datastoreTable", getDataStoreTable());
        map.put("foot", getFoot());
        map.put("doc", getDoc());

        Template template = null;
        // The same HTML flag sets the email's HTML mode and getDoc's link form, so the template
        // and the content type agree.
        if (emailSetting.isEnableHTMLFormat()) {
            template = EmailHelper
                    .getTemplateConfiguration()
                    .getTemplate("RPS-DataStore-EmailAlert-html.template");
        } else {
            template = EmailHelper
                    .getTemplateConfiguration()
                    .getTemplate("RPS-DataStore-EmailAlert-plain.template");
        }

        // Renders into the in-memory writer; an IOException or TemplateException from loading or
        // processing passes up to generateEmail.
        template.process(map, sw);

        return sw.toString();
    }

    /**
     * The high-level title takes the level text as its argument; below threshold a fixed common
     * title is used.
     */
    private String getEmailAlertLabel() {
        if (datastoreThresholdStatus.hasReachedThreshold()) {
            return WebServiceMessages.getResource(
                    "EmailDataStoreHighLevelTitle", getDataStoreLevel());
        } else {
            return WebServiceMessages.getResource("EmailDataStoreCommonTitle");
        }
    }

    /**
     * Rows are appended in the fixed order below, with the occurrence time always last.
     */
    private Table getDataStoreTable() {
        Table datastoreTable = new Table();

        TR serverName = new TR();
        // Label cells carry the table_head class; single-value cells span two columns to line up
        // with size rows, which hold a label, a caption and a value.
        serverName
                .addElement(
                        new TD(WebServiceMessages.getResource("ProductNameServer")).addAttribute(
                                "class", "table_head"))
                .addElement(new TD(ServiceContext.getInstance().getLocalMachineName()).addAttribute("colspan",
                    "2"));

        TR datastoreName = new TR();
        datastoreName.addElement(
                new TD(WebServiceMessages.getResource("EmailDataStoreName")).addAttribute("class",
                        "table_head")).addElement(new TD(datastoreSetting.getDisplayName()).addAttribute(
                "colspan", "2"));

        TR datastorePath = new TR();
        datastorePath.addElement(
                new TD(WebServiceMessages.getResource("EmailDataStorePath")).addAttribute("class",
                        "table_head")).addElement(
                new TD(datastoreSetting.getDSCommSetting().getStorePath()).addAttribute("colspan",
                        "2"));

        TR datastoreLevel = new TR();
        datastoreLevel.addElement(
                new TD(WebServiceMessages.getResource("EmailDataStoreLevel")).addAttribute("class",
                        "table_head")).addElement(
                new TD(getDataStoreLevel()).addAttribute("colspan", "2"));

        long totalSize = datastoreStatus.getCommonStoreStatus()
                .getDataVolumeTotalSize();
        long freeSize = datastoreStatus.getCommonStoreStatus()
                .getDataVolumeFreeSize();
        // Computed before the rows so the free-space row can carry the common path's warning or
        // error class.
        String level = getThresholdLevelStyle(
                datastoreThresholdStatus.isCommonPathWarningThresholdReached(),
                datastoreThresholdStatus.isCommonPathErrorThresholdReached());

        TR backupPathTotalSize = new TR();
        // The label spans two rows, so the free-size row after it holds only its caption and value
        // cells.
        backupPathTotalSize
                .addElement(
                        new TD(WebServiceMessages.getResource("EmailDataStoreCommonPath")).addAttribute(
                                "class", "table_head").addAttribute("rowspan", "2"))
                .addElement(
                    new TD(WebServiceMessages.getResource("EmailDataStoreTotalSize")))
                .addElement(
                    new TD(WebServiceMessages.getResource(
                            "MBString", getSizeInMB(totalSize))));
        TR backupPathFreeSize = new TR();
        // An empty style means neither flag was set, and the row then gets no class attribute.
        if (!StringUtil.isEmptyOrNull(level)) {
            backupPathFreeSize.addAttribute("class", level);
        }
        // The value is the MB text, a space and the free percentage, e.g. 2048 MB free of 8192 MB
        // adds "(25.00%)".
        backupPathFreeSize
                .addElement(
                    new TD(WebServiceMessages.getResource("EmailDataStoreFreeSize")))
                .addElement(
                        new TD(WebServiceMessages.getResource("MBString",
                        getSizeInMB(freeSize))
                                + " "
                                + getPercentage(totalSize, freeSize)));

        datastoreTable.addElement(serverName).addElement(datastoreName)
                .addElement(datastorePath).addElement(datastoreLevel)
                .addElement(backupPathTotalSize).addElement(backupPathFreeSize);

        // Only the first entry of the data and hash role arrays is read, so those arrays must be
        // non-empty when GDD is enabled. totalSize, freeSize and level are reused for each
        // section, which works because each row's text is built before the next reassignment.
        if (datastoreSetting.getEnableGDD() == 1) {
            totalSize = datastoreStatus.getGDDStoreStatus()
                    .getDataRoleStatusArray()[0].getDataVolumeTotalSize();
            freeSize = datastoreStatus.getGDDStoreStatus()
                    .getDataRoleStatusArray()[0].getDataVolumeFreeSize();
            level = getThresholdLevelStyle(
                    datastoreThresholdStatus.isDataPathWarningThresholdReached(),
                    datastoreThresholdStatus.isDataPathErrorThresholdReached());

            TR dataPathTotalSize = new TR();
            dataPathTotalSize
                    .addElement(new TD(WebServiceMessages.getResource("EmailDataStoreDataPath"))
                            .addAttribute("class", "table_head").addAttribute(
                                "rowspan", "2"))
                    .addElement(
                    new TD(WebServiceMessages.getResource("EmailDataStoreTotalSize")))
                    .addElement(
                        new TD(WebServiceMessages.getResource(
                                "MBString", getSizeInMB(totalSize))));

            TR dataPathFreeSize = new TR();
            if (!StringUtil.isEmptyOrNull(level)) {
                dataPathFreeSize.addAttribute("class", level);
            }
            dataPathFreeSize
                    .addElement(
                        new TD(WebServiceMessages.getResource("EmailDataStoreFreeSize")))
                    .addElement(
                            new TD(WebServiceMessages.getResource(
                                    "MBString", getSizeInMB(freeSize))
                                    + " "
                                    + getPercentage(totalSize, freeSize)));

            totalSize = datastoreStatus.getGDDStoreStatus()
                    .getPrimaryRoleStatus().getIndexVolumeTotalSize();
            freeSize = datastoreStatus.getGDDStoreStatus()
                    .getPrimaryRoleStatus().getIndexVolumeFreeSize();
            level = getThresholdLevelStyle(
                    datastoreThresholdStatus.isIndexPathWarningThresholdReached(),
                    datastoreThresholdStatus.isIndexPathErrorThresholdReached());
            TR indexPathTotalSize = new TR();
            indexPathTotalSize
                    .addElement(
                            new TD(WebServiceMessages.getResource("EmailDataStoreIndexPath"))
                                    .addAttribute(
                                            "class", "table_head")
                                    .addAttribute("rowspan", "2"))
                    .addElement(new TD(WebServiceMessages.getResource("EmailDataStoreTotalSize")))
                    .addElement(
                            new TD(WebServiceMessages.getResource(
                                    "MBString", getSizeInMB(totalSize))));

            TR indexPathFreeSize = new TR();
            if (!StringUtil.isEmptyOrNull(level)) {
                indexPathFreeSize.addAttribute("class", level);
            }
            indexPathFreeSize
                    .addElement(
                        new TD(WebServiceMessages.getResource("EmailDataStoreFreeSize")))
                    .addElement(
                            new TD(WebServiceMessages.getResource(
                                    "MBString", getSizeInMB(freeSize))
                                    + " "
                                    + getPercentage(totalSize, freeSize)));

            totalSize = datastoreStatus.getGDDStoreStatus()
                    .getHashRoleStatusArray()[0].getHashVolumeTotalSize();
            freeSize = datastoreStatus.getGDDStoreStatus()
                    .getHashRoleStatusArray()[0].getHashVolumeFreeSize();
            level = getThresholdLevelStyle(
                    datastoreThresholdStatus.isHashPathWarningThresholdReached(),
                    datastoreThresholdStatus.isHashPathErrorThresholdReached());
            TR hashPathTotalSize = new TR();
            hashPathTotalSize
                    .addElement(
                            new TD(WebServiceMessages.getResource("EmailDataStoreHashPath"))
                                    .addAttribute(
                                            "class", "table_head")
                                    .addAttribute("rowspan", "2"))
                    .addElement(new TD(WebServiceMessages.getResource("EmailDataStoreTotalSize")))
                    .addElement(
                            new TD(WebServiceMessages.getResource(
                                    "MBString", getSizeInMB(totalSize))));

            TR hashPathFreeSize = new TR();
            if (!StringUtil.isEmptyOrNull(level)) {
                hashPathFreeSize.addAttribute("class", level);
            }
            hashPathFreeSize
                    .addElement(new TD(WebServiceMessages.getResource("EmailDataStoreFreeSize")))
                    .addElement(
                            new TD(WebServiceMessages.getResource(
                                    "MBString", getSizeInMB(freeSize))
                                    + " "
                                    + getPercentage(totalSize, freeSize)));

            // Hash memory puts total and available memory in place of volume sizes, with the same
            // row layout.
            totalSize = datastoreStatus.getGDDStoreStatus()
                    .getHashRoleStatusArray()[0].getMemTotalSize();
            freeSize = datastoreStatus.getGDDStoreStatus()
                    .getHashRoleStatusArray()[0].getMemAvailSize();
            level = getThresholdLevelStyle(
                    datastoreThresholdStatus.isHashMemWarningThresholdReached(),
                    datastoreThresholdStatus.isHashMemErrorThresholdReached());
            TR hashMemoryTotalSize = new TR();
            hashMemoryTotalSize
                    .addElement(
                            new TD(WebServiceMessages.getResource("EmailDataStoreHashMemory"))
                                    .addAttribute(
                                            "class", "table_head")
                                    .addAttribute("rowspan", "2"))
                    .addElement(new TD(WebServiceMessages.getResource("EmailDataStoreTotalSize")))
                    .addElement(
                            new TD(WebServiceMessages.getResource(
                                    "MBString", getSizeInMB(totalSize))));

            TR hashMemoryFreeSize = new TR();
            if (!StringUtil.isEmptyOrNull(level)) {
                hashMemoryFreeSize.addAttribute("class", level);
            }
            hashMemoryFreeSize
                    .addElement(
                        new TD(WebServiceMessages.getResource("EmailDataStoreFreeSize")))
                    .addElement(
                            new TD(WebServiceMessages.getResource(
                                    "MBString", getSizeInMB(freeSize))
                                    + " "
                                    + getPercentage(totalSize, freeSize)));

            // GDD sections follow the common path rows in data, index, hash path, hash memory
            // order.
            datastoreTable.addElement(dataPathTotalSize).addElement(
                    dataPathFreeSize);
            datastoreTable.addElement(indexPathTotalSize).addElement(
                    indexPathFreeSize);
            datastoreTable.addElement(hashPathTotalSize).addElement(
                    hashPathFreeSize);
            datastoreTable.addElement(hashMemoryTotalSize).addElement(
                    hashMemoryFreeSize);
        }

        // The occurrence time is its own new Date, separate from the sent date set in
        // generateEmail.
        TR time = new TR();
        time.addElement(
                new TD(WebServiceMessages.getResource("EmailDataStoreOccurrencTime"))
                        .addAttribute("class", "table_head")).addElement(
                new TD(EmailHelper.date2String(new Date())).addAttribute("colspan", "2"));

        datastoreTable.addElement(time);
        return datastoreTable;
    }

    /**
     * Error wins when both flags are set; the returned names become the row's class attribute, and
     * an empty string means no style.
     */
    private String getThresholdLevelStyle(boolean isWarning, boolean isError) {
        if (isError) {
            return "threshold_level_error";
        } else if (isWarning) {
            return "threshold_level_warning";
        } else {
            return "";
        }
    }

    /**
     * The error flag is consulted only after hasReachedThreshold is true; otherwise the level is
     * information whatever the error flag says.
     */
    private String getDataStoreLevel() {
        if (datastoreThresholdStatus.hasReachedThreshold()) {
            if (datastoreThresholdStatus.hasReachedErrorThreshold()) {
                return WebServiceMessages.getResource("Log_Error");
            } else {
                return WebServiceMessages.getResource("Log_Warning");
            }
        } else {
            return WebServiceMessages.getResource("Log_Information");
        }
    }

    /**
     * Returns a localized click-here text built from the registered console URL, or an empty
     * string when that URL is null or empty.
     */
    private String getFoot() {
        String url = RPSRegistration.getInstance().getRPSRegInfo()
                .getConsoleUrl();
        if (!StringUtil.isEmptyOrNull(url)) {
            return WebServiceMessages.getResource("EmailDataStoreClickhere_text",
                    url);
        } else {
            return "";
        }
    }

    /**
     * The documentation URL is itself a localized resource; HTML mail wraps it in link text, while
     * plain mail shows the bare URL.
     */
    private String getDoc() {
        String url = WebServiceMessages.getResource("datastoreThresholdConfig");
        if (emailSetting.isEnableHTMLFormat()) {
            return WebServiceMessages.getResource("EmailDataStoreCapacityConfigClickhere", url);
        } else {
            return url;
        }
    }

    /**
     * Integer division truncates: 5,368,709,120 bytes / 1,048,576 gives "5120", and 1,572,864
     * bytes (1.5 MB) gives "1".
     */
    private String getSizeInMB(long size) {
        return Long.toString(size / (1024 * 1024));
    }

    /**
     * Floating-point division formatted in the default locale with two decimals and a literal
     * percent sign (%%): free 250 of total 1000 gives "(25.00%)". A total of 0 formats as Infinity
     * or NaN instead of throwing.
     */
    private String getPercentage(long total, long free) {
        double result = (double) free * 100 / (double) total;
        return String.format("(%.2f%%)", result);
    }

}
