package com.ca.arcflash.rps.webservice.service;

import com.ca.arcflash.webservice.data.job.rps.IJobDependency;

import com.ca.arcflash.webservice.data.job.rps.JobDependencySource;

public class RPSFsCatalogService extends RPSBaseJobService implements IJobDependency {
    public boolean needRun(JobDependencySource source) { /* GEN */ return false; }
    public static void cleanCatalogQueue(String clientUUID, String dataStoreUUID) { /* GEN */ }
    public static RPSFsCatalogService getInstance() { /* GEN */ return null; }
    public static boolean isEnableCatalog(int periodRetentionFlag, String policyId) { /* GEN */ return false; }
}
