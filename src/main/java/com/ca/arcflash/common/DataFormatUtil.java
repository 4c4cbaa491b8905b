package com.ca.arcflash.common;

import java.util.Locale;

public class DataFormatUtil {
    /** The locale that dates in messages are formatted with: the machine's. */
    public static Locale getDateFormatLocale() {
        return Locale.getDefault(Locale.Category.FORMAT);
    }
}
