/*
 * Details of one cloud destination: account name, vendor name, bucket name, a long ID and three
 * passwords, each stored as given. BucketValidatorUtilsTest fills in only the vendor name, a
 * numeric string such as "1" or "6", and the bucket name before calling
 * BucketValidatorUtils.isValidBucketName.
 */
package com.ca.arcflash.webservice.data.archive;

import com.ca.arcflash.common.NotPrintAttribute;

public class ArchiveCloudDestInfo {
    private String accountName;
    private String cloudVendorName;
    @NotPrintAttribute
    private String encryptionPassword;
    private long id;
    private String cloudBucketName;
    @NotPrintAttribute
    private String cloudProxyPassword;
    @NotPrintAttribute
    private String cloudVendorPassword;
    public String getAccountName() { return accountName; }
    public void setAccountName(String value) { this.accountName = value; }
    public String getCloudVendorName() { return cloudVendorName; }
    public void setCloudVendorName(String value) { this.cloudVendorName = value; }
    public String getEncryptionPassword() { return encryptionPassword; }
    public void setEncryptionPassword(String value) { this.encryptionPassword = value; }
    public long getId() { return id; }
    public void setId(long value) { this.id = value; }
    /**
     * The accessors for the bucket name and the two cloud passwords keep a lower-case c after get
     * and set, and callers use these exact names, as the bucket test does with setcloudBucketName.
     */
    public String getcloudBucketName() { return cloudBucketName; }
    public void setcloudBucketName(String value) { this.cloudBucketName = value; }
    public String getcloudProxyPassword() { return cloudProxyPassword; }
    public void setcloudProxyPassword(String value) { this.cloudProxyPassword = value; }
    public String getcloudVendorPassword() { return cloudVendorPassword; }
    public void setcloudVendorPassword(String value) { this.cloudVendorPassword = value; }
}
