/*
 * Stand-in for a peer recovery point server (a replication target) reached through its web
 * service ports. It answers from a folder laid out like a server's home folder:
 * <rps.home>/peers/<hostname>/ holds peer.properties (rps.uuid, rps.version, and optionally
 * rps.transport.port and rps.cidr = ip/mask[,ip/mask...]), accounts.properties (sign-in:
 * <user> or <domain>\<user> = <password>), policies/RPSPolicy_<id>.xml,
 * configuration/disabledplans.properties (paused plans) and native/datastores/<uuid>.xml with
 * <uuid>.state. When the target is this server itself it answers from this server's own home.
 * No network.
 */
package com.ca.arcflash.rps.webservice;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.xml.bind.JAXB;
import javax.xml.ws.WebServiceException;

import org.apache.log4j.Logger;

import com.ca.arcflash.rps.common.RPSCommonFunction;
import com.ca.arcflash.rps.common.RPSConfiguration;
import com.ca.arcflash.rps.webservice.data.RPSVersionInfo;
import com.ca.arcflash.rps.webservice.data.datastore.DataStoreRunningState;
import com.ca.arcflash.rps.webservice.data.datastore.DataStoreStatus;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreStatusListElem;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.endpoint.IRPSService4D2D;
import com.ca.arcflash.rps.webservice.endpoint.IRPSService4RPS;
import com.ca.arcflash.webservice.data.cidr.CIDRNetwork;

public class PeerRPSService implements IRPSService4RPS, IRPSService4D2D {
    private static final Logger logger = Logger.getLogger(PeerRPSService.class);

    private final String host;
    private final File root;
    private final boolean local;

    /**
     * @param root the peer's folder, or this server's home for the local case
     * @param local true when the target is this server itself
     */
    PeerRPSService(String host, File root, boolean local) {
        this.host = host;
        this.root = root;
        this.local = local;
    }

    /* A peer whose folder went away cannot be reached any more. */
    private void checkReachable() {
        if (!root.isDirectory()) {
            throw new WebServiceException("Cannot connect to the server " + host);
        }
    }

    private Properties properties(String name) {
        return RPSConfiguration.load(new File(root, name));
    }

    private Properties peerProperties() {
        return local ? RPSConfiguration.getProperties() : properties("peer.properties");
    }

    private File dataStoreFile(String dataStoreUUID, String suffix) {
        return new File(new File(root, "native" + File.separator + "datastores"), dataStoreUUID + suffix);
    }

    @Override
    public DataStoreSettingInfo[] getDataStoreInstance(String dataStoreUUID) {
        checkReachable();
        File f = dataStoreFile(dataStoreUUID, ".xml");
        if (!f.exists()) {
            return new DataStoreSettingInfo[0];
        }
        return new DataStoreSettingInfo[] { JAXB.unmarshal(f, DataStoreSettingInfo.class) };
    }

    /**
     * The state file holds the running state, by name or by value (as the native engine keeps
     * it); a store without one is stopped. An unknown store gives null.
     */
    @Override
    public DataStoreStatusListElem[] getDataStoreStatus(String dataStoreUUID) {
        DataStoreSettingInfo[] settings = getDataStoreInstance(dataStoreUUID);
        if (settings.length == 0) {
            return null;
        }
        DataStoreRunningState state = DataStoreRunningState.STOPPED;
        File f = dataStoreFile(dataStoreUUID, ".state");
        if (f.exists()) {
            state = DataStoreRunningState.UNKNOWN;
            try {
                String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim();
                try {
                    state = DataStoreRunningState.parseInt(Integer.parseInt(text));
                } catch (NumberFormatException e) {
                    for (DataStoreRunningState s : DataStoreRunningState.values()) {
                        if (s.name().equalsIgnoreCase(text)) {
                            state = s;
                        }
                    }
                }
            } catch (IOException e) {
                logger.error("Failed to read " + f, e);
            }
        }
        DataStoreStatus status = new DataStoreStatus();
        status.setOverallStatus(state.getValue());
        DataStoreStatusListElem elem = new DataStoreStatusListElem();
        elem.setDataStoreSetting(settings[0]);
        elem.setDataStoreStatus(status);
        return new DataStoreStatusListElem[] { elem };
    }

    /** The plan as saved on the peer; null when the peer has no such plan. */
    @Override
    public RPSPolicy[] getRPSPolicy(String policyId) {
        checkReachable();
        File f = new File(new File(root, "policies"), "RPSPolicy_" + policyId + ".xml");
        if (!f.exists()) {
            return null;
        }
        return new RPSPolicy[] { JAXB.unmarshal(f, RPSPolicy.class) };
    }

    @Override
    public String getRPSServerID() {
        checkReachable();
        return local ? RPSConfiguration.getRPSNodeID() : peerProperties().getProperty("rps.uuid");
    }

    @Override
    public int getRpelicationTransportPort() {
        checkReachable();
        if (local) {
            return RPSCommonFunction.getInstance().getRpelicationTransportPort();
        }
        String port = peerProperties().getProperty("rps.transport.port");
        if (port == null || port.trim().isEmpty()) {
            return RPSCommonFunction.getInstance().getRpelicationTransportPort();
        }
        return Integer.parseInt(port.trim());
    }

    /** rps.version as major.minor.update.build; null parts when the peer gives no version. */
    @Override
    public RPSVersionInfo getVersionInfo() {
        checkReachable();
        if (local) {
            return RPSConfiguration.getRPSVersionInfo();
        }
        RPSVersionInfo info = new RPSVersionInfo();
        String version = peerProperties().getProperty("rps.version");
        if (version != null && !version.trim().isEmpty()) {
            String[] v = version.trim().split("\\.");
            info.setMajorVersion(v[0]);
            info.setMinorVersion(v.length > 1 ? v[1] : null);
            info.setUpdateNumber(v.length > 2 ? v[2] : null);
            info.setBuildNumber(v.length > 3 ? v[3] : null);
        }
        return info;
    }

    /** A plan is enabled unless its line in the peer's paused plan list says it is paused. */
    @Override
    public boolean isRPSPolicyEnabled(String policyId) {
        checkReachable();
        String value = properties("configuration" + File.separator + "disabledplans.properties").getProperty(policyId);
        if (value == null) {
            return true;
        }
        return !Boolean.parseBoolean(value.split(",")[0].trim());
    }

    /** The peer's networks, from rps.cidr (ip/mask, comma separated). */
    @Override
    public List<CIDRNetwork> getCIDRList(boolean flag) {
        checkReachable();
        List<CIDRNetwork> list = new ArrayList<CIDRNetwork>();
        String cidr = peerProperties().getProperty("rps.cidr");
        if (cidr != null) {
            for (String item : cidr.split(",")) {
                String[] parts = item.trim().split("/");
                if (parts.length == 2) {
                    CIDRNetwork network = new CIDRNetwork();
                    network.setIpaddress(parts[0].trim());
                    network.setMask(parts[1].trim());
                    list.add(network);
                }
            }
        }
        return list;
    }

    /** Checks the user against the peer's accounts file; a wrong user or password is refused. */
    @Override
    public void validateUser(String user, String password, String domain) {
        checkReachable();
        String key = (domain == null || domain.isEmpty()) ? user : domain + "\\" + user;
        String expected = properties("accounts.properties").getProperty(key);
        if (expected == null || !expected.equals(password)) {
            throw new WebServiceException("Invalid user name or password for " + key + " on " + host);
        }
    }
}
