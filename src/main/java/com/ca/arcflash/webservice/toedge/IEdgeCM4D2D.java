package com.ca.arcflash.webservice.toedge;

import com.ca.arcflash.rps.webservice.data.datastore.CloudDatastoreImportStatusEvent;
import com.ca.arcflash.webservice.cloudconsole.data.DataStoreUsageDTO;
import java.util.List;

public interface IEdgeCM4D2D extends IEdgeVaildate {
    int syncCloudDatastoreImportStatus(CloudDatastoreImportStatusEvent event);
    int syncDataStoreUsages(List<DataStoreUsageDTO> usages);
    void syncRPSStatus(String rpsId);
}
