package com.ca.arcflash.service.common;

public class CommonService {
    public static CommonService getInstance() { /* GEN */ return null; }
    public void validateUser(String user, String password, String domain) { /* GEN */ }
}
