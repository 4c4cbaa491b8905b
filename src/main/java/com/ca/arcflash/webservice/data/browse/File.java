/*
 * A browsed file entry that carries only its name string.
 */
package com.ca.arcflash.webservice.data.browse;

public class File {
    private String name;
    public String getName() { return name; }
    public void setName(String value) { this.name = value; }
}
