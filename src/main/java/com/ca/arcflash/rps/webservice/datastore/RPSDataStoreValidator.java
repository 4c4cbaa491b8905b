/*
 * Checks data store settings before a data store is created, modified, imported from disk or
 * imported from a cloud bucket, and checks a removal request against the policies that use the
 * store. validateRPSDataStore is the entry point. It checks the plain fields, loads the existing
 * settings for modify and import, and rejects changes to options that cannot change. It then hands
 * path checking either to the deduplication path rules (validateDedupSettingInfo, then
 * validateDataStoreDedupPath) or to validateFileStorePathAdvanced. Every folder probe goes through
 * BrowserService, and free space is checked through the native facade. A failure is thrown as a
 * ServiceException carrying a FlashServiceErrorCode. Callers must pass an old status element for
 * MODIFY and an import parameter for IMPORT and CLOUD_IMPORT.
 */
package com.ca.arcflash.rps.webservice.datastore;

import com.ca.arcflash.common.StringUtil;
import com.ca.arcflash.rps.common.BucketValidatorUtils;
import com.ca.arcflash.rps.common.RPSCommonUtil;
import com.ca.arcflash.rps.jni.RPSNativeFacade;
import com.ca.arcflash.rps.webservice.data.datastore.DataStoreStatus;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreCommonInfo;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreOperationElement;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreRolePath;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreStatusListElem;
import com.ca.arcflash.rps.webservice.data.ds.DedupSettingInfo;
import com.ca.arcflash.rps.webservice.data.ds.HashRoleEnvInfo;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.policy.RPSPolicyManager;
import com.ca.arcflash.rps.webservice.service.RPSCommonService;
import com.ca.arcflash.service.BrowserService;
import com.ca.arcflash.service.common.CommonUtils;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.webservice.FlashServiceErrorCode;
import com.ca.arcflash.webservice.data.archive.ArchiveCloudDestInfo;
import com.ca.arcflash.webservice.data.browse.File;
import com.ca.arcflash.webservice.data.browse.FileFolderItem;
import com.ca.arcflash.webservice.data.browse.Folder;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Keeps no per-call state; the only shared state is the static facade and the singleton below, so
 * one instance serves every caller.
 */
public class RPSDataStoreValidator 
{
	// log object
	private static final Logger logger = Logger.getLogger(RPSDataStoreValidator.class);
	/**
	 * Compared with a path's length: paths shorter than three characters fail basic validation,
	 * and paths of exactly this length, such as "D:\", get lenient handling of folder-creation
	 * errors. It is public and not final, so outside code can change both rules.
	 */
	public static int VOLUME_LEN=3;
	/**
	 * Applied only when the common store path is not a UNC path, that is, when it does not begin
	 * with two backslashes.
	 */
	private static int MAX_SHARE_NAME_LEN = 80;
	/**
	 * Checked before the character check, so a name of 129 characters fails on length even if its
	 * characters are allowed.
	 */
	private static int MAX_DISPLAY_NAME_LEN = 128;
	// Minimum free Space Required is 5MB = 5 * 1024 * 1024
	private static int MIN_FREE_SPACE_REQUIRED = 5 * 1024 * 1024;
	
	/**
	 * Obtained once when the class loads and used only by verifyPathValidFreeSpace; the other
	 * native calls look the facade up again through RPSCommonService.
	 */
	protected static RPSNativeFacade facade = RPSCommonService.getInstance().getRPSNativeFacade();
	
	/**
	 * Created eagerly when the class loads, so getInstance always returns the same object.
	 */
	private static final RPSDataStoreValidator instance = new RPSDataStoreValidator();
	public static RPSDataStoreValidator getInstance()
	{
		return instance;
	}
	

	/**
	 * Validates the rps datastore
	 * @param rpsDataStore
	 * @param oldDataStoreStatusListElem
	 * @param operation
	 * @throws ServiceException
	 */
	
	public void validateRPSDataStore( DataStoreSettingInfo rpsDataStore, DataStoreStatusListElem oldDataStoreStatusListElem, 
			                          DataStoreOperation operation, ImportDataStoreParameter importDataStoreParameter) 
			                          throws ServiceException
	{
		// The order of the steps matters: the settings are null-checked before the name checks,
		// the old settings are loaded before the immutability checks, and the path checks run
		// last.
		logger.debug("validateRPSDataStore - start");
		// Stays null for operations other than MODIFY, IMPORT and CLOUD_IMPORT. Every later
		// dereference of it sits inside a branch limited to those operations.
		DataStoreSettingInfo oldRpsDataStore = null;
		// For MODIFY the caller must supply a non-null old element; its settings are the baseline
		// that the new ones are compared against.
		if (operation == DataStoreOperation.MODIFY) {
			oldRpsDataStore = oldDataStoreStatusListElem.getDataStoreSetting();
		}
		//First Param check.
		validateSettingNull(rpsDataStore, operation);
		//DisplayName Check
		validateDisplayNameAndId(rpsDataStore.getDisplayName(), rpsDataStore.getDatastore_name(), 
				oldRpsDataStore, operation, importDataStoreParameter);
		
		//Agent Node Count Check
		if( rpsDataStore.getMaxNodeCount() <= 0 || rpsDataStore.getMaxNodeCount() > 10000 )
		{
			// Reached for zero, for negative counts and for 10001 or more; 1 and 10000 themselves
			// pass.
			logger.error("RPSDataStoreValidator.validateRPSDataStore - The data store max agent node count must between 1 and 10000.");
			throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_MAX_NODE_COUNT_INVALID, new Object[0]);
		}
		
		//Check the DS Common Setting
		DataStoreCommonInfo dsCommonInfo = rpsDataStore.getDSCommSetting();
		// Every later path check reads the store path, user and password from this object, so it
		// must be present before any of them runs.
		if(dsCommonInfo == null)
		{
			logger.error("RPSDataStoreValidator.validateRPSDataStore - Null data store CommonSetting");
			throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_DSCOMMSETTING_NULL, new Object[0]);
		}
		
		//Basic valid check for DS path , no dir check. 
		 validateFileStorePathBasic(dsCommonInfo.getStorePath(), DataStoreRolePath.COMMONPATH);

		// The settings on disk are read only after the basic path check, so the read uses a path
		// that is well formed. The loaded settings are written into the list element, which is
		// created here when absent, because validateDedupSettingInfo reads the old settings from
		// that element.
		if (operation == DataStoreOperation.IMPORT) {
			oldRpsDataStore = RPSDataStoreManager.getInstance().getDataStoreInfoFromDisk(dsCommonInfo.getStorePath(),
					dsCommonInfo.getUser(), dsCommonInfo.getPassword(), rpsDataStore.getEncryptionPwd());
			if (oldDataStoreStatusListElem == null) {
				oldDataStoreStatusListElem = new DataStoreStatusListElem();
			}
			oldDataStoreStatusListElem.setDataStoreSetting(oldRpsDataStore);

			//validate the ownership of the datastore only if its not force import.
			if (!importDataStoreParameter.isbForceTakeOwnership()) {
				// Fails only when the stored owner host name is non-empty and differs from this
				// machine's name; a forced import skips this check entirely.
				validateOwnership(oldRpsDataStore.getOwnershipHostName());
			}
		}
		if (operation == DataStoreOperation.CLOUD_IMPORT) {
			// Reads the existing settings from the bucket named by the new setting's GDD cloud
			// destination, using the new encryption password, so that GDD setting must be non-null
			// at this point.
			oldRpsDataStore = RPSDataStoreManager.getInstance().getCloudDataStoreInfoFromBucket(rpsDataStore.getGDDSetting().getArchiveCloudDestInfo(), rpsDataStore.getEncryptionPwd());
			if (oldDataStoreStatusListElem == null) {
				oldDataStoreStatusListElem = new DataStoreStatusListElem();
			}
			oldDataStoreStatusListElem.setDataStoreSetting(oldRpsDataStore);

			//validate the ownership of the datastore only if its not force import.
			if (!importDataStoreParameter.isbForceTakeOwnership()) {
				validateOwnership(oldRpsDataStore.getOwnershipHostName());
			}
		}

		// These options are fixed once a store exists. Both imports are held to the same rules, so
		// an imported store must be described with the options it was created with.
		if (operation == DataStoreOperation.MODIFY ||
				operation == DataStoreOperation.IMPORT ||
				operation == DataStoreOperation.CLOUD_IMPORT)
		{
			// Any positive value counts as enabled, so changing a flag from 1 to 2 is not treated
			// as a change of type.
			boolean bNewDSType = (rpsDataStore.getEnableGDD() > 0);
			boolean bOldDSType = (oldRpsDataStore.getEnableGDD() > 0);
			if (bNewDSType != bOldDSType) {
				logger.error("RPSDataStoreValidator.validateRPSDataStore - The data store type cannot be changed.");
				throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_MODIFY_CHANGE_GDD, new Object[0]);
			}
			
			// To Check whether the setting for encryption is changed or not.
			boolean bNewEncrypt = (rpsDataStore.getEnableEncryption() > 0);
			boolean bOldEncrypt = (oldRpsDataStore.getEnableEncryption() > 0);
			if( bNewEncrypt != bOldEncrypt )
			{
				logger.error("RPSDataStoreValidator.validateRPSDataStore - The data store encryption setting cannot be changed.");
				throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_CHANGE_ENCRYPT_RESTRICT, new Object[0]);
			}

			// To Check whether the setting for compression is changed or not.
			boolean bNewCompress = (rpsDataStore.getEnableCompression() > 0);
			boolean bOldCompress = (oldRpsDataStore.getEnableCompression() > 0);
			// With both sides enabled, a move from method 1 to method 9 is rejected. With both
			// sides disabled, differing method values are ignored.
			if( (bNewCompress != bOldCompress) || 
					(bNewCompress && bOldCompress && (rpsDataStore.getCompressionMethod() != oldRpsDataStore.getCompressionMethod())) )
			{
				logger.error("RPSDataStoreValidator.validateRPSDataStore - The data store compression setting cannot be changed.");
				throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_CHANGE_COMPRESS_RESTRICT, new Object[0]);
			}
		}
		

		
		// Validate Compression Method
		if( rpsDataStore.getEnableCompression() > 0 &&
			(rpsDataStore.getCompressionMethod() != 1) &&
			 (rpsDataStore.getCompressionMethod() != 9) )
		{
			// Only method values 1 and 9 are accepted, and only when compression is enabled. With
			// compression off, the method field is not looked at.
			logger.error("RPSDataStoreValidator.validateRPSDataStore - Invalid Compression Method");
			throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_COMPRESS_METHOD_INVALID, new Object[0]);
		}
		
		// Validate the Encryption Information
		if(rpsDataStore.getEnableEncryption() > 0)
		{
			// When encryption is on, a null or zero-length password fails first, and then any
			// encryption method other than 3 fails.
			if(rpsDataStore.getEncryptionPwd() == null ||
				rpsDataStore.getEncryptionPwd().length() == 0)
			{
				logger.error("RPSDataStoreValidator.validateRPSDataStore - Null encryption password");
				throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_ENCRYPT_PSW_NULL, new Object[0]);
			}	
			if( rpsDataStore.getEncryptionMethod() != 3)
			{
				logger.error("RPSDataStoreValidator.validateRPSDataStore - Invalid Encryption Method");
				throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_ENCRYPT_METHOD_INVALID, new Object[0]);
			}
		}
		
		// Validate Global Deduplication
		if(rpsDataStore.getEnableGDD() > 0 && rpsDataStore.getGDDSetting() == null)
		{
			// Checked here so that validateDedupSettingInfo and the path checks can rely on the
			// GDD setting whenever GDD is enabled.
			logger.error("RPSDataStoreValidator.validateRPSDataStore - Null GDDsetting");
			throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_GDD_SETTING_NULL, new Object[0]);
		}

		//share name length check for non-UNC store paths
		if( !dsCommonInfo.getStorePath().startsWith("\\\\") &&
			dsCommonInfo.getStoreSharedName().length() > MAX_SHARE_NAME_LEN )
		{
			// For example, a common path "D:\DS" with an 81-character share name fails. The error
			// carries the share-name role label and the limit as text.
			String maxLen = String.valueOf(MAX_SHARE_NAME_LEN);
			String shareName = RPSDataStoreUtil.getDataStoreRolePath(DataStoreRolePath.SHARENAME);
			logger.error("RPSDataStoreValidator.validateRPSDataStore - share name exceed the maximum length " + MAX_SHARE_NAME_LEN);
			throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_EXCEED_MAX_LENGTH,
					new Object[]{shareName, maxLen});
		}

		// Deduplicating stores have up to four paths checked together. Other stores check only the
		// common path.
		if(rpsDataStore.getEnableGDD() > 0)
		{
			validateDedupSettingInfo(rpsDataStore, oldDataStoreStatusListElem, operation);
		}else{

			// For MODIFY with the same store path (compared ignoring case), the advanced check is
			// skipped. That check would demand an empty folder, which the store's own existing
			// folder is not.
			DataStoreCommonInfo oldDSCommonInfo = null;
			if(operation == DataStoreOperation.MODIFY) {
				oldDSCommonInfo = oldRpsDataStore.getDSCommSetting();
			}

			//Validate current path if we need.
			if(operation != DataStoreOperation.MODIFY
					|| !oldDSCommonInfo.getStorePath().equalsIgnoreCase(
							dsCommonInfo.getStorePath())) {
		
				validateFileStorePathAdvanced(dsCommonInfo.getStorePath(),
						dsCommonInfo.getStorePath(), dsCommonInfo.getUser(),
						dsCommonInfo.getPassword(),
						DataStoreRolePath.COMMONPATH, operation, null);
			}
		}
		logger.debug("validateRPSDataStore - end");
	}

	/**
	 * A null or empty owner passes, and the comparison with the local host name ignores case. If
	 * the local host name cannot be resolved, the exception is only logged and the method returns
	 * normally, so ownership is not enforced in that case.
	 */
	private void validateOwnership( String ownershipHostName ) throws ServiceException
	{
		try {
			if( !StringUtil.isEmptyOrNull( ownershipHostName ) && 
					!ownershipHostName.equalsIgnoreCase(InetAddress.
							getLocalHost().getHostName()) )
			{
				logger.error("RPSDataStoreValidator.validateOwnership - " +
						"RPS server name:" + InetAddress.
									getLocalHost().getHostName() + "is not match the ownership host name:" + ownershipHostName );
				throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_ERROR_OWNERSHIP_OTHERS, new Object[]{ownershipHostName});
			}
		} catch (UnknownHostException e) {
			e.printStackTrace();
			logger.error("RPSDataStoreValidator.validateOwnership() got exception:" +  e.getMessage(), e);
		}
	}
	/**
	 * Only rejects a null or empty identifier; its format is not checked.
	 */
	public void validateUUID( String storeUUID ) throws ServiceException
	{
		if( StringUtil.isEmptyOrNull(storeUUID) )
		{
			logger.error(
					"RPSDataStoreValidator.validateRPSDataStore - No data Store id" );
			throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_UUID_INVALID, new Object[0]);
		}
	}
	
	/**
	 * The same null check reports a different error code for the two import operations than for
	 * create or modify.
	 */
	public void validateSettingNull( DataStoreSettingInfo rpsDataStore, DataStoreOperation operation ) throws ServiceException
	{
		if( rpsDataStore == null )
		{
			logger.error("RPSDataStoreValidator.validateRPSDataStore - Null DataStore setting");
			String erroCode = FlashServiceErrorCode.RPS_DATASTORE_PARAMETER_INVALID;
			if (operation == DataStoreOperation.IMPORT || operation == DataStoreOperation.CLOUD_IMPORT) {
				erroCode = FlashServiceErrorCode.RPS_DATASTORE_FIRST_PARAMETER_INVALID;
			}
			throw new ServiceException(erroCode, new Object[0]);
		}
	}
	
	/**
	 * The identifier is checked first, then the display name's presence, length and characters,
	 * and then duplicates among the data stores already on this server. For imports, a matching
	 * identifier takes precedence over the display-name duplicate check.
	 */
	private void validateDisplayNameAndId(String displayName, String dsID,
			DataStoreSettingInfo oldSetting, DataStoreOperation operation,
			ImportDataStoreParameter importDataStoreParameter)
			throws ServiceException {
		validateUUID(dsID);
		if( StringUtil.isEmptyOrNull( displayName ) )
		{
			logger.error("RPSDataStoreValidator.validateDisplayNameAndId - No Data Store display name");
			throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_DISPLAY_NAME_INVALID, new Object[0]);
		}
		
		if( displayName.length() > MAX_DISPLAY_NAME_LEN )
		{
			logger.error("RPSDataStoreValidator.validateDisplayNameAndId - Data Store display name exceed the maximum length " + MAX_DISPLAY_NAME_LEN );
			throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_DISPLAYNAME_EXCEED_MAX_LENGTH, new Object[0]);
		}
										
		boolean bValid = RPSDataStoreUtil.isNameValid( displayName );
		if( bValid == false )
		{
			logger.error("RPSDataStoreValidator.validateDisplayNameAndId - " +
					"Data Store display name contain invalid characters.  We only support letter, digital, " +
					"space, underline, horizontal" );
			throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_DISPLAY_NAME_INVALID_CHAR,new Object[0]);
		}
		
		//Check whether it is duplicate
		DataStoreSettingInfo[] dataStoreSettingInfos = null;
		// When the lookup fails, the exception is logged and the list stays null, so the method
		// returns below without checking for any duplicates.
		try {
			dataStoreSettingInfos = RPSDataStoreManager.getInstance().getDataStoreInstance("");
		} catch (Exception e) {
			logger.error("RPSDataStoreValidator.validateDisplayNameAndId - getDataStoreInstance got exception:" +e.getMessage());
		}
		if(dataStoreSettingInfos==null || dataStoreSettingInfos.length==0){
			logger.info("RPSDataStoreValidator.validateDisplayNameAndId - didnot any data store now");
			return ;
		}
		
		// Identifiers are matched ignoring case. If no store shares the identifier, the import
		// falls through to the display-name check like a new store.
		if( operation == DataStoreOperation.IMPORT ||
			operation == DataStoreOperation.CLOUD_IMPORT)
		{
			for(DataStoreSettingInfo dataStoreSettingInfo:dataStoreSettingInfos){
				if( dataStoreSettingInfo != null
							&& dataStoreSettingInfo.getDatastore_name() != null
							&& dataStoreSettingInfo.getDatastore_name().equalsIgnoreCase(dsID) )
					{
						// Without the overwrite flag, a shared identifier is an error. With it,
						// the existing store's catalog script is removed and validation continues.
						if(!importDataStoreParameter.isbOverWrite())
						{
							logger.error("RPSDataStoreValidator.validateDisplayNameAndId - " +
									"There is already a data store with same ID on current server. Do you want to overwrite the existing one?" );
							throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_ERROR_DUPLICATE_DS_ID, new Object[0]);
						}else
						{
							try {
								// A failure while removing the catalog script is only logged, so
								// the import goes on even if the removal failed.
								RPSDataStoreUtil.removeCatalogJS(dataStoreSettingInfo.getDatastore_name());
							} catch (Throwable e) {
								logger.warn("RPSDataStoreValidator.removeCatalogJS - got exception:",e);
							}
							logger.info("RPSDataStoreValidator.validateDisplayNameAndId - There is already a data store with same ID on current server");
							// Returning here skips the display-name duplicate check, because the
							// overwritten store is expected to share its name with the store being
							// imported.
							return;
						}
					}
			}
		}
			
		if( operation == DataStoreOperation.MODIFY )
		{
			//nothing changes for displayName
			if( displayName.equalsIgnoreCase( oldSetting.getDisplayName() ) )
			{
				// An unchanged name, including a change of case only such as "Store" to "STORE",
				// skips the duplicate scan. Otherwise the store's own old entry does not collide,
				// because it still holds the old name.
				return;
			}
		}
		// Names are compared ignoring case across all stores, so "Backup" collides with "BACKUP".
		// Null entries and entries with null names are skipped.
		for(DataStoreSettingInfo dataStoreSettingInfo:dataStoreSettingInfos){
			if(dataStoreSettingInfo!=null&&dataStoreSettingInfo.getDisplayName()!=null&&
					dataStoreSettingInfo.getDisplayName().equalsIgnoreCase(displayName)){
				logger.error("RPSDataStoreValidator.validateDisplayNameAndId - " +
						"The Data Store name was already used by another Data Store. Specify another name." );
				throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_INSTANCE_ALREADY_EXISTS,new Object[0]);
			}
		}
		
	}
	
	/**
	 * Returns the folder that holds "DataStore.conf". If the listing of the given path lacks that
	 * file, the "Common" subfolder is assumed instead. The folder is listed directly through
	 * BrowserService, so browser errors propagate unmapped, unlike the getFileFolder wrapper
	 * below.
	 */
	public String getValidDataStoreFolder(String path, String userName, String pwd)
			throws ServiceException {
		boolean bFound = false;
		String strRefinePath = path;
		FileFolderItem item = BrowserService.getInstance().getFileFolder(path,
				userName, pwd);
		logger.info("RPSDataStoreValidator.getValidDataStoreFolder - data store path " + path);
		if (item != null) {
			File[] files = item.getFiles();
			int fileCnt = files.length;
			logger.info("RPSDataStoreValidator.getValidDataStoreFolder - file count in path is:" + fileCnt);
			for (int i = 0; i < fileCnt; i++) {
				if (files[i].getName().equalsIgnoreCase("DataStore.conf")) {
					logger.info("RPSDataStoreValidator.getValidDataStoreFolder - There is DataStore.conf.");
					bFound = true;
					break;
				}
			}
			// For example, "E:\DS" becomes "E:\DS\Common", and "E:\DS\" becomes "E:\DS\Common" as
			// well, without a doubled backslash.
			if (bFound == false) {
				if (path.endsWith("\\")) {
					strRefinePath = path + "Common";
				} else {
					strRefinePath = path + "\\Common";
				}
				logger.info("RPSDataStoreValidator.getValidDataStoreFolder - no DataStore.conf, refine new path to:" + strRefinePath);
			}
			return strRefinePath;
		}
		logger.info("RPSDataStoreValidator.getValidDataStoreFolder - data store path " + path + " is empty.");
		// When the listing is null, the path is returned unchanged and no "Common" suffix is
		// added.
		return strRefinePath;
	}
	
	/**
	 * Turns browser failures into data store errors. A null result means the folder is empty,
	 * either because the browser returned null or because it reported no content.
	 */
	private FileFolderItem getFileFolder(String path, String userName,
			String pwd, DataStoreRolePath role) throws ServiceException {
		FileFolderItem item = null;
		try {
			item = BrowserService.getInstance().getFileFolder(path, userName,
					pwd);
			if (item != null) {
				return item;
			}
		} catch (Throwable e) {
			String errMsg = e.getMessage();
			// The no-content error is the only browser failure treated as success; the method then
			// returns null, which callers read as an empty folder.
			if (e instanceof ServiceException) {
				ServiceException se = (ServiceException) e;
				if (se.getErrorCode().equalsIgnoreCase(
						FlashServiceErrorCode.Browser_GetFolder_No_Content)) {
					logger.info("RPSDataStoreValidator.getFileFolder - Data store "
							+ RPSDataStoreUtil.getDataStoreRolePath(role)
							+ " is empty.");
					return item;
				}
			}
			// Every other failure, including ServiceExceptions with other codes, is remapped. UNC
			// paths report a share connection failure with the original message, and other paths
			// report the path as invalid.
			if (path.startsWith("\\\\")) {
				logger.error("RPSDataStoreValidator.getFileFolder - Data store "
						+ RPSDataStoreUtil.getDataStoreRolePath(role)
						+ " connect share folder failed.");
				throw new ServiceException(
						FlashServiceErrorCode.RPS_DATASTORE_CONNECT_SHARE_FOLDER_FAILED_EX,
						new Object[] { RPSDataStoreUtil.getDataStoreRolePath(role), errMsg });
			} else {
				logger.info("RPSDataStoreValidator.getFileFolder - The Data store "
								+ RPSDataStoreUtil.getDataStoreRolePath(role) + " is invalid.");
				throw new ServiceException(
						FlashServiceErrorCode.RPS_DATASTORE_STORE_PATH_INVALID,
						new Object[] { RPSDataStoreUtil.getDataStoreRolePath(
								role, path) });
			}

		}
		return item;

	}

	/**
	 * Returns true when the folder has no subfolders and no files apart from "Cavoltrc.dat". A
	 * folder that cannot be listed throws through getFileFolder, and a null listing counts as
	 * empty.
	 */
	private boolean validatePathEmpty(String path, String userName, String pwd,
			DataStoreRolePath role) throws ServiceException {
		boolean bEmpty = true;
		FileFolderItem item = getFileFolder(path, userName, pwd, role);
		if (item != null) {
			File[] files = item.getFiles();
			int fileCnt = files.length;
			int excludeCnt = 0; // Cavoltrc.dat is not counted as content.
			// At most one matching file is excluded because of the break. For example, a listing
			// of only "Cavoltrc.dat" gives fileCnt 1 and excludeCnt 1, so the folder is empty;
			// adding one more file makes it non-empty.
			for (int i = 0; i < fileCnt; i++) {
				if (files[i].getName().equalsIgnoreCase("Cavoltrc.dat")) {
					excludeCnt++;
					break;
				}
			}
			if (item.getFolders().length > 0 || fileCnt > excludeCnt) {
				bEmpty = false;
				logger.info("RPSDataStoreValidator.validatePathEmpty - Data store " + RPSDataStoreUtil.getDataStoreRolePath(role) + path + " have " + item.getFiles().length + " files and have "+ item.getFolders().length + " folders");
				logger.info("RPSDataStoreValidator.validatePathEmpty - Data store "
								+ RPSDataStoreUtil
										.getDataStoreRolePath(role)
								+ " is non-empty.");
			} else {
				logger.info("RPSDataStoreValidator.validatePathEmpty - Data store "
								+ RPSDataStoreUtil
										.getDataStoreRolePath(role)
								+ " is empty1.");
			}
		} else {
			logger.info("RPSDataStoreValidator.validatePathEmpty - Data store "
							+ RPSDataStoreUtil
									.getDataStoreRolePath(role) + " is empty2.");
		}
		return bEmpty;
	}

	/**
	 * Applies the same emptiness rule as validatePathEmpty to the common path, using the common
	 * path's own user and password. A null listing, or a listing with no entries, counts as empty.
	 */
	private boolean validateDedupCommonPathEmpty(
			DataStoreCommonInfo dsCommonInfo, DedupSettingInfo dedupSettingInfo)
			throws ServiceException {
		logger.debug("validateDedupCommonPathEmpty - start");
		boolean bEmpty = true;
		String commonPah = dsCommonInfo.getStorePath();
		FileFolderItem item = getFileFolder(commonPah, dsCommonInfo.getUser(),
				dsCommonInfo.getPassword(), DataStoreRolePath.COMMONPATH);
		if (item != null
				&& (item.getFiles().length > 0 || item.getFolders().length > 0)) {
			File[] files = item.getFiles();
			Folder[] folders = item.getFolders();
			if (files != null) {
				int fileCnt = files.length;
				int excludeCnt = 0; // Cavoltrc.dat is not counted as content.
				for (int i = 0; i < fileCnt; i++) {
					if (files[i].getName().equalsIgnoreCase("Cavoltrc.dat")) {
						excludeCnt++;
						break;
					}
				}
				if (fileCnt > excludeCnt)
					bEmpty = false;
			}
			if (folders != null && folders.length > 0) {
				bEmpty = false;
			}

		}
		if (bEmpty) {
			logger.info("RPSDataStoreValidator.validateDedupCommonPathEmpty - Data store "
					+ RPSDataStoreUtil.getDataStoreRolePath(DataStoreRolePath.COMMONPATH) + " is empty.");
		} else {
			if (item != null) {
				logger.info("RPSDataStoreValidator.validateDedupCommonPathEmpty - Data store Common Path:" + commonPah + " have " + item.getFiles().length + " files and have "	+ item.getFolders().length + " folders");
			}
			logger.info("RPSDataStoreValidator.validateDedupCommonPathEmpty - Data store "
					+ RPSDataStoreUtil
							.getDataStoreRolePath(DataStoreRolePath.COMMONPATH) + " is non-empty.");
		}
		logger.debug("validateDedupCommonPathEmpty - end");
		return bEmpty;

	}
	
	/**
	 * Decides how much of the deduplication path set to check. For MODIFY, unchanged paths skip
	 * the checks and a change limited to the hash path checks only that path. Otherwise the common
	 * path is checked for the operation, then each role path's format, their nesting against each
	 * other, and each path's access, free space and emptiness. The map records each role's
	 * emptiness as the checks run.
	 */
	protected void validateDataStoreDedupPath(
			DataStoreCommonInfo dsCommonInfo,
			DedupSettingInfo dedupSettingInfo,
			DataStoreSettingInfo oldSettingInfo,
			DataStoreStatus currentDataStoreStatus,
			DataStoreOperation operation) throws ServiceException
	{
		logger.debug("validateDataStoreDedupPath - start");
		boolean cloudDataStore = dedupSettingInfo.getEnableCloudStorage() != 0;
		String dataStoreDirectoryStr = dsCommonInfo.getStorePath();
		String indexDirectoryStr = dedupSettingInfo.getIndexStorePath();
		String hashDirecotryStr = dedupSettingInfo.getHashStorePath();
		String dataDirectoryStr = dedupSettingInfo.getDataStorePath();
		boolean bNeedValidate = true;
		boolean bOnlyHashPathChanged = false;
		HashMap<DataStoreRolePath, Boolean> dsPathStateMap = new HashMap<DataStoreRolePath, Boolean>();
		// The comparison uses RPSDataStoreUtil.isSameDirectory. A change to the common, index or
		// data path forces the full check even if the hash path also changed.
		if(operation == DataStoreOperation.MODIFY)
		{
			String oldDataStoreDirectoryStr = oldSettingInfo.getDSCommSetting().getStorePath();
			String oldIndexDirectoryStr = oldSettingInfo.getGDDSetting().getIndexStorePath();
			String oldHashDirecotryStr = oldSettingInfo.getGDDSetting().getHashStorePath();
			String oldDataDirectoryStr = oldSettingInfo.getGDDSetting().getDataStorePath();
			
			if( RPSDataStoreUtil.isSameDirectory(dataStoreDirectoryStr, oldDataStoreDirectoryStr) &&
				RPSDataStoreUtil.isSameDirectory(indexDirectoryStr, oldIndexDirectoryStr) &&
				RPSDataStoreUtil.isSameDirectory(dataDirectoryStr, oldDataDirectoryStr) )
			{
				if( RPSDataStoreUtil.isSameDirectory(hashDirecotryStr, oldHashDirecotryStr) )
				{
					bNeedValidate = false;
					logger.info("validateDataStoreDedupPath - All the four path didn't been modified");
				}else
				{
					bOnlyHashPathChanged = true;
				}
			}
		}
		
		if( bNeedValidate )
		{
			if( bOnlyHashPathChanged )
			{
				// The free-space minimum for the new hash path comes from the native requirement
				// of the existing store, not the 5 MB default, and the new hash path must be
				// empty.
				long hashPathSizeRequired = RPSCommonService.getInstance().getRPSNativeFacade().DataStoreGetDedupeRequiredMinMemSize(oldSettingInfo.getDatastore_name());
				validteFileStorePathValidEx(hashDirecotryStr, dedupSettingInfo.getHashStoreUser(), dedupSettingInfo.getHashStorePassword(), DataStoreRolePath.HASHPATH, hashPathSizeRequired);
				boolean bEmpty = validatePathEmpty(hashDirecotryStr, dedupSettingInfo.getHashStoreUser(), dedupSettingInfo.getHashStorePassword(), DataStoreRolePath.HASHPATH);
				if( !bEmpty )
				{
					logger.error("RPSDataStoreValidator.validateDataStoreDedupPath - Data store "
							+ RPSDataStoreUtil.getDataStoreRolePath(
									DataStoreRolePath.HASHPATH) + " is not empty.");
					throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_ERROR_MODIFY_PATH_ISNOT_EMPTY, new Object[0]);
				}
			}else if( operation == DataStoreOperation.IMPORT )
			{
				// An import checks only that the common path can be reached; its existing contents
				// are expected.
				validteFileStorePathValid(dataStoreDirectoryStr, dsCommonInfo.getUser(), dsCommonInfo.getPassword(), DataStoreRolePath.COMMONPATH);
			}else if( operation == DataStoreOperation.CLOUD_IMPORT )
			{
				// A cloud import needs a common path that exists or can be created, has at least
				// the 5 MB minimum free, and is empty. The non-empty result always uses the
				// new-store error code.
				validteFileStorePathValidEx(dataStoreDirectoryStr, dsCommonInfo.getUser(), dsCommonInfo.getPassword(), DataStoreRolePath.COMMONPATH, MIN_FREE_SPACE_REQUIRED);
				boolean bEmpty = validatePathEmpty(dataStoreDirectoryStr, dsCommonInfo.getUser(), dsCommonInfo.getPassword(), DataStoreRolePath.COMMONPATH);
				dsPathStateMap.put(DataStoreRolePath.COMMONPATH, bEmpty);
				if( !bEmpty )
				{
					logger.error("RPSDataStoreValidator.validateDataStoreCommonPath - Data store "
							+ RPSDataStoreUtil.getDataStoreRolePath(
									DataStoreRolePath.COMMONPATH) + " is not empty.");
					throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_PATH_IS_NOT_EMPTY, new Object[] {RPSDataStoreUtil.getDataStoreRolePath(
							DataStoreRolePath.COMMONPATH) });
				}
			}else
			{
				// Covers new stores and modifications beyond the hash path. For MODIFY, a
				// non-empty common path gets the modify-specific error code, which carries no
				// arguments.
				validteFileStorePathValidEx(dataStoreDirectoryStr, dsCommonInfo.getUser(), dsCommonInfo.getPassword(), DataStoreRolePath.COMMONPATH, MIN_FREE_SPACE_REQUIRED);
				boolean bEmpty = validateDedupCommonPathEmpty(dsCommonInfo, dedupSettingInfo);
				dsPathStateMap.put(DataStoreRolePath.COMMONPATH, bEmpty);
				if( !bEmpty )
				{
					logger.error("RPSDataStoreValidator.validateDataStoreDedupPath - Data store "
							+ RPSDataStoreUtil.getDataStoreRolePath(
									DataStoreRolePath.COMMONPATH) + " is not empty.");
					if( operation == DataStoreOperation.MODIFY )
					{
						throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_ERROR_MODIFY_PATH_ISNOT_EMPTY, new Object[0]);
					}else
					{
						throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_PATH_IS_NOT_EMPTY, new Object[] {RPSDataStoreUtil.getDataStoreRolePath(
								DataStoreRolePath.COMMONPATH) });
					}
				}
			}
			
			// Only the hash path is format-checked and then checked for access, free space and
			// emptiness; the other paths were shown above to be unchanged.
			if( bOnlyHashPathChanged )
			{
				validateFileStorePathBasic(hashDirecotryStr, DataStoreRolePath.HASHPATH);
				validateFileStorePathAdvanced(dataStoreDirectoryStr, hashDirecotryStr, 
		                					  dedupSettingInfo.getHashStoreUser(), 
		                					  dedupSettingInfo.getHashStorePassword(), 
		                					  DataStoreRolePath.HASHPATH, operation, dsPathStateMap);
			}else{
				// For cloud storage, the data role lives in a bucket, so the bucket settings are
				// checked in place of a data folder.
				if (cloudDataStore) {
					ValidateCloudDatastoreSettings(dedupSettingInfo.getArchiveCloudDestInfo());
				} else {
					//legacy way.
					validateFileStorePathBasic(dataDirectoryStr, DataStoreRolePath.DATAPATH);
				}

				validateFileStorePathBasic(hashDirecotryStr, DataStoreRolePath.HASHPATH);
				validateFileStorePathBasic(indexDirectoryStr, DataStoreRolePath.INDEXPATH);

				// For cloud stores the three local paths must not nest. The check below tests all
				// six pairs, including the data path, with the same error code.
				if (cloudDataStore
						&& (isDirectoryHaveRelation(dataStoreDirectoryStr,
								indexDirectoryStr) || isDirectoryHaveRelation(
								dataStoreDirectoryStr, hashDirecotryStr) || isDirectoryHaveRelation(
								indexDirectoryStr, hashDirecotryStr))) {

					logger.error("RPSDataStoreValidator.validateDataStoreDedupPath - The three path of dedupe data store cannot have include relationship.");
					throw new ServiceException(
							FlashServiceErrorCode.RPS_DATASTORE_PATH_HAVA_REALTION,
							new Object[0]);
				}
				// A pair fails when the paths are equal or one lies inside the other. For example,
				// "D:\DS" and "D:\DS\Hash" fail, while "D:\DS" and "D:\DS2" pass.
				if( isDirectoryHaveRelation(dataStoreDirectoryStr, indexDirectoryStr) ||
						isDirectoryHaveRelation(dataStoreDirectoryStr, hashDirecotryStr) ||
							isDirectoryHaveRelation(dataStoreDirectoryStr, dataDirectoryStr) ||
								isDirectoryHaveRelation(indexDirectoryStr, hashDirecotryStr) ||
									isDirectoryHaveRelation(indexDirectoryStr, dataDirectoryStr) ||
										isDirectoryHaveRelation(hashDirecotryStr, dataDirectoryStr))
				{
					logger.error("RPSDataStoreValidator.validateDataStoreDedupPath - The four path of dedupe data store cannot have include relationship.");
					throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_PATH_HAVA_REALTION, new Object[0]);
				}
				//Add a special valid check for different path, we need data store user, pwd to do the check.
				if (!cloudDataStore) {
					//legacy way.
					validateFileStorePathAdvanced(dataStoreDirectoryStr, dataDirectoryStr, 
	                						  dedupSettingInfo.getDataStoreUser(), 
	                						  dedupSettingInfo.getDataStorePassword(), 
	                						  DataStoreRolePath.DATAPATH, operation, dsPathStateMap);
				}
				// The hash and index paths are checked with their own credentials. Each call
				// records its role's emptiness in the shared map before a non-empty path throws.
				validateFileStorePathAdvanced(dataStoreDirectoryStr, hashDirecotryStr, 
                    						  dedupSettingInfo.getHashStoreUser(), 
                    						  dedupSettingInfo.getHashStorePassword(), 
                    						  DataStoreRolePath.HASHPATH, operation, dsPathStateMap);
				
				validateFileStorePathAdvanced(dataStoreDirectoryStr, indexDirectoryStr, 
                    						  dedupSettingInfo.getIndexStoreUser(), 
                    						  dedupSettingInfo.getIndexStorePassword(), 
                    						  DataStoreRolePath.INDEXPATH, operation, dsPathStateMap);
			}
		}
		

		logger.debug("validateDataStoreDedupPath - end");
	}

	/**
	 * The bucket name is checked by BucketValidatorUtils first, and then the native facade is
	 * asked whether the bucket already exists.
	 */
	private void ValidateCloudDatastoreSettings(ArchiveCloudDestInfo archiveCloudDestInfo) throws ServiceException {
		//validate bucket name
		BucketValidatorUtils.isValidBucketName(archiveCloudDestInfo);

		//check if the bucket already exists.
		long ret = RPSCommonService.getInstance().getRPSNativeFacade().isBucketExists(archiveCloudDestInfo);
		// Only a result of 1 is treated as an existing bucket; any other value lets validation
		// continue.
		if (ret == 1) {
			throw new ServiceException(FlashServiceErrorCode.RPS_CLOUD_DATASTORE_BUCKET_EXISTS, new Object[0]);
		}

	}

	/**
	 * Checks block size, hash role mode, the path set and the memory size. Old settings come from
	 * the list element for MODIFY and both imports, which is why validateRPSDataStore fills that
	 * element for imports. The old status is read only for MODIFY.
	 */
	protected void validateDedupSettingInfo( 
			DataStoreSettingInfo newSettingInfo,
				DataStoreStatusListElem oldDataStoreStatusListElem,
					DataStoreOperation operation ) throws ServiceException
	{
		logger.debug("validateDedupSettingInfo - start");
		DataStoreCommonInfo dsCommonInfo = newSettingInfo.getDSCommSetting();
		DedupSettingInfo dedupSettingInfo = newSettingInfo.getGDDSetting();
		DataStoreSettingInfo oldSettingInfo = null;
		DataStoreStatus oldDataStoreStatus = null;
		if( operation == DataStoreOperation.MODIFY )
		{
			oldSettingInfo = oldDataStoreStatusListElem.getDataStoreSetting();
			oldDataStoreStatus = oldDataStoreStatusListElem.getDataStoreStatus();

		}else if( operation == DataStoreOperation.IMPORT || operation == DataStoreOperation.CLOUD_IMPORT)
		{
			oldSettingInfo = oldDataStoreStatusListElem.getDataStoreSetting();
		}
		
		// With no GDD setting nothing is checked here; validateRPSDataStore has already rejected a
		// missing setting when GDD is enabled.
		if(dedupSettingInfo != null )
		{
			//Block Size
			if( operation == DataStoreOperation.MODIFY || operation == DataStoreOperation.IMPORT || operation == DataStoreOperation.CLOUD_IMPORT)
			{
				// Block size is fixed for existing stores and for imported ones, which must match
				// the size the store was created with.
				if( dedupSettingInfo.getBlockSize() != oldSettingInfo.getGDDSetting().getBlockSize() )
				{
					logger.error("RPSDataStoreValidator.validateDedupSettingInfo - " +
							"Block size cannot be changed.");
					throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_CHANGE_BLOCK_SIZE_RESTRICT, new Object[0]);
				}
			}else
			{
				// A new store accepts only 4, 8, 16, 32 or 64; any other value, zero included,
				// fails.
				if( dedupSettingInfo.getBlockSize() != 4 &&  dedupSettingInfo.getBlockSize() != 8 &&
					dedupSettingInfo.getBlockSize() != 16 &&
					dedupSettingInfo.getBlockSize() != 32 &&
					dedupSettingInfo.getBlockSize() != 64 )
				{
					logger.error("RPSDataStoreValidator.validateDedupSettingInfo - " +
							"Invalid block size:" + dedupSettingInfo.getBlockSize() );
					throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_INVALID_BLOCK_SIZE, new Object[0]);
				}
			}
			
			//hashWorkModel
			if( dedupSettingInfo.getHashRoleMode() != 1 &&  dedupSettingInfo.getHashRoleMode() != 2 )
			{
				// Only hash role modes 1 and 2 are accepted. Mode 2 also lowers the memory minimum
				// for modifications below.
				logger.error("RPSDataStoreValidator.validateDedupSettingInfo - " +
										"Invalid Hash Role Mode." );
				throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_INVALID_HASH_PARAM, new Object[0]);
			}
			
			//Path
			validateDataStoreDedupPath(dsCommonInfo, dedupSettingInfo, oldSettingInfo, 
					oldDataStoreStatus, operation);
			
			// The requested memory must lie between a minimum that depends on the operation and
			// the host's physical memory, both converted with RPSDataStoreUtil.b2m.
			HashRoleEnvInfo hashRoleEnvInfo = RPSDataStoreManager.getInstance().getHashRoleEnvInfo();
			int memSize = dedupSettingInfo.getMemorySize();
			int physMemory = (int)RPSDataStoreUtil.b2m(hashRoleEnvInfo.getPhysMemory());
			
			// Used as is for new stores, for cloud imports, and for modifications that change
			// every path.
			int minMemSize = 1024;
	
			// When modifying without changing all paths, the minimum comes from the existing data store.
			if( operation == DataStoreOperation.MODIFY &&
					(RPSDataStoreUtil.isAllPathChanged( oldSettingInfo, newSettingInfo ) == false) )
			{
				// The minimum comes from the native requirement for the existing store. In mode 2
				// it is reduced with integer division; for example, a converted requirement of
				// 4400 gives 4400 / 22 + 128 = 328.
				minMemSize = (int) RPSDataStoreUtil.b2m(RPSCommonService.getInstance().getRPSNativeFacade().DataStoreGetDedupeRequiredMinMemSize(oldSettingInfo.getDatastore_name()));
				if( newSettingInfo.getEnableGDD() > 0 &&
					newSettingInfo.getGDDSetting().getHashRoleMode() == 2)
				{
					minMemSize = minMemSize / 22 + 128;
				}		
			}else if( operation == DataStoreOperation.IMPORT )
			{
				// The minimum saved with the imported store is used, but never below 1024; for
				// example, a stored requirement that converts to 512 is raised to 1024.
				minMemSize = (int) RPSDataStoreUtil.b2m(oldSettingInfo.getGDDSetting().getMemMinRequireSize());
				logger.info("RPSDataStoreValidator.validateDedupSettingInfo - ImportDS requiredMinMem from backend:" +  minMemSize + ", actualmemsize:" + memSize);
				if( minMemSize < 1024 ) {
					minMemSize = 1024;
					logger.info("RPSDataStoreValidator.validateDedupSettingInfo - ImportDS refined requiredMinMem:" + minMemSize);
				}
			}

			// Both bounds are inclusive, so a memory size equal to the minimum or to physical
			// memory passes. The error carries the minimum as text.
			if( memSize < minMemSize || memSize > physMemory )
			{
				logger.error("RPSDataStoreValidator.validateDedupSettingInfo - " +
						"Invalid memory size. current memory size:" + memSize + " minMemsize:" 
						+ minMemSize + " physMemory:" + physMemory );
				throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_GDD_MEMORY_SIZE_INVALID,
						new Object[]{String.valueOf( minMemSize )});
			}
		}

		logger.debug("validateDedupSettingInfo - end");
	}

	// check the path is existing and up-to-date
	// throw the exception if path is invalid

	public void validteFileStorePathValid(String path, String userName, String pwd, DataStoreRolePath role) throws ServiceException
	{
		// Checks only that the path can be reached. An empty or missing listing passes, and every
		// mapped failure is logged and rethrown unchanged.
		try{
			getFileFolder(path, userName, pwd, role);
		}catch(Throwable e)
		{
			logger.error("RPSDataStoreValidator.validteLocalPathValid - getFileFolder got exception:",e);
			throw e;
		}
	}
	
	/**
	 * Rejects a path that ends in '.' or that contains ".\" anywhere, for example "D:\data.\x". An
	 * empty path is not checked.
	 */
	private void validFolderInvalidChars( String path )
	{
		if( path.length() > 0 )
		{
			char lastChar = path.charAt( path.length() - 1 );
			if( lastChar == '.'  || path.indexOf(".\\") >=0)
			{
				logger.info("RPSDataStoreValidator.validFolderInvalidChars - DS path invalid for last point, path=" + path );
				throw new IllegalArgumentException("DS path invalid for last point, path=" + path);
			}
		}
	}
	/**
	 * Requires the path's root to be reachable, then creates the path if needed, then checks free
	 * space on the root rather than on the path itself. When the path is the root, creation and
	 * the free-space check are both skipped.
	 */
	private void validteFileStorePathValidEx(String path, String userName, String pwd, DataStoreRolePath role, long minFreeSpaceRequired) throws ServiceException
	{
		//first get the root path.
		String rootPath = CommonUtils.getRootPath(path);
		try{
			 getFileFolder(rootPath, userName, pwd, role);
		}catch( Throwable e )
		{
			logger.error("RPSDataStoreValidator.validteLocalPathValidEx - getFileFolder got exception:",e);
			throw e;
		}
		
		// The comparison ignores case, so "d:\" matches a root of "D:\" and returns here, before
		// the free-space check.
		boolean bRoot = path.equalsIgnoreCase( rootPath );
		if( bRoot == true)
		{
			logger.info("RPSDataStoreValidator.validteLocalPathValidEx - The path " + path + " is root directory" );
			return;
		}
		// Try to create Path. If it is already existing then there will be exception. Catch
		// the exception and check whether it because of already existing. if so then everything is fine
		try{
			// The IllegalArgumentException from validFolderInvalidChars is caught below. It is not
			// a ServiceException, so se stays null and the path is reported as invalid.
			validFolderInvalidChars(path);
			BrowserService.getInstance().createAllDirs(path, userName, pwd);
		}catch(Throwable e)
		{
			ServiceException se = null;
			if (e instanceof ServiceException) {
				se = (ServiceException) e;
			}
			String alreadyExist = FlashServiceErrorCode.Browser_CreateFolderFailed_AlreadyExist;
			String devideNotReady = FlashServiceErrorCode.Browser_CreateFolderFailed_DevideNotReady;

			// Two creation failures are tolerated: "already exists" for any path, and, for a
			// three-character path, any error other than "device not ready". Everything else
			// becomes an invalid-path error that names the role and the path.
			if (se != null
					&& (0 == se.getErrorCode().compareToIgnoreCase(alreadyExist) || (path
							.length() == VOLUME_LEN && (0 != se.getErrorCode()
							.compareToIgnoreCase(devideNotReady))))) {
				// not an real exception in here.
				logger.info("RPSDataStoreValidator.validteLocalPathValidEx - data store "+ RPSDataStoreUtil.getDataStoreRolePath(role) + " have exist");
			} else {
				logger.error("RPSDataStoreValidator.validteLocalPathValidEx - Invalid data store " + RPSDataStoreUtil.getDataStoreRolePath(role));
				throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_STORE_PATH_INVALID,new Object[] { RPSDataStoreUtil.getDataStoreRolePath(role, path) });
			}
		}
		
		// Validate Free Space Information
		verifyPathValidFreeSpace( rootPath, userName, pwd, role, minFreeSpaceRequired );
		return;
	}

	// validate the file path format  only
	public void validateFileStorePathBasic(String path, DataStoreRolePath role) throws ServiceException
	{
		// The format is checked only; nothing on disk is touched.
		logger.debug("RPSDataStoreValidator::basicFileStorePath - start");
		// The length test runs before the path is trimmed, so leading or trailing spaces count
		// toward the three-character minimum.
		if( StringUtil.isEmptyOrNull( path ) || path.length() < VOLUME_LEN ) {
			logger.error("RPSDataStoreValidator.validateFileStorePath - Invalid data store " + RPSDataStoreUtil.getDataStoreRolePath(role));			
			throw new ServiceException(
					FlashServiceErrorCode.RPS_DATASTORE_STORE_PATH_INVALID,
					new Object[] { RPSDataStoreUtil.getDataStoreRolePath(role, path) });
		}

		path = path.trim();

		long pathMaxLength = RPSCommonUtil.getPathMaxLength();
		// Leaves 64 + 38 + 1 + 1 = 104 characters of the platform limit unused; for example, a
		// limit of 300 allows paths of up to 196 characters.
		long maxLenth = pathMaxLength - 64 - 38 - 1 - 1;
		if( path.length() > maxLenth )
		{
			generatePathExeedLimitException( role, maxLenth );
		}

        boolean valid = true;
		// Rejects a doubled backslash anywhere from index 2 on, a path starting with three
		// backslashes, and a UNC path with no backslash after the host. For example, "\\host"
		// fails, while "\\host\share" passes.
		if (path.indexOf("\\\\", 2) != -1 || path.indexOf("\\\\\\", 0) == 0
				|| (path.indexOf("\\\\") == 0 && path.indexOf("\\", 2) == -1))
			valid = false;
        if( !valid)
        {
            throw new ServiceException(
                    FlashServiceErrorCode.RPS_DATASTORE_STORE_PATH_INVALID,
                    new Object[] { RPSDataStoreUtil.getDataStoreRolePath(role) });
        }

		logger.debug("RPSDataStoreValidator::basicFileStorePath - end");
	}
	
	/**
	 * The amount of checking depends on the operation. IMPORT only requires the path to be
	 * reachable. Every other operation requires the path to exist or be creatable, to have 5 MB
	 * free on its root, and to be empty. The emptiness result is recorded in the map, when one is
	 * given, before any error.
	 */
	public void validateFileStorePathAdvanced(String commonPath, String path, String username, 
			                                  String password, DataStoreRolePath role, 
			                                  DataStoreOperation operation, HashMap<DataStoreRolePath, Boolean> dsPathStatemap) throws ServiceException
	{
		logger.debug("RPSDataStoreValidator::validateFileStorePathAdvanced - start" );
		boolean bEmpty = true;
		// Null credentials become empty strings before reaching the browser and the native calls.
		if (username == null)
			username = "";
		if (password == null)
			password = "";

		logger.debug("path" + path);
		logger.debug("username" + username);

		if(operation == DataStoreOperation.IMPORT)
		{
			//Only check it is valid or not
			validteFileStorePathValid(path, username, password, role);
		}else if(operation == DataStoreOperation.CLOUD_IMPORT )
		{
			//check whether it is valid and empty.
			validteFileStorePathValidEx(path, username, password, role, MIN_FREE_SPACE_REQUIRED);
			bEmpty = validatePathEmpty(path, username, password, role );
			if( dsPathStatemap != null )
			{
				dsPathStatemap.put(role, bEmpty);
			}
			if( !bEmpty )
			{
				throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_PATH_IS_NOT_EMPTY, new Object[] {RPSDataStoreUtil.getDataStoreRolePath(role) });
			}

		}else
		{
			validteFileStorePathValidEx(path, username, password, role, MIN_FREE_SPACE_REQUIRED);

			bEmpty = validatePathEmpty(path, username, password, role);
			if( dsPathStatemap != null )
			{
				dsPathStatemap.put(role, bEmpty);
			}
			if( !bEmpty )
			{
				logger.error("RPSDataStoreValidator.validateFileStorePathAdvanced - Data store "
						+ RPSDataStoreUtil.getDataStoreRolePath(role) + " is not empty.");
				// A modification reports a non-empty path with the modify-specific code, which has
				// no arguments. Other operations name the role in the error.
				if( operation == DataStoreOperation.MODIFY )
				{
					throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_ERROR_MODIFY_PATH_ISNOT_EMPTY, new Object[0]);
				}else
				{
					throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_PATH_IS_NOT_EMPTY, new Object[] {RPSDataStoreUtil.getDataStoreRolePath(role) });
				}
			}
		}
		logger.debug("RPSDataStoreValidator::validateFileStorePathAdvanced - end" );
	}
	
	/**
	 * Throws in every case, so a path that is too long stops validateFileStorePathBasic here. The
	 * error carries the role label and the computed limit.
	 */
	protected void generatePathExeedLimitException( DataStoreRolePath role, long pathMaxWithoutHostName ) throws ServiceException
	{		
		 throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_EXCEED_MAX_LENGTH, 
				 		new Object[] { RPSDataStoreUtil.
				 					getDataStoreRolePath(role), 
				 						Long.valueOf(pathMaxWithoutHostName)});		
	}
	
	/**
	 * Appends a trailing backslash to both paths and compares them in lower case. Equal paths, or
	 * one path being a prefix of the other, count as related. The backslash stops "D:\DS" from
	 * matching "D:\DS2".
	 */
	private boolean isDirectoryHaveRelation( String sourceDirectory, 
			String targetDirectory )
	{
		boolean result = false;
		String sDir = sourceDirectory;
		String tDir = targetDirectory;
		if( sDir.endsWith("\\") == false )
		{
			sDir += "\\";
		}
		
		if( tDir.endsWith("\\") == false )
		{
			tDir += "\\";
		}
		
		if( sDir.toLowerCase().equals(tDir.toLowerCase()) )
		{
			return true;
		}
		
		if( sDir.toLowerCase().startsWith(tDir.toLowerCase()) || tDir.toLowerCase().startsWith(sDir.toLowerCase()) )
		{
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Requires a non-null element with a non-empty store identifier; both failures are reported
	 * with separate codes.
	 */
	public void validateDataStoreOperationElement(DataStoreOperationElement rpsDataStoreOperElem)
			throws ServiceException{
		logger.debug("validateDataStoreOperationElement - start");
		if( rpsDataStoreOperElem == null )
		{
			logger.error("RPSDataStoreValidator.validateDataStoreOperationElement - Null Data Store Operation Element");
			throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_PARAMETER_INVALID, new Object[0]);
		}
		
		if( StringUtil.isEmptyOrNull( rpsDataStoreOperElem.getDataStoreUUID() ) )
		{
			logger.error("RPSDataStoreValidator.validateDataStoreOperationElement - Null Data Store UUID");
			throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_UUID_INVALID, new Object[0]);
		}
		logger.debug("validateDataStoreOperationElement - end");
	}
	
	/**
	 * Passes when no policy references the store. If policies do reference it, removal fails
	 * unless forced. With force, every referencing policy is deleted here, so validation with
	 * force changes policy state before the store itself is removed.
	 */
	public void validateRemoveDataStoreInstance( DataStoreOperationElement rpsDataStoreOperElem)
	throws ServiceException
	{
		logger.debug("validateRemoveDataStoreInstance - start");
		//Validate the Common parameters
		validateDataStoreOperationElement(rpsDataStoreOperElem);
		
		//Check whether it is reference by policy
		RPSPolicy[] rpsPolicy = RPSPolicyManager.getInstance().getPolicyListByDataStore(rpsDataStoreOperElem.getDataStoreUUID());
		if(rpsPolicy == null || rpsPolicy.length == 0)
		{
			logger.info("Data store ("+rpsDataStoreOperElem.getDataStoreUUID()+") didn't have any policy related...");
			logger.debug("validateRemoveDataStoreInstance - end");
			return;
		}
		
		if(!rpsDataStoreOperElem.isbForce())
		{
			logger.error("RPSDataStoreValidator.validateRemoveDataStoreInstance - Data Store (" +
					rpsDataStoreOperElem.getDataStoreUUID() + ") Is Referenced by policy");
			throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_REFERENCED_BY_POLICY, new Object[0]);
		}else
		{
			// The identifiers are collected so that all referencing policies are deleted in a
			// single call.
			List<String> policyIdList = new ArrayList<String>();
			for(int i=0;i<rpsPolicy.length;i++)
			{
				policyIdList.add( rpsPolicy[i].getId());
			}
			RPSPolicyManager.getInstance().deleteRPSPolicies(policyIdList);
		}
		logger.debug("validateRemoveDataStoreInstance - end");
	}
	/**
	 * A null or empty path is skipped without any check. Otherwise the native facade decides
	 * whether the path has at least the minimum free space.
	 */
	private void verifyPathValidFreeSpace(String path, String userName, String pwd, DataStoreRolePath role, long minFreeSpaceRequired) throws ServiceException 
	{
		logger.debug("DataStoreVerifyPathValidFreeSpace. path: " + path + " role: " + role.name());
		if (StringUtil.isEmptyOrNull(path)) {
			return;
		}
		boolean result = facade.DataStoreVerifyPathValidFreeSpace(path, userName, pwd, minFreeSpaceRequired);
		logger.debug("DataStoreVerifyPathValidFreeSpace return: " + result);
		if (result == false) {
			// No space for the role's path
			switch (role) {
			// Each known role maps to its own no-space error code, so the caller can tell which
			// path ran short.
			case COMMONPATH:
				throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_DEST_NO_ENOUGH_SPACE, new Object[0]);
			case DATAPATH:
				throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_DATA_PATH_NO_ENOUGH_SPACE, new Object[0]);
			case HASHPATH:
				throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_HASH_PATH_NO_ENOUGH_SPACE, new Object[0]);
			case INDEXPATH:
				throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_INDEX_PATH_NO_ENOUGH_SPACE, new Object[0]);
			// A role not listed above reports the common-path no-space code.
			default:
				// Path role not recognized.
				throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_DEST_NO_ENOUGH_SPACE, new Object[0]);
			}
		}
		
	}
}
