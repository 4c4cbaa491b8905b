/*
 * Declares no members, so all its behavior comes from RPSBaseClientJob.
 */
package com.ca.arcflash.rps.webservice.scheduler;

public class RPSLinuxBackupJob extends RPSBaseClientJob {
}
