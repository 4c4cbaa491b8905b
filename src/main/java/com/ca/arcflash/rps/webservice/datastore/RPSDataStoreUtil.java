package com.ca.arcflash.rps.webservice.datastore;

import com.ca.arcflash.rps.common.RPSConfiguration;
import com.ca.arcflash.rps.webservice.data.datastore.DataStoreRunningState;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreRolePath;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.ds.DedupSettingInfo;
import com.ca.arcflash.rps.webservice.util.WebServiceMessages;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * Data store helpers: role names for messages, name and path checks, sizes and status text.
 */
public class RPSDataStoreUtil {
    private static final Logger logger = Logger.getLogger(RPSDataStoreUtil.class);

    /** Bytes to whole megabytes (truncated). */
    public static long b2m(long bytes) {
        return bytes / (1024 * 1024);
    }

    /** The text of a native overall status ("running", "stopped", "unknown"). */
    public static String convertDataStoreStatus2String(long overallStatus) {
        return WebServiceMessages.getResource("DataStoreState_" + DataStoreRunningState.parseInt((int) overallStatus).name());
    }

    /** The name of a role path in messages, e.g. "backup destination". */
    public static String getDataStoreRolePath(DataStoreRolePath role) {
        return WebServiceMessages.getResource("DataStoreRolePath_" + role.name());
    }

    /** The name of a role path with the path, e.g. "backup destination D:\ds". */
    public static String getDataStoreRolePath(DataStoreRolePath role, String path) {
        return WebServiceMessages.getResource("DataStoreRolePathWithPath", getDataStoreRolePath(role), path == null ? "" : path);
    }

    /** True when each of the common, index, hash and data paths differs from the old one. */
    public static boolean isAllPathChanged(DataStoreSettingInfo oldSetting, DataStoreSettingInfo newSetting) {
        DedupSettingInfo oldGdd = oldSetting.getGDDSetting();
        DedupSettingInfo newGdd = newSetting.getGDDSetting();
        if (isSameDirectory(oldSetting.getDSCommSetting().getStorePath(), newSetting.getDSCommSetting().getStorePath()))
            return false;
        if (oldGdd == null || newGdd == null)
            return true;
        return !isSameDirectory(oldGdd.getIndexStorePath(), newGdd.getIndexStorePath())
                && !isSameDirectory(oldGdd.getHashStorePath(), newGdd.getHashStorePath())
                && !isSameDirectory(oldGdd.getDataStorePath(), newGdd.getDataStorePath());
    }

    /** Letters, digits, space, underscore and dash only. */
    public static boolean isNameValid(String displayName) {
        if (displayName == null || displayName.isEmpty())
            return false;
        for (char c : displayName.toCharArray()) {
            if (!Character.isLetterOrDigit(c) && c != ' ' && c != '_' && c != '-')
                return false;
        }
        return true;
    }

    /** The same folder, ignoring case and trailing separators; two missing paths are the same. */
    public static boolean isSameDirectory(String a, String b) {
        if (a == null || b == null)
            return a == b;
        return trimSeparators(a.trim()).equalsIgnoreCase(trimSeparators(b.trim()));
    }

    private static String trimSeparators(String path) {
        while (path.length() > 1 && (path.endsWith("\\") || path.endsWith("/")))
            path = path.substring(0, path.length() - 1);
        return path;
    }

    /**
     * Removes the catalog job scripts kept for a data store (configuration/catalog/<uuid>), as
     * when a store with the same id is imported over it.
     */
    public static void removeCatalogJS(String dataStoreUUID) {
        File folder = new File(RPSConfiguration.getConfigurationPath() + "catalog", dataStoreUUID);
        if (folder.exists()) {
            delete(folder);
            logger.info("Removed the catalog job scripts of data store " + dataStoreUUID);
        }
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null)
            for (File c : children)
                delete(c);
        if (!f.delete())
            logger.warn("Failed to delete " + f);
    }
}
