/*
 * Polls the native import status of one cloud datastore on its own thread every five seconds,
 * until the import reaches a failed phase or local success. Each polled status is wrapped in an
 * event keyed by the datastore name and pushed to the managing server. That server is reached only
 * when this server has registration info and the service passes UUID validation. On success the
 * datastore change is announced and the datastore instance is started as a cloud-import operation.
 * A SOAP fault during that start is recorded in the status monitor and reported, while any other
 * error ends the run and is only logged.
 */
package com.ca.arcflash.rps.webservice.datastore;

import com.ca.arcflash.rps.common.XMlUtils;
import com.ca.arcflash.rps.webservice.data.datastore.CloudDataStoreImportPhase;
import com.ca.arcflash.rps.webservice.data.datastore.CloudDatastoreImportStatus;
import com.ca.arcflash.rps.webservice.data.datastore.CloudDatastoreImportStatusEvent;
import com.ca.arcflash.rps.webservice.data.datastore.DataStoreRunningState;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreOperationElement;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.registration.RPSRegInfo;
import com.ca.arcflash.rps.webservice.registration.RPSRegistration;
import com.ca.arcflash.rps.webservice.service.RPSCommonService;
import com.ca.arcflash.webservice.FlashServiceErrorCode;
import com.ca.arcflash.webservice.toedge.IEdgeCM4D2D;
import com.ca.arcflash.webservice.toedge.IEdgeVaildate;
import com.ca.arcflash.webservice.toedge.WebServiceFactory;
import com.ca.arcserve.edge.app.base.serviceexception.EdgeServiceFaultBean;

import javax.xml.ws.soap.SOAPFaultException;

import org.apache.log4j.Logger;

public class CloudDataStoreImportStatusSynronizer implements Runnable {

	private static final Logger logger = Logger.getLogger(CloudDataStoreImportStatusSynronizer.class);
	/**
	 * Passed to the native status query on every poll; its datastore name is also used as the UUID
	 * in the sync event, the start request and the status reports.
	 */
	private DataStoreSettingInfo storeSettings;

	CloudDataStoreImportStatusSynronizer(DataStoreSettingInfo storeSettings) {
		this.storeSettings = storeSettings;
	}
	
	CloudDataStoreImportStatusSynronizer(){}

	/**
	 * Pause between polls in milliseconds: 5 * 1000 = 5000, i.e. five seconds.
	 */
	private final static int SLEEP_INTERVAL = 5 * 1000;

	@Override
	public void run() {
		logger.info("Started import status for datastore{}" + storeSettings.getDatastore_name());
		logger.debug("getCloudDataStoreImportStatus: "
                 + XMlUtils.printObject(storeSettings, DataStoreSettingInfo.class));
		boolean importSuccess = false;
		EdgeServiceFaultBean exception = null;
		// State to report if starting fails: STOPPED by default, and UNKNOWN only when the fault
		// code says the datastore service is inactive.
		DataStoreRunningState dataStoreRunningState = DataStoreRunningState.STOPPED;
		try {
			// Leaves only through one of the two breaks below or an exception, so any phase that
			// is neither a listed failure nor local success keeps polling.
			while (true) {
				CloudDatastoreImportStatus status = RPSCommonService.getInstance().getRPSNativeFacade()
						.CloudDataStoreImportInstanceStatus(storeSettings);
				CloudDatastoreImportStatusEvent eventArg = new CloudDatastoreImportStatusEvent();
				eventArg.setCloudDataStoreImportStatus(status);
				eventArg.setDatastoreUuid(storeSettings.getDatastore_name());
				// Synced before the phase checks so the final failed or successful status also
				// reaches the managing server; the returned code is ignored, so an unmanaged
				// server or a failed sync never stops polling.
				syncCloudDatastoreImportStatus(eventArg);
				// On failure importSuccess stays false, so the datastore is not started and
				// nothing is reported beyond the synced status.
				if(importFailed(status)){
					break;
				}
				
				if(importSuccess(status)){
					importSuccess = true;
					break;
				}
				
				logger.info("Querying the import status for datastore {}"+storeSettings.getDatastore_name());
				// An InterruptedException from this sleep goes to the outer catch, which logs it
				// and ends the run.
				Thread.sleep(SLEEP_INTERVAL);
			}

			logger.info("completed import status for datastore {}"+storeSettings.getDatastore_name());
			if(importSuccess){
				// Runs before the start attempt, so the change is announced whether or not the
				// instance then starts.
				RPSCommonService.getInstance().notifyDataStoreChange(storeSettings);
				DataStoreOperationElement opElement = new DataStoreOperationElement();
				opElement.setDataStoreUUID(storeSettings.getDatastore_name());
                IRPSDataStoreOperation iRPSDataStoreOperation = new RPSDataStoreOperationImpl(
                        DataStoreOperation.CLOUD_IMPORT);
                // Stays true unless the start throws a SOAPFaultException; other exceptions skip
                // the report below and reach the outer catch.
                boolean bStartSuccess = true;
        		try {
        			RPSDataStoreManager.getInstance().startDataStoreInstance(opElement,iRPSDataStoreOperation);
        		} catch (SOAPFaultException e) {
        			bStartSuccess = false;
        			String errCode  = e.getFault().getFaultCode();
					String errMsg   = e.getFault().getFaultString();
            		exception = new EdgeServiceFaultBean();
            		exception.setCode(errCode);
            		exception.setMessage(errMsg);
					// Example: a fault code equal, ignoring case, to
					// RPS_DATASTORE_SERVICE_INACTIVE records UNKNOWN in both the monitor and the
					// report; any other code leaves STOPPED.
					if(errCode.equalsIgnoreCase(FlashServiceErrorCode.RPS_DATASTORE_SERVICE_INACTIVE)){
						dataStoreRunningState = DataStoreRunningState.UNKNOWN;
					}
        			RPSDataStoreStatusMonitor.getInstance()
        					.putDataStoreStatus(storeSettings.getDatastore_name(), dataStoreRunningState, errCode, errMsg);
   				logger.error(
                           "RPSDataStoreManager.importDataStoreInstance().startDataStoreInstance got exception:"
                                   + e.getMessage(), e);
               }

               if (!bStartSuccess) {
                   RPSDataStoreManager
                           .getInstance()
                           .reportDataStoreStatus(storeSettings.getDatastore_name(),
                        		   dataStoreRunningState, exception);
               }
			}
		} catch (Throwable e) {
			// Catches every Throwable, including errors from the native query, so the thread ends
			// after logging instead of propagating.
			logger.error("Failed to sync "
                    + " cloud datastore status" + e.getMessage(),
                    e);
		}
	}
	/**
	 * Succeeded only when the integer phase equals the value of IMPORT_LOCAL_SUCCESS.
	 */
	private boolean importSuccess(CloudDatastoreImportStatus status){
		return (status.getImportPhase() == CloudDataStoreImportPhase.IMPORT_LOCAL_SUCCESS.getValue());
	}
	
	/**
	 * Six phase values count as terminal failures; any other phase, except local success, leaves
	 * the import polling.
	 */
	private boolean importFailed(CloudDatastoreImportStatus status){
		return (status.getImportPhase() == CloudDataStoreImportPhase.STAGE_CLEANUP_JUNK_DATA_FAILED.getValue()
				|| status.getImportPhase() == CloudDataStoreImportPhase.STAGE_DOWNLOAD_FILES_FAILED.getValue()
				|| status.getImportPhase() == CloudDataStoreImportPhase.STAGE_GET_SYNC_STATUS_FAILED.getValue()
				|| status.getImportPhase() == CloudDataStoreImportPhase.STAGE_REBUILD_HASH_FAILED.getValue()
				|| status.getImportPhase() == CloudDataStoreImportPhase.STAGE_SAVE_SETTINGS_FAILED.getValue()
				|| status.getImportPhase() == CloudDataStoreImportPhase.IMPORT_LOCAL_FAILED.getValue());
	}	

	boolean importInProgress(CloudDatastoreImportStatus status){
		return false;
	}
	/**
	 * Returns -1 when no validated managing-server service is available or its call fails,
	 * otherwise the service's own result.
	 */
	private int syncCloudDatastoreImportStatus(CloudDatastoreImportStatusEvent status) {
	    IEdgeCM4D2D service = getValidatedEdgeService(IEdgeCM4D2D.class);
        if (service == null) {
            return -1;
        }
        try {
            // Any exception from the remote call yields -1, the same result as having no service.
            return service.syncCloudDatastoreImportStatus(status);
        } catch (Exception e) {
            logger.error("sync cloud datastore import status failed.", e);
            return -1;
        }
    }
	
	/**
	 * Looked up again on each poll; returns null when there is no registration info or when
	 * creating or validating the service throws, so callers must handle null.
	 */
	private <T extends IEdgeVaildate> T getValidatedEdgeService(Class<T> type) {
        RPSRegistration registration = RPSRegistration.getInstance();
        RPSRegInfo info = registration.getRPSRegInfo();

        if (info == null) {
            //this rps server is not managed by any other server
            logger.debug("this rps server is not managed by any other server.");
            return null;
        }
        try {
        	T service = WebServiceFactory.getEdgeService(info.getRpsAppWSDL(), type);
            // Validation with this server's registered UUID must pass before the service is
            // returned; a throw here discards the service.
            service.validateUserByUUID(info.getRpsAppUUID());
            return service;
        } catch (Exception e) {
            logger.error(
                    "get validated edge service failed.", e);
            return null;
        }
    }
}
