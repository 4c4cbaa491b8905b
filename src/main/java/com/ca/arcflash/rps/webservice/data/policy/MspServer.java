/*
 * Holds one password string behind a getter and setter, with the field marked NotPrintAttribute.
 */
package com.ca.arcflash.rps.webservice.data.policy;

import com.ca.arcflash.common.NotPrintAttribute;

public class MspServer {
    @NotPrintAttribute
    private String password;
    public String getPassword() { return password; }
    public void setPassword(String value) { this.password = value; }
}
