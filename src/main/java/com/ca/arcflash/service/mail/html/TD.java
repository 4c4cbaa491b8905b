package com.ca.arcflash.service.mail.html;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A table cell of an alert mail. Its text is escaped when the cell is rendered as HTML; the
 * attributes come out in the order they were added.
 */
public class TD {
    private final String text;
    private final Map<String, String> attributes = new LinkedHashMap<String, String>();

    public TD(String text) {
        this.text = text;
    }

    public TD addAttribute(String name, String value) {
        attributes.put(name, value);
        return this;
    }

    /** The cell's text as given, for the plain mail template. */
    public String getText() {
        return text == null ? "" : text;
    }

    static String attributes(Map<String, String> attributes) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : attributes.entrySet()) {
            sb.append(' ').append(e.getKey()).append("=\"").append(escape(e.getValue())).append('"');
        }
        return sb.toString();
    }

    static String escape(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    @Override
    public String toString() {
        return "<td" + attributes(attributes) + ">" + escape(text) + "</td>";
    }
}
