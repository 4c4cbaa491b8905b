/*
 * A class with no members, held by RPSPolicy as its rpsPreferenceSettings.
 */
package com.ca.arcflash.rps.webservice.data.policy;

public class RPSPreferenceSettings {
}
