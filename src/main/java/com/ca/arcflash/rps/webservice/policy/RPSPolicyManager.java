/*
 * Stores recovery point server policies as XML files, one file per policy, in the configured
 * policy folder, each named with the policy prefix, the policy id and ".xml". A single shared
 * instance holds one JAXB marshaller and one unmarshaller, and every read or write of a policy
 * file goes through them while holding the lock field. saveRPSPolicy does the following in order:
 * it checks free space, loads any existing file under the same id, validates the new policy,
 * writes it, then unregisters dropped nodes and reschedules every dependent job service. Secret
 * fields are encrypted just before a policy is marshalled and decrypted again right after, so the
 * caller's object keeps plain values. The other public methods load one or all policy files and
 * derive lookups from them, such as datastore, plan uuid, retention counts and replication
 * targets.
 */
package com.ca.arcflash.rps.webservice.policy;

import com.ca.arcflash.common.MessageIDEnum;
import com.ca.arcflash.common.StringUtil;
import com.ca.arcflash.rps.common.RPSCommonFunction;
import com.ca.arcflash.rps.common.RPSCommonUtil;
import com.ca.arcflash.rps.common.RPSConfiguration;
import com.ca.arcflash.rps.common.RPSD2DServerInfo;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.host.RegisterNodeInfo;
import com.ca.arcflash.rps.webservice.data.policy.ItemOperationResult;
import com.ca.arcflash.rps.webservice.data.policy.MspReplicationSettings;
import com.ca.arcflash.rps.webservice.data.policy.RPSBasicSettings;
import com.ca.arcflash.rps.webservice.data.policy.RPSDataStoreSettings;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.data.policy.RPSPreferenceSettings;
import com.ca.arcflash.rps.webservice.data.policy.RPSReplicationSettings;
import com.ca.arcflash.rps.webservice.data.policy.RPSSettings;
import com.ca.arcflash.rps.webservice.data.policy.RpsEmailAlertSettings;
import com.ca.arcflash.rps.webservice.data.replicatetoarcservecloud.ArcserveCloudReplicateConfiguration;
import com.ca.arcflash.rps.webservice.datastore.RPSDataStoreManager;
import com.ca.arcflash.rps.webservice.filecopy.RPSFileCopyUtil;
import com.ca.arcflash.rps.webservice.service.ArcserveCloudReplicationService;
import com.ca.arcflash.rps.webservice.service.RPSCommonService;
import com.ca.arcflash.rps.webservice.service.RPSFileArchiveService;
import com.ca.arcflash.rps.webservice.service.RPSFileCopyPurgeService;
import com.ca.arcflash.rps.webservice.service.RPSFileCopyService;
import com.ca.arcflash.rps.webservice.service.RPSFsCatalogService;
import com.ca.arcflash.rps.webservice.service.RPSMergeService;
import com.ca.arcflash.rps.webservice.service.RPSReplicationService;
import com.ca.arcflash.rps.webservice.service.RPSReplicationThrottleService;
import com.ca.arcflash.rps.webservice.util.RPSActivityLogUtil;
import com.ca.arcflash.rps.webservice.util.WebServiceMessages;
import com.ca.arcflash.service.ServiceContext;
import com.ca.arcflash.service.common.CommonUtils;
import com.ca.arcflash.service.common.WebServiceErrorMessages;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.service.jni.CommonNativeInstance;
import com.ca.arcflash.webservice.FlashServiceErrorCode;
import com.ca.arcflash.webservice.data.PeriodSchedule;
import com.ca.arcflash.webservice.data.archive2tape.ArchiveConfig;
import com.ca.arcflash.webservice.data.archive2tape.ArchiveSourceItem;
import com.ca.arcflash.webservice.data.archive2tape.ArchiveUtils;
import com.ca.arcflash.webservice.data.restore.BackupD2D;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import org.apache.log4j.Logger;

public class RPSPolicyManager 
{	
	private static final Logger logger = Logger.getLogger(RPSPolicyManager.class);
	/**
	 * Checks a policy inside saveRPSPolicy before anything is written; a ServiceException from it
	 * aborts the save.
	 */
	private RPSPolicyValidator rpsPolicyValidator = new RPSPolicyValidator();
	/**
	 * Created eagerly when the class loads, so the JAXB setup in the constructor runs once per
	 * class loader.
	 */
	private static final RPSPolicyManager instance = new RPSPolicyManager();
	
	/**
	 * Shared by getPolicyFileName, which builds file names, and by the summary filter, which
	 * matches it case-insensitively.
	 */
	private static final String RPSPolicyFilePrefix = "RPSPolicy_";
	/**
	 * Zero-length array used only as a monitor, so that the shared marshaller and unmarshaller
	 * never run on two threads at once; JAXB Marshaller and Unmarshaller instances are not
	 * thread-safe.
	 */
	private byte[] lock = new byte[0];
	/**
	 * Set once in the constructor; if JAXB setup fails, these three fields stay null.
	 */
	private JAXBContext jaxbContext;
	private Marshaller rpsPolicyMarshaller;
	private Unmarshaller rpsPolicyUnmashaller;
	/**
	 * 1048576 bytes equals 1024 x 1024. It is the least free space checkFreeSpace accepts in the
	 * policy folder before a save goes on.
	 */
	private static final long RESERVE_SIZE = 1048576;//1MB
	
	/**
	 * Protected so it can only be reached through getInstance or a subclass. A JAXBException is
	 * only logged, and the marshaller fields then stay null for the life of the instance.
	 */
	protected RPSPolicyManager(){
		try
		{
			jaxbContext = JAXBContext.newInstance(RPSPolicy.class);
			rpsPolicyMarshaller = jaxbContext.createMarshaller();
			rpsPolicyUnmashaller = jaxbContext.createUnmarshaller();
		} 
		catch (JAXBException e) 
		{
			logger.error("Failed to create RPS policy marshaller and unmarshaller\r\n" + e.getMessage());
			e.printStackTrace();
		}
	}
	
	public static RPSPolicyManager getInstance() {
		return instance;
	}
	
	/**
	 * Returns null when the policy cannot be read for any reason that getRPSPolicy reports as a
	 * ServiceException.
	 */
	public String getPolicyName(String policyId){
		RPSPolicy policy = null;
		try {
			policy = this.getRPSPolicy(policyId);
		} catch (ServiceException e) {
			logger.error(e.getMessage());
			return null;
		}
		// getRPSPolicy returns only policies that passed validatePolicy, so the name here is never
		// null or blank.
		return policy.getName();
	}
	
	/**
	 * unregister from rps of a proxy
	 */
	private void unRegisterProxyByRPSPolicy(RPSPolicy rpsPolicy){
		// Works on a best-effort basis. Every exception, including a null pointer when the policy
		// has no RPS settings, is logged and swallowed, so saving or deleting carries on after it.
		try{
			if(rpsPolicy!=null){
				RPSReplicationSettings settings = rpsPolicy.getRpsSettings().getRpsReplicationSettings();
				if(settings != null){
					RPSCommonFunction.getInstance().unRegisterProxy(settings);
				}
			}
		}catch(Exception e){
			logger.error(e.getMessage());
		}
	}
	
	public String saveRPSPolicy(RPSPolicy rpsPolicy) throws ServiceException 
	{
		logger.debug("Inside saveRPSPolicy... ");
		// Set to true once a policy file already exists under this id. It later picks an update or
		// a create of the throttle schedule, and also chooses the modify or the saved message.
		Boolean bIsModify = false;
		
		try{
			// Brings the secret fields of the incoming policy to plain form before validation and
			// writing; flushPolicyToDisk encrypts them again for the file. A failure here is only
			// logged.
			decryptPolicy(rpsPolicy);
		}
		catch(Throwable t){
			logger.error("saveRPSPolicy:: Failed to decrypt policy: ", t);
		}
		
		String policyPath = RPSConfiguration.getPolicyPath();
		logger.debug(String.format("saveRPSPolicy:: policy path = %s",policyPath));
		
		// mkdir creates only the last folder level, and its result is only logged; if the folder
		// still does not exist, checkFreeSpace reads zero free bytes and throws.
		File directory = new File(RPSConfiguration.getPolicyPath());
		if (!directory.exists()) 
		{
			boolean ret = directory.mkdir();
			logger.debug ("Create RPS policy directory: " + directory.getPath() + " result:" + ret);
		}
		// Runs before any proxy, job or file is touched, so a full disk leaves all existing state
		// untouched.
		checkFreeSpace(directory);
		
		RPSPolicy oldPolicy = null;
		
		try 
		{
			// getRPSPolicy throws when the file is missing, and also when the id is blank, because
			// the file name is then empty. A new policy therefore lands in the catch block with
			// oldPolicy still null.
			if ((oldPolicy = getRPSPolicy(rpsPolicy.getId())) != null)
			{
				bIsModify = true;
				// The proxy of the old policy is released here; SetProxyForPolicy below registers
				// the proxy of the new policy.
				unRegisterProxyByRPSPolicy(oldPolicy);
			}
		} 
		catch (Exception e) 
		{
			logger.debug(e.getMessage(), e);
			logger.info("Create new policy " + rpsPolicy.getId());
		}
		
		logger.debug ("Compare Archive to Tape");
		// Stamps a configuration time on the first archive-to-tape source item of the new policy
		// before it is validated and saved.
		compareArchiveTotape(oldPolicy, rpsPolicy);
		
		boolean isASBUAgentInstalled = false;
		// Any failure of the native query leaves the flag false, which later produces the "agent
		// not installed" warning if archive to tape is set up.
		try{
			isASBUAgentInstalled = RPSCommonService.getInstance().getRPSNativeFacade().isASBUAgentInstalled();
		}catch(Throwable e){
			logger.error(e.getMessage(), e);
		}
		RPSCommonFunction.getInstance().SetProxyForPolicy(rpsPolicy);
		RPSCommonUtil.removeHostFromCache(rpsPolicy);
		
		logger.debug ("Validate RPS Policy");
		try{
			// If validation fails, nothing has been written yet. The new proxy is unregistered,
			// and the old proxy is set again so the state matches the file still on disk.
			// oldPolicy is null for a new policy, and the exception is rethrown.
			rpsPolicyValidator.validateRPSPolicy(rpsPolicy);
		}catch(ServiceException e){
			logger.info("unregister proxy because validate policy failed");
			unRegisterProxyByRPSPolicy(rpsPolicy);
			RPSCommonFunction.getInstance().SetProxyForPolicy(oldPolicy);
			throw e;
		}
		
		// A fresh UUID is given only after validation passes, so the validator sees the blank id
		// of a new policy.
		if (StringUtil.isEmptyOrNull(rpsPolicy.getId())) 
		{
			rpsPolicy.setId(UUID.randomUUID().toString());		
			logger.debug ("new RPS policy ID created:" + rpsPolicy.getId());
		}
		
		try
		{
			logger.debug ("Check if Retention, Datastore, FileCopy is changed ");			
			// All three checks return false when oldPolicy is null, so the blocks below that
			// dereference oldPolicy run only when an older file existed.
			boolean bRetentionChange = isRetentionChange(rpsPolicy, oldPolicy);
			boolean bDataStoreChange = isDataStoreChange(rpsPolicy, oldPolicy);	
			boolean bFileCopyChange  = isFileCopyChange(rpsPolicy, oldPolicy, bDataStoreChange);
		
			logger.debug ("bRetentionChange: " + bRetentionChange + " bDataStoreChange: " + bDataStoreChange + " bFileCopyChange: " + bFileCopyChange);
			
			// Pending file copy jobs are queued under the old id; they are dropped when file copy
			// was switched off or when the old datastore still exists after a datastore change.
			if (bFileCopyChange)
				RPSFileCopyService.getInstance().deleteAllPendingJobs(oldPolicy.getId());
			
			if(bDataStoreChange)
			{				
				// getNodeByPolicy never returns null. Each node registered to the old policy has
				// its catalog queue for the old datastore name cleaned.
				List<BackupD2D> d2d = this.getNodeByPolicy(oldPolicy.getId());
				if(d2d!=null)
				{
					for(BackupD2D d:d2d)
					{
						RPSFsCatalogService.cleanCatalogQueue(d.getClientUUID(), oldPolicy.getRpsSettings().getRpsDataStoreSettings().getDataStoreName());
					}
				}
			}
			
			logger.debug ("Check FileCopy CatalogPath");
			// Both checks receive the old policy, which is null when the policy is new.
			RPSFileCopyService.getInstance().checkCatalogPath(oldPolicy, rpsPolicy);
			logger.debug ("Check FileArchive CatalogPath");
			RPSFileArchiveService.getInstance().checkCatalogPath(oldPolicy, rpsPolicy);
			
			// A JAXBException from writing the file is mapped below to the not-enough-space error
			// code.
			flushPolicyToDisk(rpsPolicy);
			
			// Runs after the file is written, and compares the nodes registered under this id with
			// the node list of the saved policy.
			refreshNodeListForPolicy(rpsPolicy);
			
			if (RPSReplicationService.getInstance().isMakekupJobScheduled(rpsPolicy.getId()))
			{
				String msg = WebServiceMessages.getResource("RPSPolicyModifyMakeupDelete",rpsPolicy.getName());					
				RPSActivityLogUtil.writeWarnALog(0L, MessageIDEnum.MsgID_rpspolicymodifymakeupdelete, msg);
			}	
			// Every job service is rescheduled only after the new file is on disk and the node
			// list has been refreshed.
			ArcserveCloudReplicationService.getInstance().scheduleJobByPolicyId(rpsPolicy.getId());
			RPSFileCopyService.getInstance().scheduleJobByPolicyId(rpsPolicy.getId());
			RPSFileCopyPurgeService.getInstance().scheduleJobByPolicyId(rpsPolicy.getId());
			RPSFileArchiveService.getInstance().scheduleJobByPolicyId(rpsPolicy.getId());
			RPSReplicationService.getInstance().scheduleJobByPolicyId(rpsPolicy.getId());
			RPSMergeService.getInstance().scheduleJobByPolicyId(rpsPolicy.getId());
			if(bRetentionChange){
				// A merge is tried at once only when retention counts changed, as decided by
				// isRetentionChange.
				RPSMergeService.getInstance().trySubmitAfterStart(rpsPolicy.getId());
			}
			if(bIsModify){
				RPSReplicationThrottleService.getInstance().updateAdvanceSchedule(rpsPolicy);
			}else{
				RPSReplicationThrottleService.getInstance().createAdvanceSchedule(rpsPolicy);
			}
			// The warning is written only when the agent is missing and archive to tape has both a
			// schedule and a source.
			if(!isASBUAgentInstalled && rpsPolicy.getArchiveTotape().getSchedule()!=null &&
			   rpsPolicy.getArchiveTotape().getSource()!=null){
				String message = WebServiceErrorMessages.getServiceError(FlashServiceErrorCode.ASBU_AGENT_NOT_INSTALLED, null) 
						+ "[" + ServiceContext.getInstance().getLocalMachineName() + "]";
				RPSActivityLogUtil.writeWarnALog(0L, MessageIDEnum.getEnumByServiceErrorCode(FlashServiceErrorCode.ASBU_AGENT_NOT_INSTALLED), message);
			}
			
			String msgKey = "RPSPolicySaved";
			MessageIDEnum msgIDEnum = MessageIDEnum.MsgID_rpspolicysaved;
			if ( bIsModify )
			{
				// The message key spelling must match the resource bundle entry as it stands.
				msgKey = "RPSPolicyMoidfy";
				msgIDEnum = MessageIDEnum.MsgID_rpspolicymoidfy;
			}		
			String msg = WebServiceMessages.getResource(msgKey, rpsPolicy.getName());
			RPSActivityLogUtil.writeInfoALog(0L, msgIDEnum, msg);
			logger.info(msg);
		}
		catch (JAXBException e) 
		{
			logger.error(e);
			throw RPSCommonUtil.processInternalException (FlashServiceErrorCode.RPS_POLICY_FailedToSavePolicyXMLNotEnoughSpace,null, e);
		}
		catch (Exception e) {
			logger.error(e);
			throw RPSCommonUtil.processInternalException (FlashServiceErrorCode.RPS_POLICY_FailedToSavePolicyXML,null, e);
		}
	    logger.debug("saveRPSPolicy exit.");
		// The returned id is either the id the caller passed in or the UUID generated above.
		return rpsPolicy.getId();
	}
	
	/**
	 * invoke this method after modify policy, then check the node list
	 * if a node is not in latest node list, then unregister the node from this policy
	 */
	private void refreshNodeListForPolicy(RPSPolicy policy) throws ServiceException{
		// A null node list leaves registrations untouched, while an empty non-null list
		// unregisters every node of the policy. Nodes are matched by exact, case-sensitive client
		// UUID. For example, with registered nodes A, B and C and a new list of A and C, only B is
		// unregistered.
		List<RegisterNodeInfo> newList = policy.getNodeInfos(); 
		if(newList==null){
			logger.debug("new list is null, don't unregister and register node");
			return;
		}
		List<RPSD2DServerInfo> oldList = RPSCommonFunction.getInstance().GetRPSRole().getD2DListByPolicy(policy.getId());
		List<RPSD2DServerInfo> removeList = new ArrayList<RPSD2DServerInfo>();
		for(RPSD2DServerInfo old: oldList){
			boolean isExist = false;
			for(RegisterNodeInfo info : newList){
				if(old.getClientUUID().equals(info.getClientUUID())){
					isExist = true;
					break;
				}
			}
			if(isExist == false){
				logger.info("Remove non-exist node : " + old.GetD2DName()
						+" uuid : "+old.getClientUUID());
				removeList.add(old);
			}
		}
		//unregister not included nodes
		RPSCommonFunction.getInstance().GetRPSRole().unRegisterD2DList(RPSCommonUtil.converServerNodeInfo2RegisterNodeInfo(removeList));
	}
	
	/**
	 * Returns true when the overall retention count differs. It also returns true when a day, week
	 * or month schedule that is enabled in the old policy has a different count. For example, if
	 * the old daily schedule is enabled with 7 and the new one has 14, the result is true. A
	 * schedule that is disabled in the old policy is never compared, even if the new policy
	 * enables it. Both policies must have an advance schedule with a period schedule.
	 */
	private boolean isRetentionChange(RPSPolicy newPolicy, RPSPolicy oldPolicy)
	{
		if (oldPolicy != null)
		{
			PeriodSchedule oldPeriodSchedule = oldPolicy.getAdvanceSchedule().getPeriodSchedule();
			PeriodSchedule newPeriodSchedule = newPolicy.getAdvanceSchedule().getPeriodSchedule();
			if ( oldPolicy.getRpsSettings().getRpsRetentionSettings().getRetentionCount() != newPolicy.getRpsSettings().getRpsRetentionSettings().getRetentionCount() )
				return true;
			else if ( oldPeriodSchedule.getDaySchedule().isEnabled() && oldPeriodSchedule.getDaySchedule().getRetentionCount() != newPeriodSchedule.getDaySchedule().getRetentionCount())
				return true;
			else if ( oldPeriodSchedule.getWeekSchedule().isEnabled() && oldPeriodSchedule.getWeekSchedule().getRetentionCount() != newPeriodSchedule.getWeekSchedule().getRetentionCount())
				return true;
			else if ( oldPeriodSchedule.getMonthSchedule().isEnabled() && oldPeriodSchedule.getMonthSchedule().getRetentionCount() != newPeriodSchedule.getMonthSchedule().getRetentionCount())
				return true;
		}
		return false;
	}
	
	/**
	 * Datastore names are compared ignoring case, so "DS1" and "ds1" count as no change. The
	 * result is false for a new policy.
	 */
	private boolean isDataStoreChange(RPSPolicy newPolicy, RPSPolicy oldPolicy)
	{		
		if (oldPolicy != null)
		{		
			if (!oldPolicy.getRpsSettings().getRpsDataStoreSettings().getDataStoreName().equalsIgnoreCase(newPolicy.getRpsSettings().getRpsDataStoreSettings().getDataStoreName()))
				return true;
		}
		return false;
	}

	/**
	 * Returns true when file copy after backup was on in the old policy and is off or missing in
	 * the new one. It also returns true when the datastore changed and the old datastore still
	 * returns at least one instance.
	 */
	private boolean isFileCopyChange(RPSPolicy newPolicy, RPSPolicy oldPolicy, boolean dataStoreChange)
	{
		if (oldPolicy == null)
			return false;
		
		boolean enabledInOldPolicy = oldPolicy != null && oldPolicy.getFileCopyConfiguration() != null && oldPolicy.getFileCopyConfiguration().isbArchiveAfterBackup();		
		boolean disabledInNewPolicy = newPolicy.getFileCopyConfiguration() == null || !newPolicy.getFileCopyConfiguration().isbArchiveAfterBackup();
				
		if ( enabledInOldPolicy && disabledInNewPolicy )
			return true;
		
		if (dataStoreChange)
		{	
			DataStoreSettingInfo[] dataStores = RPSDataStoreManager.getInstance().getDataStoreInstance(oldPolicy.getRpsSettings().getRpsDataStoreSettings().getDataStoreName());	
			if ( ( dataStores != null ) && (dataStores.length > 0) )
				return true;
		}
		return false;
	}	
	
	/**
	 * Reads the stored policy itself. Any read failure counts as "no old policy" and gives false.
	 * Only the top-level retention count is compared here, not the day, week or month counts.
	 */
	private boolean isDataStoreOrRetentionChange(RPSPolicy newPolicy)
	{
		RPSPolicy oldPolicy = null;
		
		try 
		{
			oldPolicy = getRPSPolicy(newPolicy.getId());
		} 
		catch (Exception e) 
		{
		}
		
		if (oldPolicy != null)
		{
			if ( (!oldPolicy.getRpsSettings().getRpsDataStoreSettings().getDataStoreName().equalsIgnoreCase(newPolicy.getRpsSettings().getRpsDataStoreSettings().getDataStoreName())) || 
				 (oldPolicy.getRpsSettings().getRpsRetentionSettings().getRetentionCount() != newPolicy.getRpsSettings().getRpsRetentionSettings().getRetentionCount()))
			{	
				return true;
			}
		}
		
		return false;
	}
	
	private static void compareArchiveTotape(RPSPolicy existPolicy,
			RPSPolicy newPolicy) {
		// A new policy has no stored archive config, so null goes on and the new source item
		// always gets the current time.
		ArchiveConfig existConfig = existPolicy != null ? existPolicy.getArchiveTotape() : null;
		ArchiveConfig newConfig = newPolicy.getArchiveTotape();
		
		compareArchiveTotape(existConfig, newConfig);
	}

	/**
	 * Only the first source item on each side is compared. The new item keeps the old configTime
	 * when the source is unchanged and the old time is nonzero; for example, an unchanged source
	 * with configTime 5000 keeps 5000. In all other cases it gets System.currentTimeMillis().
	 * newConfig is changed in place and returned; it must not be null.
	 */
	private static ArchiveConfig compareArchiveTotape(ArchiveConfig existConfig,
			ArchiveConfig newConfig) {

		ArchiveSourceItem original = null;
		if (existConfig != null
				&& existConfig.getSource() != null
				&& existConfig.getSource().getSourceItems() != null
				&& existConfig.getSource().getSourceItems().size() > 0)
		{
			original = existConfig.getSource().getSourceItems().get(0);
		}
		
		ArchiveSourceItem newOne = null;
		if ( newConfig.getSource() != null
				&& newConfig.getSource().getSourceItems() != null
				&& newConfig.getSource().getSourceItems().size() > 0)
		{
			newOne = newConfig.getSource().getSourceItems().get(0);
		}
		
		if ( newOne != null )
		{
			if ( ( !ArchiveUtils.isArchiveSourceChanged(original, newOne) ) && ( original != null ) && ( original.getConfigTime() != 0 ) )
			{
				newOne.setConfigTime(original.getConfigTime());
			}
			else
			{
				newOne.setConfigTime(System.currentTimeMillis());
			}
		}
		
		return newConfig;
	}

	/**
	 * Flush policy to disk
	 * 
	 * @param policy
	 * @throws JAXBException
	 */
	private void flushPolicyToDisk(RPSPolicy policy) throws JAXBException {
		// getPolicyFileName returns an empty string when the id would place the file outside the
		// policy folder.
		String fileName = getPolicyFileName(policy.getId());
		File policyFile = new File (fileName);
		
		logger.info("RPS Policy File name: " + fileName);
		
		//Encrypt the password before saving the policy file
		encryptPolicy(policy);
		
		synchronized (lock) {
			// The file is written while holding the same lock the readers take, so a read never
			// overlaps with a write through the shared JAXB objects.
			rpsPolicyMarshaller.marshal(policy, policyFile);
		}

		logger.info("Save Policy file if exists");
		// The existence check is only logged and does not change the outcome.
		if (policyFile.exists()) {
			logger.info("RPS policy file saved. file name = " + fileName);
		} else {
			logger.info("RPS policy file not saved. file name = " + fileName);
		}
		
		//Revert back the encrypted password to decrypted as policy object is cached in method
		decryptPolicy(policy);
	}
	/**
	 * File.getFreeSpace returns 0 for a path that does not exist, so a missing folder also fails
	 * this check.
	 */
	private void checkFreeSpace(File file) throws ServiceException{
		if(file.getFreeSpace() < RESERVE_SIZE){
			logger.debug("disk size is less than 1MB");
			throw new ServiceException(FlashServiceErrorCode.RPS_POLICY_FailedToSavePolicyXMLNotEnoughSpace);
		}
	}
	/**
	 * Delete RPS policy
	 * 
	 * @param policyIdList
	 * @return
	 */
	public List<ItemOperationResult> deleteRPSPolicies(List<String> policyIdList) throws ServiceException 
	{		
		// A null or empty list is rejected as a whole; otherwise each id gets exactly one result,
		// in input order.
		if(policyIdList == null || policyIdList.size() == 0) throw RPSCommonUtil.processInternalException(FlashServiceErrorCode.RPS_POLICY_INVALID_PARAMETER, null, null);
		
		List<ItemOperationResult> listResult = new ArrayList<ItemOperationResult>();
		
		if (policyIdList != null) 
		{
			for (int i = 0; i < policyIdList.size(); i++) 
			{
				String rpsPolicyId = policyIdList.get(i);
				ItemOperationResult result = new ItemOperationResult();
				result.setItemId(rpsPolicyId);
				listResult.add(result);
				
				// Result codes: 0 means deleted, -1 means the file could not be deleted or an
				// exception was thrown, -2 means no file exists for the id, and -3 means the id is
				// blank.
				if (rpsPolicyId == null || rpsPolicyId.trim().isEmpty()) {
					result.setResultCode(-3);
				} else {
					try {						
						File policyFile = new File(getPolicyFileName(rpsPolicyId));
						
						if(policyFile.exists())
						{							
							// The policy is read before the file is deleted because its proxy
							// settings and name are needed afterwards. If that read throws, the
							// result is -1 and the file stays, but its pending file copy jobs are
							// already gone.
							RPSFileCopyService.getInstance().deleteAllPendingJobs(rpsPolicyId);	
							RPSPolicy policy = this.getRPSPolicy(rpsPolicyId);
							if (policyFile.delete())
							{	
								// Jobs and history are removed only after the file was actually
								// deleted. A duplicate id in the same list therefore finds no file
								// the second time and gets -2.
								RPSReplicationThrottleService.getInstance().removeJobByPolicyId(rpsPolicyId);
								RPSReplicationService.getInstance().removeJobByPolicyId(rpsPolicyId);
								RPSMergeService.getInstance().removeJobByPolicyId(rpsPolicyId);
								RPSFileCopyService.getInstance().removeJobByPolicyId(rpsPolicyId);
								RPSFileArchiveService.getInstance().removeJobByPolicyId(rpsPolicyId);
								RPSFileCopyPurgeService.getInstance().removeJobByPolicyId(rpsPolicyId);
															
								RPSCommonService.purgeHistoryforPolicy(rpsPolicyId);

								unRegisterProxyByRPSPolicy(policy);
								
								result.setResultCode(0);								
								logger.info("RPS policy deleted. id= " + result.getItemId());
								
								String msg = WebServiceMessages.getResource("RPSPolicyDelete",policy.getName());		
								RPSActivityLogUtil.writeInfoALog(0L, MessageIDEnum.MsgID_rpspolicydelete, msg);
								logger.info(msg);
							} else {
								result.setResultCode(-1);
								logger.error("Failed to delete RPS policy. id=" + result.getItemId());
							}
						}
						else
						{
							result.setResultCode(-2);
							logger.error("Policy file doesn't exist to delete. id=" + result.getItemId());
						}						
					}catch (Exception e) {
						result.setResultCode(-1);
						logger.error("Failed to delete RPS policy. id=" + result.getItemId() + e.getMessage());
					}					
				}
			}
		}
		return listResult;
	}

	// Get RPS policy array by policy id
	public RPSPolicy[] getRPSPolicyArray(String policyId) throws ServiceException{
		// Refused outright on a machine that is not an RPS server.
		if(!CommonUtils.isRPSServer()){
			throw RPSCommonUtil.processInternalException(FlashServiceErrorCode.RPS_COMMON_NOT_RPS_SERVER, null, null);
		}
		//get all the summaries
		if (StringUtil.isEmptyOrNull(policyId)) 
		{
			List<RPSPolicy> policyList = this.getRPSPolicySummaries();
			if (policyList != null) 
				return policyList.toArray(new RPSPolicy[0]);
			return new RPSPolicy[0];
		}
		
		// getRPSPolicy either returns a validated policy or throws, so a non-blank id yields a
		// one-element array or an exception.
		RPSPolicy policy = getRPSPolicy(policyId);
		RPSPolicy[] policys = null;
		if(policy != null){
			policys = new RPSPolicy[1];
			policys[0] = policy;
		}
		return policys;
	}
	
	/**
	 * Get RPS policy by policy Id
	 * 
	 * @param policyId
	 * @return
	 */
	public RPSPolicy getRPSPolicy(String policyId) throws ServiceException 
	{	
		// A blank id is only logged; it then gives an empty file name, which never exists, so the
		// method throws the file-does-not-exist error below.
		if (policyId == null || policyId.trim().isEmpty()) 
		{			
			String error = "Invalid RPS policy Id to get. id=" + policyId;
			logger.error(error);			
		}
		
		File policyFile = new File( getPolicyFileName(policyId));		
		if (!policyFile.exists() ) 
		{
			// The error argument is the computed file name, which is empty for a blank id or for
			// an id rejected by the folder check.
			throw RPSCommonUtil.processInternalException(FlashServiceErrorCode.RPS_POLICY_PolicyFileDoesNotExist,	new Object[]{ getPolicyFileName(policyId)}, null);
		}
		
		RPSPolicy rpsPolicy = null;			
		
		try 
		{
			synchronized (lock) 
			{
				// Fields come back exactly as they are in the file; this method does not call
				// decryptPolicy.
				rpsPolicy = (RPSPolicy) rpsPolicyUnmashaller.unmarshal(new File( getPolicyFileName(policyId)));
			}
		}
		catch (JAXBException e) 
		{
			// Parse errors and any other failure, including one from an unmarshaller left null by
			// the constructor, are all reported as invalid policy XML.
			throw RPSCommonUtil.processInternalException(FlashServiceErrorCode.RPS_POLICY_INVALID_POLICY_XML,	null, e);
		}
		catch (Exception e) 
		{
			throw RPSCommonUtil.processInternalException(FlashServiceErrorCode.RPS_POLICY_INVALID_POLICY_XML,
			null, e);
		}

		// A file that parses but has a null or blank name is reported as invalid XML, with the
		// policy id as the argument.
		if (!validatePolicy(rpsPolicy)) 
		{
			throw RPSCommonUtil.processInternalException(FlashServiceErrorCode.RPS_POLICY_INVALID_POLICY_XML,	
			new Object[] { policyId }, null);
		}

		return rpsPolicy;
	}

	/**
	 * get datastore for the policy specified by policy uuid
	 * @param policyID
	 * @return
	 */
	public DataStoreSettingInfo getDataStore4Policy(String policyID) {
		logger.debug("Get datastore of policy " + policyID);
		// Returns null instead of throwing: for a null id, a missing or unreadable policy, or a
		// datastore with no instance.
		if (policyID == null) {
			logger.error("Passed in policy uuid is null, return");
			return null;
		}
		try {
			RPSPolicy policy = getRPSPolicy(policyID);
			if (policy == null) {
				logger.error("No policy found for " + policyID);
				return null;
			}

			RPSDataStoreSettings datastore = policy.getRpsSettings().getRpsDataStoreSettings();
			DataStoreSettingInfo[] ds = RPSDataStoreManager.getInstance().
			getDataStoreInstance(datastore.getDataStoreName());

			if (logger.isDebugEnabled()) {
				logger.debug("Found datastore " + datastore + " for " + policyID);
			}
			// Only the first instance the datastore manager returns is used.
			return (ds != null) && (ds.length > 0) ? ds[0] : null;
		} catch(Exception e) {
			logger.error("Failed to get policy for " + policyID);
			return null;
		}
	}

	/**
	 * Get the list of valid RPS policies read from the policy files
	 * 
	 * @return
	 */
	public List<RPSPolicy> getRPSPolicySummaries() throws ServiceException 
	{
		// Returns null when the folder could not be listed, for example because it is missing.
		// Otherwise it returns a list, which may be empty, holding only the files that parse and
		// pass validatePolicy.
		List<RPSPolicy> rpsPolicyList = null;
		File[] rpsPolicyFiles = null;

		try 
		{
			File rpsPolicyPath = new File( RPSConfiguration
					.getPolicyPath());
			rpsPolicyFiles = rpsPolicyPath
					.listFiles(new FilenameFilter() {
						@Override
						public boolean accept(File dir, String name) 
						{
							boolean result = false;
							String tempName = name.toUpperCase();
							// Matching ignores case, so "rpspolicy_abc.XML" is accepted as well as
							// "RPSPolicy_abc.xml".
							if ( tempName.startsWith( RPSPolicyFilePrefix.toUpperCase()) && tempName.endsWith(".XML")) 
							{
								result = true;
							}
							return result;
						}
					});
		} 
		catch (Exception e) 
		{
			logger.error("Failed to get RPS policy files list.\r\n" + e.getMessage());
		}

		if (rpsPolicyFiles != null ) 
		{
			logger.debug("RPS policy files number = " + rpsPolicyFiles.length);
			rpsPolicyList = new ArrayList<RPSPolicy>();
			for (int i=0; i< rpsPolicyFiles.length; i++) 
			{
				try
				{
					
					RPSPolicy rpsPolicy = null;
					// Each file is parsed under the shared lock, one file at a time.
					synchronized (lock) 
					{
						rpsPolicy = (RPSPolicy) rpsPolicyUnmashaller.unmarshal(rpsPolicyFiles[i]);
					}

					// A file that is unreadable or has no name is logged and skipped, so one bad
					// file does not hide the other policies.
					if (validatePolicy(rpsPolicy)) 
					{
						rpsPolicyList.add(rpsPolicy);					
					} 
					else 
					{
						logger.error("Failed to read RPS policy. file=" + rpsPolicyFiles[i].getName());
					}
				}
				catch (JAXBException e)
				{
					logger.error("Failed to read RPS policy. file=" + rpsPolicyFiles[i].getName() + "\r\n" + e.getMessage());
				}
				catch (Exception e)
				{
					logger.error("Failed to read RPS policy. file=" + rpsPolicyFiles[i].getName() + "\r\n" + e.getMessage());
				}
			}
		}
		return rpsPolicyList;
	}
	
	/**
	 * A policy is accepted only when it exists and has a name that is not blank; for example, a
	 * name of "  " fails.
	 */
	protected boolean validatePolicy(RPSPolicy rpsPolicy) {
		if (rpsPolicy == null) {
			return false;
		}else if (rpsPolicy.getName() == null || rpsPolicy.getName().trim().isEmpty()) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Returns an empty string for a blank id and for any id whose file would not sit directly in
	 * the policy folder. For example, a policy path of "/policies/" and id "abc" give
	 * "/policies/RPSPolicy_abc.xml".
	 */
	protected String getPolicyFileName(String policyId)
	{
		String fileName = "";
		
		if (!(policyId == null || policyId.trim().isEmpty())) 
		{
			// The policy path is joined without adding a separator; isInPolicyFolder builds its
			// reference path the same way, so both agree on which folder is meant.
			fileName = RPSConfiguration.getPolicyPath() +
				RPSPolicyManager.RPSPolicyFilePrefix + 
					policyId +	".xml";
			if (!isInPolicyFolder(fileName))
			{
				logger.error("Invalid RPS policy Id. id=" + policyId);
				fileName = "";
			}
		}
		
		return fileName;
	}
	
	private static boolean isInPolicyFolder(String fileName)
	{
		try
		{
			// Compares the canonical parent folder of a reference file name with that of the real
			// file name. An id such as "../x" or "a/b" moves the parent folder and is rejected,
			// and an IOException also counts as outside.
			File expectedDir = new File(RPSConfiguration.getPolicyPath() + RPSPolicyFilePrefix + ".xml").getCanonicalFile().getParentFile();
			File actualDir = new File(fileName).getCanonicalFile().getParentFile();
			return expectedDir != null && expectedDir.equals(actualDir);
		}
		catch (IOException e)
		{
			return false;
		}
	}
	
	@Deprecated
	protected RPSPolicy clonePolicy(RPSPolicy policy) {
		RPSPolicy result = null;
		if(policy != null){
			result = new RPSPolicy();
			result.setId(policy.getId());
			result.setName(policy.getName());
			//clone settings
			if(policy.getRpsSettings() != null){
				RPSSettings rpsSettings = new RPSSettings();
				result.setRpsSettings(rpsSettings);
				
				//clone basic settings
				if(policy.getRpsSettings().getRpsBasicSettings() != null){
					RPSBasicSettings rpsBasicSettings = new RPSBasicSettings();
					rpsSettings.setRpsBasicSettings(rpsBasicSettings);
					
					rpsBasicSettings.setStorageUsageUpperLimit(policy.getRpsSettings().getRpsBasicSettings().getStorageUsageUpperLimit());
					rpsBasicSettings.setEnableCatalogGenerating(policy.getRpsSettings().getRpsBasicSettings().isEnableCatalogGenerating());
					rpsBasicSettings.setMaxIncrementalSessions(policy.getRpsSettings().getRpsBasicSettings().getMaxIncrementalSessions());
					rpsBasicSettings.setMaxIncrementalSessionsUnit(policy.getRpsSettings().getRpsBasicSettings().getMaxIncrementalSessionsUnit());
					rpsBasicSettings.setMaxSyntheticalAndFullSessions(policy.getRpsSettings().getRpsBasicSettings().getMaxSyntheticalAndFullSessions());
					
					rpsBasicSettings.setMergeStartType(policy.getRpsSettings().getRpsBasicSettings().getMergeStartType());
					rpsBasicSettings.setMergeStartTime(policy.getRpsSettings().getRpsBasicSettings().getMergeStartTime());
					rpsBasicSettings.setMergeStartDayOfWeek(policy.getRpsSettings().getRpsBasicSettings().getMergeStartDayOfWeek());
					
					rpsBasicSettings.setMergeStopType(policy.getRpsSettings().getRpsBasicSettings().getMergeStopType());
					rpsBasicSettings.setMergeStopTime(policy.getRpsSettings().getRpsBasicSettings().getMergeStopTime());
					rpsBasicSettings.setMergeStopDayOfWeek(policy.getRpsSettings().getRpsBasicSettings().getMergeStopDayOfWeek());
				}
				
				//clone dedup settings
				if(policy.getRpsSettings().getRpsDataStoreSettings().getDataStoreName() != null){
					RPSDataStoreSettings rpsDedupSettings = new RPSDataStoreSettings();
					rpsSettings.setRpsDataStoreSettings(rpsDedupSettings);
					
					rpsDedupSettings.setDataStoreId(policy.getRpsSettings().getRpsDataStoreSettings().getDataStoreId());
					rpsDedupSettings.setDataStoreName(policy.getRpsSettings().getRpsDataStoreSettings().getDataStoreName());
					rpsDedupSettings.getDedupSettings().setDedupStore(policy.getRpsSettings().getRpsDataStoreSettings().getDedupSettings().getDedupStore());
				}
				
				//clone replication settings
				if(policy.getRpsSettings().getRpsReplicationSettings() != null){
					RPSReplicationSettings rpsReplicationSettings = new RPSReplicationSettings();
					rpsSettings.setRpsReplicationSettings(rpsReplicationSettings);
					
					rpsReplicationSettings.setBandwidthThrotting(policy.getRpsSettings().getRpsReplicationSettings().getBandwidthThrotting());
					rpsReplicationSettings.setCompress(policy.getRpsSettings().getRpsReplicationSettings().getCompress());
					rpsReplicationSettings.setEncryption(policy.getRpsSettings().getRpsReplicationSettings().getEncryption());
					rpsReplicationSettings.setReplicationStartTime(policy.getRpsSettings().getRpsReplicationSettings().getReplicationStartTime());
					rpsReplicationSettings.setHostName(policy.getRpsSettings().getRpsReplicationSettings().getHostName());
					rpsReplicationSettings.setPort(policy.getRpsSettings().getRpsReplicationSettings().getPort());
					rpsReplicationSettings.setStreamNumber(policy.getRpsSettings().getRpsReplicationSettings().getStreamNumber());
					rpsReplicationSettings.setTransportMode(policy.getRpsSettings().getRpsReplicationSettings().getTransportMode());
					rpsReplicationSettings.setTransportPort(policy.getRpsSettings().getRpsReplicationSettings().getTransportPort());
					rpsReplicationSettings.setUserName(policy.getRpsSettings().getRpsReplicationSettings().getUserName());
					rpsReplicationSettings.setPassword(policy.getRpsSettings().getRpsReplicationSettings().getPassword());
					rpsReplicationSettings.setBandwidthType(policy.getRpsSettings().getRpsReplicationSettings().getBandwidthType());
					rpsReplicationSettings.setBandwidthThrotting(policy.getRpsSettings().getRpsReplicationSettings().getBandwidthThrotting());
					rpsReplicationSettings.setReplicationStartDayOfWeek(policy.getRpsSettings().getRpsReplicationSettings().getReplicationStartDayOfWeek());
					rpsReplicationSettings.setReplicationStartLoop(policy.getRpsSettings().getRpsReplicationSettings().getReplicationStartLoop());
					rpsReplicationSettings.setReplicationStartTime(policy.getRpsSettings().getRpsReplicationSettings().getReplicationStartTime());
					rpsReplicationSettings.setReplicationStartType(policy.getRpsSettings().getRpsReplicationSettings().getReplicationStartType());
					rpsReplicationSettings.setEnableReplication(policy.getRpsSettings().getRpsReplicationSettings().isEnableReplication());
					rpsReplicationSettings.setProtocol(policy.getRpsSettings().getRpsReplicationSettings().getProtocol());
					rpsReplicationSettings.setMakeupRetryStart(policy.getRpsSettings().getRpsReplicationSettings().getMakeupRetryStart());
					rpsReplicationSettings.setMakeupRetryTimes(policy.getRpsSettings().getRpsReplicationSettings().getMakeupRetryTimes());
					rpsReplicationSettings.getReplicationPolicySettings().setName(policy.getRpsSettings().getRpsReplicationSettings().getReplicationPolicySettings().getName());
					rpsReplicationSettings.getReplicationPolicySettings().setUuid(policy.getRpsSettings().getRpsReplicationSettings().getReplicationPolicySettings().getUuid());
					rpsReplicationSettings.setEnableRPSRetrieval(policy.getRpsSettings().getRpsReplicationSettings().isEnableRPSRetrieval());
				}
				
				
				//clone email settings
				if(policy.getRpsSettings().getRpsEmailAlertSettings() != null){
					RpsEmailAlertSettings email = new RpsEmailAlertSettings();
					rpsSettings.setRpsEmailAlertSettings(email);
					RpsEmailAlertSettings emailAlerts = policy.getRpsSettings().getRpsEmailAlertSettings();
					email.setEnableSettings(emailAlerts.isEnableSettings());
					// Email details are copied only when the settings are enabled; otherwise only
					// the enable flag is carried over.
					if(emailAlerts.isEnableSettings()){
						email.setCpuThreshold(emailAlerts.getCpuThreshold());
						email.setMemoryThreshold(emailAlerts.getMemoryThreshold());
						email.setDiskThreshold(emailAlerts.getDiskThreshold());
						email.setNetworkThreshold(emailAlerts.getNetworkThreshold());
						email.setContent(emailAlerts.getContent());
						email.setEnableEmail(emailAlerts.isEnableEmail());
						email.setEnableEmailOnSuccess(emailAlerts.isEnableEmailOnSuccess());
						email.setEnableSpaceNotification(emailAlerts.isEnableSpaceNotification());
						email.setSpaceMeasureNum(emailAlerts.getSpaceMeasureNum());
						email.setSpaceMeasureUnit(emailAlerts.getSpaceMeasureUnit()!=null?emailAlerts.getSpaceMeasureUnit():"");
						email.setEnableDataStoreSpaceNotification(emailAlerts.isEnableDataStoreSpaceNotification());
						email.setDataStoreSpaceMeasureNum(emailAlerts.getDataStoreSpaceMeasureNum());
						email.setDataStoreSpaceMeasureUnit(emailAlerts.getDataStoreSpaceMeasureUnit());
						email.setEnableEmailOnMissedJob(emailAlerts.isEnableEmailOnMissedJob());
						email.setEnableProxy(emailAlerts.isEnableProxy());
						email.setEnableHTMLFormat(emailAlerts.isEnableHTMLFormat());
						
						email.setFromAddress(emailAlerts.getFromAddress());
						email.setProxyAddress(emailAlerts.getProxyAddress());
						email.setProxyPassword(emailAlerts.getProxyPassword());
						email.setProxyPort(emailAlerts.getProxyPort());
						email.setProxyUsername(emailAlerts.getProxyUsername());
						email.setSubject(emailAlerts.getSubject());
						email.setUrl(emailAlerts.getUrl());
						email.setMailServiceName(emailAlerts.getMailServiceName());		
						email.setMailPassword(emailAlerts.getMailPassword());
						email.setSmtpPort(emailAlerts.getSmtpPort());
						email.setEnableSsl(emailAlerts.isEnableSsl());
						email.setEnableTls(emailAlerts.isEnableTls());
						
						email.setMailUser(emailAlerts.getMailUser());
						email.setMailAuth(emailAlerts.isMailAuth());
						email.setProxyAuth(emailAlerts.isProxyAuth());						
						email.setSmtp(emailAlerts.getSmtp());
						
						if (emailAlerts.getRecipients() != null) {
							String[] rec = new String[emailAlerts.getRecipients().size()];
							for (int i = 0; i < emailAlerts.getRecipients().size(); i++) {
								rec[i] = emailAlerts.getRecipients().get(i);
							}
							// Arrays.asList gives a fixed-size list, so adding or removing
							// recipients on the copy throws UnsupportedOperationException.
							List<String> recipients = Arrays.asList(rec);
							email.setRecipients(recipients);
						}
						else {
							email.setRecipients(new ArrayList<String>());
						}
					}
				}
			}
			
			if ( policy.getRpsPreferenceSettings() != null ) {
				// A fresh, empty preference object is created; none of its values are copied from
				// the source.
				RPSPreferenceSettings rpsPreferenceSettings = new RPSPreferenceSettings();
				result.setRpsPreferenceSettings(rpsPreferenceSettings);
			}
		}
		
		return result;
	}
	
	/**
	 * Use CommonNative encrypt function to encrypt the passwords in the
	 * replication settings.
	 * 
	 * @param policy
	 */
	protected void encryptPolicy(RPSPolicy policy) {
		// Replaces each secret field in place with the value returned by the native encrypt call.
		// Conditions differ by field. The replication password is encrypted whenever it is
		// non-null. The proxy password is encrypted only when the proxy is enabled and the
		// password is non-empty. The MSP server and MSP proxy passwords are encrypted whenever
		// their objects exist. The email and cloud secrets are encrypted only when non-empty.
		// flushPolicyToDisk pairs this call with decryptPolicy around the write.
		if (policy != null) {
			logger.info("Encrypt RPS policy ");
			if (policy.getRpsSettings() != null) {
				RPSReplicationSettings replicationSetting = policy
						.getRpsSettings().getRpsReplicationSettings();
				if (replicationSetting != null) {
					if (replicationSetting.getPassword() != null) {
						replicationSetting.setPassword(CommonNativeInstance
								.getICommonNative().encrypt(replicationSetting
										.getPassword()));
					}
					if ( replicationSetting.isEnableProxy() &&
							!StringUtil.isEmptyOrNull(replicationSetting.getProxyPassword()) ) {
						replicationSetting
								.setProxyPassword
								(CommonNativeInstance.getICommonNative().encrypt(
												replicationSetting.
												getProxyPassword()));
					}

					if (replicationSetting.getMspReplicationSettings() != null) {
						MspReplicationSettings mspSetting = replicationSetting
								.getMspReplicationSettings();
						if (mspSetting.getMspServer() != null) {
							mspSetting.getMspServer().setPassword(
									CommonNativeInstance.getICommonNative()
											.encrypt(
													mspSetting.getMspServer()
															.getPassword()));
						}
						if (mspSetting.getMspReplicationHttpProxy() != null) {
							mspSetting.getMspReplicationHttpProxy()
									.setProxyPassword(
											CommonNativeInstance
													.getICommonNative()
													.encrypt(
															mspSetting
																	.getMspReplicationHttpProxy()
																	.getProxyPassword()));
						}
					}
				}

				RpsEmailAlertSettings emailAlertSetting = policy
						.getRpsSettings().getRpsEmailAlertSettings();
				if (emailAlertSetting != null) {						
					if (!StringUtil.isEmptyOrNull(emailAlertSetting
							.getMailPassword())) {
						emailAlertSetting.setMailPassword(CommonNativeInstance
								.getICommonNative().encrypt(
										emailAlertSetting.getMailPassword()));
					}				
					if (!StringUtil.isEmptyOrNull(emailAlertSetting
							.getProxyPassword())) {
						emailAlertSetting.setProxyPassword(CommonNativeInstance
								.getICommonNative().encrypt(
										emailAlertSetting.getProxyPassword()));
					}
					//Encrypt the access token
					if (!StringUtil.isEmptyOrNull(emailAlertSetting.getClient_secret()))
					{
						// The client secret, access token and token cache of the email settings
						// are stored encrypted like the passwords.
						emailAlertSetting.setClient_secret(CommonNativeInstance.getICommonNative().encrypt(emailAlertSetting.getClient_secret()));
					}
					if (!StringUtil.isEmptyOrNull(emailAlertSetting.getAccess_token()))
					{
						emailAlertSetting.setAccess_token(CommonNativeInstance.getICommonNative().encrypt(emailAlertSetting.getAccess_token()));
					}
					if (!StringUtil.isEmptyOrNull(emailAlertSetting.getToken_cache()))
					{
						emailAlertSetting.setToken_cache(CommonNativeInstance.getICommonNative().encrypt(emailAlertSetting.getToken_cache()));
					}	
				}
			}

			// Encrypt RPS Asbu settings
			if (policy.getFileArchiveConfiguration() != null) {
				// File archive and file copy configurations are encrypted through the shared file
				// copy helper, with its own rules.
				RPSFileCopyUtil.commonEncrypt(policy.getFileArchiveConfiguration());
			}
			if (policy.getFileCopyConfiguration() != null) {
				RPSFileCopyUtil.commonEncrypt(policy.getFileCopyConfiguration());
			}
			
			// Encrypt Arcserve cloud settings
			if (policy.getArcserveCloudConfiguration() != null) {
				// The cloud info and email settings of the cloud configuration are dereferenced
				// here without a null check.
				ArcserveCloudReplicateConfiguration config = policy
						.getArcserveCloudConfiguration();
				if (!StringUtil.isEmptyOrNull(config.getCloudInfo()
						.getcloudVendorPassword())) {
					config.getCloudInfo().setcloudVendorPassword(
							CommonNativeInstance.getICommonNative().encrypt(
									config.getCloudInfo()
											.getcloudVendorPassword()));
				}
				if (!StringUtil.isEmptyOrNull(config.getCloudInfo()
						.getcloudProxyPassword())) {
					config.getCloudInfo().setcloudProxyPassword(
							CommonNativeInstance.getICommonNative().encrypt(
									config.getCloudInfo()
											.getcloudProxyPassword()));
				}
				if (!StringUtil.isEmptyOrNull(config.getCloudInfo()
						.getEncryptionPassword())) {
					config.getCloudInfo().setEncryptionPassword(
							CommonNativeInstance.getICommonNative().encrypt(
									config.getCloudInfo()
											.getEncryptionPassword()));
				}				
				if (!StringUtil.isEmptyOrNull(config.getEmailSettings()
						.getMailPassword())) {
					config.getEmailSettings().setMailPassword(
							CommonNativeInstance.getICommonNative().encrypt(
									config.getEmailSettings()
											.getMailPassword()));
				}
				if (!StringUtil.isEmptyOrNull(config.getEmailSettings()
						.getMailPasswordInternal())) {
					config.getEmailSettings().setMailPasswordInternal(
							CommonNativeInstance.getICommonNative().encrypt(
									config.getEmailSettings()
											.getMailPasswordInternal()));
				}
			}
			
			logger.info("Encrypt RPS policy complete");
		}
	}

	/**
	 * Use CommonNative decrypt function to decrypt the passwords in the
	 * replication settings.
	 * 
	 * @param policy
	 */
	public static void decryptPolicy(RPSPolicy policy) {
		// Static and public, so other code can decrypt a policy without the instance. Unlike
		// encryptPolicy, every field here is decrypted only when it is non-empty, and the cloud
		// email settings are null-checked.
		if (policy != null) {
			if (policy.getRpsSettings() != null) {
				if (policy.getRpsSettings().getRpsReplicationSettings() != null) {
					RPSReplicationSettings rpsSetting = policy.getRpsSettings()
							.getRpsReplicationSettings();

					// password is not empty, then decrypt it: encryptPolicy
					// encrypts it whether replication is enabled or not.
					if (!StringUtil.isEmptyOrNull(rpsSetting
									.getPassword())) {
						rpsSetting.setPassword(CommonNativeInstance
								.getICommonNative().decrypt(
										rpsSetting.getPassword()));
					}
					// The proxy password is decrypted only when the proxy is enabled, which
					// matches the condition encryptPolicy uses for it.
					if ( rpsSetting.isEnableProxy() &&
							!StringUtil.isEmptyOrNull(rpsSetting.getProxyPassword()) ) {
						rpsSetting.setProxyPassword
								(CommonNativeInstance.getICommonNative().decrypt(
										rpsSetting.getProxyPassword()));
					}

					if (rpsSetting.getMspReplicationSettings() != null) {
						MspReplicationSettings mspSetting = rpsSetting
								.getMspReplicationSettings();
						if (mspSetting.getMspServer() != null
								&& !StringUtil.isEmptyOrNull(mspSetting
										.getMspServer().getPassword())) {
							mspSetting.getMspServer().setPassword(
									CommonNativeInstance.getICommonNative()
											.decrypt(
													mspSetting.getMspServer()
															.getPassword()));
						}
						if (mspSetting.getMspReplicationHttpProxy() != null
								&& !StringUtil.isEmptyOrNull(mspSetting
										.getMspReplicationHttpProxy()
										.getProxyPassword())) {
							mspSetting
									.getMspReplicationHttpProxy()
									.setProxyPassword(
											CommonNativeInstance
													.getICommonNative()
													.decrypt(
															mspSetting
																	.getMspReplicationHttpProxy()
																	.getProxyPassword()));
						}
					}

				}

				if (policy.getRpsSettings().getRpsEmailAlertSettings() != null) {
					if (!StringUtil.isEmptyOrNull(policy.getRpsSettings()
							.getRpsEmailAlertSettings().getMailPassword())) {
						policy.getRpsSettings()
								.getRpsEmailAlertSettings()
								.setMailPassword(
										CommonNativeInstance
												.getICommonNative()
												.decrypt(
														policy.getRpsSettings()
																.getRpsEmailAlertSettings()
																.getMailPassword()));
					}
					if (!StringUtil.isEmptyOrNull(policy.getRpsSettings()
							.getRpsEmailAlertSettings().getProxyPassword())) {
						policy.getRpsSettings()
								.getRpsEmailAlertSettings()
								.setProxyPassword(
										CommonNativeInstance
												.getICommonNative()
												.decrypt(
														policy.getRpsSettings()
																.getRpsEmailAlertSettings()
																.getProxyPassword()));
					}
					logger.info("Decrypt Email settings parameters ");
					//Convert access token
					if (!StringUtil.isEmptyOrNull(policy.getRpsSettings().getRpsEmailAlertSettings().getClient_secret()))
					{
						policy.getRpsSettings().getRpsEmailAlertSettings().setClient_secret(CommonNativeInstance.getICommonNative().decrypt(policy.getRpsSettings().getRpsEmailAlertSettings().getClient_secret()));
					}
					if (!StringUtil.isEmptyOrNull(policy.getRpsSettings().getRpsEmailAlertSettings().getAccess_token()))
					{
						policy.getRpsSettings().getRpsEmailAlertSettings().setAccess_token(CommonNativeInstance.getICommonNative().decrypt(policy.getRpsSettings().getRpsEmailAlertSettings().getAccess_token()));
					}
					if (!StringUtil.isEmptyOrNull(policy.getRpsSettings().getRpsEmailAlertSettings().getToken_cache()))
					{
						policy.getRpsSettings().getRpsEmailAlertSettings().setToken_cache(CommonNativeInstance.getICommonNative().decrypt(policy.getRpsSettings().getRpsEmailAlertSettings().getToken_cache()));
					}
				}
			}

			// Decrypt RPS Asbu settings
			if (policy.getFileArchiveConfiguration() != null) {
				// The file archive and file copy configurations are decrypted through the same
				// helper that encrypted them.
				RPSFileCopyUtil.commonDecrypt(policy.getFileArchiveConfiguration());
			}
			if (policy.getFileCopyConfiguration() != null) {
				RPSFileCopyUtil.commonDecrypt(policy.getFileCopyConfiguration());
			}
			
			// Decrypt Arcserve cloud settings
			if (policy.getArcserveCloudConfiguration() != null) {
				ArcserveCloudReplicateConfiguration config = policy
						.getArcserveCloudConfiguration();
				if (!StringUtil.isEmptyOrNull(config.getCloudInfo()
						.getcloudVendorPassword())) {
					config.getCloudInfo().setcloudVendorPassword(
							CommonNativeInstance.getICommonNative().decrypt(
									config.getCloudInfo()
											.getcloudVendorPassword()));
				}
				if (!StringUtil.isEmptyOrNull(config.getCloudInfo()
						.getcloudProxyPassword())) {
					config.getCloudInfo().setcloudProxyPassword(
							CommonNativeInstance.getICommonNative().decrypt(
									config.getCloudInfo()
											.getcloudProxyPassword()));
				}
				if (!StringUtil.isEmptyOrNull(config.getCloudInfo()
						.getEncryptionPassword())) {
					config.getCloudInfo().setEncryptionPassword(
							CommonNativeInstance.getICommonNative().decrypt(
									config.getCloudInfo()
											.getEncryptionPassword()));
				}
				if (config.getEmailSettings() != null && !StringUtil.isEmptyOrNull(config.getEmailSettings()
						.getMailPassword())) {
					config.getEmailSettings().setMailPassword(
							CommonNativeInstance.getICommonNative().decrypt(
									config.getEmailSettings()
											.getMailPassword()));
				}
				if (config.getEmailSettings() != null && !StringUtil.isEmptyOrNull(config.getEmailSettings()
						.getMailPasswordInternal())) {
					config.getEmailSettings().setMailPasswordInternal(
							CommonNativeInstance.getICommonNative().decrypt(
									config.getEmailSettings()
											.getMailPasswordInternal()));
				}
			}
			
			logger.info("Decrypt rpsPolicy ");
		}
	}
	
	//determine if the policy exist or not
	public boolean isPolicyExist(String policyId){
		// Returns true only when the file exists, parses and has a non-blank name; every failure
		// gives false.
		boolean result = false;
		RPSPolicy rpsPolicy = null;
		try {
			rpsPolicy = getRPSPolicy(policyId);
			if(rpsPolicy !=null){
				result = true;
			}
		} catch (Exception e) {
			
			logger.debug(e.getMessage() +e.getStackTrace());
		}
		
		return result;
	}
	
	public RPSPolicy getRPSPolicyOfD2D(String serveruuid,String dsuuid,String clientuuid){
		
		RPSD2DServerInfo d2dServerInfo =null;
		try {
			// Finds the node by datastore uuid and client uuid, then loads the policy whose id the
			// node stores. Returns null when no node is found or when any lookup throws.
			d2dServerInfo = RPSCommonFunction.getInstance().GetRPSRole().getD2D(dsuuid, clientuuid);
			if(d2dServerInfo != null){
				RPSPolicy policy =  getRPSPolicy(d2dServerInfo.GetPolicyUUID());
				if(policy == null){
					logger.error("getRPSPolicyOfD2D - get policy is null");
				} 
				return policy;
			}
		} catch (Exception e) {
			logger.error("Failed to get D2D's RPS Policy. D2D server name");
		}
		
		logger.error("getRPSPolicyOfD2D - return null for policy");
		return null;
	} 
	
	/**
	 * get datastore with the specified name
	 * @param datastorename name of the datastore
	 * @throws ServiceException
	 */
	public static DataStoreSettingInfo getDataStoreSettingInfo(String datastorename) throws ServiceException
	{
		try {
			// Only the first instance in the native result is used. Any Throwable, including an
			// index error on an empty array, is mapped through the datastore error table, with the
			// error code when it is a ServiceException and null otherwise.
			return RPSCommonService.getInstance().getRPSNativeFacade().DataStoreGetInstance(datastorename)[0];
		} catch (Throwable e) {
			throw RPSCommonUtil.processInternalException(RPSCommonUtil.DataStoreMapErrorCodes(e instanceof ServiceException ? ((ServiceException)e).getErrorCode() : null), null, e);
		}	
	}
	
	//get a policy list that uses the datastore specified by the dataStoreUUID parameter
	public RPSPolicy[] getPolicyListByDataStore(String dataStoreUUID)
	{
		// Policies are matched on their datastore name field, ignoring case. The result is null
		// rather than an empty array when the argument is blank, when the folder cannot be listed,
		// when nothing matches, or when reading fails.
		if (StringUtil.isEmptyOrNull(dataStoreUUID)) return null;
		
		try {
			List<RPSPolicy> policyList = this.getRPSPolicySummaries();
			List<RPSPolicy> policyListByDataStore = new ArrayList<RPSPolicy>();
			
			if (policyList == null) return null;
			
			for (RPSPolicy p : policyList)
			{
				String dsuuid = p.getRpsSettings().getRpsDataStoreSettings().getDataStoreName();
				// Policies with no datastore name are skipped, so the comparison below never sees
				// a null name.
				if (StringUtil.isEmptyOrNull(dsuuid)) continue;
				if (p.getRpsSettings().getRpsDataStoreSettings().getDataStoreName().equalsIgnoreCase(dataStoreUUID)){
					policyListByDataStore.add(p);
				}
			}
			
			if ( policyListByDataStore.isEmpty() ) return null;
			else return policyListByDataStore.toArray(new RPSPolicy[0]);
		} 
		catch (ServiceException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * get the plan uuid by policy id
	 * @param policyID
	 * @return
	 */
	public String	 getPlanUUIDByPolicy(String policyID)
	{
		// Returns an empty string for a blank id or an unreadable policy, and otherwise whatever
		// plan uuid the file holds.
		if(StringUtil.isEmptyOrNull(policyID)) return "";
		
		try {
			RPSPolicy policy = this.getRPSPolicy(policyID);
			return policy.getPlanUUID();
		} 
		catch (ServiceException e) {
			logger.error(e);
			return "";
		}
	}
	
	/**
	 * get the plan uuid which the policy replicates to by policy id
	 * @param policyID
	 * @return
	 */
	public String	 getTargetPlanUUIDByPolicy(String policyID)
	{
		if(StringUtil.isEmptyOrNull(policyID)) return "";
		
		try {
			RPSPolicy policy = this.getRPSPolicy(policyID);
			RPSReplicationSettings setting = policy.getRpsSettings().getRpsReplicationSettings();
			// A policy without replication settings has no target plan, and that case gives an
			// empty string.
			if ( setting == null ) return "";
			return setting.getTargetPlanUuid();
		} 
		catch (ServiceException e) {
			logger.error(e);
			return "";
		}
	}
	
	/*
	 * return a node list which belongs to the policy
	 */
	private List<BackupD2D> getNodeByPolicy(String policyuuid){
		// Policy uuids are compared ignoring case. The returned list is never null and is empty
		// when nothing matches.
		List<BackupD2D> d2d = RPSCommonService.getInstance().getRegistedClientList();
		List<BackupD2D> retResult = new ArrayList<BackupD2D>();
		if(d2d!=null){
			for(BackupD2D d:d2d){
				if(d.getPolicyUUID().equalsIgnoreCase(policyuuid)){
					retResult.add(d);
				}
			}
		}
		return retResult;
	}
	
	public int getDailyRetentionCount(RPSPolicy policy)
	{
		// Each of these three getters returns 0 when the policy or any level down to the schedule
		// is missing, so callers cannot tell "not set" apart from a count of 0.
		if ( (policy == null) || (policy.getAdvanceSchedule() == null) || (policy.getAdvanceSchedule().getPeriodSchedule() == null) ||
			 (policy.getAdvanceSchedule().getPeriodSchedule().getDaySchedule() == null) ) return 0;
		
		return policy.getAdvanceSchedule().getPeriodSchedule().getDaySchedule().getRetentionCount();
	}
	
	public int getWeeklyRetentionCount(RPSPolicy policy)
	{
		if ( (policy == null) || (policy.getAdvanceSchedule() == null) || (policy.getAdvanceSchedule().getPeriodSchedule() == null) ||
			 (policy.getAdvanceSchedule().getPeriodSchedule().getWeekSchedule() == null) ) return 0;
		
		return policy.getAdvanceSchedule().getPeriodSchedule().getWeekSchedule().getRetentionCount();
	}
	
	public int getMonthlyRetentionCount(RPSPolicy policy)
	{	
		if ( (policy == null) || (policy.getAdvanceSchedule() == null) || (policy.getAdvanceSchedule().getPeriodSchedule() == null) ||
			 (policy.getAdvanceSchedule().getPeriodSchedule().getMonthSchedule() == null) ) return 0;
		
		return policy.getAdvanceSchedule().getPeriodSchedule().getMonthSchedule().getRetentionCount();
	}
	
	/**
	 * get a policy list which replicates to the targetPlanUuid in the replication settings
	 * @param rpsReplicationSettings
	 * @return
	 * @throws ServiceException
	 */
	public List<RPSPolicy> getPolicyListByReplicationSetting(RPSReplicationSettings rpsReplicationSettings) throws ServiceException{
		// Always returns a list, which is empty when no policy files can be listed or none match.
		List<RPSPolicy> results = new ArrayList<RPSPolicy>();
		
		//get all policys
		List<RPSPolicy> policies = this.getRPSPolicySummaries();
		if (policies == null) return results;
		
		//find msp plan uuid or target plan uuid
		String uuid = "";
		boolean isMsp = false;
		// MSP mode is chosen when the argument has MSP plan settings; it then matches the MSP
		// global plan uuid. Otherwise the target plan uuid is matched.
		if(rpsReplicationSettings.getMspReplicationSettings()!=null && 
		   rpsReplicationSettings.getMspReplicationSettings().getMspPlanSettings()!=null){
			uuid = rpsReplicationSettings.getMspReplicationSettings()
				   .getMspPlanSettings().getMspPlanGlobalUuid();
			isMsp = true;
		}else{
			uuid = rpsReplicationSettings.getTargetPlanUuid();
		}
		
		//find the policies which the uuid is in 
		for(RPSPolicy p: policies){
			RPSReplicationSettings setting = p.getRpsSettings().getRpsReplicationSettings();
			//the policy turned off replication
			if ( ( setting == null ) || ( !setting.isEnableReplication() )) continue;
			
			if (isMsp) {
				// The comparison is exact and case-sensitive. Blank uuids on the stored side never
				// match, so an empty uuid in the argument matches nothing.
				if(setting.getMspReplicationSettings()!=null &&
				   setting.getMspReplicationSettings().getMspPlanSettings()!=null &&
				   !StringUtil.isEmptyOrNull(setting.getMspReplicationSettings().
							   getMspPlanSettings().getMspPlanGlobalUuid()) &&
				   setting.getMspReplicationSettings().getMspPlanSettings()
					.getMspPlanGlobalUuid().equals(uuid)){
					results.add(p);
				}
			}else{
				if (!StringUtil.isEmptyOrNull(setting.getTargetPlanUuid()) && 
					setting.getTargetPlanUuid().equals(uuid)) {
					results.add(p);
				}
			}
		}
		
		return results;
	}
}
