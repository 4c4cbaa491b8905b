// Stand-in for the operating system sign-in of user accounts: a user name with its password (and
// domain) is checked against <rps.home>/accounts.properties, one "<user>=<password>" or
// "<domain>\<user>=<password>" a line (the backslash written as \\ in the file).
package com.ca.arcflash.service.common;

import java.util.Properties;

import com.ca.arcflash.rps.common.RPSConfiguration;

public class CommonService {
    private static final CommonService instance = new CommonService();

    private CommonService() {
    }

    public static CommonService getInstance() {
        return instance;
    }

    /** Returns when the account signs in; throws SecurityException when it does not. */
    public void validateUser(String user, String password, String domain) {
        String account = (domain == null || domain.isEmpty()) ? user : domain + "\\" + user;
        if (!checkAccount(account, password))
            throw new SecurityException("Authentication failed for the user " + account);
    }

    /** Whether accounts.properties holds the account with that password. */
    public static boolean checkAccount(String account, String password) {
        if (account == null || password == null)
            return false;
        Properties p = RPSConfiguration.load(RPSConfiguration.getFile("accounts.properties"));
        String expected = null;
        for (String name : p.stringPropertyNames()) {
            if (name.equalsIgnoreCase(account))
                expected = p.getProperty(name);
        }
        return password.equals(expected);
    }
}
