package com.ca.arcflash.rps.webservice.service;

import com.ca.arcflash.rps.webservice.replication.ManualMergeItem;

public class RPSMergeService extends RPSBaseJobService {
    public static RPSMergeService getInstance() { /* GEN */ return null; }
    public void resumeManuallyMerge(ManualMergeItem item) { /* GEN */ }
    public void trySubmitAfterStart(String policyId) { /* GEN */ }
}
