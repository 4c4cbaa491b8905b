package com.ca.arcflash.rps.webservice.util;

public class CIDRUtils {
    public CIDRUtils(String ip, String mask) { /* GEN */ }
    public String getStartNetworkAddress() { /* GEN */ return null; }
}
