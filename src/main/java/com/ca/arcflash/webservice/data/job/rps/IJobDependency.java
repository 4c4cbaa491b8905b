/*
 * A test, given a JobDependencySource, of whether a job needs to run.
 */
package com.ca.arcflash.webservice.data.job.rps;

public interface IJobDependency {
    boolean needRun(JobDependencySource source);
}
