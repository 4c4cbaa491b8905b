/*
 * Asks the edge service every 15 minutes to sync this server's status, on a background thread.
 * startSync starts the thread once, guarded by the volatile started flag, and stopSync clears the
 * flag and interrupts the thread. The first sync runs immediately, and the cloud-management check
 * is made on every pass inside doSync.
 */
package com.ca.arcflash.rps.webservice.service;

import com.ca.arcflash.common.StringUtil;
import com.ca.arcflash.rps.common.RPSConfiguration;
import com.ca.arcflash.rps.webservice.registration.RPSRegInfo;
import com.ca.arcflash.rps.webservice.registration.RPSRegistration;
import com.ca.arcflash.service.edge.EdgeServiceProxyImpl;
import com.ca.arcflash.webservice.toedge.IEdgeCM4D2D;

import org.apache.log4j.Logger;

public class RPSSyncStatusToSPOGService {

	private static final Logger logger = Logger.getLogger(RPSSyncStatusToSPOGService.class);
	private static final RPSSyncStatusToSPOGService instance = new RPSSyncStatusToSPOGService();

	// 15 mins
	private final static int SYNCH_INTERVAL = 15 * 60 * 1000; 

	private Thread syncThread;

	public static RPSSyncStatusToSPOGService getInstance() {
		return instance;
	}

	private volatile boolean started = false;

	private RPSSyncStatusToSPOGService() {
	}

	/**
	 * Starts the thread without any registration check; doSync performs that check on each pass.
	 */
	public synchronized void startSync() {
		if (started) {
			logger.info("Spog sync rps status is started now.");
			return;
		}

		logger.info("Spog sync rps status starting...");
		started = true;
		
		startSyncRPSStatusThread();
		logger.info("Spog sync rps status started...");
	}

	public synchronized void stopSync() {
		logger.info("Stop spog sync rps status thread");
		started = false;
		if (syncThread != null) {
			syncThread.interrupt();
		}
	}

	/**
	 * Does nothing when registration is missing, the server is not cloud-managed, no client is
	 * available or the RPS id is empty. Exceptions are logged so the loop continues.
	 */
	private void doSync () {
        RPSRegInfo regInfo = RPSRegistration.getInstance().getRPSRegInfo();
		if (regInfo == null || !regInfo.isManagedByArcserveCloud()) {
			return;
        }

		try {
			IEdgeCM4D2D service = EdgeServiceProxyImpl.getInstance().getCPMServiceClient();
			String rpsId = RPSConfiguration.getRPSSid();
			if (service == null || StringUtil.isEmptyOrNull(rpsId)) {
				return;
			}
			service.syncRPSStatus(rpsId);
 		}catch(Exception e){
			logger.error("spog sync rps status failed ...", e);
		}		
	}

	private void startSyncRPSStatusThread() {
		syncThread = new Thread(new Runnable() {
			public void run() {

				while (started) {
					try {
						doSync();

						Thread.sleep(SYNCH_INTERVAL);
					} catch (InterruptedException e) {
						logger.error("spog sync rps status thread stopped ...");
						break;
					} catch (Throwable t) {
						logger.error("spog sync rps status thread failed ...");
						break;
					}
				}
			}
		}, "rps-spog-status-syncher");
		syncThread.start();
	}
}
