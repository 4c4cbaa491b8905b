/*
 * Converts objects to and from XML with the JAXB facade and builds printable XML copies with
 * marked strings cleared. printObject(T, Class) round-trips the object through XML to get a copy,
 * and hidePassword walks that copy to null each String field annotated NotPrintAttribute. The copy
 * is then marshalled, so the caller's object stays unchanged.
 */
package com.ca.arcflash.rps.common;

import com.ca.arcflash.common.NotPrintAttribute;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.JAXB;

import org.apache.log4j.Logger;

public class XMlUtils {

    private static final Logger logger = Logger.getLogger(XMlUtils.class);

    public static String printObject(Object object) {
        if (object == null)
            return null;
        return parseObjectToXmlString(object);
    }

    /**
     * The XML is written to a byte buffer, and ByteArrayOutputStream.toString() decodes it with
     * the platform default charset.
     */
    public static String parseObjectToXmlString(Object object) {
        if (object == null)
            return null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        JAXB.marshal(object, baos);
        return baos.toString();
    }

    /**
     * Unmarshalling errors are logged and give null, so callers must check the result. getBytes
     * runs outside the try, so a null xmlString throws NullPointerException.
     */
    public static <T> T parseXmlStringToObject(String xmlString, Class<T> clas) {
        ByteArrayInputStream bais = new ByteArrayInputStream(xmlString.getBytes());
        T result = null;
        try {
            result = JAXB.unmarshal(bais, clas);
        } catch (Exception e) {
            logger.error(e);
        }

        return result;
    }

    /**
     * Makes a deep copy by marshalling to a string and unmarshalling into a new clz instance; the
     * copy holds only what JAXB writes to and reads from XML.
     */
    public static <T> T clone(T t, Class<T> clz) {
        StringWriter sw = new StringWriter();
        JAXB.marshal(t, sw);
        return JAXB.unmarshal(new StringReader(sw.toString()), clz);
    }

    /**
     * Returns the text "null" for a null argument, whereas parseObjectToXmlString returns a Java
     * null.
     */
    public static String toString(Object t) {
        if (t == null)
            return "null";
        StringWriter sw = new StringWriter();
        JAXB.marshal(t, sw);
        return sw.toString();
    }

    /**
     * Clearing runs on the clone, so a failure part way through is logged and the partly cleared
     * copy is still printed.
     */
    public static <T> String printObject(T t, Class<T> clz) {
        if (t == null)
            return "null";
        T newT = clone(t, clz);
        try {
            hidePassword(newT);
        } catch (Exception e) {
            logger.error("fail to encrypt object: " + clz.getName(), e);
        }
        return toString(newT);
    }

    /**
     * Gathers the declared fields, private ones included, of the class and then of each
     * superclass, stopping before java.lang.Object.
     */
    public static <T> Field[] getAllFields(Class<? extends Object> clazz) {
        List<Field> fields = new LinkedList<Field>();
        while (true) {
            Field[] declaredFields = clazz.getDeclaredFields();
            for (Field field : declaredFields) {
                fields.add(field);
            }
            clazz = clazz.getSuperclass();
            if (clazz.getName().equals("java.lang.Object")) {
                break;
            }
        }
        return fields.toArray(new Field[0]);
    }

    // Clears String fields marked with NotPrintAttribute, recursing into nested objects, arrays and lists.
    @SuppressWarnings({ "unchecked" })
    private static <T> void hidePassword(T t) throws Exception {
        if (t == null)
            return;
        if (t.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(t); i++) {
                hidePassword(Array.get(t, i));
            }
        }
        if (t.getClass().getName().equals("java.util.List") || t.getClass().getName().equals("java.util.LinkedList")
                || t.getClass().getName().equals("java.util.ArrayList")) {
            List<Object> list = (List<Object>) t;
            Iterator<Object> it = list.iterator();
            while (it.hasNext()) {
                hidePassword(it.next());
            }
        }
        // Fields are walked only in the project's own classes: the JDK's (a list's or a string's
        // inner fields) cannot be made accessible on Java 9 and later.
        if (!t.getClass().getName().startsWith("com.ca.") && !t.getClass().getName().startsWith("com.arcserve"))
            return;
        // Inherited fields are included, so a marked field declared in a superclass is cleared
        // too.
        Field[] fields = getAllFields(t.getClass());
        for (Field field : fields) {
            if (field.getType().isPrimitive())
                continue;
            if (field.getType().getName().equals("java.util.Date"))
                continue;
            if (field.getType().getName().startsWith("org."))
                continue;
            if (field.isEnumConstant() || Modifier.isStatic(field.getModifiers()))
                continue;
            // Only fields whose declared type is exactly String and that carry NotPrintAttribute
            // are nulled; setAccessible lets private fields be written.
            if (field.getType().getName().equals("java.lang.String")
                    && field.getAnnotation(NotPrintAttribute.class) != null) {
                field.setAccessible(true);
                field.set(t, null);
            }

            // Descends into fields typed as project classes, arrays or lists; a null field value
            // makes the recursive call return at once.
            if (field.getType().getName().startsWith("com.ca.") || field.getType().getName().startsWith("com.arcserve")
                    || field.getType().isArray() || field.getType().getName().equals("java.util.List")
                    || field.getType().getName().equals("java.util.LinkedList")
                    || field.getType().getName().equals("java.util.ArrayList")) {

                field.setAccessible(true);
                hidePassword(field.get(t));
            }
        }
    }

}
