/*
 * Holds one physical memory figure, as a long, for the hash role.
 */
package com.ca.arcflash.rps.webservice.data.ds;

public class HashRoleEnvInfo {
    private long physMemory;
    public long getPhysMemory() { return physMemory; }
    public void setPhysMemory(long value) { this.physMemory = value; }
}
