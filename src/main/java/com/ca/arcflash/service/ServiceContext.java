package com.ca.arcflash.service;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.apache.log4j.Logger;

import com.ca.arcflash.rps.common.RPSConfiguration;

/**
 * The server's context: the name of the machine it runs on, as rps.name of rps.properties gives
 * it, else the machine's host name.
 */
public class ServiceContext {
    private static final Logger logger = Logger.getLogger(ServiceContext.class);
    private static final ServiceContext instance = new ServiceContext();

    private ServiceContext() {
    }

    public static ServiceContext getInstance() {
        return instance;
    }

    public String getLocalMachineName() {
        String name = RPSConfiguration.getProperties().getProperty("rps.name");
        if (name != null && !name.trim().isEmpty())
            return name.trim();
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            logger.error("Failed to get the host name of this machine", e);
            return "localhost";
        }
    }
}
