package com.ca.arcflash.service.util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.log4j.Logger;

public class UDPConnectionUtils {
    private static final Logger logger = Logger.getLogger(UDPConnectionUtils.class);

    /**
     * Whether the server of the url answers: it is asked up to retryTimes times (at least once),
     * each time within connectTimeout and requestTimeout milliseconds (0: no limit); any answer
     * counts.
     */
    public static boolean testConnect(String url, int connectTimeout, int requestTimeout, int retryTimes) {
        int tries = Math.max(1, retryTimes);
        for (int i = 1; i <= tries; i++) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(Math.max(0, connectTimeout));
                connection.setReadTimeout(Math.max(0, requestTimeout));
                int code = connection.getResponseCode();
                logger.debug("testConnect " + url + " answered " + code);
                return true;
            } catch (IOException e) {
                logger.warn("testConnect " + url + " failed, try " + i + " of " + tries + ": " + e.getMessage());
            } finally {
                if (connection != null)
                    connection.disconnect();
            }
        }
        return false;
    }
}
