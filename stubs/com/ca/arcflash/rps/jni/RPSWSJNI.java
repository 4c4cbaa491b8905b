// Stand-in for the static JNI entry points of the native engine: the status of the data stores
// kept by the native engine stand-in (RPSNativeFacade, <rps.home>/native/datastores) with sizes
// read from their folders, and the folder name of a reverse-replicated node.
package com.ca.arcflash.rps.jni;

import com.ca.arcflash.rps.webservice.data.ds.DataStoreStatusListElem;

public class RPSWSJNI {
    public static DataStoreStatusListElem[] DataStoreGetStatusList() {
        return new RPSNativeFacade().statusList();
    }

    /** "<agent name>[<agent id>]", the node folder in a store. */
    public static String RPSGetRevRepNodeFolder(String agentName, String agentId) {
        return agentName + "[" + agentId + "]";
    }
}
