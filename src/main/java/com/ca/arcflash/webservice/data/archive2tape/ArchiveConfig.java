/*
 * Archive-to-tape settings: an ArchiveSource and a schedule typed only as Object, so any value can
 * be stored and a reader has to cast it.
 */
package com.ca.arcflash.webservice.data.archive2tape;

public class ArchiveConfig {
    private Object schedule;
    private ArchiveSource source;
    public Object getSchedule() { return schedule; }
    public void setSchedule(Object value) { this.schedule = value; }
    public ArchiveSource getSource() { return source; }
    public void setSource(ArchiveSource value) { this.source = value; }
}
