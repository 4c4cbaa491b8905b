package com.ca.arcflash.rps.webservice.service;

public class RPSMSPService {
    public static void validateMSPUser(String user, String password) { /* GEN */ }
}
