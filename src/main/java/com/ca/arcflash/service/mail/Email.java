/*
 * Carries one mail as plain fields, filled by an EmailGenerator and read by EmailHelper. When it
 * is sent, the content goes out as HTML if htmlEnabled is set and as plain text otherwise, high
 * priority adds priority headers, and a null sent date becomes the time of sending.
 */
package com.ca.arcflash.service.mail;

import java.util.Date;

public class Email {
    private String content;
    private String from;
    /**
     * May be null, in which case EmailHelper adds no recipient.
     */
    private String[] recipients;
    private Date sentDate;
    private String subject;
    private boolean highPriority;
    private boolean htmlEnabled;
    public String getContent() { return content; }
    public void setContent(String value) { this.content = value; }
    public String getFrom() { return from; }
    public void setFrom(String value) { this.from = value; }
    public String[] getRecipients() { return recipients; }
    public void setRecipients(String[] value) { this.recipients = value; }
    public Date getSentDate() { return sentDate; }
    public void setSentDate(Date value) { this.sentDate = value; }
    public String getSubject() { return subject; }
    public void setSubject(String value) { this.subject = value; }
    public boolean getHighPriority() { return highPriority; }
    public void setHighPriority(boolean value) { this.highPriority = value; }
    public boolean getHtmlEnabled() { return htmlEnabled; }
    public void setHtmlEnabled(boolean value) { this.htmlEnabled = value; }
}
