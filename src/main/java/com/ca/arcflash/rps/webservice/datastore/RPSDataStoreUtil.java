package com.ca.arcflash.rps.webservice.datastore;

import com.ca.arcflash.rps.webservice.data.ds.DataStoreRolePath;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;

public class RPSDataStoreUtil {
    public static long b2m(long bytes) { /* GEN */ return 0; }
    public static String convertDataStoreStatus2String(long overallStatus) { /* GEN */ return null; }
    public static String getDataStoreRolePath(DataStoreRolePath role) { /* GEN */ return null; }
    public static String getDataStoreRolePath(DataStoreRolePath role, String path) { /* GEN */ return null; }
    public static boolean isAllPathChanged(DataStoreSettingInfo oldSetting, DataStoreSettingInfo newSetting) { /* GEN */ return false; }
    public static boolean isNameValid(String displayName) { /* GEN */ return false; }
    public static boolean isSameDirectory(String a, String b) { /* GEN */ return false; }
    public static void removeCatalogJS(String dataStoreUUID) { /* GEN */ }
}
