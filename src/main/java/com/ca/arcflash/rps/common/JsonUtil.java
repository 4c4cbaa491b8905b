package com.ca.arcflash.rps.common;

import com.google.gson.Gson;

/**
 * Object to JSON and back (gson), used for the extends info that replication jobs carry.
 */
public class JsonUtil {
    private static final Gson gson = new Gson();

    /**
     * @return the object read from the JSON text, or null for null or empty text
     */
    public static <T> T getObjFromString(String json, Class<T> type) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        return gson.fromJson(json, type);
    }

    /**
     * @return the JSON text of the object, or null for null
     */
    public static String getStringFromObj(Object obj) {
        if (obj == null) {
            return null;
        }
        return gson.toJson(obj);
    }
}
