package com.ca.arcflash.service.mail.html;

public class TD {
    public TD(String text) { /* GEN */ }
    public TD addAttribute(String name, String value) { /* GEN */ return null; }
}
