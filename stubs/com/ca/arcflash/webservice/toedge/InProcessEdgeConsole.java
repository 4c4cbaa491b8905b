// Stand-in for the managing console (its web service port for this server), run in process: it
// checks the UUID this server registered with and records each call it takes as one line in
// <rps.home>/console/<method>.log (objects as JSON).
package com.ca.arcflash.webservice.toedge;

import com.ca.arcflash.rps.common.RPSConfiguration;
import com.ca.arcflash.rps.webservice.data.datastore.CloudDatastoreImportStatusEvent;
import com.ca.arcflash.webservice.cloudconsole.data.DataStoreUsageDTO;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.xml.ws.WebServiceException;

public class InProcessEdgeConsole implements IEdgeCM4D2D {
    private final String wsdl;

    public InProcessEdgeConsole(String wsdl) {
        this.wsdl = wsdl;
    }

    /** The console knows this server by the id it registered with: rps.uuid of rps.properties. */
    public void validateUserByUUID(String uuid) {
        String registered = RPSConfiguration.getProperties().getProperty("rps.uuid");
        if (uuid == null || registered == null || !uuid.equalsIgnoreCase(registered)) {
            throw new WebServiceException("The console at " + wsdl + " does not know the server " + uuid);
        }
    }

    public int syncCloudDatastoreImportStatus(CloudDatastoreImportStatusEvent event) {
        record("syncCloudDatastoreImportStatus", new Gson().toJson(event));
        return 0;
    }

    public int syncDataStoreUsages(List<DataStoreUsageDTO> usages) {
        record("syncDataStoreUsages", new Gson().toJson(usages));
        return 0;
    }

    public void syncRPSStatus(String rpsId) {
        record("syncRPSStatus", rpsId);
    }

    public int promoteAlertMessage(int jobStatus, int productType, long jobType, String nodeName, String subject) {
        record("promoteAlertMessage", jobStatus + "\t" + productType + "\t" + jobType + "\t" + nodeName + "\t" + subject);
        return 0;
    }

    private static synchronized void record(String method, String line) {
        File folder = RPSConfiguration.getFile("console");
        folder.mkdirs();
        try (Writer w = new OutputStreamWriter(new FileOutputStream(new File(folder, method + ".log"), true),
                StandardCharsets.UTF_8)) {
            w.write(line + System.lineSeparator());
        } catch (IOException e) {
            throw new WebServiceException("The console failed to record " + method, e);
        }
    }
}
