package com.ca.arcflash.rps.webservice.service;

import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;

public class RPSFileArchiveService extends RPSBaseJobService {
    public void checkCatalogPath(RPSPolicy oldPolicy, RPSPolicy newPolicy) { /* GEN */ }
    public static RPSFileArchiveService getInstance() { /* GEN */ return null; }
}
