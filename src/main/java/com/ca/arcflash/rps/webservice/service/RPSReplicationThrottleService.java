package com.ca.arcflash.rps.webservice.service;

import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;

public class RPSReplicationThrottleService {
    public void createAdvanceSchedule(RPSPolicy policy) { /* GEN */ }
    public static RPSReplicationThrottleService getInstance() { /* GEN */ return null; }
    public void removeJobByPolicyId(String policyId) { /* GEN */ }
    public void updateAdvanceSchedule(RPSPolicy policy) { /* GEN */ }
}
