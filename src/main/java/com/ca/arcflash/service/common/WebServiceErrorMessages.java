package com.ca.arcflash.service.common;

public class WebServiceErrorMessages {
    public static String getServiceError(String errorCode, Object[] args) { /* GEN */ return null; }
}
