/*
 * Runs one daemon thread that creates a native shared queue for incoming client jobs and waits on
 * it in an endless loop. Before a job runs, it is checked against DisabledPlan; non-manual jobs
 * for a disabled plan or node get a stop command instead. Otherwise the job's JSON extends info
 * selects a replication or seeding in-bound job, which runs on its own thread.
 */
package com.ca.arcflash.rps.webservice.replication;

import com.ca.arcflash.rps.common.JsonUtil;
import com.ca.arcflash.rps.jni.RPSNativeFacade;
import com.ca.arcflash.rps.jni.model.JRPSJobInfo;
import com.ca.arcflash.rps.json.model.RPSReplicationExtendsModel;
import com.ca.arcflash.rps.webservice.data.DisabledPlan;
import com.ca.arcflash.rps.webservice.scheduler.RPSReplicationInBoundJob;
import com.ca.arcflash.rps.webservice.scheduler.RPSSeedingInBoundJob;
import com.ca.arcflash.rps.webservice.service.RPSCommonService;

import org.apache.log4j.Logger;

public class RPSReplicationQueueMonitor extends Thread{
	private final static Logger logger = Logger.getLogger(RPSReplicationQueueMonitor.class);
	/**
	 * Set once by startReplicationQueueMonitor and guarded by the class lock that both static
	 * synchronized methods hold.
	 */
	private static RPSReplicationQueueMonitor instance = null;
	/**
	 * Assigned only inside run(). Until the thread has created the queue it holds the default 0,
	 * and cleanReplicationQueue passes whatever value it holds.
	 */
	private long handle ;
	@Override
	public void run(){
		RPSNativeFacade facade = RPSCommonService.getInstance().getRPSNativeFacade();
		handle = facade.rpsCreateClientJobSharedQueue();
		while (true){
			try {
				JRPSJobInfo jRpsJobInfo = new JRPSJobInfo();
				boolean bResult = facade.rpsWaitForNewClientJobArrival( handle, jRpsJobInfo);
				// The pause check runs before bResult is tested, so it also applies when the wait
				// reports failure. A paused job gets a stop command with code 83 and is skipped.
				if(isPlanPaused(jRpsJobInfo)){
					logger.info("Replication in bound job failed because of plan is paused " + jRpsJobInfo.getJobId());
					facade.rpsSendClientJobStopCmdOnJobArrival(jRpsJobInfo, 83);
					continue;
				}
				if (bResult){
					logger.info("Replication in bound job start ID:" + jRpsJobInfo.getJobId());
					startRPSReplicationInBoundJob(jRpsJobInfo);
				}
			}catch (Throwable e){
				logger.error(e.getMessage(), e);
			}
		}
	}
	
	public synchronized static void startReplicationQueueMonitor(){
		if (instance != null){
			logger.info("RPS Replication job shared queue monitor have already started");
			return;
		}
		instance = new RPSReplicationQueueMonitor();
		// Marked as a daemon so that this endless loop does not keep the JVM alive.
		instance.setDaemon(true);
		instance.start();
		logger.info("RPS Replication job shared queue monitor stated");
	}
	
	
	public synchronized static void cleanReplicationQueue(){
		if (instance != null){
			RPSCommonService.getInstance().getRPSNativeFacade().rpsDestroyClientJobSharedQueue(instance.handle);
		}
	}
	
	private void startRPSReplicationInBoundJob(JRPSJobInfo jRpsJobInfo) {
		RPSReplicationExtendsModel model = JsonUtil.getObjFromString(jRpsJobInfo.getExtendsInfo(), RPSReplicationExtendsModel.class);
		
		RPSReplicationInBoundJob inBoundJob = null;
		// Replication job (job types 22 and 24, or no extends info).
		if(model == null || model.getJobType() == 22L || 
				model.getJobType() == 24L){
			inBoundJob = new RPSReplicationInBoundJob(jRpsJobInfo, model);
		} else { // seeding job.
			inBoundJob = new RPSSeedingInBoundJob(jRpsJobInfo, model);
		}
		
		// Each in-bound job gets a new thread, so the monitor goes straight back to waiting.
		Thread t = new Thread(inBoundJob);
		t.start();
	}
	
	private boolean isPlanPaused(JRPSJobInfo jRpsJobInfo) {
		RPSReplicationExtendsModel model = JsonUtil.getObjFromString(jRpsJobInfo.getExtendsInfo(), RPSReplicationExtendsModel.class);
		if (model == null) {
			return false;
		}
		// Manual jobs are never stopped for a paused plan, and a job whose extends info does not
		// parse is never treated as paused.
		if(isPlanPaused(model.getTargetPolicyUUID(), jRpsJobInfo.getD2duuid())
				&& !model.isManual()){
			return true;
		}
		
		return false;
		
	}
	
	/**
	 * A job counts as paused when the plan's DisabledPlan entry disables the whole plan or lists
	 * this client UUID among its disabled nodes. A plan with no entry is not paused.
	 */
	private boolean isPlanPaused(String policyID, String clientUUID) {
		if(DisabledPlan.getInstance().get(policyID)== null)
			return false;
		else if(DisabledPlan.getInstance().get(policyID).isDisablePlan()){
				return true;
		}
		else if(DisabledPlan.getInstance().get(policyID).getDisabledNodes() != null &&
		          DisabledPlan.getInstance().get(policyID).getDisabledNodes().contains(clientUUID)){
			return true;
		}
		
		return false;
	}

}
