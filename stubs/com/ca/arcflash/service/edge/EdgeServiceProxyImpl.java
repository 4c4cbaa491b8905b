package com.ca.arcflash.service.edge;

import com.ca.arcflash.webservice.toedge.IEdgeCM4D2D;

public class EdgeServiceProxyImpl {
    public IEdgeCM4D2D getCPMServiceClient() { /* GEN */ return null; }
    public static EdgeServiceProxyImpl getInstance() { /* GEN */ return null; }
}
