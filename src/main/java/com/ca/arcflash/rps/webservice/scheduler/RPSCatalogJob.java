/*
 * Adds nothing to AbstractRPSJob, so launching it only assigns a job ID and returns 0.
 */
package com.ca.arcflash.rps.webservice.scheduler;

public class RPSCatalogJob extends AbstractRPSJob {
}
