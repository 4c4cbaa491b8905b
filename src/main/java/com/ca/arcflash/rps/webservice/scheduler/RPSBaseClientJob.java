package com.ca.arcflash.rps.webservice.scheduler;

import com.ca.arcflash.rps.webservice.job.RPSJobDependencySource;
import com.ca.arcflash.webservice.data.job.rps.BaseJobArg;

public abstract class RPSBaseClientJob extends AbstractRPSJob {
    protected BaseJobArg jobArg;
    protected int jobMethod;
    protected long jobStatus;
    public RPSBaseClientJob() { /* GEN */ }
    public RPSBaseClientJob(BaseJobArg arg) { /* GEN */ }
    protected boolean canRunMerge4D2D(String[] clientDependencies, RPSJobDependencySource source) { /* GEN */ return false; }
    public boolean canStartMergeAfterDone() { /* GEN */ return false; }
    protected BaseJobArg deserializeJobArgByContext(RPSJobContext context) { /* GEN */ return null; }
    public BaseJobArg getJobArg() { /* GEN */ return null; }
    public int getJobMethod() { /* GEN */ return 0; }
    protected String serializedJobArg() { /* GEN */ return null; }
    public void setJobMethod(int method) { /* GEN */ }
}
