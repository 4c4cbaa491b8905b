package com.ca.arcflash.rps.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.data.policy.RPSReplicationSettings;

/**
 * Entry to the topology of this server (its role, and the role towards peer servers), the
 * proxies registered for the replication targets of the plans, and the replication transport port.
 */
public class RPSCommonFunction {
    private static final Logger logger = Logger.getLogger(RPSCommonFunction.class);
    private static final RPSCommonFunction instance = new RPSCommonFunction();
    /** The proxy registry of the home folder: target host name = proxy host:proxy port. */
    static final String PROXY_FILE = "proxies.properties";
    /** rps.properties key of the port the replication data is received on. */
    static final String TRANSPORT_PORT_KEY = "rps.transport.port";
    static final int DEFAULT_TRANSPORT_PORT = 8015;

    private final RPSRole rpsRole = new RPSRole();
    private final RemoteRPSRole remoteRPSRole = new RemoteRPSRole();

    private RPSCommonFunction() {
    }

    public static RPSCommonFunction getInstance() {
        return instance;
    }

    public RPSRole GetRPSRole() {
        return rpsRole;
    }

    public RemoteRPSRole GetRemoteRPSRole() {
        return remoteRPSRole;
    }

    /**
     * Registers the proxy of the plan's replication target (when the plan replicates through a
     * proxy); a plan that replicates without proxy drops the entry of its target. Null: nothing.
     */
    public void SetProxyForPolicy(RPSPolicy policy) {
        if (policy == null || policy.getRpsSettings() == null)
            return;
        RPSReplicationSettings settings = policy.getRpsSettings().getRpsReplicationSettings();
        if (settings == null || settings.getHostName() == null || settings.getHostName().isEmpty())
            return;
        synchronized (this) {
            Properties proxies = loadProxies();
            String host = settings.getHostName().toLowerCase();
            if (settings.isEnableProxy()) {
                proxies.setProperty(host, settings.getProxyHostname() + ":" + settings.getProxyPort());
                logger.info("Proxy " + settings.getProxyHostname() + ":" + settings.getProxyPort()
                        + " set for the server " + settings.getHostName());
            } else {
                proxies.remove(host);
            }
            saveProxies(proxies);
        }
    }

    public int getRpelicationTransportPort() {
        String port = RPSConfiguration.getProperties().getProperty(TRANSPORT_PORT_KEY);
        if (port != null && !port.trim().isEmpty()) {
            try {
                return Integer.parseInt(port.trim());
            } catch (NumberFormatException e) {
                logger.error("Invalid " + TRANSPORT_PORT_KEY + " in rps.properties: " + port);
            }
        }
        return DEFAULT_TRANSPORT_PORT;
    }

    /** Drops the proxy registered for the target host of these settings. */
    public void unRegisterProxy(RPSReplicationSettings settings) {
        if (settings == null || settings.getHostName() == null)
            return;
        synchronized (this) {
            Properties proxies = loadProxies();
            if (proxies.remove(settings.getHostName().toLowerCase()) != null) {
                logger.info("Proxy removed for the server " + settings.getHostName());
                saveProxies(proxies);
            }
        }
    }

    private Properties loadProxies() {
        return RPSConfiguration.load(RPSConfiguration.getFile(PROXY_FILE));
    }

    private void saveProxies(Properties p) {
        File f = RPSConfiguration.getFile(PROXY_FILE);
        try (OutputStream out = new FileOutputStream(f)) {
            p.store(out, "replication target host = proxy host:port");
        } catch (IOException e) {
            logger.error("Failed to write " + f, e);
        }
    }
}
