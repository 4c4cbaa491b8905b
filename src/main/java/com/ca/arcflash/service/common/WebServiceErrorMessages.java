package com.ca.arcflash.service.common;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Text of the error codes (FlashServiceErrorCode), from the bundle WebServiceErrorMessages.properties.
 */
public class WebServiceErrorMessages {
    private static final ResourceBundle bundle = ResourceBundle.getBundle("WebServiceErrorMessages");

    /** The text of errorCode with args put in; the code itself when it has no text. */
    public static String getServiceError(String errorCode, Object[] args) {
        if (errorCode == null)
            return null;
        String text;
        try {
            text = bundle.getString(errorCode);
        } catch (MissingResourceException e) {
            return errorCode;
        }
        if (args == null || args.length == 0)
            return text;
        return MessageFormat.format(text, args);
    }
}
