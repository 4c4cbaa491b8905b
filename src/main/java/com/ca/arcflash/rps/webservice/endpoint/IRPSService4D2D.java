/*
 * Declares two service calls: fetching CIDR networks, selected by a boolean flag, and validating
 * user credentials.
 */
package com.ca.arcflash.rps.webservice.endpoint;

import com.ca.arcflash.webservice.data.cidr.CIDRNetwork;
import java.util.List;

public interface IRPSService4D2D {
    List<CIDRNetwork> getCIDRList(boolean flag);
    void validateUser(String user, String password, String domain);
}
