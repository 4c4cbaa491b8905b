/*
 * Periodically reports usage figures for each data store on this server to the edge service.
 * startSync reads the registration info and, only when the server is cloud-managed, starts one
 * background thread. That thread sleeps until the top of the next hour, then calls doSync once an
 * hour until stopSync clears the shared volatile started flag or interrupts it. doSync has
 * buildSyncData turn the native status list into one DataStoreUsageDTO per data store, then sends
 * the whole list in a single syncDataStoreUsages call.
 */
package com.ca.arcflash.rps.webservice.service;

import com.ca.arcflash.rps.jni.RPSWSJNI;
import com.ca.arcflash.rps.webservice.data.datastore.DataStoreCommonStatus;
import com.ca.arcflash.rps.webservice.data.datastore.DataStoreRunningState;
import com.ca.arcflash.rps.webservice.data.datastore.DataStoreStatus;
import com.ca.arcflash.rps.webservice.data.datastore.DedupDataRoleStatus;
import com.ca.arcflash.rps.webservice.data.datastore.DedupHashRoleStatus;
import com.ca.arcflash.rps.webservice.data.datastore.DedupInstanceStatus;
import com.ca.arcflash.rps.webservice.data.datastore.DedupPrimaryRoleStatus;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreStatusListElem;
import com.ca.arcflash.rps.webservice.registration.RPSRegInfo;
import com.ca.arcflash.rps.webservice.registration.RPSRegistration;
import com.ca.arcflash.service.edge.EdgeServiceProxyImpl;
import com.ca.arcflash.spog.client.SpogSiteClient;
import com.ca.arcflash.spog.client.impl.SpogClientBuilder;
import com.ca.arcflash.webservice.cloudconsole.data.DataStoreUsageDTO;
import com.ca.arcflash.webservice.cloudconsole.data.UsageDTO;
import com.ca.arcflash.webservice.toedge.IEdgeCM4D2D;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import org.apache.log4j.Logger;

public class RPSSyncDSInfoToSPOGService {

	private static final Logger logger = Logger.getLogger(RPSSyncDSInfoToSPOGService.class);
	private static final RPSSyncDSInfoToSPOGService instance = new RPSSyncDSInfoToSPOGService();

	/**
	 * One hour in milliseconds, passed directly to Thread.sleep between syncs.
	 */
	private final static int SYNCH_INTERVAL = 60 * 60 * 1000; 

	/**
	 * Number of attempts getEdgeService makes before giving up.
	 */
	private static int maxTryTime = 3;

	private Thread syncThread;

	public static RPSSyncDSInfoToSPOGService getInstance() {
		return instance;
	}

	/**
	 * Volatile so the sync thread sees stopSync clear it; the loop checks it before each sync.
	 */
	private volatile boolean started = false;

	private RPSSyncDSInfoToSPOGService() {
	}

	/**
	 * Synchronized with stopSync so two callers cannot both see started as false and each start a
	 * thread. When isNeedToStart fails, started stays false, so a later call checks again.
	 */
	public synchronized void startSync() {
		if (started) {
			logger.info("Spog synchronizer is started now.");
			return;
		}

		if (!isNeedToStart()) {
			return;
		}

		logger.info("Spog synchronizer starting...");
		started = true;
		
		startSyncDSInfoThread();
		logger.info("Spog synchronizer started...");
	}

	public synchronized void stopSync() {
		logger.info("Spog synchronizer thread");
		// Clearing the flag alone would only end the loop after the current hour-long sleep; the
		// interrupt wakes the thread so it exits promptly.
		started = false;
		if (syncThread != null) {
			syncThread.interrupt();
		}
	}

	/**
	 * Registration is checked only here, at start, and not again before each sync.
	 */
	private boolean isNeedToStart() {
		RPSRegInfo regInfo = RPSRegistration.getInstance().getRPSRegInfo();
		if (regInfo == null) {
			logger.error("Failed to get RPSRegInfo, exiting...");
			return false;
		}

		if (!regInfo.isManagedByArcserveCloud()) {
			logger.info("Current RPS " + regInfo.getRpsAppHostName() + " is not managed by cloud, exiting..");
			return false;
		}

		return true;
	}

	/**
	 * Returns the seconds left until the next full hour, or 0 when the minute is already 0. For
	 * example, at 10:45:30 it returns 3600 - (45*60 + 30) = 870.
	 */
	private int getWaitTime() {
		Calendar t = Calendar.getInstance();
		t.setTime(new Date());
		int nowMin = t.get(Calendar.MINUTE);
		int nowSec = t.get(Calendar.SECOND);
		int waitTime = 0;

		if (nowMin != 0) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
			Date d = t.getTime();
			waitTime = 60 * 60 - (nowMin * 60 + nowSec);
			logger.info(String.format("current time %s, wait %d seconds to next hour", sdf.format(d), waitTime));
		}
		return waitTime;
	}


	/**
	 * Takes protocol, host and port from the registered WSDL URL and adds the site id and secret;
	 * any failure is logged and rethrown.
	 */
	private SpogSiteClient getSpogClient() throws Exception {
		try {
			RPSRegInfo rpsRegInfo = RPSRegistration.getInstance().getRPSRegInfo();
			URL url = new URL(rpsRegInfo.getRpsAppWSDL());
			return SpogClientBuilder.getSiteProxyClient(url.getProtocol(), url.getHost(), url.getPort(),
					rpsRegInfo.getSiteId(), rpsRegInfo.getSiteSecret());
		} catch (Exception e) {
			logger.error("Failed to create siteClient", e);
			throw e;
		}
	}

	/**
	 * Makes up to maxTryTime attempts, sleeping 30 seconds after each one that throws. It returns
	 * null when every attempt fails, and rethrows an interrupt received while waiting.
	 */
	private IEdgeCM4D2D getEdgeService() throws InterruptedException{

		IEdgeCM4D2D edgeService = null;
		for (int i = 0; i < maxTryTime; i++){
			try {
				edgeService = EdgeServiceProxyImpl.getInstance().getCPMServiceClient();
			} catch (Exception e) {
				logger.error("Failed to getCPMServiceClient, existing. sleep 30s, try time " + e.getMessage());
				try {
					Thread.sleep(30 * 1000);
					continue;
				} catch (InterruptedException e1) {
					logger.error(e1);
					throw e1;
				}
			}
			// Reached only when the call did not throw, so a client returned on the first try ends
			// the loop at once.
			break;
		}

		if (edgeService == null) {
			logger.error("Failed to getCPMServiceClient after " + maxTryTime + " tries, returnning...");
		}

		return edgeService;
	}

	/**
	 * Errors while getting the client or making the remote call are logged and swallowed, so they
	 * do not end the hourly loop. An exception from buildSyncData is not caught here and reaches
	 * the thread's loop, which then stops. With no data stores, an empty list is still sent.
	 */
	private void doSync ( )throws InterruptedException {

		List<DataStoreUsageDTO> dataStoreUsageList = new LinkedList<DataStoreUsageDTO>();

		buildSyncData(dataStoreUsageList);

		try {
			IEdgeCM4D2D service = EdgeServiceProxyImpl.getInstance().getCPMServiceClient();
			logger.debug("calling edgeService.syncDataStoreUsages..");
			int ret = service.syncDataStoreUsages(dataStoreUsageList);
			logger.debug(String.format("edgeService.syncDataStoreUsages returned %d", ret));
		}catch(Exception e){
			logger.error("Exception when calling syncDataStoreUsages", e);
		}
		return;
	}

	private void buildSyncData(List<DataStoreUsageDTO> dataStoreUsageList ){

		// One timestamp is shared by every entry, so they form a single snapshot.
		long timeStamp = System.currentTimeMillis();
		// A null array from the native call is treated as no data stores.
		List<DataStoreStatusListElem> dataStoreList = Arrays.asList(Optional.ofNullable(RPSWSJNI.DataStoreGetStatusList()).orElse(new DataStoreStatusListElem[0]));
		logger.debug(String.format("SyncDSInfoThread Got %d DS ", dataStoreList.size()));

		for (DataStoreStatusListElem dataStore: dataStoreList){
			DataStoreStatus dsStatus = dataStore.getDataStoreStatus();

			logger.debug(String.format("handlong DS %s", dataStore.getDataStoreSetting().getDisplayName()));
			DataStoreUsageDTO dataStoreUsage = new DataStoreUsageDTO();

			dataStoreUsage.setDatastoreId(dataStore.getDataStoreSetting().getDatastore_name());
			dataStoreUsage.setTimestamp(timeStamp);

			// Converts the numeric overall status to its enum constant and sends the constant name
			// in lower case.
			dataStoreUsage.setStatus(DataStoreRunningState.parseInt((int) dsStatus.getOverallStatus()).name().toLowerCase());

			long sourceDataSize = dsStatus.getTotalSrcDataSize();
			dataStoreUsage.setSourceDataSize(sourceDataSize);
			dataStoreUsage.setDedupeSavings(sourceDataSize - dsStatus.getUniqueDataSize());
			// The +1 keeps an empty store from dividing by zero. For example, source 999 and
			// unique 250 give 250*100/1000 = 25.
			dataStoreUsage.setDeduplicationPercentage(dsStatus.getUniqueDataSize() * 100 / (sourceDataSize + 1));
			dataStoreUsage.setCompressionPercentage(dsStatus.getCompressDataSize() * 100 / (sourceDataSize + 1));
			// Same value as dedupe savings: source size minus unique size.
			dataStoreUsage.setOverallDataReduction(sourceDataSize - dsStatus.getUniqueDataSize());

			dataStoreUsage.setStorageSpace(dsStatus.getCompressDataSize());

			DataStoreCommonStatus baseData = dsStatus.getCommonStoreStatus();
			// Volume figures are attached only when a total size has been reported; otherwise the
			// field stays unset.
			if (baseData.getDataVolumeTotalSize() > 0){
				// backup destination (store) volume info has been set
				UsageDTO backupDestUsage = new UsageDTO();
				backupDestUsage.setCapacity(baseData.getDataVolumeTotalSize());
				backupDestUsage.setUsage(baseData.getDataDirSize());
				backupDestUsage.setFreeSpace(baseData.getDataVolumeFreeSize());
				dataStoreUsage.setBackupDestinationUsage(backupDestUsage);
			}

			DedupInstanceStatus dedupStatus = dsStatus.getGDDStoreStatus();
			if ( dedupStatus != null ){
				// Only the first data role entry is reported.
				DedupDataRoleStatus dedupDatas[] = dedupStatus.getDataRoleStatusArray();

				if(dedupDatas!=null&&dedupDatas.length>0)
				{
					UsageDTO dataDesUsage = new UsageDTO();
					dataDesUsage.setCapacity(dedupDatas[0].getDataVolumeTotalSize());
					dataDesUsage.setUsage(dedupDatas[0].getDataDirSize());
					dataDesUsage.setFreeSpace(dedupDatas[0].getDataVolumeFreeSize());
					dataStoreUsage.setDataDestinationUsage(dataDesUsage);
				}


				DedupPrimaryRoleStatus indexData = dedupStatus.getPrimaryRoleStatus();
				if(indexData != null){
					UsageDTO indexDestUsg = new UsageDTO();
					indexDestUsg.setCapacity(indexData.getIndexVolumeTotalSize());
					indexDestUsg.setUsage(indexData.getIndexDirSize());
					indexDestUsg.setFreeSpace(indexData.getIndexVolumeFreeSize());
					dataStoreUsage.setIndexDestinationUsage(indexDestUsg);
				}

				// The first hash role entry supplies both the hash destination and the memory
				// figures.
				DedupHashRoleStatus[] hashDataStatus = dedupStatus.getHashRoleStatusArray();
				if(hashDataStatus!=null&&hashDataStatus.length>0){
					UsageDTO hashDestUsg = new UsageDTO();
					hashDestUsg.setCapacity(hashDataStatus[0].getHashVolumeTotalSize());
					hashDestUsg.setUsage(hashDataStatus[0].getHashDirSize());
					hashDestUsg.setFreeSpace(hashDataStatus[0].getHashVolumeFreeSize());
					dataStoreUsage.setHashDestinationUsage(hashDestUsg);

					UsageDTO memUsg = new UsageDTO();
					memUsg.setCapacity(hashDataStatus[0].getMemTotalSize());
					memUsg.setUsage(hashDataStatus[0].getMemUsedByHashRole());
					memUsg.setFreeSpace(hashDataStatus[0].getMemAvailSize());
					dataStoreUsage.setMemoryAllocation(memUsg);
				}
			}else{
				logger.debug("getGDDStoreStatus () returned Null");
			}

			// The entry is added even when the dedup status is missing, with only the common
			// fields filled in.
			dataStoreUsageList.add(dataStoreUsage);
		}
	}

	private void startSyncDSInfoThread() {
		syncThread = new Thread(new Runnable() {
			public void run() {
				// aligned to next hour, do first sync after that.
				// then sync every SYNCH_INTERVAL
				int waitTime = getWaitTime();
				if (waitTime <= 0) {
					waitTime = 0;
				}
				if (waitTime != 0) {
					try {
						// Seconds are converted to milliseconds. An interrupt during this
						// alignment sleep ends the thread before any sync.
						Thread.sleep(waitTime * 1000);
					}catch(Exception e) {
						logger.error("spog sync service got exception ... : "+e.getMessage());
						logger.info("Spog message syncher quit");
						return ;
					}
				}

				while (started) {
					try {
						doSync();

						Thread.sleep(SYNCH_INTERVAL);
					} catch (InterruptedException e) {
						logger.error("spog sync service got exception ... : "+e.getMessage());
						break;
					} catch (Exception e) {
						// some exception we are not handling, print them.
						logger.error("spog sync service got exception ... : "+e.getMessage());
						break;
					}
				}
				logger.info("Spog message syncher quit");
			}
		}, "rps-spog-syncher");
		syncThread.start();
	}
}
