// Stand-in for the error of the cloud console's client: a failed call with the console's error code.
package com.ca.arcflash.spog.client.impl;

public class SpogException extends Exception {
    private final String errorCode;

    public SpogException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
