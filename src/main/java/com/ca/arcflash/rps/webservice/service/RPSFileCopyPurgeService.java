package com.ca.arcflash.rps.webservice.service;

public class RPSFileCopyPurgeService extends RPSBaseJobService {
    public static RPSFileCopyPurgeService getInstance() { /* GEN */ return null; }
}
