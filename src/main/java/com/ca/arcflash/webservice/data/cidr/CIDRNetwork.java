/*
 * A network given as an address string and a mask string; neither is parsed or checked here.
 */
package com.ca.arcflash.webservice.data.cidr;

public class CIDRNetwork {
    private String ipaddress;
    private String mask;
    public String getIpaddress() { return ipaddress; }
    public void setIpaddress(String value) { this.ipaddress = value; }
    public String getMask() { return mask; }
    public void setMask(String value) { this.mask = value; }
}
