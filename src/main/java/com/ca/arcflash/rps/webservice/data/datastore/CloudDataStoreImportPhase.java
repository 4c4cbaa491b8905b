package com.ca.arcflash.rps.webservice.data.datastore;

public enum CloudDataStoreImportPhase {
    IMPORT_LOCAL_FAILED, IMPORT_LOCAL_SUCCESS, STAGE_CLEANUP_JUNK_DATA_FAILED, STAGE_DOWNLOAD_FILES_FAILED, STAGE_GET_SYNC_STATUS_FAILED, STAGE_REBUILD_HASH_FAILED, STAGE_SAVE_SETTINGS_FAILED;
    public int getValue() { return ordinal(); } // GEN
}
