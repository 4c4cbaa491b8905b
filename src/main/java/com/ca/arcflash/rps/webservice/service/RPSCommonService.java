package com.ca.arcflash.rps.webservice.service;

import com.ca.arcflash.rps.common.RPSCommonFunction;
import com.ca.arcflash.rps.common.RPSD2DServerInfo;
import com.ca.arcflash.rps.common.RPSDataStoreInfo;
import com.ca.arcflash.rps.jni.RPSNativeFacade;
import com.ca.arcflash.rps.webservice.data.datastore.DataStoreRunningState;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreStatusListElem;
import com.ca.arcflash.rps.webservice.datastore.RPSDataStoreManager;
import com.ca.arcflash.webservice.data.restore.BackupD2D;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Services shared by the server's parts: the native engine, the nodes registered to the data
 * stores, data store change notices and the purge of a plan's job history.
 */
public class RPSCommonService {
    private static final Logger logger = Logger.getLogger(RPSCommonService.class);
    private static final RPSCommonService instance = new RPSCommonService();
    private final RPSNativeFacade facade = new RPSNativeFacade();

    public static RPSCommonService getInstance() { return instance; }

    public RPSNativeFacade getRPSNativeFacade() { return facade; }

    /** The nodes registered to every data store, with their plans. */
    public List<BackupD2D> getRegistedClientList() {
        List<BackupD2D> list = new ArrayList<BackupD2D>();
        for (RPSDataStoreInfo store : RPSCommonFunction.getInstance().GetRPSRole().getDataStoreInfoList()) {
            list.addAll(getRegistedClientList(store.getDataStoreUUID()));
        }
        return list;
    }

    /** The nodes registered to one data store, with their plans. */
    public List<BackupD2D> getRegistedClientList(String dataStoreUUID) {
        List<BackupD2D> list = new ArrayList<BackupD2D>();
        for (RPSD2DServerInfo node : RPSCommonFunction.getInstance().GetRPSRole().getD2DList(dataStoreUUID)) {
            BackupD2D d2d = new BackupD2D();
            d2d.setClientUUID(node.getClientUUID());
            d2d.setPolicyUUID(node.GetPolicyUUID());
            list.add(d2d);
        }
        return list;
    }

    /** Tells the managing console of a data store that was added or changed, with its state now. */
    public void notifyDataStoreChange(DataStoreSettingInfo settings) {
        String uuid = settings.getDatastore_name();
        logger.info("Data store changed: " + uuid);
        DataStoreStatusListElem[] status = RPSDataStoreManager.getInstance().getDataStoreStatus(uuid);
        DataStoreRunningState state = status == null || status.length == 0 ? DataStoreRunningState.UNKNOWN
                : DataStoreRunningState.parseInt((int) status[0].getDataStoreStatus().getOverallStatus());
        RPSDataStoreManager.getInstance().reportDataStoreStatus(uuid, state, null);
    }

    /** Removes the job history of a plan from the native engine. */
    public static void purgeHistoryforPolicy(String policyId) {
        instance.facade.DeleteJobHistoryByPlan(policyId);
    }
}
