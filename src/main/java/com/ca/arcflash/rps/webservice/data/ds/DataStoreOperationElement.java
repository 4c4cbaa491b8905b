/*
 * Names a data store by UUID for an operation, with a force flag.
 */
package com.ca.arcflash.rps.webservice.data.ds;

public class DataStoreOperationElement {
    private String dataStoreUUID;
    private boolean bForce;
    public String getDataStoreUUID() { return dataStoreUUID; }
    public void setDataStoreUUID(String value) { this.dataStoreUUID = value; }
    /**
     * isbForce and setbForce give the bean property bForce.
     */
    public boolean isbForce() { return bForce; }
    public void setbForce(boolean value) { this.bForce = value; }
}
