package com.ca.arcflash.webservice.edge.email;

/** Holds the product codes that an alert is reported to the console with. */
public class CommonEmailInformation {
    public enum PRODUCT_TYPE {
        ARCFlash(1);

        private final int value;

        PRODUCT_TYPE(int value) {
            this.value = value;
        }

        public int getValue() { return value; }
    }
}
