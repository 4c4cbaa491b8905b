/*
 * Paused state of one plan, as DisabledPlan.get builds it: the line true,n1,,n2 gives disablePlan
 * true and disabledNodes [n1, n2], with the blank entry dropped.
 */
package com.ca.arcflash.rps.webservice.data;

import java.util.List;

public class DisabledPlanEntry {
    /**
     * Null until set; DisabledPlan.get always sets a list, which is empty when no nodes follow.
     */
    private List<String> disabledNodes;
    private boolean disablePlan;
    public List<String> getDisabledNodes() { return disabledNodes; }
    public void setDisabledNodes(List<String> value) { this.disabledNodes = value; }
    public boolean isDisablePlan() { return disablePlan; }
    public void setDisablePlan(boolean value) { this.disablePlan = value; }
}
