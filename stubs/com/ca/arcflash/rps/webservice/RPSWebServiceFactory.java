/*
 * Stand-in for the factory of web service clients of a peer recovery point server. A host is
 * reachable when <rps.home>/peers/<host>/ exists; this server's own name (rps.name, else the
 * machine's host name) or localhost reaches this server itself. Any other host is refused as a
 * failed connection. Clients are kept per home folder, protocol, host and port until their host is removed.
 * No network.
 */
package com.ca.arcflash.rps.webservice;

import java.io.File;
import java.net.InetAddress;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.ws.WebServiceException;

import com.ca.arcflash.rps.common.RPSConfiguration;

public class RPSWebServiceFactory {
    private static final Map<String, RPSWebServiceClientProxy> clients = new ConcurrentHashMap<String, RPSWebServiceClientProxy>();

    public static RPSWebServiceClientProxy getRPSService4D2D(String protocol, String host, int port) {
        if (host == null || host.trim().isEmpty()) {
            throw new WebServiceException("No host to connect to");
        }
        // the home folder is part of the key: a client answers from the folders of one home
        String key = RPSConfiguration.getHome() + "|" + protocol + "://" + host.toLowerCase() + ":" + port;
        RPSWebServiceClientProxy client = clients.get(key);
        if (client != null) {
            return client;
        }
        File peerFolder = new File(RPSConfiguration.getFile("peers"), host);
        PeerRPSService peer;
        if (peerFolder.isDirectory()) {
            peer = new PeerRPSService(host, peerFolder, false);
        } else if (isThisServer(host)) {
            peer = new PeerRPSService(host, new File(RPSConfiguration.getHome()), true);
        } else {
            throw new WebServiceException("Cannot connect to " + protocol + "://" + host + ":" + port);
        }
        client = new RPSWebServiceClientProxy(peer);
        clients.put(key, client);
        return client;
    }

    /** Drops the kept clients of the host, so the next connection reaches it afresh. */
    public static void removeHost(String host) {
        if (host == null) {
            return;
        }
        String part = "://" + host.toLowerCase() + ":";
        for (Iterator<String> it = clients.keySet().iterator(); it.hasNext();) {
            if (it.next().contains(part)) {
                it.remove();
            }
        }
    }

    private static boolean isThisServer(String host) {
        String name = RPSConfiguration.getProperties().getProperty("rps.name");
        if (name == null || name.trim().isEmpty()) {
            try {
                name = InetAddress.getLocalHost().getHostName();
            } catch (Exception e) {
                name = "localhost";
            }
        }
        return host.equalsIgnoreCase(name.trim()) || host.equalsIgnoreCase("localhost");
    }
}
