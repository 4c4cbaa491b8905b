package com.ca.arcflash.service;

import com.ca.arcflash.webservice.data.browse.FileFolderItem;

public class BrowserService {
    public void createAllDirs(String path, String user, String password) { /* GEN */ }
    public FileFolderItem getFileFolder(String path, String user, String password) { /* GEN */ return null; }
    public static BrowserService getInstance() { /* GEN */ return null; }
}
