package com.ca.arcflash.rps.webservice.service;

import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.policy.RPSPolicyManager;
import com.ca.arcflash.service.exception.ServiceException;

import org.apache.log4j.Logger;

/**
 * Copies the files of a node's backups for a plan that copies files, after the backup ends.
 */
public class RPSFileCopyService extends RPSBaseJobService {
    private static final Logger logger = Logger.getLogger(RPSFileCopyService.class);
    private static final RPSFileCopyService instance = new RPSFileCopyService();

    private RPSFileCopyService() {
        startJobScheduler("RPSFileCopyQuartzScheduler");
    }

    public static RPSFileCopyService getInstance() {
        return instance;
    }

    /**
     * The copy jobs of the old plan read the catalog of its data store: when the new plan copies
     * no more, or keeps its sessions in another data store, they are removed.
     */
    public void checkCatalogPath(RPSPolicy oldPolicy, RPSPolicy newPolicy) {
        if (oldPolicy == null || oldPolicy.getFileCopyConfiguration() == null) {
            return;
        }
        if (!isJobEnable(newPolicy) || isDataStoreChanged(oldPolicy, newPolicy)) {
            removeJobs(null, null, oldPolicy.getId());
        }
    }

    static boolean isDataStoreChanged(RPSPolicy oldPolicy, RPSPolicy newPolicy) {
        String oldStore = oldPolicy.getRpsSettings() == null || oldPolicy.getRpsSettings().getRpsDataStoreSettings() == null
                ? null : oldPolicy.getRpsSettings().getRpsDataStoreSettings().getDataStoreName();
        String newStore = newPolicy.getRpsSettings() == null || newPolicy.getRpsSettings().getRpsDataStoreSettings() == null
                ? null : newPolicy.getRpsSettings().getRpsDataStoreSettings().getDataStoreName();
        return oldStore == null ? newStore != null : !oldStore.equalsIgnoreCase(newStore);
    }

    public void deleteAllPendingJobs(String policyId) {
        removeJobs(null, null, policyId);
    }

    /**
     * The hash key of the data store's sessions; empty when the store cannot be read.
     */
    public String getRPSDataStoreHashKey(String dataStoreUUID) {
        String result = "";
        try {
            DataStoreSettingInfo dsInfo = RPSPolicyManager.getDataStoreSettingInfo(dataStoreUUID);
            result = facade.GetRPSDatastoreHashKey(
                    dsInfo.getDSCommSetting().getStorePath(),
                    dsInfo.getDSCommSetting().getUser(),
                    dsInfo.getDSCommSetting().getPassword(),
                    dsInfo.getEncryptionPwd());
        } catch (ServiceException e) {
            logger.error("get data store hash key error", e);
        }
        return result;
    }

    @Override
    protected boolean isJobEnable(RPSPolicy policy) {
        return policy != null && policy.getFileCopyConfiguration() != null;
    }
}
