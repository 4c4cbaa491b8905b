/*
 * Builds one mail; EmailHelper sends nothing when it returns null.
 */
package com.ca.arcflash.service.mail;

public interface EmailGenerator {
    Email generateEmail();
}
