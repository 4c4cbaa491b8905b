/*
 * Holds a plan's mail alert settings: the mail server and its login, an optional proxy, token
 * fields, a client secret, a mail service name and a url, the sender, recipients, subject and
 * content, int thresholds for CPU, memory, disk and network, and two space notifications, each
 * given as a number and a unit string. Boolean flags switch the parts on, and nothing here checks
 * that the fields an enabled flag needs are filled in. The password, token and secret fields are
 * marked NotPrintAttribute, and every field reads null, 0 or false until set.
 */
package com.ca.arcflash.rps.webservice.data.policy;

import com.ca.arcflash.common.NotPrintAttribute;

import java.util.List;

public class RpsEmailAlertSettings {
    @NotPrintAttribute
    private String access_token;
    @NotPrintAttribute
    private String client_secret;
    private String content;
    /**
     * cpuThreshold, diskThreshold, memoryThreshold and networkThreshold are ints with no bound
     * check here; an unset threshold reads as 0.
     */
    private int cpuThreshold;
    /**
     * The number and its unit string are stored apart and nothing here converts between units, so
     * a value of 5.0 is only meaningful together with its unit.
     */
    private double dataStoreSpaceMeasureNum;
    private String dataStoreSpaceMeasureUnit;
    private int diskThreshold;
    private String fromAddress;
    @NotPrintAttribute
    private String mailPassword;
    private String mailServiceName;
    private String mailUser;
    private int memoryThreshold;
    private int networkThreshold;
    private String proxyAddress;
    @NotPrintAttribute
    private String proxyPassword;
    private int proxyPort;
    private String proxyUsername;
    /**
     * Stored and returned by reference and null until set, so adding to the list from
     * getRecipients changes this object.
     */
    private List<String> recipients;
    private String smtp;
    /**
     * Reads 0 until set; unlike the properties file that RPSDataStoreManager loads, no default of
     * 25 applies here.
     */
    private int smtpPort;
    /**
     * A second number and unit pair, separate from the data store space pair and with its own
     * enableSpaceNotification flag.
     */
    private double spaceMeasureNum;
    private String spaceMeasureUnit;
    private String subject;
    @NotPrintAttribute
    private String token_cache;
    private String url;
    private boolean enableDataStoreSpaceNotification;
    private boolean enableEmail;
    private boolean enableEmailOnMissedJob;
    private boolean enableEmailOnSuccess;
    private boolean enableHTMLFormat;
    private boolean enableProxy;
    /**
     * enableSettings and enableEmail are independent flags; neither one sets the other.
     */
    private boolean enableSettings;
    private boolean enableSpaceNotification;
    /**
     * enableSsl and enableTls can both be true; nothing here prevents it.
     */
    private boolean enableSsl;
    private boolean enableTls;
    /**
     * mailAuth and proxyAuth are plain flags stored next to the login fields they name; nothing
     * here clears those fields when a flag is false.
     */
    private boolean mailAuth;
    private boolean proxyAuth;
    public String getAccess_token() { return access_token; }
    public void setAccess_token(String value) { this.access_token = value; }
    public String getClient_secret() { return client_secret; }
    public void setClient_secret(String value) { this.client_secret = value; }
    public String getContent() { return content; }
    public void setContent(String value) { this.content = value; }
    public int getCpuThreshold() { return cpuThreshold; }
    public void setCpuThreshold(int value) { this.cpuThreshold = value; }
    public double getDataStoreSpaceMeasureNum() { return dataStoreSpaceMeasureNum; }
    public void setDataStoreSpaceMeasureNum(double value) { this.dataStoreSpaceMeasureNum = value; }
    public String getDataStoreSpaceMeasureUnit() { return dataStoreSpaceMeasureUnit; }
    public void setDataStoreSpaceMeasureUnit(String value) { this.dataStoreSpaceMeasureUnit = value; }
    public int getDiskThreshold() { return diskThreshold; }
    public void setDiskThreshold(int value) { this.diskThreshold = value; }
    public String getFromAddress() { return fromAddress; }
    public void setFromAddress(String value) { this.fromAddress = value; }
    public String getMailPassword() { return mailPassword; }
    public void setMailPassword(String value) { this.mailPassword = value; }
    public String getMailServiceName() { return mailServiceName; }
    public void setMailServiceName(String value) { this.mailServiceName = value; }
    public String getMailUser() { return mailUser; }
    public void setMailUser(String value) { this.mailUser = value; }
    public int getMemoryThreshold() { return memoryThreshold; }
    public void setMemoryThreshold(int value) { this.memoryThreshold = value; }
    public int getNetworkThreshold() { return networkThreshold; }
    public void setNetworkThreshold(int value) { this.networkThreshold = value; }
    public String getProxyAddress() { return proxyAddress; }
    public void setProxyAddress(String value) { this.proxyAddress = value; }
    public String getProxyPassword() { return proxyPassword; }
    public void setProxyPassword(String value) { this.proxyPassword = value; }
    public int getProxyPort() { return proxyPort; }
    public void setProxyPort(int value) { this.proxyPort = value; }
    public String getProxyUsername() { return proxyUsername; }
    public void setProxyUsername(String value) { this.proxyUsername = value; }
    public List<String> getRecipients() { return recipients; }
    public void setRecipients(List<String> value) { this.recipients = value; }
    public String getSmtp() { return smtp; }
    public void setSmtp(String value) { this.smtp = value; }
    public int getSmtpPort() { return smtpPort; }
    public void setSmtpPort(int value) { this.smtpPort = value; }
    public double getSpaceMeasureNum() { return spaceMeasureNum; }
    public void setSpaceMeasureNum(double value) { this.spaceMeasureNum = value; }
    public String getSpaceMeasureUnit() { return spaceMeasureUnit; }
    public void setSpaceMeasureUnit(String value) { this.spaceMeasureUnit = value; }
    public String getSubject() { return subject; }
    public void setSubject(String value) { this.subject = value; }
    public String getToken_cache() { return token_cache; }
    public void setToken_cache(String value) { this.token_cache = value; }
    public String getUrl() { return url; }
    public void setUrl(String value) { this.url = value; }
    public boolean isEnableDataStoreSpaceNotification() { return enableDataStoreSpaceNotification; }
    public void setEnableDataStoreSpaceNotification(boolean value) { this.enableDataStoreSpaceNotification = value; }
    public boolean isEnableEmail() { return enableEmail; }
    public void setEnableEmail(boolean value) { this.enableEmail = value; }
    public boolean isEnableEmailOnMissedJob() { return enableEmailOnMissedJob; }
    public void setEnableEmailOnMissedJob(boolean value) { this.enableEmailOnMissedJob = value; }
    public boolean isEnableEmailOnSuccess() { return enableEmailOnSuccess; }
    public void setEnableEmailOnSuccess(boolean value) { this.enableEmailOnSuccess = value; }
    public boolean isEnableHTMLFormat() { return enableHTMLFormat; }
    public void setEnableHTMLFormat(boolean value) { this.enableHTMLFormat = value; }
    public boolean isEnableProxy() { return enableProxy; }
    public void setEnableProxy(boolean value) { this.enableProxy = value; }
    public boolean isEnableSettings() { return enableSettings; }
    public void setEnableSettings(boolean value) { this.enableSettings = value; }
    public boolean isEnableSpaceNotification() { return enableSpaceNotification; }
    public void setEnableSpaceNotification(boolean value) { this.enableSpaceNotification = value; }
    public boolean isEnableSsl() { return enableSsl; }
    public void setEnableSsl(boolean value) { this.enableSsl = value; }
    public boolean isEnableTls() { return enableTls; }
    public void setEnableTls(boolean value) { this.enableTls = value; }
    public boolean isMailAuth() { return mailAuth; }
    public void setMailAuth(boolean value) { this.mailAuth = value; }
    public boolean isProxyAuth() { return proxyAuth; }
    public void setProxyAuth(boolean value) { this.proxyAuth = value; }
}
