package com.ca.arcflash.common;

public class CommonRegistryKey {
    /** The registry key (under HKEY_LOCAL_MACHINE) holding the settings of the recovery point server. */
    public static String getRPSRegistryRoot() {
        return "SOFTWARE\\RecoveryPointServer";
    }
}
