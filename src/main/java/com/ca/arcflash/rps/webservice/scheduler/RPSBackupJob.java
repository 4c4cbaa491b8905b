/*
 * Defines a backup job for the RPS scheduler. launchJob adds the policy's file-copy settings to
 * the backup argument and takes two locks. It then hands the argument to the D2D job service.
 * After completion, canStartMergeAfterDone blocks a merge while any dependent service or client
 * job still needs to run. When a backup for the same node is already waiting in the queue,
 * addToWaitingQueue does not queue the new job. Instead it may copy a higher-ranked
 * period-retention flag and job method onto the queued job. The argument is persisted through a
 * JAXB context and is decrypted before deserialization.
 */
package com.ca.arcflash.rps.webservice.scheduler;

import com.ca.arcflash.rps.common.RPSCommonUtil;
import com.ca.arcflash.rps.common.RPSContext;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.job.RPSJobDependencySource;
import com.ca.arcflash.rps.webservice.job.RPSSimpleJobLock;
import com.ca.arcflash.rps.webservice.policy.RPSPolicyManager;
import com.ca.arcflash.rps.webservice.service.ArcserveCloudReplicationService;
import com.ca.arcflash.rps.webservice.service.RPSArService;
import com.ca.arcflash.rps.webservice.service.RPSConversionService;
import com.ca.arcflash.rps.webservice.service.RPSFileCopyService;
import com.ca.arcflash.rps.webservice.service.RPSFsCatalogService;
import com.ca.arcflash.rps.webservice.service.RPSJobService4D2D;
import com.ca.arcflash.rps.webservice.service.RPSReplicationService;
import com.ca.arcflash.rps.webservice.service.RPSVirtualStandbyService;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.webservice.data.FlashJobMonitor;
import com.ca.arcflash.webservice.data.archive.ArchiveConfiguration;
import com.ca.arcflash.webservice.data.job.rps.BackupJobArg;
import com.ca.arcflash.webservice.data.job.rps.BaseJobArg;
import com.ca.arcflash.webservice.data.job.rps.IJobDependency;

import java.util.Observer;
import java.util.concurrent.BlockingQueue;

import javax.xml.bind.JAXBException;

import org.apache.log4j.Logger;

public class RPSBackupJob extends RPSBaseClientJob {
	private static final Logger logger = Logger.getLogger(RPSBackupJob.class);
	private BackupJobArg backupArg = null;
	/**
	 * Static and shared by every backup job; getObservers returns this same array.
	 */
	private static Observer[] observers = { RPSFsCatalogService.getInstance(), RPSReplicationService.getInstance(), RPSConversionService.getInstance(),
			RPSArService.getInstance(), RPSFileCopyService.getInstance(), RPSVirtualStandbyService.getInstance(),
			ArcserveCloudReplicationService.getInstance() };

	/**
	 * Checked in order by canStartMergeAfterDone; the first entry that reports needRun blocks the
	 * merge.
	 */
	private static IJobDependency[] jobDependencies = { RPSReplicationService.getInstance(), RPSConversionService.getInstance(),
			RPSArService.getInstance(), RPSFsCatalogService.getInstance(), RPSVirtualStandbyService.getInstance(),
			ArcserveCloudReplicationService.getInstance() };

	/**
	 * An argument of another type is wrapped in a new BackupJobArg, and the job method is cached
	 * from it.
	 */
	public RPSBackupJob(BaseJobArg arg) {
		super(arg);
		if (arg instanceof BackupJobArg) {
			backupArg = (BackupJobArg) arg;
		} else {
			backupArg = new BackupJobArg(arg);
		}
		jobMethod = backupArg.getJobMethod();
	}

	/**
	 * jobMethod -1 marks the method as unknown, so getJobMethod reads it from backupArg on first
	 * use, for example after deserializeJobArgByContext.
	 */
	public RPSBackupJob() {
		jobMethod = -1;
	}

	@Override
	public BackupJobArg getJobArg() {
		return backupArg;
	}

	@Override
	public long launchJob() {

		BackupJobArg arg = getJobArg();
		RPSPolicy policy = null;
		try {
			// A policy lookup failure is only logged, and the launch continues without file-copy
			// settings.
			policy = RPSPolicyManager.getInstance().getRPSPolicy(policyID);
			if (policy != null && policy.getFileCopyConfiguration() != null) {
				ArchiveConfiguration fileCopyConfig = policy.getFileCopyConfiguration();
				arg.setArchiveConfig(fileCopyConfig);
			}

		} catch (ServiceException e) {
			logger.error("Get policy error for backup");
		}
		// If the lock against DN and other jobs is not obtained, the argument is stamped with
		// -998, still passed to launchBackup, and -998 is returned in place of that call's result.
		if (!tryRWLockBetweenDNJobAndOtherJobs()) {
			if (arg != null) {
				arg.setErrorCode(-998L);
			}
			RPSJobService4D2D.getInstance().launchBackup(getJobArg());
			return -998;
		}
		// Per-node, per-data-store lock; without it nothing is launched and -1 is returned.
		if (!getJobLock()) {
			logger.warn("There is another backup job running, this job will not run");
			return -1;
		}
		if (arg != null) {
			arg.setEnableCatalog(RPSFsCatalogService.isEnableCatalog(arg.getPeriodRetentionFlag(), policyID));
		}
		return RPSJobService4D2D.getInstance().launchBackup(getJobArg());
	}

	@Override
	protected boolean getJobLock() {
		logger.info("Request job lock: " + d2dServerName);
		return RPSSimpleJobLock.requestRPSBackupJobLock(d2duuid, dataStoreID, jobUUID);
	}

	@Override
	protected void releaseJobLock() {
		RPSSimpleJobLock.releaseRPSBackupJobLock(d2duuid, dataStoreID, jobUUID);
		logger.info("Release job lock: " + d2dServerName);
	}

	@Override
	protected void afterComplete(FlashJobMonitor monitor) {
	}

	@Override
	protected Observer[] getObservers() {
		return observers;
	}

	@Override
	public boolean canStartMergeAfterDone() {

		RPSJobDependencySource source = new RPSJobDependencySource(jobArg.getD2dServerUUID(), jobArg.getJobType(), jobStatus, this);
		source.setPlanGlobalGuid(backupArg.getJobDetailGroup());
		for (IJobDependency jobDep : jobDependencies) {
			if (jobDep.needRun(source)) {
				if (logger.isDebugEnabled()) {
					logger.debug("There is " + jobDep + " will run, merge job cannot run.");
				}
				return false;
			}
		}

		// Once no service dependency needs to run, any status other than 10 allows the merge;
		// status 10 also needs the client-side dependency check.
		if (jobStatus != 10L) {
			return true;
		}
		if (backupArg.getJobDependencies() != null) {
			return canRunMerge4D2D(backupArg.getJobDependencies(), source);
		} else {
			return canRunMerge4D2D(getDefaultClientDependency(), source);
		}
	}

	/**
	 * Job type 0 maps to CatalogJob, 3 to VSphereCatalogJob and 91 to CIFSCatalogJob; 90, 95 and
	 * every other type give null.
	 */
	private String[] getDefaultClientDependency() {
		if (jobType == 0L) {
			return new String[] { "CatalogJob" };
		} else if (jobType == 3L) {
			return new String[] { "VSphereCatalogJob" };
		} else if (jobType == 91L) {
			return new String[] { "CIFSCatalogJob" };
		} else if (jobType == 90L) {
			return null;
		} else if (jobType == 95L) {
			return null;
		}
		return null;
	}

	@Override
	protected int addToWaitingQueue() {
		// One waiting queue exists per data store and job type; with no queue, the base class
		// handles queuing.
		BlockingQueue<Runnable> queue = RPSJobQueue.getWaitingJobQueue(getDataStoreUUID(), getJobType());
		if (queue == null) {
			return super.addToWaitingQueue();
		}
		// Every entry is cast to RPSJobQueueTask. At the first waiting backup for the same node,
		// this job is queued only if it is manual and the data store lets manual backups bypass
		// the queue. Otherwise the waiting job may be upgraded and 0 is returned.
		for (Runnable job : queue) {
			AbstractRPSJob rpsJob = ((RPSJobQueueTask) job).getJob();
			if (rpsJob instanceof RPSBackupJob) {
				RPSBackupJob backupJob = (RPSBackupJob) rpsJob;
				if (getD2duuid().equals(backupJob.getD2duuid())) {
					if (isManual() == true && RPSJobQueue.isManuallyBackupIgnoreQueue(backupJob.getDataStoreUUID())) {
						return super.addToWaitingQueue();
					}
					replaceWithHighPriorityJob(backupJob, this);
					return 0;
				}
			}
		}
		return super.addToWaitingQueue();
	}

	@SuppressWarnings("unused")
	private boolean pickUpHighPriorityJob(RPSBackupJob oldJob, RPSBackupJob newJob) {

		boolean ret = false;
		int oldPeriodFlag = oldJob.getJobArg().getPeriodRetentionFlag();
		int newPeriodFlag = newJob.getJobArg().getPeriodRetentionFlag();
		int oldMethod = oldJob.getJobArg().getJobMethod();
		int newMethod = newJob.getJobArg().getJobMethod();

		int result = comparePeriodRetention(oldPeriodFlag, newPeriodFlag);

		switch (result) {
		case -1:
			updateNewJob(oldJob, newJob);
			ret = true;
			break;
		case 0:
			if (isNewMethodWithLowerPriority(oldMethod, newMethod)) {
				updateNewJob(oldJob, newJob);
				ret = true;
			}
			break;

		default:
			break;
		}
		return ret;
	}

	/**
	 * The waiting job is upgraded only when the new job ranks higher. For example, old flag 0 and
	 * new flag 2 make comparePeriodRetention return 1. With equal flags, an old method 2 and a new
	 * method 0 also trigger the upgrade.
	 */
	private void replaceWithHighPriorityJob(RPSBackupJob oldJob, RPSBackupJob newJob) {
		int oldPeriodFlag = oldJob.getJobArg().getPeriodRetentionFlag();
		int newPeriodFlag = newJob.getJobArg().getPeriodRetentionFlag();
		int oldMethod = oldJob.getJobArg().getJobMethod();
		int newMethod = newJob.getJobArg().getJobMethod();

		int result = comparePeriodRetention(oldPeriodFlag, newPeriodFlag);
		if (result == 0) { // same period retention flags
			if (isNewMethodWithHigherPriority(oldMethod, newMethod)) {
				replaceOldJob(oldJob, newJob);
			}
		} else if (result == 1) { // new one is higher
			replaceOldJob(oldJob, newJob);
		}
	}

	private void replaceOldJob(RPSBackupJob oldJob, RPSBackupJob newJob) {
		// Both the job field and the argument's method are set, so getJobMethod and the serialized
		// argument agree. The job is then saved again so that the stored queue reflects the
		// change.
		oldJob.setJobMethod(newJob.getJobMethod());
		oldJob.getJobArg().setPeriodRetentionFlag(newJob.getJobArg().getPeriodRetentionFlag());
		oldJob.backupArg.setJobMethod(newJob.getJobMethod());
		RPSJobQueue.saveJobToWaitingQueue(oldJob);
	}

	private void updateNewJob(RPSBackupJob oldJob, RPSBackupJob newJob) {
		newJob.setJobMethod(oldJob.getJobMethod());
		newJob.getJobArg().setPeriodRetentionFlag(oldJob.getJobArg().getPeriodRetentionFlag());
		newJob.getJobArg().setJobMethod(oldJob.getJobMethod());
	}

	/**
	 * Returns 0 for equal flags, 1 if the new flag ranks higher and -1 if the old ranks higher,
	 * with bit 4 over bit 2 over bit 1 over 0. For example, old 2 and new 4 give 1, old 2 and new
	 * 1 give -1, and old 1 and new 0 give -1.
	 */
	private int comparePeriodRetention(int oldPeriodFlag, int newPeriodFlag) {
		if (oldPeriodFlag == newPeriodFlag) {
			return 0;
		} else if (oldPeriodFlag == 0 && newPeriodFlag != 0) {
			return 1;
		} else if ((oldPeriodFlag & 4) != 0) {
			return -1;
		} else if ((oldPeriodFlag & 2) != 0) {
			if ((newPeriodFlag & 4) != 0) {
				return 1;
			}
			return -1;
		} else if ((oldPeriodFlag & 1) != 0) {
			if (newPeriodFlag == 0) {
				return -1;
			}
			return 1;
		} else {
			return 1;
		}
	}

	/**
	 * An old method 1 is always outranked, an old method 2 is outranked only by 0, and an old
	 * method 0 never is, for example old 0 and new 1 give false.
	 */
	private boolean isNewMethodWithHigherPriority(int oldMethod, int newMethod) {

		if ((oldMethod == 2 && newMethod == 0) || oldMethod == 1) {
			return true;
		}
		return false;
	}

	private boolean isNewMethodWithLowerPriority(int oldMethod, int newMethod) {

		if ((oldMethod == 2 && newMethod == 1) || oldMethod == 0) {
			return true;
		}
		return false;
	}

	@Override
	protected BaseJobArg deserializeJobArgByContext(RPSJobContext context) {
		try {
			RPSContext jcontext = RPSContext.newInstance(BackupJobArg.class);
			String clientJobArg = RPSCommonUtil.decryptStr(context.getClientJobArg());
			Object deserializedArg = jcontext.deserializeFromString(clientJobArg);
			if (deserializedArg != null) {
				backupArg = (BackupJobArg) deserializedArg;
				backupArg.setD2dLoginUUID(context.getJobSource().getD2dLoginUUID());
			}
		} catch (JAXBException e) {
			logger.error("Failed to serialize job argument", e);
		}
		return backupArg;
	}

	@Override
	protected String serializedJobArg() {
		try {
			RPSContext context = RPSContext.newInstance(BackupJobArg.class);
			return context.serialize2String(backupArg);
		} catch (JAXBException e) {
			logger.error("Failed to serialize job argument", e);
		}
		return null;
	}

	@Override
	public int getJobMethod() {
		if (jobMethod < 0) {
			jobMethod = backupArg.getJobMethod();
		}
		return jobMethod;
	}
}
