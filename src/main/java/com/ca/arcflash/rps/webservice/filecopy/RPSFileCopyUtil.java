package com.ca.arcflash.rps.webservice.filecopy;

import com.ca.arcflash.webservice.data.archive.ArchiveConfiguration;

public class RPSFileCopyUtil {
    public static void commonDecrypt(ArchiveConfiguration config) { /* GEN */ }
    public static void commonEncrypt(ArchiveConfiguration config) { /* GEN */ }
}
