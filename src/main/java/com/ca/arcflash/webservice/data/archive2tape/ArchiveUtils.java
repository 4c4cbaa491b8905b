package com.ca.arcflash.webservice.data.archive2tape;

public class ArchiveUtils {
    public static boolean isArchiveSourceChanged(ArchiveSourceItem oldItem, ArchiveSourceItem newItem) { /* GEN */ return false; }
}
