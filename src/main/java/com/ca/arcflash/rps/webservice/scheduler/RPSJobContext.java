/*
 * Holds what RPSJobQueue serializes for a waiting job: RPSBaseClientJob stores its argument both
 * as the object and as encrypted XML, and restoring reads back the object.
 */
package com.ca.arcflash.rps.webservice.scheduler;

import com.ca.arcflash.rps.common.RPSSessionGroup;
import com.ca.arcflash.webservice.data.job.rps.BaseJobArg;

public class RPSJobContext {
    /**
     * Encrypted XML text, or null when serializing the argument failed.
     */
    private String clientJobArg;
    private BaseJobArg jobSource;
    private RPSSessionGroup rpsSessionGroup;
    public String getClientJobArg() { return clientJobArg; }
    public void setClientJobArg(String value) { this.clientJobArg = value; }
    public BaseJobArg getJobSource() { return jobSource; }
    public void setJobSource(BaseJobArg value) { this.jobSource = value; }
    public RPSSessionGroup getRpsSessionGroup() { return rpsSessionGroup; }
    public void setRpsSessionGroup(RPSSessionGroup value) { this.rpsSessionGroup = value; }
}
