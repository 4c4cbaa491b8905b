/*
 * Builds, in a new temporary folder, the home of a source server and of one peer, and points the
 * rps.home system property at it, so each construction replaces the home the services read. The
 * source has one running store DS with a single backup session of node NODE, listed under plan
 * "plan" in nodes.txt. The peer, under peers/PEER, has its own id, the given version, transport
 * port 9000, a store tds with encryption and compression, and a plan tplan. Static helpers write
 * text files, marshal stores and plans with JAXB, build plans and mail settings, and poll a file
 * for text. Tests use them to change either side before reporting a backup.
 */
package com.ca.arcflash.rps.webservice.service;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.xml.bind.JAXB;

import com.ca.arcflash.rps.webservice.data.ds.DataStoreCommonInfo;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.policy.RPSDataStoreSettings;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.data.policy.RPSReplicationSettings;
import com.ca.arcflash.rps.webservice.data.policy.RPSSettings;
import com.ca.arcflash.rps.webservice.data.policy.ReplicationPolicySettings;
import com.ca.arcflash.rps.webservice.data.policy.RpsEmailAlertSettings;

/** A home folder of a server with one node of plan "plan" in store "ds", replicating to PEER. */
public class ReplicationHome {
    public static final String ID = "local-id", DS = "ds", NODE = "node-id", PEER = "peer1", PEER_ID = "peer-id";
    public final File home;

    public ReplicationHome(String version) throws Exception {
        home = Files.createTempDirectory("rps-rep").toFile();
        System.setProperty("rps.home", home.getPath());
        write(home, "rps.properties", "rps.uuid=" + ID + "\nrps.name=src\nrps.version=8.0.0.1\n");
        store(home, DS, 1, 0);
        write(home, "nodes.txt", DS + "," + NODE + ",node1,plan\n");
        // One session folder under the store path of DS, named node1[NODE].
        write(new File(home, "s" + DS), "node1[" + NODE + "]/S0000000001/a", "data");
        File peer = new File(home, "peers/" + PEER);
        write(peer, "peer.properties", "rps.uuid=" + PEER_ID + "\nrps.version=" + version + "\nrps.transport.port=9000\n");
        store(peer, "tds", 1, 1);
        save(peer, policy("tplan", "tds", null, null));
    }

    public static void write(File root, String name, String text) throws Exception {
        File f = new File(root, name);
        // Parent folders are created first, so any nested name can be written.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    public static String read(File f) throws Exception {
        // A missing file reads as "", which lets await keep polling until the file appears.
        return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
    }

    /** A running store "s<uuid>" with encryption (method 3) and compression (method 9) as given. */
    public static void store(File root, String uuid, int encrypt, int compress) throws Exception {
        DataStoreSettingInfo s = new DataStoreSettingInfo();
        s.setDatastore_name(uuid);
        s.setDisplayName("store " + uuid);
        s.setMaxNodeCount(4);
        s.setEnableEncryption(encrypt);
        s.setEncryptionMethod(3);
        s.setEnableCompression(compress);
        s.setCompressionMethod(9);
        DataStoreCommonInfo c = new DataStoreCommonInfo();
        // The store path is the root plus "s" and the store id; for example, "ds" gives
        // <root>/sds.
        c.setStorePath(new File(root, "s" + uuid).getPath());
        s.setDSCommSetting(c);
        new File(root, "native/datastores").mkdirs();
        JAXB.marshal(s, new File(root, "native/datastores/" + uuid + ".xml"));
        // Every store built here starts in the RUNNING state; tests overwrite this file to change
        // it.
        write(root, "native/datastores/" + uuid + ".state", "RUNNING");
    }

    public static void save(File root, RPSPolicy p) throws Exception {
        new File(root, "policies").mkdirs();
        // Saved as policies/RPSPolicy_<id>.xml.
        JAXB.marshal(p, new File(root, "policies/RPSPolicy_" + p.getId() + ".xml"));
    }

    /** A plan on store ds; with a host it replicates to plan tplan of the server targetId there. */
    public static RPSPolicy policy(String id, String ds, String host, String targetId) {
        RPSPolicy p = new RPSPolicy();
        p.setId(id);
        p.setName(id);
        // For example, id "tplan" gives plan UUID "tplan-uuid", which the scripts carry as the
        // target plan UUID.
        p.setPlanUUID(id + "-uuid");
        RPSSettings s = new RPSSettings();
        RPSDataStoreSettings d = new RPSDataStoreSettings();
        d.setDataStoreName(ds);
        d.setDataStoreDisplayName("store " + ds);
        s.setRpsDataStoreSettings(d);
        if (host != null) {
            RPSReplicationSettings r = new RPSReplicationSettings();
            r.setEnableReplication(true);
            r.setHostName(host);
            // The plan port 8014 is not what the scripts carry; they take the peer's transport
            // port instead.
            r.setPort(8014);
            r.setUuid(targetId);
            r.setUserName("admin");
            r.setStreamNumber(3);
            r.setBandwidthThrotting(512);
            // Two makeup retries, the first after 30.
            r.setMakeupRetryTimes(2);
            r.setMakeupRetryStart(30);
            ReplicationPolicySettings t = new ReplicationPolicySettings();
            t.setUuid("tplan");
            t.setName("tplan");
            r.setReplicationPolicySettings(t);
            s.setRpsReplicationSettings(r);
        }
        p.setRpsSettings(s);
        return p;
    }

    /** Mail on success and failure through the SMTP server on the loopback port. */
    public static void mail(RPSPolicy p, int port) {
        RpsEmailAlertSettings m = new RpsEmailAlertSettings();
        m.setEnableSettings(true);
        m.setEnableEmail(true);
        m.setEnableEmailOnSuccess(true);
        m.setSmtp("127.0.0.1");
        m.setSmtpPort(port);
        m.setFromAddress("rps@test.local");
        m.setRecipients(Arrays.asList("admin@test.local"));
        m.setSubject("Replication");
        p.getRpsSettings().setRpsEmailAlertSettings(m);
    }

    /** Waits up to 20 s for the file to hold the text. */
    public static String await(File f, String text) throws Exception {
        // 200 polls at 100 ms each; the contents are returned even if the text never shows up, so
        // callers assert on the result.
        for (int i = 0; i < 200 && !read(f).contains(text); i++) {
            Thread.sleep(100);
        }
        return read(f);
    }
}
