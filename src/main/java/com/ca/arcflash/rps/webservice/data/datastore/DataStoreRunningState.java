package com.ca.arcflash.rps.webservice.data.datastore;

/**
 * Running state of a data store as the native engine reports it (DataStoreStatus.getOverallStatus()).
 * The names are sent in lower case to the cloud console.
 */
public enum DataStoreRunningState {
    UNKNOWN(0), RUNNING(1), STOPPED(2);

    private final int value;

    DataStoreRunningState(int value) {
        this.value = value;
    }

    public int getValue() { return value; }

    /** The state of a native status value; UNKNOWN for a value that names no state. */
    public static DataStoreRunningState parseInt(int value) {
        for (DataStoreRunningState state : values()) {
            if (state.value == value)
                return state;
        }
        return UNKNOWN;
    }
}
