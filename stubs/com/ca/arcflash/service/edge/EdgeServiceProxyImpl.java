// Stand-in for the client proxy of the managing console: it hands back the in-process console
// for the console this server is registered with (registration.properties), after the console has
// checked the UUID this server registered with.
package com.ca.arcflash.service.edge;

import com.ca.arcflash.rps.webservice.registration.RPSRegInfo;
import com.ca.arcflash.rps.webservice.registration.RPSRegistration;
import com.ca.arcflash.webservice.toedge.IEdgeCM4D2D;
import com.ca.arcflash.webservice.toedge.WebServiceFactory;

public class EdgeServiceProxyImpl {
    private static final EdgeServiceProxyImpl instance = new EdgeServiceProxyImpl();

    /** Null when this server is registered with no console; a refused UUID throws. */
    public IEdgeCM4D2D getCPMServiceClient() {
        RPSRegInfo info = RPSRegistration.getInstance().getRPSRegInfo();
        if (info == null || info.getRpsAppWSDL() == null || info.getRpsAppWSDL().isEmpty()) {
            return null;
        }
        IEdgeCM4D2D service = WebServiceFactory.getEdgeService(info.getRpsAppWSDL(), IEdgeCM4D2D.class);
        service.validateUserByUUID(info.getRpsAppUUID());
        return service;
    }

    public static EdgeServiceProxyImpl getInstance() {
        return instance;
    }
}
