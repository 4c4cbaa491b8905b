package com.ca.arcflash.rps.common;

import com.ca.arcflash.rps.webservice.data.host.RegisterNodeInfo;
import java.util.List;

public class RPSRole {
    public RPSD2DServerInfo getD2D(String dataStoreUUID, String clientUUID) { /* GEN */ return null; }
    public List<RPSD2DServerInfo> getD2DList(String dataStoreUUID) { /* GEN */ return null; }
    public List<RPSD2DServerInfo> getD2DListByPolicy(String policyId) { /* GEN */ return null; }
    public RPSDataStoreInfo getDataStoreInfoByUUID(String dataStoreUUID) { /* GEN */ return null; }
    public List<RPSDataStoreInfo> getDataStoreInfoList() { /* GEN */ return null; }
    public RPSD2DServerInfo getLocalServerInfo() { /* GEN */ return null; }
    public void unRegisterD2DList(List<RegisterNodeInfo> nodes) { /* GEN */ }
}
