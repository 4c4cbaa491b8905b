package com.ca.arcflash.rps.webservice.registration;

import com.ca.arcflash.rps.common.RPSConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * This server's registration with its managing console, read from registration.properties in the
 * home folder (keys: consoleUrl, rpsAppHostName, rpsAppUUID, rpsAppWSDL, siteId, siteSecret,
 * managedByArcserveCloud). It is read again on every call, so a change of the file takes effect at
 * once. Without the file the server is not registered: the info is empty and not managed.
 */
public class RPSRegistration {
    private static final Logger logger = Logger.getLogger(RPSRegistration.class);
    private static final String REGISTRATION_FILE = "registration.properties";
    private static final RPSRegistration instance = new RPSRegistration();

    private RPSRegistration() {
    }

    public static RPSRegistration getInstance() {
        return instance;
    }

    /** Null only when the registration file cannot be read. */
    public RPSRegInfo getRPSRegInfo() {
        Properties p = new Properties();
        File f = RPSConfiguration.getFile(REGISTRATION_FILE);
        if (f.exists()) {
            try (InputStream in = new FileInputStream(f)) {
                p.load(in);
            } catch (IOException e) {
                logger.error("Failed to read " + f, e);
                return null;
            }
        }
        RPSRegInfo info = new RPSRegInfo();
        info.setConsoleUrl(p.getProperty("consoleUrl"));
        info.setRpsAppHostName(p.getProperty("rpsAppHostName"));
        info.setRpsAppUUID(p.getProperty("rpsAppUUID"));
        info.setRpsAppWSDL(p.getProperty("rpsAppWSDL"));
        info.setSiteId(p.getProperty("siteId"));
        info.setSiteSecret(p.getProperty("siteSecret"));
        info.setManagedByArcserveCloud(Boolean.parseBoolean(p.getProperty("managedByArcserveCloud")));
        return info;
    }
}
