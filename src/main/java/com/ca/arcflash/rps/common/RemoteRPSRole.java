package com.ca.arcflash.rps.common;

public class RemoteRPSRole {
    public RPSD2DServerInfo getLocalServerInfo() { /* GEN */ return null; }
    public RPSD2DServerInfo getRemoteD2D(String rpsUUID, String dataStoreUUID, String d2dUUID) { /* GEN */ return null; }
    public Object getRemoteDataStore(String rpsUUID, String dataStoreUUID) { /* GEN */ return null; }
    public Object getRemoteServer(String rpsUUID) { /* GEN */ return null; }
}
