package com.ca.arcflash.rps.webservice.data.datastore;

public enum DataStoreRunningState {
    RUNNING, STOPPED, UNKNOWN;
    public int getValue() { return ordinal(); } // GEN
    public static DataStoreRunningState parseInt(int value) { /* GEN */ return null; }
}
