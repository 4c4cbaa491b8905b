package com.ca.arcflash.webservice.toedge;

import com.ca.arcflash.rps.webservice.data.datastore.CloudDatastoreImportStatusEvent;
import com.ca.arcflash.webservice.cloudconsole.data.DataStoreUsageDTO;
import java.util.List;

/**
 * The managing console's port for this server: it takes the cloud import status, the data store
 * usages, the server status and the job alerts that this server reports.
 */
public interface IEdgeCM4D2D extends IEdgeVaildate {
    int syncCloudDatastoreImportStatus(CloudDatastoreImportStatusEvent event);
    int syncDataStoreUsages(List<DataStoreUsageDTO> usages);
    void syncRPSStatus(String rpsId);
    /** A job alert (the job's status, or 10000 for a missed job) with the subject of its mail. */
    int promoteAlertMessage(int jobStatus, int productType, long jobType, String nodeName, String subject);
}
