// Stand-in for the sign-in of MSP (service provider) users: the user name and password are checked
// against <rps.home>/accounts.properties, as CommonService does for other accounts.
package com.ca.arcflash.rps.webservice.service;

import com.ca.arcflash.service.common.CommonService;

public class RPSMSPService {
    /** Returns when the user signs in; throws SecurityException when it does not. */
    public static void validateMSPUser(String user, String password) {
        if (!CommonService.checkAccount(user, password))
            throw new SecurityException("Authentication failed for the MSP user " + user);
    }
}
