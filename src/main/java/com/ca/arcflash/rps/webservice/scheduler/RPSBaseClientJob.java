/*
 * Builds a client node's job from its BaseJobArg, which comes from the constructor or from a saved
 * queue context. A job ID is fixed in the argument, and the node's data store, policy and plan are
 * looked up in this server's current registrations. While the job runs, each read of the native
 * monitor records the latest status. A waiting job's argument is saved both as the object and as
 * encrypted XML, and restoring reads the object back and repeats the lookup.
 */
package com.ca.arcflash.rps.webservice.scheduler;

import com.ca.arcflash.rps.common.RPSCommonFunction;
import com.ca.arcflash.rps.common.RPSContext;
import com.ca.arcflash.rps.common.RPSD2DServerInfo;
import com.ca.arcflash.rps.common.RPSDataStoreInfo;
import com.ca.arcflash.rps.common.RPSRole;
import com.ca.arcflash.rps.webservice.job.RPSJobDependencySource;
import com.ca.arcflash.rps.webservice.policy.RPSPolicyManager;
import com.ca.arcflash.service.jni.CommonNativeInstance;
import com.ca.arcflash.webservice.data.FlashJobMonitor;
import com.ca.arcflash.webservice.data.job.rps.BaseJobArg;

import java.util.List;

import javax.xml.bind.JAXBException;

import org.apache.log4j.Logger;

/**
 * A job that a client node runs against this server. The node's data store and plan are the ones
 * it is registered with.
 */
public abstract class RPSBaseClientJob extends AbstractRPSJob {
    private static final Logger logger = Logger.getLogger(RPSBaseClientJob.class);
    protected BaseJobArg jobArg;
    protected int jobMethod;
    /**
     * The status from the last non-null monitor read; 0 before the first one.
     */
    protected long jobStatus;

    public RPSBaseClientJob() {
    }

    public RPSBaseClientJob(BaseJobArg arg) {
        jobArg = arg;
        // An argument without a job ID gets a new one written back into the caller's argument, so
        // the argument, jobID and shrmemid all carry the same number.
        if (arg.getJobId() == 0) {
            arg.setJobId(nextJobID());
        }
        jobID = arg.getJobId();
        shrmemid = jobID;
        setNodeValues(arg);
    }

    /** The node, its registration (data store and plan) and this server. */
    private void setNodeValues(BaseJobArg arg) {
        d2duuid = arg.getD2dServerUUID();
        d2dServerName = arg.getD2dServerName();
        jobType = arg.getJobType();
        isManual = arg.isManual();
        RPSRole role = RPSCommonFunction.getInstance().GetRPSRole();
        rpsuuid = role.getLocalServerInfo().getClientUUID();
        rpsServerName = role.getLocalServerInfo().GetD2DName();
        // The first data store in list order whose registrations include the node decides the data
        // store, policy and plan. If there is none, those fields keep what they held (null for a
        // new job), and only a warning is logged.
        List<RPSDataStoreInfo> dataStores = role.getDataStoreInfoList();
        if (dataStores != null) {
            for (RPSDataStoreInfo ds : dataStores) {
                RPSD2DServerInfo node = role.getD2D(ds.getDataStoreUUID(), d2duuid);
                if (node != null) {
                    dataStoreID = ds.getDataStoreUUID();
                    dataStoreName = ds.getDataStoreName();
                    policyID = node.GetPolicyUUID();
                    planID = RPSPolicyManager.getInstance().getPlanUUIDByPolicy(policyID);
                    return;
                }
            }
        }
        logger.warn("Node " + d2dServerName + " is not registered to a data store of this server");
    }

    /**
     * The client jobs named here run on the node after the job and must end before a merge; a
     * merge may start only when there are none.
     */
    protected boolean canRunMerge4D2D(String[] clientDependencies, RPSJobDependencySource source) {
        // A null or empty array allows the merge; source is read only for the log line, when
        // something still runs.
        if (clientDependencies != null && clientDependencies.length > 0) {
            logger.debug("Node " + source.getD2dServerUUID() + " still runs " + String.join(",", clientDependencies) + ", merge waits");
            return false;
        }
        return true;
    }

    public boolean canStartMergeAfterDone() {
        return true;
    }

    /**
     * Returns the object the context carries; the encrypted XML string is not read back here.
     */
    protected BaseJobArg deserializeJobArgByContext(RPSJobContext context) {
        return context.getJobSource();
    }

    public BaseJobArg getJobArg() {
        return jobArg;
    }

    public int getJobMethod() {
        return jobMethod;
    }

    /** The job's status is the one its monitor last gave. */
    @Override
    protected FlashJobMonitor getJobMonitor(FlashJobMonitor monitor, long jobMonitorHandle) {
        FlashJobMonitor jobMonitor = super.getJobMonitor(monitor, jobMonitorHandle);
        // A null monitor leaves jobStatus at its last value.
        if (jobMonitor != null) {
            jobStatus = jobMonitor.getJobStatus();
        }
        return jobMonitor;
    }

    /** The saved context holds the job's argument as encrypted XML beside the argument itself. */
    @Override
    protected RPSJobContext getRPSJobContext() {
        RPSJobContext context = super.getRPSJobContext();
        String arg = serializedJobArg();
        // If serialization failed, the encrypted field is null, but the argument object is still
        // set below.
        context.setClientJobArg(arg == null ? null : CommonNativeInstance.getICommonNative().encrypt(arg));
        context.setJobSource(getJobArg());
        return context;
    }

    protected String serializedJobArg() {
        try {
            return RPSContext.newInstance(BaseJobArg.class).serialize2String(jobArg);
        } catch (JAXBException e) {
            logger.error("Failed to serialize job argument", e);
        }
        // Null after a JAXBException, which is logged rather than thrown.
        return null;
    }

    public void setJobMethod(int method) {
        jobMethod = method;
    }

    @Override
    protected void setJobValueByContext(RPSJobContext context) {
        // The parent restores node and job type from the same argument; setNodeValues then sets
        // them again and looks up the data store and plan afresh instead of restoring them. A job
        // ID of 0 stays 0 here, and AbstractRPSJob.launchJob gives it a new one.
        super.setJobValueByContext(context);
        jobArg = deserializeJobArgByContext(context);
        if (jobArg != null) {
            jobID = jobArg.getJobId();
            shrmemid = jobID;
            setNodeValues(jobArg);
        }
    }
}
