/*
 * Runs as a loop that, once on its first pass and then once after each change of the calendar day,
 * walks every data store and asks the native facade for expired reverse-replication sessions
 * grouped by node. For each node it first tries to schedule deletion of the whole node, which
 * happens only when every session is past retention. Otherwise it submits a manual merge item for
 * that node. Between passes it sleeps about 90 seconds. The loop ends when cancel() sets the
 * shared flag or the running thread is interrupted.
 */
package com.ca.arcflash.rps.webservice.replication;

import com.ca.arcflash.common.DataFormatUtil;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.datastore.RPSDataStoreManager;
import com.ca.arcflash.rps.webservice.service.RPSCommonService;
import com.ca.arcflash.rps.webservice.service.RPSDeleteNodesService;
import com.ca.arcflash.rps.webservice.service.RPSMergeService;
import com.ca.arcflash.service.jni.CommonNativeInstance;
import com.ca.arcflash.webservice.data.restore.BackupD2D;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class ReverseReplicationMonitor implements Runnable {
	private static final Logger logger = Logger.getLogger(ReverseReplicationMonitor.class);

	
	/**
	 * The one shared instance; cancel() sets the flag on this object, so only a run() on this
	 * instance sees the cancel.
	 */
	private static final ReverseReplicationMonitor instance = new ReverseReplicationMonitor();
	/**
	 * Volatile so that a cancel from another thread is seen by the loop in run and by its sleep
	 * loop.
	 */
	private volatile boolean isCancelled;

	public static ReverseReplicationMonitor getInstance() {
		return instance;
	}

	/**
	 * Builds a new formatter on each call, using the native time-date pattern and the configured
	 * locale, so no SimpleDateFormat is shared between threads.
	 */
	public static String date2String(final Date date) {
		SimpleDateFormat df = new SimpleDateFormat(
				CommonNativeInstance.getICommonNative().getDateTimeFormat().getTimeDateFormat(),
				DataFormatUtil.getDateFormatLocale());
		return df.format(date);
	}

	public static String date2String(final long millseconds) {
		return date2String(new Date(millseconds));
	}

	/**
	 * Sets the cancel flag. The loop in run stops within a second, on whatever thread runs it.
	 */
	public static void cancel() {
		logger.info("Cancel reverse replication session monitor thread...");
		instance.isCancelled = true;
	}

	@Override
	public void run() {
		// Starts at 0, which no shifted day value (2 to 8) equals, so the first pass always scans.
		int lastDayOfWeek = 0;
		int nowDayOfWeek = 0;
		logger.info("RevRep session monitor thread begin working...");
		while (!isCancelled && !Thread.currentThread().isInterrupted()) {
			try {
				logger.debug("RSM: new loop... nowDayOfWeek:" + nowDayOfWeek + ", lastDayOfWeek:" + lastDayOfWeek);

				// Day of week shifted by one: Monday=2 ... Sunday=8
				nowDayOfWeek = LocalDate.now().getDayOfWeek().getValue() + 1;
				// Limits scans to one per day: on Tuesday the value is 3, and after a scan
				// lastDayOfWeek is 3, so later Tuesday passes skip until Wednesday yields 4.
				if (nowDayOfWeek != lastDayOfWeek) {
					Set<String> dsGuidList = RPSDataStoreManager.getInstance().getAllDataStores();
					RevRepExpiredSessionByNode[] expSessList;
					Iterator<String> itDSGuid = dsGuidList.iterator();

					while (itDSGuid.hasNext()) {
						String singleDSGuid = itDSGuid.next();
						// Only the first settings entry is used, for the display name and the
						// destination credentials.
						DataStoreSettingInfo[] dsInfo = RPSDataStoreManager.getInstance()
								.getDataStoreInstance(singleDSGuid);
						expSessList = RPSCommonService.getInstance().getRPSNativeFacade()
								.GetRevRepExpiredSessionsByNode(singleDSGuid);

						logger.info("Data store[" + singleDSGuid + "], expired revRep node count:" + expSessList.length);
						if (expSessList.length > 0) {
							int nLoop = 0;
							while (nLoop < expSessList.length) {
								logger.info("Node[" + expSessList[nLoop].getNodeName() + "] expired revRep session count:"
										+ expSessList[nLoop].getRevRepExpiredSessionList().size());
								// The GUID and name are stamped on the node record before
								// deleteExpiredNodes, which reads them to log and to schedule the
								// deletion.
								expSessList[nLoop].setDSGUID(singleDSGuid);
								expSessList[nLoop].setDSName(dsInfo[0].getDisplayName());
								// A true result also comes back when the node's session list is
								// null or empty. The node is then skipped and the next one checked.
								if (deleteExpiredNodes(expSessList[nLoop])) {
									nLoop++;
									continue;
								}
								ManualMergeItem item = new ManualMergeItem();
								item.setD2dname(expSessList[nLoop].getNodeName());
								item.setD2duuid(expSessList[nLoop].getNodeGUID());
								item.setDatastorename(dsInfo[0].getDisplayName());
								item.setDatastoreuuid(singleDSGuid);

								item.setDestinationFullPath(expSessList[nLoop].getBackupDest());
								item.setDestinationUserName(dsInfo[0].getDSCommSetting().getUser());
								item.setDestinationPassWord(dsInfo[0].getDSCommSetting().getPassword());
								// The merge runs with retention count 0, with period,
								// policy-config and resume options off, and with the session
								// bucket the native layer reported for this node.
								item.setRetentionCount(0);
								item.setPeriodEnabled(false);
								item.setUsingpolicyconfig(false);
								item.setResumeJob(false);
								item.setrrSessionBucket(expSessList[nLoop].getSessionBucket());

								try {
									logger.info("Should trigger merge revRep job for node: "
											+ expSessList[nLoop].getNodeName());
									RPSMergeService.getInstance().resumeManuallyMerge(item);
								} catch (Throwable e) {
									logger.error(e.getMessage(), e);
								}
								nLoop++;
							}
						}
					}
					// Recorded only after all data stores have been scanned.
					lastDayOfWeek = nowDayOfWeek;
				}
				// Waits in one-second slices, 90 in total. An interrupt during any slice ends the
				// wait at once, and a cancel at the end of the slice.
				int nIndex = 0;
				while (nIndex < 90 && !isCancelled) {
					Thread.sleep(1 * 1000);
					nIndex++;
				}
			} catch (InterruptedException e) {
				logger.info("InterruptedException: " + e.getMessage());
				// Restores the interrupt status so that the outer while condition sees it and the
				// loop exits.
				Thread.currentThread().interrupt();
			}
		}
		logger.info("RevRep session monitor thread end completely.");
	}

	/**
	 * Returns true only when the retention type is 101, keepDays is positive and now is later than
	 * the finish time plus keepDays. For example, keepDays 7 adds 604,800,000 ms. An unparsable
	 * finish time prints the trace and gives false.
	 */
	private boolean checkSessionRetention(RevRepExpiredSession revRepExpiredSession) {
		if ((revRepExpiredSession.getRetentionType() == 101) && (revRepExpiredSession.getKeepDays() > 0)) {
			logger.info("Checking for expired session to delete ");
			try {
				SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:s");
				String inputString = revRepExpiredSession.getJobFinishTime();
				Date finishDate = myFormat.parse(inputString);
				// calculate expiredDate by finishDate and KeepDays;
				Date expiredDate = new Date();
				// The cast to long comes before the multiply: keepDays 30 gives 2,592,000,000 ms,
				// which is beyond int range.
				long daysIn = (long) revRepExpiredSession.getKeepDays() * (24 * 60 * 60 * 1000);
				expiredDate.setTime(Math.abs(finishDate.getTime() + daysIn));
				// expiredDate = finishDate + daysIn
				if (new Date().after(expiredDate)) {
					return true;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Schedules deletion of the node only if every session passes checkSessionRetention. It
	 * returns false when any session is still retained or the deletion cannot be scheduled, and
	 * true for a null or empty list without scheduling anything.
	 */
	private boolean deleteExpiredNodes(RevRepExpiredSessionByNode expSessNode) {
		boolean removeFlag = true;
		if ((expSessNode.getRevRepExpiredSessionList() != null) && (!expSessNode.getRevRepExpiredSessionList().isEmpty())) {
			logger.info("Expired nodes from datastore :" + expSessNode.getDSName());
			List<RevRepExpiredSession> sessionList = expSessNode.getRevRepExpiredSessionList();
			// No early exit, so every session is checked and logged even after one is found still
			// retained.
			for (RevRepExpiredSession revRepExpiredSession : sessionList) {
				if (!checkSessionRetention(revRepExpiredSession)) {
					removeFlag = false;
				}
			}
			if (removeFlag) {
				String dataStoreUUID = expSessNode.getDSGUID();
				List<String> nodeUUIDList = new ArrayList<String>();
				nodeUUIDList.add(expSessNode.getNodeGUID());
				try {
					logger.info("Should trigger purge revRep job for node: " + expSessNode.getNodeName());
					DataStoreSettingInfo[] stores = RPSDataStoreManager.getInstance()
							.getDataStoreInstance(dataStoreUUID);
					List<BackupD2D> d2ds = RPSCommonService.getInstance().getRegistedClientList(dataStoreUUID);
					// Scheduling uses the first settings entry of the store and the clients
					// registered on it, and deletes only this node's GUID.
					RPSDeleteNodesService.getInstance().schedule(stores[0], d2ds, nodeUUIDList);
				} catch (Throwable e) {
					logger.error(e.getMessage(), e);
					return false;
				}
				logger.info("Node delete job submitted successfully");
			}
		}
		return removeFlag;
	}

}
