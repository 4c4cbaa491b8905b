package com.ca.arcflash.webservice.toedge;

public class WebServiceFactory {
    public static <T> T getEdgeService(String wsdl, Class<T> type) { /* GEN */ return null; }
}
