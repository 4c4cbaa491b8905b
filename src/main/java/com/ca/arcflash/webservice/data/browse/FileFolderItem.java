/*
 * One browse result: arrays of files and of folders, each kept by reference and null until set.
 */
package com.ca.arcflash.webservice.data.browse;

public class FileFolderItem {
    private File[] files;
    private Folder[] folders;
    public File[] getFiles() { return files; }
    public void setFiles(File[] value) { this.files = value; }
    public Folder[] getFolders() { return folders; }
    public void setFolders(Folder[] value) { this.folders = value; }
}
