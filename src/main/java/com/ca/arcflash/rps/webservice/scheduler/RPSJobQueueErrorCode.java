package com.ca.arcflash.rps.webservice.scheduler;

public class RPSJobQueueErrorCode {
    public static final int jobQueueDuplicate = 1; // GEN
    public static final int jobQueueSuccess = 2; // GEN
}
