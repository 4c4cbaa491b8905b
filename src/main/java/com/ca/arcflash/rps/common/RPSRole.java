/*
 * Answers node and data store lookups for this server. Node registrations come from a
 * comma-separated nodes file in the configuration folder, and data stores come from the data store
 * manager. The file is re-read and parsed on every lookup, so nothing is cached between calls.
 * Lookups by data store, client or plan all go through the one private reader. That reader shares
 * a class-wide lock with the rewrite done when nodes are unregistered, so a lookup in this class
 * never reads the file while that rewrite is under way.
 */
package com.ca.arcflash.rps.common;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.host.RegisterNodeInfo;
import com.ca.arcflash.rps.webservice.datastore.RPSDataStoreManager;
import com.ca.arcflash.service.ServiceContext;

/**
 * This server and what is registered to it: its data stores (from the data store manager) and
 * the nodes registered to them with their plans, kept in nodes.txt of the home folder, one node
 * a line: dataStoreUUID,clientUUID,clientName,planUUID.
 */
public class RPSRole {
    private static final Logger logger = Logger.getLogger(RPSRole.class);
    /**
     * Package-visible because the peer lookup in this package opens a file of the same name inside
     * each peer folder.
     */
    static final String NODES_FILE = "nodes.txt";

    /**
     * Returns the trimmed fields of each usable line, in file order. A missing file gives an empty
     * list. A read failure is logged and also gives an empty list, since the whole file is read
     * before any line is parsed.
     */
    private static synchronized List<String[]> readNodeLines() {
        List<String[]> result = new ArrayList<String[]>();
        File f = RPSConfiguration.getFile(NODES_FILE);
        if (!f.exists())
            return result;
        try {
            for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
                // Blank lines and lines starting with # (after leading spaces) are treated as
                // comments, never as registrations.
                if (line.trim().isEmpty() || line.trim().startsWith("#"))
                    continue;
                // The -1 limit keeps trailing empty fields, so "ds1,c1,host," splits into four
                // parts with an empty plan and is kept; the default split would give three parts
                // and drop the line.
                String[] parts = line.split(",", -1);
                if (parts.length < 4) {
                    logger.warn("Skipped a node line that does not have 4 fields: " + line);
                    continue;
                }
                // Fields are trimmed here so the case-insensitive matches below ignore spaces
                // around commas; fields past the fourth are kept but never read.
                for (int i = 0; i < parts.length; i++)
                    parts[i] = parts[i].trim();
                result.add(parts);
            }
        } catch (IOException e) {
            logger.error("Failed to read " + f, e);
        }
        return result;
    }

    private static RPSD2DServerInfo toServerInfo(String[] parts) {
        RPSD2DServerInfo info = new RPSD2DServerInfo();
        info.setClientUUID(parts[1]);
        info.setClientName(parts[2]);
        info.SetPolicyUUID(parts[3]);
        return info;
    }

    /**
     * Returns only the first matching line, so a duplicate registration further down is never
     * seen; returns null when no line matches.
     */
    public RPSD2DServerInfo getD2D(String dataStoreUUID, String clientUUID) {
        for (String[] parts : readNodeLines()) {
            if (parts[0].equalsIgnoreCase(dataStoreUUID) && parts[1].equalsIgnoreCase(clientUUID))
                return toServerInfo(parts);
        }
        return null;
    }

    public List<RPSD2DServerInfo> getD2DList(String dataStoreUUID) {
        List<RPSD2DServerInfo> list = new ArrayList<RPSD2DServerInfo>();
        for (String[] parts : readNodeLines()) {
            if (parts[0].equalsIgnoreCase(dataStoreUUID))
                list.add(toServerInfo(parts));
        }
        return list;
    }

    public List<RPSD2DServerInfo> getD2DListByPolicy(String policyId) {
        List<RPSD2DServerInfo> list = new ArrayList<RPSD2DServerInfo>();
        for (String[] parts : readNodeLines()) {
            if (parts[3].equalsIgnoreCase(policyId))
                list.add(toServerInfo(parts));
        }
        return list;
    }

    /**
     * Rebuilds the list from the manager on each call. An entry with a null UUID can never match,
     * and the comparison ignores case.
     */
    public RPSDataStoreInfo getDataStoreInfoByUUID(String dataStoreUUID) {
        for (RPSDataStoreInfo info : getDataStoreInfoList()) {
            if (info.getDataStoreUUID() != null && info.getDataStoreUUID().equalsIgnoreCase(dataStoreUUID))
                return info;
        }
        return null;
    }

    public List<RPSDataStoreInfo> getDataStoreInfoList() {
        List<RPSDataStoreInfo> list = new ArrayList<RPSDataStoreInfo>();
        // A null array from the manager gives an empty list, and null entries inside the array are
        // skipped.
        DataStoreSettingInfo[] stores = RPSDataStoreManager.getInstance().getDataStoreInstance("");
        if (stores == null)
            return list;
        for (DataStoreSettingInfo store : stores) {
            if (store == null)
                continue;
            RPSDataStoreInfo info = new RPSDataStoreInfo();
            // The manager's datastore_name value serves as the UUID, and it is what
            // getDataStoreInfoByUUID compares against.
            info.setDataStoreUUID(store.getDatastore_name());
            info.setDataStoreName(store.getDisplayName());
            list.add(info);
        }
        return list;
    }

    /** This server: its name (rps.name, else the machine's host name) and its UUID. */
    public RPSD2DServerInfo getLocalServerInfo() {
        RPSD2DServerInfo info = new RPSD2DServerInfo();
        info.setClientName(ServiceContext.getInstance().getLocalMachineName());
        info.setClientUUID(RPSConfiguration.getRPSNodeID());
        return info;
    }

    /** Removes the given nodes from every data store (rewrites nodes.txt). */
    public void unRegisterD2DList(List<RegisterNodeInfo> nodes) {
        // Null or empty input returns before the lock is taken or the file is touched.
        if (nodes == null || nodes.isEmpty())
            return;
        // Client UUIDs are lowercased into a set so that matching ignores case and duplicates
        // collapse; null nodes and null UUIDs are dropped.
        Set<String> ids = new HashSet<String>();
        for (RegisterNodeInfo node : nodes) {
            if (node != null && node.getClientUUID() != null)
                ids.add(node.getClientUUID().toLowerCase());
        }
        synchronized (RPSRole.class) {
            File f = RPSConfiguration.getFile(NODES_FILE);
            if (!f.exists())
                return;
            try {
                List<String> kept = new ArrayList<String>();
                // Unlike the reader, this loop keeps blank, comment and short lines as they are.
                // It drops a line only when the line has four or more fields and its client column
                // matches, whichever data store the line names.
                for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
                    String[] parts = line.split(",", -1);
                    if (parts.length >= 4 && ids.contains(parts[1].trim().toLowerCase())) {
                        logger.info("Unregistered the node " + parts[2].trim() + " (" + parts[1].trim()
                                + ") from the data store " + parts[0].trim());
                        continue;
                    }
                    kept.add(line);
                }
                // The whole file is replaced with the kept lines. A failure is only logged, so the
                // caller cannot tell whether the nodes were removed.
                Files.write(f.toPath(), kept, StandardCharsets.UTF_8);
            } catch (IOException e) {
                logger.error("Failed to rewrite " + f, e);
            }
        }
    }
}
