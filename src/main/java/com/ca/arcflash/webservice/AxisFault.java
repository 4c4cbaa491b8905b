package com.ca.arcflash.webservice;

/**
 * The fault a web service call ends with on an error: its message and its error code
 * (FlashServiceErrorCode). Unchecked, so that it can leave any call.
 */
public class AxisFault extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private final String faultCode;

    private AxisFault(String message, String faultCode) {
        super(message);
        this.faultCode = faultCode;
    }

    public static AxisFault fromAxisFault(String message, String errorCode) {
        return new AxisFault(message, errorCode);
    }

    @Override
    public String toString() {
        return getClass().getName() + ": [" + faultCode + "] " + getMessage();
    }
}
