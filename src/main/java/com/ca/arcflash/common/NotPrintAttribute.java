/*
 * Runtime-retained marker annotation placed on fields; it has no members.
 */
package com.ca.arcflash.common;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
@java.lang.annotation.Target(java.lang.annotation.ElementType.FIELD)
public @interface NotPrintAttribute {
}
