/*
 * Declares the calls this server offers under this interface. They cover data store settings, data
 * store status and plans looked up by id, plus the server id, the replication transport port, the
 * version and whether a plan is enabled.
 */
package com.ca.arcflash.rps.webservice.endpoint;

import com.ca.arcflash.rps.webservice.data.RPSVersionInfo;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreStatusListElem;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;

public interface IRPSService4RPS {
    DataStoreSettingInfo[] getDataStoreInstance(String dataStoreUUID);
    DataStoreStatusListElem[] getDataStoreStatus(String dataStoreUUID);
    RPSPolicy[] getRPSPolicy(String policyId);
    String getRPSServerID();
    int getRpelicationTransportPort();
    RPSVersionInfo getVersionInfo();
    boolean isRPSPolicyEnabled(String policyId);
}
