package com.ca.arcflash.rps.common;

import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.data.policy.RPSReplicationSettings;

public class RPSCommonFunction {
    public RPSRole GetRPSRole() { /* GEN */ return null; }
    public RemoteRPSRole GetRemoteRPSRole() { /* GEN */ return null; }
    public void SetProxyForPolicy(RPSPolicy policy) { /* GEN */ }
    public static RPSCommonFunction getInstance() { /* GEN */ return null; }
    public int getRpelicationTransportPort() { /* GEN */ return 0; }
    public void unRegisterProxy(RPSReplicationSettings settings) { /* GEN */ }
}
