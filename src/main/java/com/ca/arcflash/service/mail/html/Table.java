package com.ca.arcflash.service.mail.html;

import java.util.ArrayList;
import java.util.List;

/** An HTML table of an alert mail, rendered into the mail template through toString(). */
public class Table {
    private final List<TR> elements = new ArrayList<TR>();

    public Table() {
    }

    public Table addElement(TR tr) {
        elements.add(tr);
        return this;
    }

    /** The rows, for the plain mail template. */
    public List<TR> getElements() {
        return elements;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("<table>");
        for (TR tr : elements) {
            sb.append(tr);
        }
        return sb.append("</table>").toString();
    }
}
