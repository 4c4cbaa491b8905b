package com.ca.arcflash.rps.webservice.service;

import com.ca.arcflash.webservice.data.job.rps.IJobDependency;

import com.ca.arcflash.webservice.data.job.rps.JobDependencySource;

public class RPSVirtualStandbyService extends RPSBaseJobService implements IJobDependency {
    public boolean needRun(JobDependencySource source) { /* GEN */ return false; }
    public static RPSVirtualStandbyService getInstance() { /* GEN */ return null; }
}
