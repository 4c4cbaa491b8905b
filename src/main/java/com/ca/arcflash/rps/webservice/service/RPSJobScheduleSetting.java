/*
 * An empty type; the replication service returns a new one per plan.
 */
package com.ca.arcflash.rps.webservice.service;

public class RPSJobScheduleSetting {
}
