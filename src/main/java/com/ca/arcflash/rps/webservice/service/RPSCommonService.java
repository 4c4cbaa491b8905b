package com.ca.arcflash.rps.webservice.service;

import com.ca.arcflash.rps.jni.RPSNativeFacade;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.webservice.data.restore.BackupD2D;
import java.util.List;

public class RPSCommonService {
    public static RPSCommonService getInstance() { /* GEN */ return null; }
    public RPSNativeFacade getRPSNativeFacade() { /* GEN */ return null; }
    public List<BackupD2D> getRegistedClientList() { /* GEN */ return null; }
    public List<BackupD2D> getRegistedClientList(String dataStoreUUID) { /* GEN */ return null; }
    public void notifyDataStoreChange(DataStoreSettingInfo settings) { /* GEN */ }
    public static void purgeHistoryforPolicy(String policyId) { /* GEN */ }
}
