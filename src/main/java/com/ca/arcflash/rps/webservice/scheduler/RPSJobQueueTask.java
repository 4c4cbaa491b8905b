package com.ca.arcflash.rps.webservice.scheduler;

/**
 * A job waiting in a job queue; running the task runs the job.
 */
public class RPSJobQueueTask implements Runnable {
    private final AbstractRPSJob job;

    public RPSJobQueueTask(AbstractRPSJob job) {
        this.job = job;
    }

    public void run() {
        job.run();
    }

    public AbstractRPSJob getJob() {
        return job;
    }
}
