package com.ca.arcflash.rps.common;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.namespace.QName;
import javax.xml.transform.stream.StreamSource;

/**
 * JAXB context bound to one class: turns its objects into XML strings and back. A class without
 * @XmlRootElement is wrapped in an element named after the class.
 */
public class RPSContext {
    private final Class<?> type;
    private final JAXBContext context;

    private RPSContext(Class<?> type) throws JAXBException {
        this.type = type;
        this.context = JAXBContext.newInstance(type);
    }

    /** Null for a null or empty string. */
    public Object deserializeFromString(String xml) throws JAXBException {
        if (xml == null || xml.isEmpty()) {
            return null;
        }
        return context.createUnmarshaller().unmarshal(new StreamSource(new StringReader(xml)), type).getValue();
    }

    public static RPSContext newInstance(Class<?> type) throws JAXBException {
        return new RPSContext(type);
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    public String serialize2String(Object obj) throws JAXBException {
        StringWriter writer = new StringWriter();
        context.createMarshaller().marshal(new JAXBElement(new QName(type.getSimpleName()), type, obj), writer);
        return writer.toString();
    }
}
