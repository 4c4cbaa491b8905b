/*
 * Prepares the on-disk setup the data store tests share. It creates a home folder named by the
 * rps.home system property, holding server identity and registration properties files. Helpers
 * read and write files relative to that folder and build plain or dedup DataStoreSettingInfo
 * objects whose paths all lie under it. Settings are persisted with JAXB, either as an XML file
 * under native/datastores or as DataStore.conf in a chosen folder.
 */
package com.ca.arcflash.rps.webservice.datastore;

import com.ca.arcflash.rps.webservice.data.ds.DataStoreCommonInfo;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.ds.DedupSettingInfo;
import com.ca.arcflash.webservice.data.archive.ArchiveCloudDestInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.bind.JAXB;

/** A home folder with a registered server, and data store settings on folders under it. */
class DataStoreFixture {
    final File home;

    DataStoreFixture(File home) throws Exception {
        this.home = home;
        // This is a JVM-wide property, so the most recently built fixture decides the home seen by
        // all code that reads rps.home.
        System.setProperty("rps.home", home.getPath());
        // Both properties files carry the same UUID, U1.
        write("rps.properties", "rps.uuid=U1\n");
        write("registration.properties", "rpsAppWSDL=http://console/ws\nrpsAppUUID=U1\nconsoleUrl=http://console\n");
    }

    File write(String name, String text) throws Exception {
        File f = new File(home, name);
        // Parent folders are created so nested names such as ds3/index work; an existing file is
        // overwritten.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    String read(String name) throws Exception {
        File f = new File(home, name);
        // A missing file reads as an empty string, letting tests assert that nothing was written
        // by comparing with "".
        return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
    }

    String path(String name) {
        return new File(home, name).getPath();
    }

    /** A plain store on <name>/common. */
    DataStoreSettingInfo plain(String uuid, String name) {
        DataStoreSettingInfo s = new DataStoreSettingInfo();
        s.setDatastore_name(uuid);
        s.setDisplayName(name);
        // Ten nodes stays inside the 10000 limit the validator tests probe.
        s.setMaxNodeCount(10);
        DataStoreCommonInfo c = new DataStoreCommonInfo();
        c.setStorePath(path(uuid + "/common"));
        c.setStoreSharedName("share");
        s.setDSCommSetting(c);
        return s;
    }

    /** A dedup store on <name>/{common,index,hash,data}; a cloud one keeps its data in bucket. */
    DataStoreSettingInfo dedup(String uuid, String name, String bucket) {
        // Index, hash and data get sibling folders next to common; a null bucket leaves cloud
        // storage off.
        DataStoreSettingInfo s = plain(uuid, name);
        s.setEnableGDD(1);
        DedupSettingInfo g = new DedupSettingInfo();
        g.setBlockSize(16);
        g.setHashRoleMode(1);
        g.setMemorySize(1024);
        g.setIndexStorePath(path(uuid + "/index"));
        g.setHashStorePath(path(uuid + "/hash"));
        g.setDataStorePath(path(uuid + "/data"));
        if (bucket != null) {
            g.setEnableCloudStorage(1);
            ArchiveCloudDestInfo b = new ArchiveCloudDestInfo();
            b.setCloudVendorName("2");
            b.setcloudBucketName(bucket);
            g.setArchiveCloudDestInfo(b);
        }
        s.setGDDSetting(g);
        return s;
    }

    /** Kept by the native engine as an existing store. */
    void save(DataStoreSettingInfo s) {
        // The file is named after datastore_name, so saving the same uuid again replaces it.
        File f = new File(home, "native/datastores/" + s.getDatastore_name() + ".xml");
        f.getParentFile().mkdirs();
        JAXB.marshal(s, f);
    }

    /** Settings kept in a folder (a store's folder or a bucket). */
    void saveIn(String folder, DataStoreSettingInfo s) {
        // Used both for a store's own common folder (import) and for native/buckets/<bucket>
        // (cloud import).
        File f = new File(home, folder + "/DataStore.conf");
        f.getParentFile().mkdirs();
        JAXB.marshal(s, f);
    }
}
