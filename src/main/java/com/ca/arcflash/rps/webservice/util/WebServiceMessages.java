package com.ca.arcflash.rps.webservice.util;

public class WebServiceMessages {
    public static String getResource(String key, Object... args) { /* GEN */ return null; }
}
