/*
 * A code and message for a service fault, both strings held as given and null until set.
 */
package com.ca.arcserve.edge.app.base.serviceexception;

public class EdgeServiceFaultBean {
    private String code;
    private String message;
    public String getCode() { return code; }
    public void setCode(String value) { this.code = value; }
    public String getMessage() { return message; }
    public void setMessage(String value) { this.message = value; }
}
