/*
 * An empty class: it declares no fields or methods.
 */
package com.ca.arcflash.webservice.data.browse;

public class Folder {
}
