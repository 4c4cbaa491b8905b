package com.ca.arcflash.service;

public class ServiceContext {
    public static ServiceContext getInstance() { /* GEN */ return null; }
    public String getLocalMachineName() { /* GEN */ return null; }
}
