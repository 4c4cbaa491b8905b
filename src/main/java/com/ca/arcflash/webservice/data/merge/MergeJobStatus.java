package com.ca.arcflash.webservice.data.merge;

/**
 * Job status codes as the job monitor reports them.
 */
public enum MergeJobStatus {
    EJS_JOB_FINISH(1);

    private final int value;

    MergeJobStatus(int value) {
        this.value = value;
    }

    public int getValue() { return value; }
}
