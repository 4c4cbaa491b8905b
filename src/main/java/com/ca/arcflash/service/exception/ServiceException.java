package com.ca.arcflash.service.exception;

public class ServiceException extends Exception {
    public ServiceException(String errorCode) { /* GEN */ }
    public ServiceException(String errorCode, Object... args) { /* GEN */ }
    public String getErrorCode() { /* GEN */ return null; }
}
