package com.ca.arcflash.service;

public class WinRegistry {
    public static String readString(int hive, String key, String valueName) { /* GEN */ return null; }
}
