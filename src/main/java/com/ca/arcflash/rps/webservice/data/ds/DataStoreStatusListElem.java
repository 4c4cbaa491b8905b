/*
 * Pairs a data store's setting with its status, one element per store.
 */
package com.ca.arcflash.rps.webservice.data.ds;

import com.ca.arcflash.rps.webservice.data.datastore.DataStoreStatus;

public class DataStoreStatusListElem {
    /**
     * Either part may be null when unset, and nothing here checks that both describe the same
     * store.
     */
    private DataStoreSettingInfo dataStoreSetting;
    private DataStoreStatus dataStoreStatus;
    public DataStoreSettingInfo getDataStoreSetting() { return dataStoreSetting; }
    public void setDataStoreSetting(DataStoreSettingInfo value) { this.dataStoreSetting = value; }
    public DataStoreStatus getDataStoreStatus() { return dataStoreStatus; }
    public void setDataStoreStatus(DataStoreStatus value) { this.dataStoreStatus = value; }
}
