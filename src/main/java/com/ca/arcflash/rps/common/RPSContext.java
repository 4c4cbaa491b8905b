package com.ca.arcflash.rps.common;

import javax.xml.bind.JAXBException;

public class RPSContext {
    public Object deserializeFromString(String xml) throws JAXBException { /* GEN */ return null; }
    public static RPSContext newInstance(Class<?> type) throws JAXBException { /* GEN */ return null; }
    public String serialize2String(Object obj) throws JAXBException { /* GEN */ return null; }
}
