package com.ca.arcflash.service.exception;

import com.ca.arcflash.service.common.WebServiceErrorMessages;

/**
 * A checked error of the server: an error code (FlashServiceErrorCode) and the arguments of its
 * message. The message text comes from WebServiceErrorMessages.
 */
public class ServiceException extends Exception {
    private static final long serialVersionUID = 1L;

    private final String errorCode;
    private final Object[] args;

    public ServiceException(String errorCode) {
        this(errorCode, (Object[]) null);
    }

    public ServiceException(String errorCode, Object... args) {
        this.errorCode = errorCode;
        this.args = args;
    }

    public String getErrorCode() {
        return errorCode;
    }

    @Override
    public String getMessage() {
        return WebServiceErrorMessages.getServiceError(errorCode, args);
    }
}
