package com.ca.arcflash.service.util;

import com.ca.arcflash.service.mail.EmailGenerator;
import com.ca.arcflash.webservice.data.backup.EmailAlertBaseSettings;
import freemarker.template.Configuration;
import java.util.Date;

public class EmailHelper {
    public EmailHelper(EmailAlertBaseSettings settings, EmailGenerator generator) { /* GEN */ }
    public static String date2String(Date date) { /* GEN */ return null; }
    public static Configuration getTemplateConfiguration() { /* GEN */ return null; }
    public void promoteAlertMessageToEdgeServer(int jobStatus, int productType, long jobType, String nodeName) { /* GEN */ }
    public void sendEmail() { /* GEN */ }
}
