/*
 * Stand-in for the web service client of a peer recovery point server: both ports are bound to
 * the stand-in peer (PeerRPSService) that answers from the peer's folder under the home folder.
 */
package com.ca.arcflash.rps.webservice;

import com.ca.arcflash.rps.webservice.endpoint.IRPSService4D2D;
import com.ca.arcflash.rps.webservice.endpoint.IRPSService4RPS;

public class RPSWebServiceClientProxy {
    private final PeerRPSService peer;

    RPSWebServiceClientProxy(PeerRPSService peer) {
        this.peer = peer;
    }

    public IRPSService4D2D getServiceForD2D() { return peer; }
    public IRPSService4RPS getServiceForRPS() { return peer; }
}
