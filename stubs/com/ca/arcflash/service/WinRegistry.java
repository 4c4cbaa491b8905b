// Stand-in for the Windows registry: values are read from <rps.home>/registry.properties, one
// "<key path>\<value name>=<value>" a line (a backslash written as \\ in the file); the hive is not
// part of the key (the server reads only HKEY_LOCAL_MACHINE).
package com.ca.arcflash.service;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

import com.ca.arcflash.rps.common.RPSConfiguration;

public class WinRegistry {
    private static final Logger logger = Logger.getLogger(WinRegistry.class);

    /** The value, or null when the key or the value is not there. */
    public static String readString(int hive, String key, String valueName) {
        File f = RPSConfiguration.getFile("registry.properties");
        if (!f.exists())
            return null;
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(f)) {
            p.load(in);
        } catch (IOException e) {
            logger.error("Failed to read " + f, e);
            return null;
        }
        return p.getProperty(key + "\\" + valueName);
    }
}
