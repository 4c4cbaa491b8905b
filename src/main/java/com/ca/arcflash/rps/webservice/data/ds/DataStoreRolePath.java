/*
 * One constant for each kind of path of a data store, plus its share name.
 */
package com.ca.arcflash.rps.webservice.data.ds;

public enum DataStoreRolePath {
    COMMONPATH, DATAPATH, HASHPATH, INDEXPATH, SHARENAME;
}
