package com.ca.arcflash.rps.webservice.scheduler;

import com.ca.arcflash.rps.webservice.service.ArcserveCloudReplicationService;
import com.ca.arcflash.rps.webservice.service.RPSCommonService;
import com.ca.arcflash.rps.webservice.service.RPSReplicationService;

import java.util.Map;
import java.util.Observer;
import java.util.TreeMap;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * The file system catalog of a node's backup, scheduled by RPSFsCatalogService: the native engine
 * generates it, and its end tells the replication services, which replicate the node then.
 */
public class RPSFsCatalogJob extends AbstractRPSJob {
    static final Observer[] observers = new Observer[] {
        RPSReplicationService.getInstance(),
        ArcserveCloudReplicationService.getInstance()
    };

    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {
        super.execute(context);
        run();
    }

    /** Hands the catalog of the node in its data store to the native engine. */
    @Override
    public long launchJob() {
        super.launchJob();
        Map<String, String> script = new TreeMap<String, String>();
        script.put("Job", getClass().getSimpleName());
        script.put("JobID", String.valueOf(jobID));
        script.put("ClientInfo.UUID", d2duuid);
        script.put("ClientInfo.Name", d2dServerName);
        script.put("DatastoreInfo.UUID", dataStoreID);
        script.put("PolicyUUID", policyID);
        return RPSCommonService.getInstance().getRPSNativeFacade().submitJob(jobID, script);
    }

    @Override
    protected Observer[] getObservers() {
        return observers;
    }
}
