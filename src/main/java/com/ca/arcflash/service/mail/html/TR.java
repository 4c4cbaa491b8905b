package com.ca.arcflash.service.mail.html;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A table row of an alert mail: its cells in the order they were added. */
public class TR {
    private final Map<String, String> attributes = new LinkedHashMap<String, String>();
    private final List<TD> elements = new ArrayList<TD>();

    public TR() {
    }

    public TR addAttribute(String name, String value) {
        attributes.put(name, value);
        return this;
    }

    public TR addElement(TD td) {
        elements.add(td);
        return this;
    }

    /** The cells, for the plain mail template. */
    public List<TD> getElements() {
        return elements;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("<tr").append(TD.attributes(attributes)).append('>');
        for (TD td : elements) {
            sb.append(td);
        }
        return sb.append("</tr>").toString();
    }
}
