/*
 * Enumerates policy types with a single constant, RPS_POLICY_MIGRATION_SHARE_FOLDER.
 */
package com.ca.arcflash.rps.webservice.data.policy;

public enum RPSPolicyType {
    RPS_POLICY_MIGRATION_SHARE_FOLDER;
}
