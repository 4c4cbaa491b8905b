package com.ca.arcflash.rps.webservice.service;

import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;

public class RPSFileCopyService extends RPSBaseJobService {
    public void checkCatalogPath(RPSPolicy oldPolicy, RPSPolicy newPolicy) { /* GEN */ }
    public void deleteAllPendingJobs(String policyId) { /* GEN */ }
    public static RPSFileCopyService getInstance() { /* GEN */ return null; }
    public String getRPSDataStoreHashKey(String dataStoreUUID) { /* GEN */ return null; }
}
