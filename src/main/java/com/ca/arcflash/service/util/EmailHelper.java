/*
 * Pairs alert settings with a mail generator. sendEmail asks the generator for a new mail, maps
 * the settings onto JavaMail SMTP properties and sends the mail. promoteAlertMessageToEdgeServer
 * forwards the alert to the console with that mail's subject. Both share the email field: a mail
 * built by either call is reused by a later promote, so a send before a promote builds the mail
 * only once. The Freemarker configuration is built on first use and shared by the whole process.
 */
package com.ca.arcflash.service.util;

import com.ca.arcflash.service.edge.EdgeServiceProxyImpl;
import com.ca.arcflash.service.mail.Email;
import com.ca.arcflash.service.mail.EmailGenerator;
import com.ca.arcflash.webservice.data.backup.EmailAlertBaseSettings;
import com.ca.arcflash.webservice.toedge.IEdgeCM4D2D;
import freemarker.template.Configuration;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.log4j.Logger;

/**
 * Sends the mail that a generator builds through the SMTP server named in the alert settings, and
 * reports the job alert to the managing console. The mail templates load from the classpath.
 */
public class EmailHelper {
    private static final Logger logger = Logger.getLogger(EmailHelper.class);
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Built once by getTemplateConfiguration and shared by all instances; that method's class lock
     * guards it.
     */
    private static Configuration templateConfiguration;

    private final EmailAlertBaseSettings settings;
    private final EmailGenerator generator;
    /**
     * The last mail built; null until sendEmail or promoteAlertMessageToEdgeServer generates one.
     */
    private Email email;

    public EmailHelper(EmailAlertBaseSettings settings, EmailGenerator generator) {
        this.settings = settings;
        this.generator = generator;
    }

    public static String date2String(Date date) {
        // SimpleDateFormat is not thread-safe, so a new one per call lets any thread use this
        // method.
        return new SimpleDateFormat(DATE_FORMAT).format(date);
    }

    public static synchronized Configuration getTemplateConfiguration() {
        if (templateConfiguration == null) {
            Configuration cfg = new Configuration(Configuration.VERSION_2_3_32);
            // Templates resolve from the classpath root, so a template named x.ftl is looked up as
            // /x.ftl.
            cfg.setClassForTemplateLoading(EmailHelper.class, "/");
            cfg.setDefaultEncoding("UTF-8");
            templateConfiguration = cfg;
        }
        return templateConfiguration;
    }

    /**
     * Reports the alert to the console this server is registered with; without a console there is
     * nobody to tell. The subject is the one of the mail built for it.
     */
    public void promoteAlertMessageToEdgeServer(int jobStatus, int productType, long jobType, String nodeName) {
        IEdgeCM4D2D console = EdgeServiceProxyImpl.getInstance().getCPMServiceClient();
        if (console == null) {
            logger.debug("No console to report the alert of " + nodeName + " to");
            return;
        }
        // Reuses the mail of an earlier send so the generator does not run again; if it still
        // builds none, an empty subject is sent.
        if (email == null) {
            email = generator.generateEmail();
        }
        console.promoteAlertMessage(jobStatus, productType, jobType, nodeName, email == null ? "" : email.getSubject());
    }

    /** A generator that builds no mail sends nothing; a failed send is logged. */
    public void sendEmail() {
        // Always builds anew, replacing any mail cached by an earlier promote.
        email = generator.generateEmail();
        if (email == null) {
            logger.error("No mail was built, nothing is sent");
            return;
        }

        Properties props = new Properties();
        // Without a host, JavaMail uses its own default host.
        if (settings.getSmtp() != null) {
            props.put("mail.smtp.host", settings.getSmtp());
        }
        // A port of 0 or below falls back to 25; for example, smtpPort -1 gives "25".
        props.put("mail.smtp.port", String.valueOf(settings.getSmtpPort() > 0 ? settings.getSmtpPort() : 25));
        props.put("mail.smtp.auth", String.valueOf(settings.isMailAuth()));
        props.put("mail.smtp.ssl.enable", String.valueOf(settings.isEnableSsl()));
        props.put("mail.smtp.starttls.enable", String.valueOf(settings.isEnableTls()));
        // getInstance makes a new session on each call, so settings changed between sends take
        // effect.
        Session session = Session.getInstance(props);

        try {
            MimeMessage message = new MimeMessage(session);
            // A malformed sender or recipient address throws AddressException, a
            // MessagingException, so it is logged below and nothing is sent.
            message.setFrom(new InternetAddress(email.getFrom()));
            if (email.getRecipients() != null) {
                for (String recipient : email.getRecipients()) {
                    message.addRecipient(Message.RecipientType.TO, new InternetAddress(recipient));
                }
            }
            message.setSubject(email.getSubject(), "UTF-8");
            message.setSentDate(email.getSentDate() == null ? new Date() : email.getSentDate());
            if (email.getHtmlEnabled()) {
                message.setContent(email.getContent(), "text/html; charset=UTF-8");
            } else {
                message.setText(email.getContent(), "UTF-8");
            }
            // Both header forms are set, since some mail clients read only one of them.
            if (email.getHighPriority()) {
                message.setHeader("X-Priority", "1");
                message.setHeader("Importance", "High");
            }
            // mail.smtp.auth was set from the same flag, so JavaMail uses the user and password
            // given here.
            if (settings.isMailAuth()) {
                Transport.send(message, settings.getMailUser(), settings.getMailPassword());
            } else {
                Transport.send(message);
            }
            logger.info("Mail \"" + email.getSubject() + "\" sent through " + settings.getSmtp());
        } catch (MessagingException e) {
            logger.error("Failed to send the mail \"" + email.getSubject() + "\" through " + settings.getSmtp(), e);
        }
    }
}
