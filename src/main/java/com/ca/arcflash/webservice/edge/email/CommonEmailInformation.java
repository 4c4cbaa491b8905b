package com.ca.arcflash.webservice.edge.email;

public class CommonEmailInformation {
    public enum PRODUCT_TYPE {
        ARCFlash;
        public int getValue() { return ordinal(); } // GEN
    }
}
