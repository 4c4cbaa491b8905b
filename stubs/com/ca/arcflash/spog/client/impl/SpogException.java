package com.ca.arcflash.spog.client.impl;

public class SpogException extends Exception {
    public String getErrorCode() { /* GEN */ return null; }
}
