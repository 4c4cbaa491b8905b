/*
 * A plain bean for mail alert settings: each field has one getter and one setter that store and
 * return it as is, with no checks and nothing derived. Beyond the server and message fields named
 * in the class comment, it carries access_token, client_secret and token_cache strings, a
 * proxyPassword, and the enableHTMLFormat and enableSettings flags.
 */
package com.ca.arcflash.webservice.data.backup;

/**
 * Mail server and alert settings used to send one mail: the SMTP server (smtp, smtpPort, mailAuth
 * with mailUser and mailPassword, enableSsl, enableTls), the sender, recipients and subject.
 */
public class EmailAlertBaseSettings {
    /**
     * Accessor names keep the underscores, as in getAccess_token, so bean tools derive the
     * property names access_token, client_secret and token_cache from them.
     */
    private String access_token;
    private String client_secret;
    private String fromAddress;
    private String mailPassword;
    private String proxyPassword;
    /**
     * The array is stored and returned as the same reference, so changing its elements after
     * setRecipientsAsArray changes these settings too.
     */
    private String[] recipientsAsArray;
    private String subject;
    private String token_cache;
    private boolean enableHTMLFormat;
    /**
     * Each boolean here starts false and smtpPort starts 0; an unset port reads back as 0, and no
     * range is checked.
     */
    private boolean enableSettings;
    private String smtp;
    private int smtpPort;
    private String mailUser;
    private boolean mailAuth;
    private boolean enableSsl;
    private boolean enableTls;
    public String getAccess_token() { return access_token; }
    public void setAccess_token(String value) { this.access_token = value; }
    public String getClient_secret() { return client_secret; }
    public void setClient_secret(String value) { this.client_secret = value; }
    public String getFromAddress() { return fromAddress; }
    public void setFromAddress(String value) { this.fromAddress = value; }
    public String getMailPassword() { return mailPassword; }
    public void setMailPassword(String value) { this.mailPassword = value; }
    public String getProxyPassword() { return proxyPassword; }
    public void setProxyPassword(String value) { this.proxyPassword = value; }
    public String[] getRecipientsAsArray() { return recipientsAsArray; }
    public void setRecipientsAsArray(String[] value) { this.recipientsAsArray = value; }
    public String getSubject() { return subject; }
    public void setSubject(String value) { this.subject = value; }
    public String getToken_cache() { return token_cache; }
    public void setToken_cache(String value) { this.token_cache = value; }
    public boolean isEnableHTMLFormat() { return enableHTMLFormat; }
    public void setEnableHTMLFormat(boolean value) { this.enableHTMLFormat = value; }
    public boolean isEnableSettings() { return enableSettings; }
    public void setEnableSettings(boolean value) { this.enableSettings = value; }
    public String getSmtp() { return smtp; }
    public void setSmtp(String value) { this.smtp = value; }
    public int getSmtpPort() { return smtpPort; }
    public void setSmtpPort(int value) { this.smtpPort = value; }
    public String getMailUser() { return mailUser; }
    public void setMailUser(String value) { this.mailUser = value; }
    public boolean isMailAuth() { return mailAuth; }
    public void setMailAuth(boolean value) { this.mailAuth = value; }
    public boolean isEnableSsl() { return enableSsl; }
    public void setEnableSsl(boolean value) { this.enableSsl = value; }
    public boolean isEnableTls() { return enableTls; }
    public void setEnableTls(boolean value) { this.enableTls = value; }
}
