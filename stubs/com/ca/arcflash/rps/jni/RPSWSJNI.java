package com.ca.arcflash.rps.jni;

import com.ca.arcflash.rps.webservice.data.ds.DataStoreStatusListElem;

public class RPSWSJNI {
    public static DataStoreStatusListElem[] DataStoreGetStatusList() { /* GEN */ return null; }
    public static String RPSGetRevRepNodeFolder(String agentName, String agentId) { /* GEN */ return null; }
}
