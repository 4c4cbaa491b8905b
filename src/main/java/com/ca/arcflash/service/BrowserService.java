package com.ca.arcflash.service;

import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.webservice.FlashServiceErrorCode;
import com.ca.arcflash.webservice.data.browse.File;
import com.ca.arcflash.webservice.data.browse.FileFolderItem;
import com.ca.arcflash.webservice.data.browse.Folder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Browses and creates folders on this machine. The user and password are those of a share; local
 * folders need none.
 */
public class BrowserService {
    private static final Logger logger = Logger.getLogger(BrowserService.class);
    private static final BrowserService instance = new BrowserService();

    public static BrowserService getInstance() { return instance; }

    /**
     * Creates the folder with its parents. An existing folder is refused with
     * Browser_CreateFolderFailed_AlreadyExist; a path whose volume is missing with
     * Browser_CreateFolderFailed_DevideNotReady.
     */
    public void createAllDirs(String path, String user, String password) throws ServiceException {
        java.io.File folder = new java.io.File(path);
        if (folder.isDirectory())
            throw new ServiceException(FlashServiceErrorCode.Browser_CreateFolderFailed_AlreadyExist, path);
        java.io.File root = folder.getAbsoluteFile();
        while (root.getParentFile() != null)
            root = root.getParentFile();
        if (!root.exists())
            throw new ServiceException(FlashServiceErrorCode.Browser_CreateFolderFailed_DevideNotReady, path);
        if (!folder.mkdirs()) {
            logger.error("Failed to create the folder " + path);
            throw new ServiceException(FlashServiceErrorCode.Common_ErrorOccursInService, path);
        }
    }

    /**
     * The files and folders in a folder. An empty folder is answered with
     * Browser_GetFolder_No_Content; a path that is no folder with Common_ErrorOccursInService.
     */
    public FileFolderItem getFileFolder(String path, String user, String password) throws ServiceException {
        java.io.File folder = new java.io.File(path);
        java.io.File[] children = folder.isDirectory() ? folder.listFiles() : null;
        if (children == null) {
            logger.error("Cannot browse " + path);
            throw new ServiceException(FlashServiceErrorCode.Common_ErrorOccursInService, path);
        }
        if (children.length == 0)
            throw new ServiceException(FlashServiceErrorCode.Browser_GetFolder_No_Content, path);
        Arrays.sort(children);
        List<File> files = new ArrayList<File>();
        List<Folder> folders = new ArrayList<Folder>();
        for (java.io.File child : children) {
            if (child.isDirectory()) {
                folders.add(new Folder());
            } else {
                File file = new File();
                file.setName(child.getName());
                files.add(file);
            }
        }
        FileFolderItem item = new FileFolderItem();
        item.setFiles(files.toArray(new File[0]));
        item.setFolders(folders.toArray(new Folder[0]));
        return item;
    }
}
