package com.ca.arcflash.rps.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.UUID;

import org.apache.log4j.Logger;

import com.ca.arcflash.rps.webservice.data.RPSVersionInfo;

/**
 * Settings and state of the running server, all inside the home folder named by the system
 * property rps.home (default ./rps-home). The server's own settings are in rps.properties there.
 */
public class RPSConfiguration {
    private static final Logger logger = Logger.getLogger(RPSConfiguration.class);
    private static final String HOME_PROPERTY = "rps.home";

    public static String getHome() {
        File home = new File(System.getProperty(HOME_PROPERTY, "rps-home")).getAbsoluteFile();
        home.mkdirs();
        return home.getPath() + File.separator;
    }

    /** A file or folder inside the home folder. */
    public static File getFile(String name) {
        return new File(getHome(), name);
    }

    public static Properties getProperties() {
        return load(getFile("rps.properties"));
    }

    /** The properties in that file; empty when it is missing or cannot be read. */
    public static Properties load(File f) {
        Properties p = new Properties();
        if (f.exists()) {
            try (InputStream in = new FileInputStream(f)) {
                p.load(in);
            } catch (IOException e) {
                logger.error("Failed to read " + f, e);
            }
        }
        return p;
    }

    private static String folder(String name) {
        File f = getFile(name);
        f.mkdirs();
        return f.getPath() + File.separator;
    }

    public static String getConfigurationPath() { return folder("configuration"); }

    public static String getPolicyPath() { return folder("policies"); }

    /** The server's UUID; made and kept in rps.properties on first use. */
    public static synchronized String getRPSNodeID() {
        Properties p = getProperties();
        String id = p.getProperty("rps.uuid");
        if (id == null || id.isEmpty()) {
            id = UUID.randomUUID().toString();
            p.setProperty("rps.uuid", id);
            try (java.io.OutputStream out = new java.io.FileOutputStream(getFile("rps.properties"))) {
                p.store(out, null);
            } catch (IOException e) {
                logger.error("Failed to save the server id", e);
            }
        }
        return id;
    }

    public static String getRPSSid() { return getProperties().getProperty("rps.sid"); }

    /** rps.version in rps.properties, as major.minor.update.build (default 1.0.0.0). */
    public static RPSVersionInfo getRPSVersionInfo() {
        String[] v = getProperties().getProperty("rps.version", "1.0.0.0").split("\\.");
        RPSVersionInfo info = new RPSVersionInfo();
        info.setMajorVersion(v[0]);
        info.setMinorVersion(v.length > 1 ? v[1] : "0");
        info.setUpdateNumber(v.length > 2 ? v[2] : "0");
        info.setBuildNumber(v.length > 3 ? v[3] : "0");
        return info;
    }
}
