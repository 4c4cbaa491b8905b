package com.ca.arcflash.rps.webservice.scheduler;

/**
 * Results of addToWaitingQueue besides a positive count of waiting jobs: jobQueueSuccess when the
 * job was taken care of without a new place in the queue (folded into a waiting job), and
 * jobQueueDuplicate when it already waits.
 */
public class RPSJobQueueErrorCode {
    public static final int jobQueueSuccess = 0;
    public static final int jobQueueDuplicate = -1;
}
