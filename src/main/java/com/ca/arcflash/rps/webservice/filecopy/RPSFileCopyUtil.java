package com.ca.arcflash.rps.webservice.filecopy;

import com.ca.arcflash.common.StringUtil;
import com.ca.arcflash.service.jni.CommonNativeInstance;
import com.ca.arcflash.webservice.data.archive.ArchiveConfiguration;

/**
 * The passwords of a plan's file copy or file archive settings, encrypted for the plan file and
 * decrypted again, in place, by the native crypto (CommonNativeInstance). Empty values stay as
 * they are.
 */
public class RPSFileCopyUtil {
    public static void commonDecrypt(ArchiveConfiguration config) {
        if (config == null)
            return;
        if (!StringUtil.isEmptyOrNull(config.getStrDestinationPassword()))
            config.setStrDestinationPassword(CommonNativeInstance.getICommonNative().decrypt(config.getStrDestinationPassword()));
        if (!StringUtil.isEmptyOrNull(config.getStrEncryptionPassword()))
            config.setStrEncryptionPassword(CommonNativeInstance.getICommonNative().decrypt(config.getStrEncryptionPassword()));
    }

    public static void commonEncrypt(ArchiveConfiguration config) {
        if (config == null)
            return;
        if (!StringUtil.isEmptyOrNull(config.getStrDestinationPassword()))
            config.setStrDestinationPassword(CommonNativeInstance.getICommonNative().encrypt(config.getStrDestinationPassword()));
        if (!StringUtil.isEmptyOrNull(config.getStrEncryptionPassword()))
            config.setStrEncryptionPassword(CommonNativeInstance.getICommonNative().encrypt(config.getStrEncryptionPassword()));
    }
}
