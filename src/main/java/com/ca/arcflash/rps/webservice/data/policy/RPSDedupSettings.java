/*
 * Holds a single dedupStore string for a data store's dedup settings.
 */
package com.ca.arcflash.rps.webservice.data.policy;

public class RPSDedupSettings {
    private String dedupStore;
    public String getDedupStore() { return dedupStore; }
    public void setDedupStore(String value) { this.dedupStore = value; }
}
