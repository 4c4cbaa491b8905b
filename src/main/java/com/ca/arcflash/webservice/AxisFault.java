package com.ca.arcflash.webservice;

public class AxisFault extends RuntimeException {
    public static AxisFault fromAxisFault(String message, String errorCode) { /* GEN */ return null; }
}
