/*
 * Carries two import flags, bForceTakeOwnership and bOverWrite, both false until set;
 * importDataStoreInstance passes them to the data store validator.
 */
package com.ca.arcflash.rps.webservice.datastore;

public class ImportDataStoreParameter {
    private boolean bForceTakeOwnership;
    private boolean bOverWrite;
    public boolean isbForceTakeOwnership() { return bForceTakeOwnership; }
    public void setbForceTakeOwnership(boolean value) { this.bForceTakeOwnership = value; }
    public boolean isbOverWrite() { return bOverWrite; }
    public void setbOverWrite(boolean value) { this.bOverWrite = value; }
}
