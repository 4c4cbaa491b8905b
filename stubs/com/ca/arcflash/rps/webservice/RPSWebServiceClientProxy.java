package com.ca.arcflash.rps.webservice;

import com.ca.arcflash.rps.webservice.endpoint.IRPSService4D2D;
import com.ca.arcflash.rps.webservice.endpoint.IRPSService4RPS;

public class RPSWebServiceClientProxy {
    public IRPSService4D2D getServiceForD2D() { /* GEN */ return null; }
    public IRPSService4RPS getServiceForRPS() { /* GEN */ return null; }
}
