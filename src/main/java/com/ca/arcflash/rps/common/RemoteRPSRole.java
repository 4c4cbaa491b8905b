package com.ca.arcflash.rps.common;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.apache.log4j.Logger;

import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;

/**
 * The servers that replication runs between, looked up by server UUID: this server (its own
 * nodes.txt and data stores) and the peer servers known under the home folder's peers/ folder
 * (peers/<host>/peer.properties rps.uuid, their nodes.txt and native/datastores/).
 */
public class RemoteRPSRole {
    private static final Logger logger = Logger.getLogger(RemoteRPSRole.class);

    public RPSD2DServerInfo getLocalServerInfo() {
        return RPSCommonFunction.getInstance().GetRPSRole().getLocalServerInfo();
    }

    /**
     * The node registered to the data store of the server; null when the server, the data store
     * or the node is not known.
     */
    public RPSD2DServerInfo getRemoteD2D(String rpsUUID, String dataStoreUUID, String d2dUUID) {
        if (isLocal(rpsUUID)) {
            return RPSCommonFunction.getInstance().GetRPSRole().getD2D(dataStoreUUID, d2dUUID);
        }
        File peer = findPeer(rpsUUID);
        if (peer == null) {
            return null;
        }
        File nodes = new File(peer, RPSRole.NODES_FILE);
        if (!nodes.exists()) {
            return null;
        }
        try {
            for (String line : Files.readAllLines(nodes.toPath(), StandardCharsets.UTF_8)) {
                String[] parts = line.split(",", -1);
                if (parts.length < 4) {
                    continue;
                }
                if (parts[0].trim().equalsIgnoreCase(dataStoreUUID) && parts[1].trim().equalsIgnoreCase(d2dUUID)) {
                    RPSD2DServerInfo info = new RPSD2DServerInfo();
                    info.setClientUUID(parts[1].trim());
                    info.setClientName(parts[2].trim());
                    info.SetPolicyUUID(parts[3].trim());
                    return info;
                }
            }
        } catch (IOException e) {
            logger.error("Failed to read " + nodes, e);
        }
        return null;
    }

    /** The data store of the server; null when it is not known. */
    public RPSDataStoreInfo getRemoteDataStore(String rpsUUID, String dataStoreUUID) {
        if (isLocal(rpsUUID)) {
            return RPSCommonFunction.getInstance().GetRPSRole().getDataStoreInfoByUUID(dataStoreUUID);
        }
        File peer = findPeer(rpsUUID);
        if (peer == null) {
            return null;
        }
        File f = new File(peer, "native" + File.separator + "datastores" + File.separator + dataStoreUUID + ".xml");
        if (!f.exists()) {
            return null;
        }
        DataStoreSettingInfo settings = javax.xml.bind.JAXB.unmarshal(f, DataStoreSettingInfo.class);
        RPSDataStoreInfo info = new RPSDataStoreInfo();
        info.setDataStoreUUID(settings.getDatastore_name());
        info.setDataStoreName(settings.getDisplayName());
        return info;
    }

    /** The server (name and UUID); null when it is not known. */
    public RPSD2DServerInfo getRemoteServer(String rpsUUID) {
        if (isLocal(rpsUUID)) {
            return getLocalServerInfo();
        }
        File peer = findPeer(rpsUUID);
        if (peer == null) {
            return null;
        }
        RPSD2DServerInfo info = new RPSD2DServerInfo();
        info.setClientName(peer.getName());
        info.setClientUUID(rpsUUID);
        return info;
    }

    private boolean isLocal(String rpsUUID) {
        return rpsUUID != null && rpsUUID.equalsIgnoreCase(RPSConfiguration.getRPSNodeID());
    }

    private File findPeer(String rpsUUID) {
        File[] peers = RPSConfiguration.getFile("peers").listFiles();
        if (rpsUUID == null || peers == null) {
            return null;
        }
        for (File peer : peers) {
            File f = new File(peer, "peer.properties");
            if (!f.exists()) {
                continue;
            }
            Properties p = RPSConfiguration.load(f);
            if (rpsUUID.equalsIgnoreCase(p.getProperty("rps.uuid", "").trim())) {
                return peer;
            }
        }
        return null;
    }
}
