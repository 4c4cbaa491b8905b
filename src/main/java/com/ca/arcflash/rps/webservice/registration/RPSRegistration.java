package com.ca.arcflash.rps.webservice.registration;

public class RPSRegistration {
    public static RPSRegistration getInstance() { /* GEN */ return null; }
    public RPSRegInfo getRPSRegInfo() { /* GEN */ return null; }
}
