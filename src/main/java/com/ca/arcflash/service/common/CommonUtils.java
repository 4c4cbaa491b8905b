package com.ca.arcflash.service.common;

public class CommonUtils {
    public static String getRootPath(String path) { /* GEN */ return null; }
    public static boolean isRPSServer() { /* GEN */ return false; }
}
