package com.ca.arcflash.rps.webservice.service;

import com.ca.arcflash.webservice.data.job.rps.IJobDependency;

import com.ca.arcflash.webservice.data.job.rps.JobDependencySource;

public class RPSConversionService extends RPSBaseJobService implements IJobDependency {
    public boolean needRun(JobDependencySource source) { /* GEN */ return false; }
    public static RPSConversionService getInstance() { /* GEN */ return null; }
    public void scheduleJob(String rpsUUID, String dataStoreUUID, String d2dUUID, boolean flag) { /* GEN */ }
}
