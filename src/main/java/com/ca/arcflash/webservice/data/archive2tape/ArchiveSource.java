/*
 * The list of source items of an ArchiveConfig, kept by reference and null until set.
 */
package com.ca.arcflash.webservice.data.archive2tape;

import java.util.List;

public class ArchiveSource {
    private List<ArchiveSourceItem> sourceItems;
    public List<ArchiveSourceItem> getSourceItems() { return sourceItems; }
    public void setSourceItems(List<ArchiveSourceItem> value) { this.sourceItems = value; }
}
