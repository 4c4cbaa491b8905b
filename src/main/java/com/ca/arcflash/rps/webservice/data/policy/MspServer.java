package com.ca.arcflash.rps.webservice.data.policy;

public class MspServer {
    private String password;
    public String getPassword() { return password; }
    public void setPassword(String value) { this.password = value; }
}
