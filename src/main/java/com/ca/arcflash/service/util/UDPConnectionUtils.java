package com.ca.arcflash.service.util;

public class UDPConnectionUtils {
    public static boolean testConnect(String url, int connectTimeout, int requestTimeout, int retryTimes) { /* GEN */ return false; }
}
