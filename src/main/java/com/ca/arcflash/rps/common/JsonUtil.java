package com.ca.arcflash.rps.common;

public class JsonUtil {
    public static <T> T getObjFromString(String json, Class<T> type) { /* GEN */ return null; }
    public static String getStringFromObj(Object obj) { /* GEN */ return null; }
}
