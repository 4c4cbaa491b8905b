package com.ca.arcflash.rps.webservice.service;

import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.webservice.data.restore.BackupD2D;
import java.util.List;

public class RPSDeleteNodesService {
    public static RPSDeleteNodesService getInstance() { /* GEN */ return null; }
    public void schedule(DataStoreSettingInfo store, List<BackupD2D> d2ds, List<String> nodeUUIDs) { /* GEN */ }
}
