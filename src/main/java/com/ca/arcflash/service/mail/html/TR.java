package com.ca.arcflash.service.mail.html;

public class TR {
    public TR() { /* GEN */ }
    public TR addAttribute(String name, String value) { /* GEN */ return null; }
    public TR addElement(TD td) { /* GEN */ return null; }
}
