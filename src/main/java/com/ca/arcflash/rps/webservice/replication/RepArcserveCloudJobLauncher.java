/*
 * Builds and submits a native cloud replication job: an upload of a node's sessions or, when
 * reverse replication is enabled, a download of recovery points into a local data store. launchJob
 * picks the path from the reverseRepEnabled flag, fills the shared jobScript field through one of
 * two private builders, and then passes it to the native facade in submitRepJob. The upload path
 * first runs doPreDetect and reads its settings from the inherited local or remote policy and
 * session group. The download path reads everything from the ArcserveCloudReplicationManager
 * singleton, keyed by the job's D2D uuid. A zero from the native call counts as a successful
 * launch; any other value, or any exception, leaves the common error code.
 */
package com.ca.arcflash.rps.webservice.replication;

import com.ca.arcflash.common.MessageIDEnum;
import com.ca.arcflash.rps.common.RPSCommonUtil;
import com.ca.arcflash.rps.common.RPSSessionGroup;
import com.ca.arcflash.rps.jni.model.JArcserveCloudJobScript;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreFileServer;
import com.ca.arcflash.rps.webservice.job.RPSRepCommonValue;
import com.ca.arcflash.rps.webservice.scheduler.AbstractRPSJob;
import com.ca.arcflash.rps.webservice.service.RPSCommonService;
import com.ca.arcflash.rps.webservice.service.RPSFileCopyService;
import com.ca.arcflash.rps.webservice.util.RPSActivityLogUtil;
import com.ca.arcflash.rps.webservice.util.WebServiceMessages;
import com.ca.arcflash.webservice.data.archive.StorageAgent;

import org.apache.log4j.Logger;

public class RepArcserveCloudJobLauncher extends BaseRepJobLauncher
{
    private static Logger logger = Logger.getLogger(BaseRepJobLauncher.class);
    /**
     * One script instance per launcher; exactly one of the two builder methods fills it before
     * submitRepJob sends it to native code.
     */
    protected JArcserveCloudJobScript jobScript = new JArcserveCloudJobScript();
    /**
     * Starts false, so the upload path is used unless setReverseRepEnabled(true) is called before
     * launchJob.
     */
    private boolean reverseRepEnabled = false;
    /**
     * Bit flag written into the script options only when the destination data store reports GDD
     * enabled.
     */
    public static final int QJDTO_B_DISK_FORMAT_GDD = 0x10000000;
    
    public RepArcserveCloudJobLauncher(AbstractRPSJob job, RPSSessionGroup sessionGroup)
    {
        super(job, sessionGroup);
    }
    
    @Override
    public long launchJob()
    {
        long result;
        logger.info("jobid : " + job.getJobID() + "server : " + job.getRpsServerName() + "d2dserver : " + job.getD2dServerName());
        // Starts as the common error code, so an exception anywhere below makes the method return
        // this value.
        result = RPSRepCommonValue.repLaunchErrorCommon;

        try
        {
            logger.info("Replication script: Start create replication job script");

            if (reverseRepEnabled)
            {
                // for arcserve cloud download job, doPreDetect call not required
                updateJobHistory(targetRpsUUID, job.getDataStoreUUID(), job.getDataStoreVersion(job.getDataStoreUUID()), null, 8L, job.getPlanID(), null);
                setArcserveCloudDownloadJobScript();
            }
            else
            {
                // Upload only: a failed pre-detect returns its own code at once, and no script is
                // built or submitted.
                result = doPreDetect();
                if (result != RPSRepCommonValue.repLaunchSuccessful)
                {
                    logger.error("Replication pre-detect failed. Not trigger the job. ");
                    return result;
                }
                
                setArcserveCloudJobScript();
                if (result != RPSRepCommonValue.repLaunchSuccessful)
                {
                    return result;
                }
            }
            logger.info("Replication script: submit replication job ");
            long ret = submitRepJob();
            // The native call reports success as 0; any other value is logged and written to the
            // activity log together with the node name.
            if (ret == 0)
            {
                result = RPSRepCommonValue.repLaunchSuccessful;
            }
            else
            {
                String message = WebServiceMessages.getResource("RPSReplicationSubmitJobFailed", job.getD2dServerName(), new Long(ret).toString());
                RPSActivityLogUtil.writeErrALog(job.getJobID(), MessageIDEnum.MsgID_rpsreplicationsubmitjobfailed, message);
                logger.error("Failed to launch replication utility. ret = "+ret);
            }
        }
        catch (Exception e)
        {
            logger.error("Failed to assemble replication job script and launch replication utility.", e);
        }

        logger.info("submit replication job finished. Result : " + result);
        return result;
    }
    
    private void setArcserveCloudDownloadJobScript()
    {
        jobScript.setUlJobID(job.getJobID());
        // Download jobs use the fixed job type 102 rather than the job's own type, and the job
        // info text is derived from that same value.
        jobScript.setUlJobType(102L);
        jobScript.setPwszJobInfo(RPSCommonUtil.jobType2String(102L));
        jobScript.setUlSessionNo(0L);      // always ZERO for arcserve cloud download job
        
        // Every value below is looked up in the manager by the job's D2D uuid, so the manager must
        // already hold entries for this node.
        jobScript.setPwszNodeName(ArcserveCloudReplicationManager.getInstance().getTargetNodeName(job.getD2duuid()));

        jobScript.setpStorageAgent(ArcserveCloudReplicationManager.getInstance().getStorageAgent(job.getD2duuid()));
        jobScript.setpArcCloud(ArcserveCloudReplicationManager.getInstance().getCloudDetailsMap(job.getD2duuid()));
        
        DataStoreFileServer destDataStore = ArcserveCloudReplicationManager.getInstance().getDestDatastoreMap(job.getD2duuid());
        jobScript.setpRecoveryPointsList(ArcserveCloudReplicationManager.getInstance().getRecoveryPointsList(job.getD2duuid()));
        // The count is taken from the list just stored, so it must follow setpRecoveryPointsList;
        // for example, three queued recovery points give a count of 3.
        jobScript.setUlRecoveryPointsCount(jobScript.getpRecoveryPointsList().size());
        jobScript.setLauncherInstanceUUID(ArcserveCloudReplicationManager.getInstance().getSourceRpsUuidMap(job.getD2duuid()));
        
        jobScript.setPwszRPSHostName(ArcserveCloudReplicationManager.getInstance().getDestRps(job.getD2duuid()));
        jobScript.setPwszDataStoreID(ArcserveCloudReplicationManager.getInstance().getDestDatastoreId(job.getD2duuid()));
        jobScript.setPwszDataStoreName(destDataStore.getDSName());
        
        // The target folder is the data store's common path joined to the node name with a
        // backslash, e.g. "D:\Common" and "node1" give "D:\Common\node1".
        jobScript.setPwszDownloadDestPath(destDataStore.getCommonPath() + "\\" + ArcserveCloudReplicationManager.getInstance().getTargetNodeName(job.getD2duuid()));
        jobScript.setPwszDownloadDestUsername(destDataStore.getPathUsername());
        jobScript.setPwszDownloadDestPassword(destDataStore.getPathPsw());
        jobScript.setPwszRecoveryPointSetID(ArcserveCloudReplicationManager.getInstance().getDestRpsUuidMap(job.getD2duuid()));

        // When GDD is off, fOptions keeps its default value; when it is on, the flag replaces that
        // value outright rather than being OR-ed in.
        if (destDataStore.getEnableGDD() != 0)
        {
            jobScript.setFOptions(QJDTO_B_DISK_FORMAT_GDD);
        }
    }
    
    private void setArcserveCloudJobScript()
    {
        jobScript.setUlJobID(job.getJobID());
        jobScript.setUlJobType(job.getJobType());
        jobScript.setPwszJobInfo(RPSCommonUtil.jobType2String(job.getJobType()));
        // Upload jobs always use session number 1, while download jobs use 0.
        jobScript.setUlSessionNo(1);
        if (job.getRPSPolicyUUID()!= null)
        {
            jobScript.setNetworkThrottlingPolicyGUID(job.getRPSPolicyUUID());
        }
        StorageAgent storageAgent= new StorageAgent();       
        // The local policy takes precedence; the remote policy is read only when no local policy
        // is present, and if both are null the script gets only the job fields and an empty
        // storage agent.
        if (localPolicy != null)
        {
            // The cloud vendor name is overwritten with the account name before the cloud info
            // object is attached to the script.
            localPolicy.getArcserveCloudConfiguration().getCloudInfo().setCloudVendorName(
                    localPolicy.getArcserveCloudConfiguration().getCloudInfo().getAccountName());
            jobScript.setPwszNodeName(getNodenameForUpload());            
            jobScript.setPwszRPSHostName(localPolicy.getRpsSettings().getRpsReplicationSettings().getHostName());
            jobScript.setPwszDataStoreName(localPolicy.getRpsSettings().getRpsDataStoreSettings().getDataStoreDisplayName());
            jobScript.setPwszDataStoreID(localPolicy.getRpsSettings().getRpsDataStoreSettings().getDataStoreName());            
            // In the local case the session root path is used unchanged as the backup destination,
            // with the replication settings' credentials.
            jobScript.setPwszBackupDestination(group.getSessionRootPath());
            jobScript.setPwszBackupDestUsername(localPolicy.getRpsSettings().getRpsReplicationSettings().getUserName());
            jobScript.setPwszBackupDestPassword(localPolicy.getRpsSettings().getRpsReplicationSettings().getPassword());            
            jobScript.setDwCompressionLevel(localPolicy.getRpsSettings().getRpsDataStoreSettings().getDataStoreCommonSettings()
                    .getCompressionMethod());
            jobScript.setDwThroughoutThrottling(localPolicy.getRpsSettings().getRpsReplicationSettings().getRpsBandWidthThrottlingSettings()
                    .getSimpleThrottling());
            jobScript.setpArcCloud(localPolicy.getArcserveCloudConfiguration().getCloudInfo());
            jobScript.setLauncherInstanceUUID(localPolicy.getRpsSettings().getRpsReplicationSettings().getUuid());
            storageAgent.setPwszStorageNodeID(localPolicy.getArcserveCloudConfiguration().getStorageNodeUUID());
            storageAgent.setPwszServiceIP(localPolicy.getArcserveCloudConfiguration().getServiceIp());
            jobScript.setpArcCloud(localPolicy.getArcserveCloudConfiguration().getCloudInfo());
            jobScript.setPwszRecoveryPointSetID(getLauncherInstanceUuid());
            // A start date of 0 means none is set, so the script field is left untouched.
            if (localPolicy.getArcserveCloudConfiguration().getSessionStartDate() != 0)
            {
                jobScript.setPwszUploadSessionsStartFromDate(localPolicy.getArcserveCloudConfiguration().getSessionStartDate());
            }
        }
        else if (remotePolicy != null)
        {
            remotePolicy.getArcserveCloudConfiguration().getCloudInfo().setCloudVendorName(
                    remotePolicy.getArcserveCloudConfiguration().getCloudInfo().getAccountName());
            // The remote destination is the remote store path plus one backslash plus the host
            // folder, e.g. "E:\DS" and "SRV01[ab12]" give "E:\DS\SRV01[ab12]".
            String destPath = remoteDsInfo.getDSCommSetting().getStorePath();
            if (!destPath.endsWith("\\")){
                destPath = destPath + "\\";
            }
            jobScript.setPwszBackupDestination(destPath+ RPSCommonUtil.getHostFolderFromDestinationPath(group.getSessionRootPath()));
            jobScript.setPwszNodeName(getNodenameForUpload());
            jobScript.setPwszBackupDestUsername(remoteDsInfo.getDSCommSetting().getUser());
            // The remote data store password is decrypted before it is placed into the script.
            jobScript.setPwszBackupDestPassword(RPSCommonUtil.decryptStr(remoteDsInfo.getDSCommSetting().getPassword()));
            jobScript.setDwCompressionLevel(remotePolicy.getRpsSettings().getRpsDataStoreSettings().getDataStoreCommonSettings()
                    .getCompressionMethod());
            jobScript.setDwThroughoutThrottling(remotePolicy.getRpsSettings().getRpsReplicationSettings().getRpsBandWidthThrottlingSettings()
                    .getSimpleThrottling());
            jobScript.setpArcCloud(remotePolicy.getArcserveCloudConfiguration().getCloudInfo());
            storageAgent.setPwszStorageNodeID(remotePolicy.getArcserveCloudConfiguration().getStorageNodeUUID());
            storageAgent.setPwszServiceIP(remotePolicy.getArcserveCloudConfiguration().getServiceIp());
            jobScript.setPwszRecoveryPointSetID(getLauncherInstanceUuid());
            jobScript.setPwszRPSHostName(remotePolicy.getRpsSettings().getRpsReplicationSettings().getHostName());
            jobScript.setPwszDataStoreName(remotePolicy.getRpsSettings().getRpsDataStoreSettings().getDataStoreDisplayName());
            jobScript.setPwszDataStoreID(remotePolicy.getRpsSettings().getRpsDataStoreSettings().getDataStoreName());
            if (remotePolicy.getArcserveCloudConfiguration().getSessionStartDate() != 0)
            {
                jobScript.setPwszUploadSessionsStartFromDate(remotePolicy.getArcserveCloudConfiguration().getSessionStartDate());
            }
        }
        
        // Runs after the branch because it relies on the data store ID that the branch has just
        // set.
        String dataStoreHashKey = RPSFileCopyService.getInstance().getRPSDataStoreHashKey(jobScript.getPwszDataStoreID());
        jobScript.setPwszEncryptSessionPassword(dataStoreHashKey);
        jobScript.setpStorageAgent(storageAgent);
    }
    
    /**
     * The host folder has the form "D2DServerName[Guid]".
     * @return D2DServerName, the part before '['
     */
    private String getNodenameForUpload(){
        String hostname = RPSCommonUtil.getHostFolderFromDestinationPath(group.getSessionRootPath());
        // If the host folder contains no '[', indexOf returns -1 and substring throws; launchJob
        // catches and logs this and returns the error code.
        int index = hostname.indexOf('[');
        // For example "SRV01[1234-ab]" has '[' at index 5, so this returns "SRV01".
        return hostname.substring(0,index);
    }
    
    /**
     * @return guid between '[' and the final character of the host folder
     */
    private String getLauncherInstanceUuid(){
        String hostname = RPSCommonUtil.getHostFolderFromDestinationPath(group.getSessionRootPath());
        int index = hostname.indexOf('[');
        // Skips the '[' and drops the final character, so "SRV01[1234-ab]" gives "1234-ab"; this
        // assumes the folder name ends with ']'.
        return hostname.substring(index+1,hostname.length()-1);
    }
    
    @Override
    public long submitRepJob() {
        // -1 is returned when there is no script; otherwise the native facade's result is returned
        // as is, with 0 meaning success to launchJob.
        long result = -1;
        if (jobScript != null){
        	result =  RPSCommonService.getInstance().getRPSNativeFacade().arcserveReplicate(jobScript);
        }
        return result;
    }
    
    @Override
    public void setReverseRepEnabled(boolean val) {
        // Must be set before launchJob, because launchJob reads it only once to choose between the
        // download and upload scripts.
        reverseRepEnabled = val;
    }
}
