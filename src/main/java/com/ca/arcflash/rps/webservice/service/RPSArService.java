package com.ca.arcflash.rps.webservice.service;

import com.ca.arcflash.webservice.data.job.rps.IJobDependency;

import com.ca.arcflash.webservice.data.job.rps.JobDependencySource;

public class RPSArService extends RPSBaseJobService implements IJobDependency {
    public boolean needRun(JobDependencySource source) { /* GEN */ return false; }
    public static RPSArService getInstance() { /* GEN */ return null; }
    public void scheduleJob(String dataStoreUUID, String d2dUUID, boolean a, boolean b, Object c, Object d) { /* GEN */ }
}
