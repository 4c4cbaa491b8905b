package com.ca.arcflash.rps.webservice.data;

public class DisabledPlan {
    public DisabledPlanEntry get(String policyId) { /* GEN */ return null; }
    public static DisabledPlan getInstance() { /* GEN */ return null; }
    public boolean isPlanDisabled(String policyId) { /* GEN */ return false; }
}
