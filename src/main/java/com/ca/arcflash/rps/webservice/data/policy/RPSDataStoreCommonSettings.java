/*
 * Holds a data store's compression method as an int code that reads 0 until set.
 */
package com.ca.arcflash.rps.webservice.data.policy;

public class RPSDataStoreCommonSettings {
    private int compressionMethod;
    public int getCompressionMethod() { return compressionMethod; }
    public void setCompressionMethod(int value) { this.compressionMethod = value; }
}
