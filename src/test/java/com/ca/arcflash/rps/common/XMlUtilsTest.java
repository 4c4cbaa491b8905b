/*
 * Tests XMlUtils on a JAXB-mapped Holder that nests Item objects directly, in an array and in a
 * list, with a secret marked @NotPrintAttribute at each level. One test round-trips the holder
 * through parseObjectToXmlString and parseXmlStringToObject and expects every secret kept. The
 * other expects printObject to leave all pw- values out of its text, keep the user names and leave
 * the original object unchanged.
 */
package com.ca.arcflash.rps.common;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import org.junit.Test;

import com.ca.arcflash.common.NotPrintAttribute;
import com.ca.arcflash.rps.webservice.datastore.DataStoreOperation;

public class XMlUtilsTest {
    /**
     * Field access makes JAXB map the package-private fields directly, since these classes have no
     * getters or setters.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class Item {
        String user;
        @NotPrintAttribute
        String secret;

        /**
         * JAXB builds each Item through a no-arg constructor when reading XML back.
         */
        public Item() {
        }

        Item(String user, String secret) {
            this.user = user;
            this.secret = secret;
        }
    }

    @XmlRootElement
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class Holder {
        String[] tags = { "t1" };
        List<Item> list = new ArrayList<Item>();
        String name;
        @NotPrintAttribute
        String password;
        Item item;
        Item[] array;
        DataStoreOperation operation = DataStoreOperation.CREATE;
    }

    private static Holder holder() {
        Holder h = new Holder();
        h.name = "plan1";
        h.password = "pw-top";
        h.item = new Item("u1", "pw-nested");
        h.array = new Item[] { new Item("u2", "pw-array") };
        h.list.add(new Item("u3", "pw-list"));
        return h;
    }

    @Test
    public void objectToXmlAndBack() {
        String xml = XMlUtils.parseObjectToXmlString(holder());
        Holder back = XMlUtils.parseXmlStringToObject(xml, Holder.class);
        assertEquals("plan1", back.name);
        assertEquals("pw-top", back.password);
        assertEquals("pw-nested", back.item.secret);
        assertEquals("u2", back.array[0].user);
        assertEquals("pw-list", back.list.get(0).secret);
        // Malformed XML is expected to give null rather than an exception.
        assertNull(XMlUtils.parseXmlStringToObject("<holder><broken>", Holder.class));
    }

    @Test
    public void printObjectBlanksMarkedStringsOnACopy() {
        Holder h = holder();
        String printed = XMlUtils.printObject(h, Holder.class);
        assertFalse(printed, printed.contains("pw-"));
        for (String kept : new String[] { "plan1", "u1", "u2", "u3" })
            assertTrue(printed, printed.contains(kept));
        // These checks show that printing did not blank the caller's own object at any of the four
        // levels.
        assertEquals("pw-top", h.password);
        assertEquals("pw-nested", h.item.secret);
        assertEquals("pw-array", h.array[0].secret);
        assertEquals("pw-list", h.list.get(0).secret);
        // A null object prints as the string "null".
        assertEquals("null", XMlUtils.printObject(null, Holder.class));
    }
}
