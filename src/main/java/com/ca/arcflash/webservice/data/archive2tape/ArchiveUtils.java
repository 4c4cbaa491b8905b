package com.ca.arcflash.webservice.data.archive2tape;

/**
 * An archive-to-tape source item carries nothing but its config time, which is not part of the
 * source: a source is changed only when it is added or removed.
 */
public class ArchiveUtils {
    public static boolean isArchiveSourceChanged(ArchiveSourceItem oldItem, ArchiveSourceItem newItem) {
        return (oldItem == null) != (newItem == null);
    }
}
