package com.ca.arcflash.webservice.data.merge;

public enum MergeJobStatus {
    EJS_JOB_FINISH;
    public int getValue() { return ordinal(); } // GEN
}
