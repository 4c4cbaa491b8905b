package com.ca.arcflash.rps.webservice.scheduler;

public class RPSFsCatalogJob extends AbstractRPSJob {
}
