/*
 * Null-or-empty check for strings; a string of only spaces counts as non-empty.
 */
package com.ca.arcflash.common;

public class StringUtil {
    public static boolean isEmptyOrNull(String s) {
        return s == null || s.isEmpty();
    }
}
