package com.ca.arcflash.rps.webservice.util;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * Messages of the server (activity log lines, mail text), from the bundle WebServiceMessages.properties.
 */
public class WebServiceMessages {
    private static final Logger logger = Logger.getLogger(WebServiceMessages.class);
    private static final ResourceBundle bundle = ResourceBundle.getBundle("WebServiceMessages");

    /** The text of key with args put in; the key itself when the bundle has no such key. */
    public static String getResource(String key, Object... args) {
        String text;
        try {
            text = bundle.getString(key);
        } catch (MissingResourceException e) {
            logger.error("No message for the key " + key);
            return key;
        }
        if (args == null || args.length == 0)
            return text;
        return MessageFormat.format(text, args);
    }
}
