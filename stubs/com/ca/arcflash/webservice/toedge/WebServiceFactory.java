// Stand-in for the factory of the managing console's web service clients: it hands back the
// in-process console (InProcessEdgeConsole) for the console's WSDL address.
package com.ca.arcflash.webservice.toedge;

import javax.xml.ws.WebServiceException;

public class WebServiceFactory {
    public static <T> T getEdgeService(String wsdl, Class<T> type) {
        if (wsdl == null || wsdl.isEmpty()) {
            throw new WebServiceException("No console address");
        }
        return type.cast(new InProcessEdgeConsole(wsdl));
    }
}
