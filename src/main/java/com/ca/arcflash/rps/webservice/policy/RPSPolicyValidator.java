/*
 * Checks an RPS policy before it is accepted, and throws a ServiceException carrying a
 * FlashServiceErrorCode at the first rule that fails. validateRPSPolicy is the entry point. It
 * checks the policy and its name, then walks the settings tree: basic, data store, replication,
 * remote data store, retention and email alert. After that it passes the preference settings on,
 * and finally hands the policy to the file copy validator. Most rules are local presence and range
 * tests; the data store checks also look up data stores through RPSDataStoreManager, and the
 * remote data store check contacts the replication target server.
 */
package com.ca.arcflash.rps.webservice.policy;

import com.ca.arcflash.common.StringUtil;
import com.ca.arcflash.rps.common.RPSCommonFunction;
import com.ca.arcflash.rps.common.RPSCommonUtil;
import com.ca.arcflash.rps.spog.RPSSpogUtil;
import com.ca.arcflash.rps.webservice.RPSWebServiceClientProxy;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.policy.RPSBandWidthThrottlingSettings;
import com.ca.arcflash.rps.webservice.data.policy.RPSBasicSettings;
import com.ca.arcflash.rps.webservice.data.policy.RPSDataStoreSettings;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicyType;
import com.ca.arcflash.rps.webservice.data.policy.RPSPreferenceSettings;
import com.ca.arcflash.rps.webservice.data.policy.RPSReplicationSettings;
import com.ca.arcflash.rps.webservice.data.policy.RPSSettings;
import com.ca.arcflash.rps.webservice.data.policy.ReplicationPolicySettings;
import com.ca.arcflash.rps.webservice.data.policy.RpsEmailAlertSettings;
import com.ca.arcflash.rps.webservice.data.policy.RpsRetentionSetting;
import com.ca.arcflash.rps.webservice.datastore.RPSDataStoreManager;
import com.ca.arcflash.rps.webservice.filecopy.RPSFileCopyValidator;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.webservice.FlashServiceErrorCode;

import java.net.SocketException;
import java.util.regex.Pattern;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import org.apache.log4j.Logger;

/**
 * The protected validate methods each take one part of the policy, so a subclass can override a
 * single rule without touching the order in which the parts are checked.
 */
public class RPSPolicyValidator {
    private static final Logger logger = Logger.getLogger(RPSPolicyValidator.class);
    /**
     * Inclusive bounds for the email alert proxy port: 0 and 65535 pass, while -1 and 65536 are
     * rejected.
     */
    private static final int MAX_PORT = 65535;
    private static final int MIN_PORT = 0;
    
    /**
     * Runs the archive configuration checks, which are reached only after every settings check in
     * this class has passed.
     */
    private RPSFileCopyValidator fileCopyValidator = new RPSFileCopyValidator();
    
    /**
     * Checks run in a fixed order and stop at the first failure, so a policy with both a blank
     * name and null settings reports only the name error.
     */
    public void validateRPSPolicy(RPSPolicy rpsPolicy) throws ServiceException
    {
        logger.debug("Inside validateRPSPolicy.");
        if (rpsPolicy == null)
        {
            throw generatePolicyValidateException(FlashServiceErrorCode.RPS_POLICY_NULL,null);
        }
        
        // A null name and an empty name are both rejected with the same invalid-name code.
        if (StringUtil.isEmptyOrNull(rpsPolicy.getName()))
        {
        	throw generatePolicyValidateException(FlashServiceErrorCode.RPS_POLICY_INVALID_NAME,null);
        }
        logger.debug("validateRPSPolicy:: Validating RPS Settings..");
        validateRpsSettings(rpsPolicy);
        
        logger.debug("validateRPSPolicy:: Validating RPS Preferences Settings..");
        validateRpsPreferenceSettings(rpsPolicy.getRpsPreferenceSettings());
        
        fileCopyValidator.validateArchiveConfiguration(rpsPolicy);
        
        logger.debug("validateRPSPolicy exit.");
    }
    
    /**
     * Replication settings are validated before the remote data store block reads them, so by that
     * block they are known to be non-null, because the replication check throws on null.
     */
    protected void validateRpsSettings(RPSPolicy policy) throws ServiceException
    {
    	RPSSettings rpsSettings = policy.getRpsSettings();
        if (rpsSettings == null) 
        {
            throw generatePolicyValidateException(FlashServiceErrorCode.RPS_POLICY_RPSSETTINGS_NULL,null);
        }
        
        logger.debug("validateRpsSettings:: validate RPS Basic Settings");        
        validateRPSBasicSettings(rpsSettings.getRpsBasicSettings());

		// Policies of the migration share folder type skip the local data store lookup; every
		// other type must name a data store that RPSDataStoreManager can find.
		if(policy.getPolicyType()!=RPSPolicyType.RPS_POLICY_MIGRATION_SHARE_FOLDER)
		{
	        logger.debug("validateRpsSettings:: validate RPS DataStore Settings");
	        validateRPSDataStoreSettings(rpsSettings.getRpsDataStoreSettings());
		}
        logger
                .debug("validateRpsSettings:: validate RPS Replication Settings");
        validateRPSReplicationSettings(rpsSettings.getRpsReplicationSettings());

		// The remote comparison is reached only for non-migration policies where replication is
		// off or has no MSP replication settings, and the policy has no cloud configuration.
		// validateRemoteDataStore returns at once when replication is off, so in effect it
		// compares stores only for enabled replication without MSP settings.
		if(policy.getPolicyType()!=RPSPolicyType.RPS_POLICY_MIGRATION_SHARE_FOLDER)
		{
			if((!rpsSettings.getRpsReplicationSettings().isEnableReplication())
					||rpsSettings.getRpsReplicationSettings().getMspReplicationSettings()==null)
        if(policy.getArcserveCloudConfiguration()==null)
        {
			logger.debug("validateRpsSettings:: validate Remote DataStore Settings");
			validateRemoteDataStore(rpsSettings);
            }
        }
        // Retention settings are mandatory. Email alert settings come last and may be null or
        // disabled.
        logger.debug("validateRpsSettings:: validate RPS Retention Settings");
        validateRpsRetentionSetting(rpsSettings.getRpsRetentionSettings());
        
        logger.debug("validateRpsSettings:: validate RPS Email Alert Settings");
        validateRPSEmailAlert(rpsSettings.getRpsEmailAlertSettings());
    }
    
    @SuppressWarnings("unused")
	private void validateRPSReplicationJobCount(RPSPolicy policy)throws ServiceException
    {
        RPSSettings rpsSettings = policy.getRpsSettings();
        
        String dataStoreUUID = rpsSettings.getRpsDataStoreSettings().getDataStoreName();
        
        DataStoreSettingInfo[] dsSettingInfos = RPSDataStoreManager.getInstance().getDataStoreInstance(dataStoreUUID);
        int limitCount = dsSettingInfos[0].getMaxNodeCount();
        int jobCount = rpsSettings.getConcurrentReplicationJobCount();
        
        RPSPolicy[] policies = RPSPolicyManager.getInstance().getPolicyListByDataStore(dataStoreUUID);
        if(policies!=null && policies.length>0)
        {
            for(RPSPolicy p:policies)
            {
                if(!p.getId().equalsIgnoreCase(policy.getId()))
                {
                    jobCount +=p.getRpsSettings().getConcurrentReplicationJobCount();
                }
            }
        }
        
        if(jobCount>limitCount)
        {
            throw generatePolicyValidateException(FlashServiceErrorCode.RPS_POLICY_RPSREPLICATION_IN_EXCEED_MAX_JOB_COUNT, null);            
        }
    }
    
    
    /**
     * Compares the local data store with the replication target's store, and only when replication
     * is enabled and the local store has encryption or GDD switched on (flag above 0). Each of the
     * two features enabled locally must also be enabled on the remote store. Only the first
     * element of each returned array is used.
     */
    private void validateRemoteDataStore(RPSSettings rpsSettings) throws ServiceException
    {
        //1 Check remote datastore exist or not
        //2 Check remote datastore encryption and gdd flag
        if(rpsSettings.getRpsReplicationSettings()!=null
                && rpsSettings.getRpsReplicationSettings().isEnableReplication())
        {
            // The local store is looked up by the data store name held in the policy's own data
            // store settings.
            DataStoreSettingInfo[] settingInfos = RPSDataStoreManager.getInstance().getDataStoreInstance(rpsSettings.getRpsDataStoreSettings().getDataStoreName());
            if(settingInfos[0].getEnableEncryption()>0
                    ||settingInfos[0].getEnableGDD()>0)
            {
                // A null proxy means the target could not be reached. The error names the target
                // host and the local server's name.
                RPSWebServiceClientProxy proxy = RPSCommonUtil.connectToRemoteRPSBySetting(rpsSettings.getRpsReplicationSettings());
                if(proxy==null)
                {
                    logger.error("Failed to connect to server "+rpsSettings.getRpsReplicationSettings().getHostName());
                    throw generatePolicyValidateException(FlashServiceErrorCode.RPS_REPLICATION_CANNOT_CONNECT_DEST_SERVER, new Object[]{rpsSettings.getRpsReplicationSettings().getHostName(),
                            RPSCommonFunction.getInstance().GetRPSRole().getLocalServerInfo().GetD2DName()});
                }
                RPSPolicy[] policys = null;
                try{
                    // Failures while fetching the remote policy are only logged. A failed call
                    // leaves the result null, so it is reported below as an invalid remote policy,
                    // with the configured policy name, if any, as the argument.
                    policys = proxy.getServiceForRPS().getRPSPolicy(rpsSettings.getRpsReplicationSettings().getReplicationPolicySettings().getUuid());
                }catch(Exception e){
                    logger.error(e);
                }
                if(policys==null || policys.length == 0){
                    throw generatePolicyValidateException(FlashServiceErrorCode.RPS_POLICY_REPLICATION_REMOTE_POLICY_INVALID, new  Object[]{rpsSettings.getRpsReplicationSettings().getReplicationPolicySettings() == null ? ""
                            : rpsSettings.getRpsReplicationSettings().getReplicationPolicySettings().getName()});
                }
                
                // The remote data store is found through the first remote policy's data store
                // name, on the remote server rather than through the local manager.
                DataStoreSettingInfo[] dsInfos = null;
                try{
                    dsInfos = proxy.getServiceForRPS().getDataStoreInstance(policys[0].getRpsSettings().getRpsDataStoreSettings().getDataStoreName());    
                }catch(Exception e){
                    logger.error(e);
                }
                
                // A failed or empty remote lookup is reported with the local store's display name,
                // because the remote store's name is not known.
                if(dsInfos==null || dsInfos.length == 0)
                {
                    throw generatePolicyValidateException(FlashServiceErrorCode.RPS_POLICY_REPLICATION_REMOTE_DATASTORE_INVALID, new  Object[]{settingInfos[0].getDisplayName()});    
                }
                
                // Example: local encryption flag 1, remote flag 0 fails here even if GDD matches.
                // If local encryption is 0, any remote value passes.
                if(settingInfos[0].getEnableEncryption()>0 && dsInfos[0].getEnableEncryption() == 0)
                {
                    throw generatePolicyValidateException(FlashServiceErrorCode.RPS_POLICY_REPLICATION_REMOTE_DATASTORE_NOENCRYPT,  new  Object[]{settingInfos[0].getDisplayName(),dsInfos[0].getDisplayName()});
                }
                
                // Same rule for deduplication, checked only once the encryption rule has passed.
                if(settingInfos[0].getEnableGDD()>0 && dsInfos[0].getEnableGDD() == 0)
                {
                    throw generatePolicyValidateException(FlashServiceErrorCode.RPS_POLICY_REPLICATION_REMOTE_DATASTORE_NODEDUP,  new  Object[]{settingInfos[0].getDisplayName(),dsInfos[0].getDisplayName()});
                }
            }
        }
    }
    
    /**
     * Zero is accepted for every count; only negatives fail. Each count has its own error code,
     * and they are checked in this order: retention, daily, weekly, monthly.
     */
    protected void validateRpsRetentionSetting(RpsRetentionSetting rpsRetentionSettings) throws ServiceException
    {
        if(rpsRetentionSettings == null)
        {
        	throw generatePolicyValidateException(FlashServiceErrorCode.RPS_POLICY_RPSRETENTIONSETTING_NULL,null);
        }
        
        if(rpsRetentionSettings.getRetentionCount() < 0)
        {
        	throw generatePolicyValidateException(FlashServiceErrorCode.RPS_POLICY_RPSRETENTIONSETTING_INVALID_RETENTIONCOUNT,null);
        }
        if(rpsRetentionSettings.getDailyCount() < 0)
        {
        	throw generatePolicyValidateException(FlashServiceErrorCode.RPS_POLICY_RPSRETENTIONSETTING_INVALID_DAILYCOUNT,null);
        }
        if(rpsRetentionSettings.getWeeklyCount() < 0)
        {
        	throw generatePolicyValidateException(FlashServiceErrorCode.RPS_POLICY_RPSRETENTIONSETTING_INVALID_WEEKLYCOUNT,null);
        }
        if(rpsRetentionSettings.getMonthlyCount() < 0)
        {
        	throw generatePolicyValidateException(FlashServiceErrorCode.RPS_POLICY_RPSRETENTIONSETTING_INVALID_MONTHLYCOUNT,null);
        }
    }
    
    /**
     * A null settings object and a name that resolves to no data store are reported with different
     * codes. The second code carries both the display name and the internal name.
     */
    protected void validateRPSDataStoreSettings(RPSDataStoreSettings rpsDataStoreSettings) throws ServiceException
    {
    	if(rpsDataStoreSettings == null)
    	{
    		throw generatePolicyValidateException(FlashServiceErrorCode.RPS_POLICY_INVALID_RPSDATASTORESETTINGS,null);
    	}
    	
    	String dataStoreName = rpsDataStoreSettings.getDataStoreName();
    	
    	// An empty array from the manager is treated the same as null.
    	DataStoreSettingInfo[] dsSettingInfos = RPSDataStoreManager.getInstance().getDataStoreInstance(dataStoreName);
        if (dsSettingInfos == null ||  dsSettingInfos.length == 0)
        {
            throw generatePolicyValidateException(FlashServiceErrorCode.RPS_POLICY_RPSDATASTORESETTINGS_INVALID_DATA_STORE_SETTING, new Object[] {rpsDataStoreSettings.getDataStoreDisplayName(), rpsDataStoreSettings.getDataStoreName()});
        }
    }

    /**
     * The storage usage limit and the session unit may be zero. The incremental and synthetic/full
     * session counts must be at least 1, so 0 fails.
     */
    protected void validateRPSBasicSettings(RPSBasicSettings rpsBasicSettings) throws ServiceException
    {
        if(rpsBasicSettings == null)
        {
        	throw generatePolicyValidateException(FlashServiceErrorCode.RPS_POLICY_RPSBASICSETTINGS_NULL,null);
        }
        if(rpsBasicSettings.getStorageUsageUpperLimit() < 0)
        {
        	throw generatePolicyValidateException(FlashServiceErrorCode.RPS_POLICY_RPSBASICSETTINGS_INVALID_STORAGE_USAGE_UPPER_LIMIT,null);
        }
        if(rpsBasicSettings.getMaxIncrementalSessions() <= 0)
        {
        	throw generatePolicyValidateException(FlashServiceErrorCode.RPS_POLICY_RPSBASICSETTINGS_INVALID_MAX_INCREMENT_SEESIONS,null);
        }
        if(rpsBasicSettings.getMaxIncrementalSessionsUnit() < 0)
        {
        	throw generatePolicyValidateException(FlashServiceErrorCode.RPS_POLICY_RPSBASICSETTINGS_INVALID_MAX_INCREMENT_SEESIONS_UNIT,null);
        }
        if(rpsBasicSettings.getMaxSyntheticalAndFullSessions() <= 0)
        {
        	throw generatePolicyValidateException(FlashServiceErrorCode.RPS_POLICY_RPSBASICSETTINGS_INVALID_MAX_SYNIC_FULL_SESSIONS,null);
        }
        
        // Merge start types 0 to 3 are known; any other value fails. Type 0 needs no time. Types 1
        // and 2 need a non-negative start time, and type 3 also needs a day of week.
        switch(rpsBasicSettings.getMergeStartType())
        {
            case 0:
                break;
            case 1:
                if(rpsBasicSettings.getMergeStartTime()<0)
                {
                	throw generatePolicyValidateException(FlashServiceErrorCode.RPS_POLICY_MERGESTART_TIME_INVALID,null);
                }
                break;
            case 2:
                if(rpsBasicSettings.getMergeStartTime()<0)
                {
                	throw generatePolicyValidateException(FlashServiceErrorCode.RPS_POLICY_MERGESTART_TIME_INVALID, null);
                }
                break;
            case 3:
                if(rpsBasicSettings.getMergeStartTime()<0)
                {
                	throw generatePolicyValidateException(FlashServiceErrorCode.RPS_POLICY_MERGESTART_TIME_INVALID,null);
                }
                // Day of week must lie in 0 to 6. For example, 7 fails with the same merge start
                // time code used for a bad time.
                if(rpsBasicSettings.getMergeStartDayOfWeek()<0 || rpsBasicSettings.getMergeStartDayOfWeek()>6)
                {
                	throw generatePolicyValidateException(FlashServiceErrorCode.RPS_POLICY_MERGESTART_TIME_INVALID, null);
                }
                break;
            default:
            	throw generatePolicyValidateException(FlashServiceErrorCode.RPS_POLICY_MERGESTART_TIME_INVALID,null);                
        }
    }

    protected void validateRpsPreferenceSettings (RPSPreferenceSettings rpsPreferenceSettings)
    {
    }
    
    /**
     * Returns 0 once every rule passes, and throws otherwise. Null settings, or settings with the
     * enable flag off, pass without any check.
     */
    protected int validateRPSEmailAlert(RpsEmailAlertSettings emailSettings) throws ServiceException
    {
    	logger.debug("validateRPSEmailAlert - start");
    	
        if (emailSettings != null && emailSettings.isEnableSettings())
        {
            // Only the presence of at least one recipient is checked; the addresses themselves are
            // not parsed here.
            if (emailSettings.getRecipients() == null
                    || emailSettings.getRecipients().size() == 0)
            {
                throw generatePolicyValidateException( "The mail recipients list of RPSDataStoreSettings is invalid.", FlashServiceErrorCode.RPS_POLICY_RPSEMAILALERTSETTINGS_INVALID_EMAILTOADDRESS, null);
            }
                        
			// The SMTP server must be non-empty and pass the server name pattern, so a value such
			// as host:25 fails on the colon.
			if (StringUtil.isEmptyOrNull(emailSettings.getSmtp())
					|| !validateServerName(emailSettings.getSmtp())) {
                throw generatePolicyValidateException( "Smtp server of RPSDataStoreSettings is invalid.", FlashServiceErrorCode.RPS_POLICY_RPSEMAILALERTSETTINGS_INVALID_EMAILSERVER, null);
            }
            
            // Proxy host and port are checked only when the proxy is enabled. The port must lie
            // within MIN_PORT and MAX_PORT.
            if (emailSettings.isEnableProxy())
            {
                String proxyServer = emailSettings.getProxyAddress();
                if (StringUtil.isEmptyOrNull(proxyServer) || !validateServerName(proxyServer))
                {
                	throw generatePolicyValidateException( "Proxy server of RPSDataStoreSettings is invalid.", FlashServiceErrorCode.RPS_POLICY_RPSEMAILALERTSETTINGS_INVALID_PROXYSERVER, null);
                }
                int port = emailSettings.getProxyPort();
                if (port < MIN_PORT || port > MAX_PORT)
                {
                	throw generatePolicyValidateException( "Proxy port of RPSDataStoreSettings is invalid.", FlashServiceErrorCode.RPS_POLICY_RPSEMAILALERTSETTINGS_INVALID_PROXYPORT, null);
                }
            }
        }
        
    	logger.debug("validateRPSEmailAlert - end");
    	return 0;
    }
    
    /**
     * Relies on InternetAddress parsing and validate; any AddressException is turned into false
     * instead of being thrown.
     */
    private boolean validateEmail(String email)
    {
        try
        {
            InternetAddress address = new InternetAddress(email);
            address.validate();
            return true;
        }
        catch (AddressException e)
        {
            return false;
        }
    }
    
	/**
	 * Matches the whole string against one or more characters, none of which may come from the
	 * listed punctuation set. Letters, digits, dots, hyphens and underscores pass, while a value
	 * with a slash, colon or comma fails; an empty string does not match.
	 */
	private boolean validateServerName(String mailServer)
     {
     	final String serverNameReg = "[^`~!@#\\$\\^&\\*\\(\\)=\\+\\[\\]{}\\\\\\|;:'\",<>/\\?%]+";
         return Pattern.matches(serverNameReg, mailServer);
     }
    
    /**
     * Builds the exception but does not throw it; every caller throws the returned value itself.
     * The third argument to processInternalException is passed as null.
     */
    private ServiceException generatePolicyValidateException(String code,Object[] arguments)
    {
        return RPSCommonUtil.processInternalException(code,arguments,null);
    }
    
    /**
     * Writes the debug message to the error log before building the exception, so the log shows
     * the reason even though the exception carries only the code and arguments.
     */
    private ServiceException generatePolicyValidateException(String debugMsg,String code,Object[] arguments)
    {
    	logger.error(debugMsg);
        return generatePolicyValidateException(code,arguments);
    }

    /**
     * Null settings fail, and disabled replication passes with no further checks. Otherwise the
     * rules run in this order: target connection fields, policy and bandwidth sub-settings,
     * transport, streams, proxy and schedule.
     */
    protected void validateRPSReplicationSettings(RPSReplicationSettings settings)throws ServiceException 
    {
        if(settings==null)
        {
        	throw generatePolicyValidateException(FlashServiceErrorCode.RPS_POLICY_RPSREPLICATIONSETTTINGS_NULL,null);
        }
        
        if(!settings.isEnableReplication())
        {
            return;
        }        

        // Cloud targets skip the host, port, credential and protocol checks; the rest of the rules
        // still apply to them.
        if(!RPSSpogUtil.isToArcserveCloud(settings))
        {
	        if(StringUtil.isEmptyOrNull(settings.getHostName()))
	        {
	        	throw generatePolicyValidateException(FlashServiceErrorCode.RPS_POLICY_RPSREPLICATIONSETTTINGS_HOSTNAME_NULL,null);
	        }
	        // The replication port must be at least 1, unlike the email proxy port where 0 is
	        // allowed.
	        if(settings.getPort()<=0)
	        {
	        	throw generatePolicyValidateException(FlashServiceErrorCode.RPS_POLICY_RPSREPLICATIONSETTTINGS_INVALID_PORT,null);
	        }
	        if(StringUtil.isEmptyOrNull(settings.getUserName()))
	        {
	        	throw generatePolicyValidateException(FlashServiceErrorCode.RPS_POLICY_RPSREPLICATIONSETTTINGS_USERNAME_NULL,null);
	        }
	        if(StringUtil.isEmptyOrNull(settings.getPassword()))
	        {
	        	throw generatePolicyValidateException(FlashServiceErrorCode.RPS_POLICY_RPSREPLICATIONSETTTINGS_PASSWORD_NULL,null);
	        }
	        // Only protocol values 0 and 1 are accepted.
	        if(settings.getProtocol()!=0
	                && settings.getProtocol() != 1)
	        {
	        	throw generatePolicyValidateException(FlashServiceErrorCode.RPS_POLICY_RPSREPLICATIONSETTTINGS_INVALID_PROTOCOL,null);
	        }
        	}
        
        logger.debug("validateRPSReplicationSettings:: validate Replication Policy Settings");
        validateReplicationPolicySettings(settings.getReplicationPolicySettings());
        
        logger.debug("validateRPSReplicationSettings:: validate Replication Bandwidth Throttling Settings");
        validateRPSBandWidthThrottlingSettings(settings.getRpsBandWidthThrottlingSettings());
        
        // Transport mode must be 0 or 1. The transport port only has to be non-negative.
        if(settings.getTransportMode()<0
                ||settings.getTransportMode()>1)
        {
        	throw generatePolicyValidateException("Invalid transport mode.",FlashServiceErrorCode.RPS_POLICY_RPSREPLICATIONSETTTINGS_INVALID_TRANSPORTMODE,null);
        }
        
        if(settings.getTransportPort()<0)
        {
        	throw generatePolicyValidateException("Invalid transport port.",FlashServiceErrorCode.RPS_POLICY_RPSREPLICATIONSETTTINGS_INVALID_TRANSPORTPORT,null);
        }
        
        // Bandwidth type accepts 0, 1 or 2. The throttling value only has to be non-negative.
        if(settings.getBandwidthType()<0
                ||settings.getBandwidthType()>2)
        {
        	throw generatePolicyValidateException("Invalid bandwidth type.",FlashServiceErrorCode.RPS_POLICY_RPSREPLICATIONSETTTINGS_INVALID_BANDWIDTHTYPE,null);
        }
        
        if(settings.getBandwidthThrotting()<0)
        {
        	throw generatePolicyValidateException("Invalid bandwidth throtting.",FlashServiceErrorCode.RPS_POLICY_RPSREPLICATIONSETTTINGS_INVALID_BANDWIDTHTHROTTING,null);
        }
        
        // Stream count must lie in 1 to 5. For example, 0 and 6 fail, while 5 passes.
        if(settings.getStreamNumber()<=0
                ||settings.getStreamNumber()>5)
        {
        	throw generatePolicyValidateException("Invalid stream number.",FlashServiceErrorCode.RPS_POLICY_RPSREPLICATIONSETTTINGS_INVALID_STREAMNUMBER,null);
        }
        
        // With the proxy enabled, a hostname is required, and credentials are required only when
        // the proxy asks for authentication. Then a real connection attempt is made through the
        // proxy.
        if(settings.isEnableProxy())
        {
            if(StringUtil.isEmptyOrNull(settings.getProxyHostname()))
            {
            	throw generatePolicyValidateException("Proxy hostname is empty or null.",FlashServiceErrorCode.RPS_POLICY_RPSREPLICATIONSETTTINGS_INVALID_PROXYHOSTNAME,null);
            }

            if(settings.isProxyRequireAuthentication())
            {
                if(StringUtil.isEmptyOrNull(settings.getProxyUsername()))
                {
                	throw generatePolicyValidateException("Proxy username is empty or null.",FlashServiceErrorCode.RPS_POLICY_RPSREPLICATIONSETTTINGS_INVALID_PROXYUSERNAME,null);
                }
                
                if(StringUtil.isEmptyOrNull(settings.getProxyPassword()))
                {
                	throw generatePolicyValidateException("Proxy password is empty or null.",FlashServiceErrorCode.RPS_POLICY_RPSREPLICATIONSETTTINGS_INVALID_PROXYPASSWORD,null);
                }
            }
            
            // Only negative proxy ports fail here; there is no upper bound, unlike the email proxy
            // port.
            if(settings.getProxyPort()<0)
            {
                throw generatePolicyValidateException("Invalid proxy port number.",FlashServiceErrorCode.RPS_POLICY_RPSREPLICATIONSETTTINGS_INVALID_PROXYPORT,null);
            }
            
            try
            {
            	logger.debug("validateRPSReplicationSettings:: Connect using proxy details.");
            	
                // Only a SocketException is turned into a policy error here. Its message goes to
                // the error log through the three-argument helper.
                RPSCommonUtil.tryConnectToRemoteRPSThroughProxy(settings);
            }
            catch (SocketException e)            
            {
            	// Drop the proxy setting when the connection through it fails.
            	RPSCommonFunction.getInstance().unRegisterProxy(settings);
                throw generatePolicyValidateException(e.getMessage(),FlashServiceErrorCode.RPS_POLICY_CONNECT_OVER_PROXY_FAILED,null);
            }         
        }
        
        // Replication start type accepts 0 to 3, and the start time must be non-negative.
        if(settings.getReplicationStartType()<0
                ||settings.getReplicationStartType()>3)
        {
        	throw generatePolicyValidateException("Invalid replication start type.",FlashServiceErrorCode.RPS_POLICY_RPSREPLICATIONSETTTINGS_INVALID_REPLICATIONSTARTTYPE,null);
        }
        
        if(settings.getReplicationStartTime()<0)
        {
        	throw generatePolicyValidateException("Invalid replication start time.",FlashServiceErrorCode.RPS_POLICY_RPSREPLICATIONSETTTINGS_INVALID_REPLICATIONSTARTTIME,null);
        }
        
        // Unlike the merge schedule, the day of week is checked for every start type, so a value
        // of 7 fails even when the type does not use a day.
        if(settings.getReplicationStartDayOfWeek()<0
                ||settings.getReplicationStartDayOfWeek()>6)
        {
        	throw generatePolicyValidateException("Invalid replication start day of week.",FlashServiceErrorCode.RPS_POLICY_RPSREPLICATIONSETTTINGS_INVALID_REPLICATIONSTARTDAYOFWEEK,null);        
        }
        
        // Loop, makeup retry start and makeup retry count only have to be non-negative; zero
        // passes.
        if(settings.getReplicationStartLoop()<0)
        {
        	throw generatePolicyValidateException("Invalid replication start loop.",FlashServiceErrorCode.RPS_POLICY_RPSREPLICATIONSETTTINGS_INVALID_REPLICATIONSTARTLOOP,null);
        }
        
        if(settings.getMakeupRetryStart()<0)
        {
        	throw generatePolicyValidateException("Invalid makeup retry start time.",FlashServiceErrorCode.RPS_POLICY_RPSREPLICATIONSETTTINGS_INVALID_MAKEUPRETRYSTART,null);
        }
        
        if(settings.getMakeupRetryTimes()<0)
        {
        	throw generatePolicyValidateException("Invalid makeup retry times.",FlashServiceErrorCode.RPS_POLICY_RPSREPLICATIONSETTTINGS_INVALID_MAKEUPRETRYTIMES,null);
        }
    }

	/**
	 * Null throttling settings pass without checks. Otherwise the simple throttling value must be
	 * non-negative.
	 */
	protected void validateRPSBandWidthThrottlingSettings(
			RPSBandWidthThrottlingSettings rpsBandWidthThrottlingSettings)
			throws ServiceException 
	{		
		if (rpsBandWidthThrottlingSettings == null)
		{
			logger.debug("validateRPSBandWidthThrottlingSettings:: replication bandwidth throttling setting is null, no need to validate it.");
			return;
		}
		
		if (rpsBandWidthThrottlingSettings.getSimpleThrottling() < 0)
		{
			throw generatePolicyValidateException( "SimpleThrottling of RPSBandWidthThrottlingSettings is invalid.", FlashServiceErrorCode.RPS_POLICY_RPSBANDWIDTHTHROTTLINGSETTINGS_INVALID_SIMPLETHROTTLING, null);
		}

		// The daily list is required only when the advanced setting is enabled; an empty list with
		// advanced off passes.
		if (rpsBandWidthThrottlingSettings.isEnableAdvancedSetting() && (rpsBandWidthThrottlingSettings.getDailyList() == null || rpsBandWidthThrottlingSettings.getDailyList().size() == 0))
		{
			throw generatePolicyValidateException( "DailyList of RPSBandWidthThrottlingSettings is empty or null.", FlashServiceErrorCode.RPS_POLICY_REPLICATIONPOLICYSETTINGS_INVALID_DAYLIST, null);
		}
	}

	/**
	 * Null settings pass here. When present, both the name and the UUID must be non-empty, and the
	 * name is checked first.
	 */
	protected void validateReplicationPolicySettings(
			ReplicationPolicySettings replicationPolicySettings)
			throws ServiceException 
	{		
		if (replicationPolicySettings == null)
		{
			logger.debug("validateReplicationPolicySettings:: replication policy setting is null, no need to validate it.");
			return;
		}
		
		if (StringUtil.isEmptyOrNull(replicationPolicySettings.getName()))
		{
			throw generatePolicyValidateException( "Name of ReplicationPolicySettings is empty or null.", FlashServiceErrorCode.RPS_POLICY_REPLICATIONPOLICYSETTINGS_NAME_NULL, null);
		}
		
		if (StringUtil.isEmptyOrNull(replicationPolicySettings.getUuid()))
		{
			throw generatePolicyValidateException( "UUID of ReplicationPolicySettings is empty or null.", FlashServiceErrorCode.RPS_POLICY_REPLICATIONPOLICYSETTINGS_UUID_NULL, null);
		}
	}
}
