package com.ca.arcflash.common;

public class CommonRegistryKey {
    public static String getRPSRegistryRoot() { /* GEN */ return null; }
}
