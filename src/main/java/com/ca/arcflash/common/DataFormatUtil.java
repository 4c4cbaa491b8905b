package com.ca.arcflash.common;

import java.util.Locale;

public class DataFormatUtil {
    public static Locale getDateFormatLocale() { /* GEN */ return null; }
}
