package com.ca.arcflash.rps.webservice;

public class RPSWebServiceFactory {
    public static RPSWebServiceClientProxy getRPSService4D2D(String protocol, String host, int port) { /* GEN */ return null; }
}
