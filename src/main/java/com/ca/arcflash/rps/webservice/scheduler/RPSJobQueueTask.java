package com.ca.arcflash.rps.webservice.scheduler;

public class RPSJobQueueTask implements Runnable {
    public void run() { /* GEN */ }
    public AbstractRPSJob getJob() { /* GEN */ return null; }
}
