package com.ca.arcflash.rps.webservice.data.datastore;

/**
 * Phases of a cloud data store import as the native engine reports them
 * (CloudDatastoreImportStatus.getImportPhase()). The STAGE_* phases without FAILED are the stages
 * in progress, in their order; IMPORT_LOCAL_SUCCESS ends an import, the FAILED phases end it too.
 */
public enum CloudDataStoreImportPhase {
    STAGE_GET_SYNC_STATUS(1), STAGE_REBUILD_HASH(3), IMPORT_LOCAL_SUCCESS(6),
    IMPORT_LOCAL_FAILED(100), STAGE_GET_SYNC_STATUS_FAILED(101), STAGE_DOWNLOAD_FILES_FAILED(102),
    STAGE_REBUILD_HASH_FAILED(103), STAGE_CLEANUP_JUNK_DATA_FAILED(104), STAGE_SAVE_SETTINGS_FAILED(105);

    private final int value;

    CloudDataStoreImportPhase(int value) {
        this.value = value;
    }

    public int getValue() { return value; }
}
