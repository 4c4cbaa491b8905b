// Stand-in for the Windows registry: values are read from <rps.home>/registry.properties, one
// "<key path>\<value name>=<value>" a line (a backslash written as \\ in the file); the hive is not
// part of the key (the server reads only HKEY_LOCAL_MACHINE).
package com.ca.arcflash.service;

import com.ca.arcflash.rps.common.RPSConfiguration;

public class WinRegistry {
    public static final int HKEY_LOCAL_MACHINE = 0x80000002;

    /** The value, or null when the key or the value is not there. */
    public static String readString(int hive, String key, String valueName) {
        return RPSConfiguration.load(RPSConfiguration.getFile("registry.properties")).getProperty(key + "\\" + valueName);
    }
}
