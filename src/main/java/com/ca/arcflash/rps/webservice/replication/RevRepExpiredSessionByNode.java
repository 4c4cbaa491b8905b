/*
 * Groups the expired sessions of one node in one data store, together with the node and data store
 * names and GUIDs, the backup destination and a session bucket.
 */
package com.ca.arcflash.rps.webservice.replication;

import java.util.List;

public class RevRepExpiredSessionByNode {
    private String backupDest;
    private String dSGUID;
    private String dSName;
    private String nodeGUID;
    private String nodeName;
    /**
     * The setter stores the list it is given rather than a copy, so later changes to the caller's
     * list show here; the list is null until set.
     */
    private List<RevRepExpiredSession> revRepExpiredSessionList;
    private String sessionBucket;
    public String getBackupDest() { return backupDest; }
    public void setBackupDest(String value) { this.backupDest = value; }
    public String getDSGUID() { return dSGUID; }
    public void setDSGUID(String value) { this.dSGUID = value; }
    public String getDSName() { return dSName; }
    public void setDSName(String value) { this.dSName = value; }
    public String getNodeGUID() { return nodeGUID; }
    public void setNodeGUID(String value) { this.nodeGUID = value; }
    public String getNodeName() { return nodeName; }
    public void setNodeName(String value) { this.nodeName = value; }
    public List<RevRepExpiredSession> getRevRepExpiredSessionList() { return revRepExpiredSessionList; }
    public void setRevRepExpiredSessionList(List<RevRepExpiredSession> value) { this.revRepExpiredSessionList = value; }
    public String getSessionBucket() { return sessionBucket; }
    public void setSessionBucket(String value) { this.sessionBucket = value; }
}
