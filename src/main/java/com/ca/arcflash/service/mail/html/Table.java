package com.ca.arcflash.service.mail.html;

public class Table {
    public Table() { /* GEN */ }
    public Table addElement(TR tr) { /* GEN */ return null; }
}
