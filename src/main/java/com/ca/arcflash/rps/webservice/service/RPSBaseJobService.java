/*
 * Maps plans, data stores and nodes onto Quartz jobs and triggers. getName builds every key from
 * the class name, a suffix and the server, data store and node names and UUIDs, so scheduling and
 * removal for one node meet only when they build the same parameter. Plan-driven paths check
 * isJobEnable and the DisabledPlan pause list; the defaults here enable nothing and give no
 * advance schedule, so only an overriding subclass gets plan-driven jobs. Jobs learn what to run
 * from the data map filled by createJobDetail, and finished observed jobs feed back into
 * scheduleJob through update.
 */
package com.ca.arcflash.rps.webservice.service;

import com.ca.arcflash.rps.common.RPSCommonFunction;
import com.ca.arcflash.rps.common.RPSCommonUtil;
import com.ca.arcflash.rps.common.RPSD2DServerInfo;
import com.ca.arcflash.rps.common.RPSDataStoreInfo;
import com.ca.arcflash.rps.common.RPSRole;
import com.ca.arcflash.rps.common.RPSSessionGroup;
import com.ca.arcflash.rps.jni.RPSNativeFacade;
import com.ca.arcflash.rps.webservice.data.DisabledPlan;
import com.ca.arcflash.rps.webservice.data.DisabledPlanEntry;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.datastore.RPSDataStoreManager;
import com.ca.arcflash.rps.webservice.job.RPSJobDependencySource;
import com.ca.arcflash.rps.webservice.policy.RPSPolicyManager;
import com.ca.arcflash.rps.webservice.scheduler.AbstractRPSJob;
import com.ca.arcflash.rps.webservice.scheduler.RPSJobScheduler;
import com.ca.arcflash.rps.webservice.scheduler.ScheduleUtils;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.service.schedule.trigger.DSTWeeklyTrigger;
import com.ca.arcflash.webservice.data.AdvanceSchedule;
import com.ca.arcflash.webservice.data.DailyScheduleDetailItem;
import com.ca.arcflash.webservice.data.FlashJobMonitor;
import com.ca.arcflash.webservice.data.ScheduleDetailItem;
import com.ca.arcflash.webservice.data.backup.RetryPolicy;
import com.ca.arcflash.webservice.data.job.rps.JobDependencySource;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleTrigger;
import org.quartz.impl.JobDetailImpl;
import org.quartz.impl.StdSchedulerFactory;
import org.quartz.impl.triggers.AbstractTrigger;
import org.quartz.impl.matchers.GroupMatcher;
import org.quartz.impl.triggers.SimpleTriggerImpl;

/**
 * The shared base of the job services. Each service keeps its own Quartz scheduler: a service
 * that builds its own (ArcserveCloudReplicationService) overrides the scheduling hooks; the
 * others start one through startJobScheduler and use the defaults here. The public calls
 * (scheduleJobByPolicyId, removeJobByPolicyId, scheduleJob, scheduleMakeupJob, ...) resolve the
 * server, data store and node from the RPS role and hand an RPSServiceParameter to the hooks.
 */
public abstract class RPSBaseJobService implements Observer {
    private static final Logger logger = Logger.getLogger(RPSBaseJobService.class);

    /** JobDataMap keys of a job built by createJobDetail (read by AbstractRPSJob.execute). */
    static final String KEY_JOB_FLAG = "JobFlag";
    static final String KEY_SERVER_INFO = "ServerInfo";
    static final String KEY_DATASTORE_INFO = "DatastoreInfo";
    static final String KEY_CLIENT_INFO = "ClientInfo";
    static final String KEY_MANUAL = "IsManual";
    static final String KEY_TRIGGER_BY_JOB = "TriggerByJob";
    /**
     * Holds the concrete service's simple class name as a string, not the service object.
     */
    static final String KEY_SERVICE = "Service";
    static final String KEY_POLICY_UUID = "PolicyUUID";

    /**
     * Fetched from the RPSCommonService singleton in the constructor, so each service keeps the
     * facade that singleton returned at that moment.
     */
    protected RPSNativeFacade facade;
    /**
     * Static, so one list is shared by every service; startJobScheduler appends each scheduler it
     * starts, and the copy-on-write list lets readers iterate without locking while another
     * service adds its own.
     */
    protected static List<Scheduler> schedulerList = new CopyOnWriteArrayList<Scheduler>();

    /** the scheduler of a service that uses the default hooks */
    private Scheduler jobScheduler;

    /**
     * Runs before any subclass constructor body, so the facade is already set when a subclass
     * constructor calls startJobScheduler.
     */
    public RPSBaseJobService() {
        facade = RPSCommonService.getInstance().getRPSNativeFacade();
    }

    /**
     * Starts this service's own scheduler for the default hooks.
     */
    protected void startJobScheduler(String schedulerName) {
        // If getScheduler fails, jobScheduler stays null and every hook that checks
        // getJobScheduler() does nothing; if only start fails, the field holds an unstarted
        // scheduler that is not added to schedulerList.
        try {
            jobScheduler = new StdSchedulerFactory(
                    RPSCommonUtil.getJobPropertiesTemplate(schedulerName)).getScheduler();
            jobScheduler.start();
            schedulerList.add(jobScheduler);
        } catch (SchedulerException e) {
            logger.error("Failed to start job scheduler " + schedulerName, e);
        }
    }

    protected Scheduler getJobScheduler() {
        return jobScheduler;
    }

    /**
     * Six %s placeholders for getName, prefixed with the simple class name so services do not
     * share job names.
     */
    private String getJobNamePrefix() {
        return getClass().getSimpleName() + "Job_%s_%s@%s_%s@%s_%s";
    }

    /**
     * Group of the immediate and weekly jobs and their triggers; makeup jobs live in their own
     * group so they can be deleted alone.
     */
    protected String getJobGroup() {
        return getClass().getSimpleName() + "JobGroup";
    }

    private String getMakeupJobGroup() {
        return getClass().getSimpleName() + "MakeupJobGroup";
    }

    /**
     * The job name: the format (6 placeholders: server, data store and node, each as name and
     * UUID) filled from the parameter, then the suffix.
     */
    protected String getName(String prefixFormat, RPSServiceParameter param, String suffix) {
        // A missing server, data store or node is formatted as the text null, so two parameters
        // missing the same part still produce the same name.
        RPSD2DServerInfo server = param.getServerInfo();
        RPSDataStoreInfo ds = param.getDatastoreInfo();
        RPSD2DServerInfo client = param.getClientInfo();
        // Example: for RPSArService with server srv/u1, data store ds/u2 and node n1/u3 and suffix
        // _makeup this gives RPSArServiceJob_srv_u1@ds_u2@n1_u3_makeup.
        return String.format(prefixFormat,
                server == null ? null : server.GetD2DName(),
                server == null ? null : server.getClientUUID(),
                ds == null ? null : ds.getDataStoreName(),
                ds == null ? null : ds.getDataStoreUUID(),
                client == null ? null : client.getClientName(),
                client == null ? null : client.getClientUUID()) + suffix;
    }

    /**
     * A job of getJobClass() whose data map carries the job flag ("JobFlag") and the server,
     * data store, node and plan the job runs for.
     */
    protected JobDetail createJobDetail(String name, String group, RPSServiceParameter param, long jobFlag) {
        // The job class comes from getJobClass, so a subclass can swap the Quartz job type while
        // the data map layout stays the same.
        JobDetailImpl detail = new JobDetailImpl();
        detail.setName(name);
        detail.setGroup(group);
        detail.setJobClass(getJobClass());
        JobDataMap map = detail.getJobDataMap();
        // Stored as a Long boxed from the parameter; every caller in this class passes 0.
        map.put(KEY_JOB_FLAG, jobFlag);
        if (param.getServerInfo() != null) {
            map.put(KEY_SERVER_INFO, param.getServerInfo());
        }
        if (param.getDatastoreInfo() != null) {
            map.put(KEY_DATASTORE_INFO, param.getDatastoreInfo());
        }
        // The node entry is what removeJobs reads to match a node or plan; the plan UUID key is
        // written only when the node carries one.
        if (param.getClientInfo() != null) {
            map.put(KEY_CLIENT_INFO, param.getClientInfo());
            if (param.getClientInfo().GetPolicyUUID() != null) {
                map.put(KEY_POLICY_UUID, param.getClientInfo().GetPolicyUUID());
            }
        }
        // Both flags are always written, unlike the info entries above, which are left out when
        // null.
        map.put(KEY_MANUAL, param.isManual());
        map.put(KEY_TRIGGER_BY_JOB, param.getTriggerByJob());
        map.put(KEY_SERVICE, getClass().getSimpleName());
        return detail;
    }

    /**
     * Default returns a fresh empty setting; scheduleJobByPolicyId skips a node only when a
     * subclass returns null here.
     */
    protected RPSJobScheduleSetting createJobScheduleSetting(RPSPolicy policy) {
        return new RPSJobScheduleSetting();
    }

    protected void createSchedule(RPSServiceParameter param) throws SchedulerException {
        // Without a trigger or a started scheduler the call returns quietly and nothing is logged.
        AbstractTrigger<?> trigger = param.getTrigger();
        if (trigger == null || getJobScheduler() == null) {
            return;
        }
        // The _immediate suffix keeps this key apart from the weekly job (no suffix) and the
        // makeup job (_makeup) of the same node. A second immediate job for the same node before
        // the first has fired makes Quartz throw ObjectAlreadyExistsException, which the callers
        // catch and log.
        String jobName = getName(getJobNamePrefix(), param, "_immediate");
        // The trigger takes the job's name and group, so the job and its one trigger share the
        // same key text.
        trigger.setGroup(getJobGroup());
        trigger.setName(jobName);
        JobDetail detail = createJobDetail(jobName, getJobGroup(), param, 0);
        getJobScheduler().scheduleJob(detail, trigger);
        logger.info(getClass().getSimpleName() + " job scheduled for node "
                + param.getClientInfo().getClientName() + " at " + trigger.getNextFireTime());
    }

    /**
     * A durable job fired by one weekly trigger per time range of the schedule.
     */
    protected void createAdvanceSchedule(RPSServiceParameter param, AdvanceSchedule schedule) throws SchedulerException {
        // Nothing is scheduled when the schedule or its day list is missing; getAdvanceSchedule
        // returns null by default.
        if (getJobScheduler() == null || schedule == null || schedule.getDailyScheduleDetailItems() == null) {
            return;
        }
        String jobName = getName(getJobNamePrefix(), param, "");
        // The empty suffix and job group give exactly the key that removeJobSchedule deletes.
        JobDetailImpl detail = (JobDetailImpl) createJobDetail(jobName, getJobGroup(), param, 0);
        // Durable so the stored job survives while it has no trigger; addJob with replace set to
        // true overwrites a job of the same key left from an earlier schedule.
        detail.setDurability(true);
        getJobScheduler().addJob(detail, true);
        scheduleWeeklyTriggers(jobName, schedule);
    }

    /**
     * Fires the stored job of that name at the start of each time range of the schedule.
     */
    protected void scheduleWeeklyTriggers(String jobName, AdvanceSchedule schedule) throws SchedulerException {
        // The counter runs across all days, so names are jobName + trigger1, trigger2 and so on in
        // day order and then range order; two days with two ranges each give trigger1 to trigger4.
        int triggerNumber = 1;
        for (DailyScheduleDetailItem daily : schedule.getDailyScheduleDetailItems()) {
            // A day with no ranges adds no trigger and does not advance the counter.
            if (daily.getScheduleDetailItems() == null) {
                continue;
            }
            for (ScheduleDetailItem item : daily.getScheduleDetailItems()) {
                // Each time range becomes its own trigger, built from its start and end hour and
                // minute and the day's weekday.
                DSTWeeklyTrigger trigger = new DSTWeeklyTrigger(
                        item.getStartTime().getHour(), item.getStartTime().getMinute(),
                        item.getEndTime().getHour(), item.getEndTime().getMinute(),
                        daily.getDayofWeek());
                trigger.setName(jobName + "trigger" + triggerNumber++);
                trigger.setGroup(getJobGroup());
                // The trigger only points at the job by name and group, so the durable job must
                // already be stored by createAdvanceSchedule; Quartz rejects a trigger whose job
                // does not exist.
                trigger.setJobName(jobName);
                trigger.setJobGroup(getJobGroup());
                getJobScheduler().scheduleJob(trigger);
            }
        }
    }

    protected void createMakeupJobSchedule(RPSServiceParameter param) throws Exception {
        if (getJobScheduler() == null) {
            return;
        }
        // The _makeup suffix and the makeup group match the key that removeJobSchedule and
        // removeMakeupJobSchedule delete.
        String jobName = getName(getJobNamePrefix(), param, "_makeup");
        SimpleTrigger trigger = createMakeupTrigger(jobName, getMakeupJobGroup(), param);
        // No retry policy means no makeup job is scheduled.
        if (trigger == null) {
            return;
        }
        getJobScheduler().scheduleJob(createJobDetail(jobName, getMakeupJobGroup(), param, 0), trigger);
    }

    /**
     * maxTimes runs, the first timeToWait minutes from now and then timeToWait minutes apart;
     * null without a retry policy.
     */
    protected SimpleTrigger createMakeupTrigger(String name, String group, RPSServiceParameter param) {
        RetryPolicy retryPolicy = param.getRetryPolicy();
        if (retryPolicy == null) {
            return null;
        }
        SimpleTriggerImpl trigger = new SimpleTriggerImpl();
        trigger.setName(name);
        trigger.setGroup(group);
        Calendar cal = Calendar.getInstance();
        // Example: timeToWait 5 and maxTimes 3 give a first run 5 minutes from now, repeat count 2
        // and interval 300000 ms, so the job runs at +5, +10 and +15 minutes.
        cal.add(Calendar.MINUTE, retryPolicy.getTimeToWait());
        trigger.setStartTime(cal.getTime());
        // maxTimes counts every run, so the repeat count is one less.
        trigger.setRepeatCount(retryPolicy.getMaxTimes() - 1);
        // The 60L makes the product a long, so large waits do not overflow int.
        trigger.setRepeatInterval(retryPolicy.getTimeToWait() * 60L * 1000L);
        return trigger;
    }

    /**
     * With no advance schedule, hasAdvanceSchedule is false and scheduleJobByPolicyId creates no
     * weekly job unless a subclass overrides this.
     */
    protected AdvanceSchedule getAdvanceSchedule(RPSPolicy policy) {
        return null;
    }

    /**
     * Default Quartz job class; a subclass may return another, and createJobDetail stores
     * whichever is returned.
     */
    protected Class<? extends Job> getJobClass() {
        return RPSServiceJob.class;
    }

    /**
     * The node's backup destination in the data store: the folder "name[guid]" of the node under
     * the store path (an existing folder of the node's name, else name[node UUID]), with the
     * store's credentials. Null when the data store or the node is not known.
     */
    public RPSSessionGroup getRecoveryPointList(String rpsUUID, String dataStoreUUID, String d2dUUID) {
        RPSD2DServerInfo client = RPSCommonFunction.getInstance().GetRPSRole().getD2D(dataStoreUUID, d2dUUID);
        DataStoreSettingInfo[] infos = RPSDataStoreManager.getInstance().getDataStoreInstance(dataStoreUUID);
        // Only the first setting of the data store is read; an empty array or a missing common
        // setting ends the lookup just like an unknown node.
        if (client == null || infos == null || infos.length == 0 || infos[0].getDSCommSetting() == null) {
            logger.error("Cannot get the recovery points of node " + d2dUUID + " in data store " + dataStoreUUID);
            return null;
        }
        String storePath = infos[0].getDSCommSetting().getStorePath();
        String folder = client.getClientName() + "[" + d2dUUID + "]";
        // listFiles returns null when the store path is not a readable directory, which leaves the
        // default name[node UUID] folder.
        File[] children = new File(storePath).listFiles();
        if (children != null) {
            for (File child : children) {
                // The first directory starting with name[ and ending with ] wins, and listing
                // order is not guaranteed, so with folders n1[a] and n1[b] either may be picked;
                // the [ in the prefix keeps node n1 from matching n10[x].
                if (child.isDirectory() && child.getName().startsWith(client.getClientName() + "[")
                        && child.getName().endsWith("]")) {
                    folder = child.getName();
                    break;
                }
            }
        }
        RPSSessionGroup group = new RPSSessionGroup();
        group.setD2dServerName(client.getClientName());
        // The folder is not checked for existence; with no match the path is still built from the
        // node UUID.
        group.setSessionRootPath(new File(storePath, folder).getPath());
        group.setUserName(infos[0].getDSCommSetting().getUser());
        group.setPassword(infos[0].getDSCommSetting().getPassword());
        return group;
    }

    /**
     * scheduleMakeupJob calls this on a parameter from getParameter, which sets no retry policy
     * itself; a subclass can override this to supply one.
     */
    protected RetryPolicy getRetryPolicy(RPSServiceParameter param) {
        return param.getRetryPolicy();
    }

    /**
     * True only when at least one day has one or more time ranges; a schedule whose days are all
     * empty counts as none.
     */
    protected boolean hasAdvanceSchedule(RPSPolicy policy) {
        AdvanceSchedule schedule = getAdvanceSchedule(policy);
        if (schedule == null || schedule.getDailyScheduleDetailItems() == null) {
            return false;
        }
        for (DailyScheduleDetailItem daily : schedule.getDailyScheduleDetailItems()) {
            if (daily.getScheduleDetailItems() != null && daily.getScheduleDetailItems().size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Default disables the job for every plan; scheduleJob(String, String, boolean),
     * scheduleJobByPolicyId and needRunAfter all stop on false, while manual jobs and
     * scheduleJob(RPSJobScheduler) do not consult it.
     */
    protected boolean isJobEnable(RPSPolicy policy) {
        return false;
    }

    /**
     * True when the plan is paused, or the node is paused in the plan.
     */
    protected boolean isScheduleDisabled(String policyId, String clientUUID) {
        // No entry for the plan means the plan and all its nodes are active.
        DisabledPlanEntry entry = DisabledPlan.getInstance().get(policyId);
        if (entry == null) {
            return false;
        }
        if (entry.isDisablePlan()) {
            return true;
        }
        // Node UUIDs compare ignoring case; a null clientUUID is paused only when the whole plan
        // is.
        if (entry.getDisabledNodes() != null && clientUUID != null) {
            for (String node : entry.getDisabledNodes()) {
                if (clientUUID.equalsIgnoreCase(node)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The parameters of every node registered with the plan, in every data store.
     */
    protected List<RPSServiceParameter> getParametersOfPolicy(String policyId) {
        // Every data store's node list is scanned, so a node registered with the plan in two data
        // stores yields two parameters.
        List<RPSServiceParameter> params = new ArrayList<RPSServiceParameter>();
        RPSRole role = RPSCommonFunction.getInstance().GetRPSRole();
        List<RPSDataStoreInfo> dsList = role.getDataStoreInfoList();
        if (dsList == null) {
            return params;
        }
        for (RPSDataStoreInfo ds : dsList) {
            List<RPSD2DServerInfo> clients = role.getD2DList(ds.getDataStoreUUID());
            if (clients == null) {
                continue;
            }
            for (RPSD2DServerInfo client : clients) {
                // The plan match ignores case; a null policyId matches nothing and the result is
                // empty.
                if (policyId != null && policyId.equalsIgnoreCase(client.GetPolicyUUID())) {
                    RPSServiceParameter param = new RPSServiceParameter();
                    param.setServerInfo(role.getLocalServerInfo());
                    param.setDatastoreInfo(ds);
                    param.setClientInfo(client);
                    params.add(param);
                }
            }
        }
        return params;
    }

    /**
     * The parameter of one node of one data store, or null when the node is not registered there.
     */
    protected RPSServiceParameter getParameter(String dataStoreUUID, String d2dUUID) {
        RPSRole role = RPSCommonFunction.getInstance().GetRPSRole();
        RPSD2DServerInfo client = role.getD2D(dataStoreUUID, d2dUUID);
        if (client == null) {
            logger.error("Node " + d2dUUID + " is not registered to data store " + dataStoreUUID);
            return null;
        }
        RPSServiceParameter param = new RPSServiceParameter();
        param.setServerInfo(role.getLocalServerInfo());
        // The data store info is looked up separately; if that lookup returns null, getName writes
        // null for it and createJobDetail leaves its key out.
        param.setDatastoreInfo(role.getDataStoreInfoByUUID(dataStoreUUID));
        param.setClientInfo(client);
        return param;
    }

    /**
     * Removes the plan's jobs of every node registered with it. It does not read the plan, which
     * may be deleted already.
     */
    public void removeJobByPolicyId(String policyId) {
        // Only nodes still registered with the plan are found here; removeJobs matches by the
        // stored data map instead.
        for (RPSServiceParameter param : getParametersOfPolicy(policyId)) {
            removeJobSchedule(param);
            removeMakeupJobSchedule(param);
        }
    }

    protected void removeJobSchedule(RPSServiceParameter param) {
        if (getJobScheduler() == null) {
            return;
        }
        try {
            // Deletes the weekly job, whose triggers go with it, and the makeup job; the
            // _immediate job is left in place. Quartz's deleteJob returns false for a missing key
            // rather than throwing.
            getJobScheduler().deleteJob(new JobKey(getName(getJobNamePrefix(), param, ""), getJobGroup()));
            getJobScheduler().deleteJob(new JobKey(getName(getJobNamePrefix(), param, "_makeup"), getMakeupJobGroup()));
        } catch (SchedulerException e) {
            logger.error("Failed to remove job schedule.", e);
        }
    }

    protected void removeMakeupJobSchedule(RPSServiceParameter param) {
        if (getJobScheduler() == null) {
            return;
        }
        try {
            getJobScheduler().deleteJob(new JobKey(getName(getJobNamePrefix(), param, "_makeup"), getMakeupJobGroup()));
        } catch (SchedulerException e) {
            logger.error("Failed to remove makeup job schedule.", e);
        }
    }

    /**
     * Deletes this service's jobs whose data map matches each given (non-null) data store, node
     * and plan.
     */
    protected void removeJobs(String dataStoreUUID, String d2dUUID, String policyId) {
        if (getJobScheduler() == null) {
            return;
        }
        try {
            // Every group of this service's scheduler is walked, so immediate, weekly and makeup
            // jobs are all considered.
            for (String group : getJobScheduler().getJobGroupNames()) {
                for (JobKey key : getJobScheduler().getJobKeys(GroupMatcher.jobGroupEquals(group))) {
                    JobDetail detail = getJobScheduler().getJobDetail(key);
                    if (detail == null) {
                        continue;
                    }
                    RPSDataStoreInfo ds = (RPSDataStoreInfo) detail.getJobDataMap().get(KEY_DATASTORE_INFO);
                    RPSD2DServerInfo client = (RPSD2DServerInfo) detail.getJobDataMap().get(KEY_CLIENT_INFO);
                    // A null argument matches anything, so removeJobs(ds, null, null) deletes
                    // every job of data store ds; a job without a stored node never matches a
                    // non-null node or plan filter.
                    if ((dataStoreUUID == null || (ds != null && dataStoreUUID.equalsIgnoreCase(ds.getDataStoreUUID())))
                            && (d2dUUID == null || (client != null && d2dUUID.equalsIgnoreCase(client.getClientUUID())))
                            && (policyId == null || (client != null && policyId.equalsIgnoreCase(client.GetPolicyUUID())))) {
                        getJobScheduler().deleteJob(key);
                    }
                }
            }
        } catch (SchedulerException e) {
            logger.error("Failed to remove jobs.", e);
        }
    }

    public void removeMakeupJobSchedule(String dataStoreUUID, String d2dUUID) {
        // Does nothing when the node is not registered; getParameter has already logged it.
        RPSServiceParameter param = getParameter(dataStoreUUID, d2dUUID);
        if (param != null) {
            removeMakeupJobSchedule(param);
        }
    }

    /**
     * Schedules the job of the request's node, after its delay.
     */
    public void scheduleJob(RPSJobScheduler scheduler) {
        if (scheduler.GetDataStoreInfo() == null || scheduler.GetClientInfo() == null) {
            logger.error("Cannot schedule a job without data store and node");
            return;
        }
        RPSServiceParameter param = new RPSServiceParameter();
        // The request supplies only data store and node; the server is always the local one.
        param.setServerInfo(RPSCommonFunction.getInstance().GetRPSRole().getLocalServerInfo());
        param.setDatastoreInfo(scheduler.GetDataStoreInfo());
        param.setClientInfo(scheduler.GetClientInfo());
        param.setTriggerByJob(scheduler.GetTriggerByJob());
        try {
            AbstractTrigger<?> trigger = (AbstractTrigger<?>) ScheduleUtils.makeImmediateTrigger(0, 0L);
            // Replaces the start time set by makeImmediateTrigger; a delay of 30 gives now + 30000
            // ms. Unlike scheduleJob(String, String, boolean), no plan or pause check is made
            // here.
            trigger.setStartTime(new Date(System.currentTimeMillis() + scheduler.GetDelayInSeconds() * 1000L));
            param.setTrigger(trigger);
            createSchedule(param);
        } catch (Exception e) {
            logger.error("Failed to schedule job.", e);
        }
    }

    /**
     * Schedules the job of a node at once, when its plan enables the job and is not paused.
     */
    public void scheduleJob(String dataStoreUUID, String d2dUUID, boolean triggerByJob) {
        RPSServiceParameter param = getParameter(dataStoreUUID, d2dUUID);
        if (param == null) {
            return;
        }
        try {
            RPSPolicy policy = RPSPolicyManager.getInstance().getRPSPolicy(param.getClientInfo().GetPolicyUUID());
            if (!isJobEnable(policy)) {
                return;
            }
            if (isScheduleDisabled(policy.getId(), d2dUUID)) {
                logger.warn("Plan " + policy.getName() + " is paused, no job for node " + param.getClientInfo().getClientName());
                return;
            }
            param.setTriggerByJob(triggerByJob);
            param.setTrigger((AbstractTrigger<?>) ScheduleUtils.makeImmediateTrigger(0, 0L));
            createSchedule(param);
        } catch (Exception e) {
            logger.error("Failed to schedule job for node " + d2dUUID, e);
        }
    }

    /**
     * Schedules the plan's jobs for its registered nodes, replacing those scheduled before.
     */
    public void scheduleJobByPolicyId(String policyId) {
        RPSPolicy policy;
        try {
            policy = RPSPolicyManager.getInstance().getRPSPolicy(policyId);
        } catch (ServiceException e) {
            logger.error("Failed to get rps policy " + policyId, e);
            return;
        }
        for (RPSServiceParameter param : getParametersOfPolicy(policyId)) {
            // Old jobs are removed for every node first, so a node whose plan is now disabled or
            // paused ends up with no weekly job.
            removeJobSchedule(param);
            // Only the advance (weekly) schedule is created here; a node gets no immediate or
            // makeup job from this method.
            if (!isJobEnable(policy) || createJobScheduleSetting(policy) == null
                    || isScheduleDisabled(policyId, param.getClientInfo().getClientUUID())) {
                continue;
            }
            if (hasAdvanceSchedule(policy)) {
                try {
                    createAdvanceSchedule(param, getAdvanceSchedule(policy));
                } catch (SchedulerException e) {
                    logger.error("Failed to schedule job for node " + param.getClientInfo().getClientName(), e);
                }
            }
        }
    }

    public void scheduleMakeupJob(String dataStoreUUID, String d2dUUID) {
        RPSServiceParameter param = getParameter(dataStoreUUID, d2dUUID);
        if (param == null) {
            return;
        }
        // The retry policy decides whether createMakeupTrigger yields a trigger; without one the
        // call ends without scheduling.
        param.setRetryPolicy(getRetryPolicy(param));
        try {
            createMakeupJobSchedule(param);
        } catch (Exception e) {
            logger.error("Failed to schedule makeup job for node " + d2dUUID, e);
        }
    }

    /**
     * Requires a started scheduler: unlike the other hooks it calls getJobScheduler() without a
     * null check.
     */
    protected void scheduleNow(String jobName, JobDetail detail) throws SchedulerException {
        AbstractTrigger<?> trigger = (AbstractTrigger<?>) ScheduleUtils.makeImmediateTrigger(0, 0L);
        trigger.setName(jobName);
        trigger.setGroup(getJobGroup());
        getJobScheduler().scheduleJob(detail, trigger);
    }

    /**
     * Marks the parameter as manual; no trigger or retry policy is set here.
     */
    protected RPSServiceParameter getManualParameter(RPSD2DServerInfo server, RPSDataStoreInfo ds, RPSD2DServerInfo client) {
        RPSServiceParameter param = new RPSServiceParameter();
        param.setServerInfo(server);
        param.setDatastoreInfo(ds);
        param.setClientInfo(client);
        param.setManual(true);
        return param;
    }

    /**
     * Schedules a manual job of the node at once.
     */
    protected void scheduleManualJob(RPSD2DServerInfo server, RPSDataStoreInfo ds, RPSD2DServerInfo client, Object unknown) {
        // Skips isJobEnable and the pause check that plan-driven scheduling applies.
        RPSServiceParameter param = getManualParameter(server, ds, client);
        try {
            param.setTrigger((AbstractTrigger<?>) ScheduleUtils.makeImmediateTrigger(0, 0L));
            createSchedule(param);
        } catch (Exception e) {
            logger.error("Failed to schedule manual job for node " + client.getClientName(), e);
        }
    }

    /**
     * Whether this service's job runs after the job of the source: its plan enables the job.
     */
    protected boolean needRunAfter(JobDependencySource source) {
        // Only an RPS dependency source that carries a job counts; any other source gives false.
        if (!(source instanceof RPSJobDependencySource) || ((RPSJobDependencySource) source).getRpsJob() == null) {
            return false;
        }
        AbstractRPSJob job = ((RPSJobDependencySource) source).getRpsJob();
        try {
            RPSPolicy policy = RPSPolicyManager.getInstance().getRPSPolicy(job.getRPSPolicyUUID());
            // Same test as scheduleJob(String, String, boolean): the plan enables the job and
            // neither the plan nor the job's node is paused.
            return isJobEnable(policy) && !isScheduleDisabled(policy.getId(), job.getD2duuid());
        } catch (ServiceException e) {
            logger.error("Failed to get policy " + job.getRPSPolicyUUID(), e);
            return false;
        }
    }

    /**
     * A finished job (or one whose monitor was lost) schedules this service's job for its node.
     */
    public void update(Observable o, Object arg) {
        if (!(o instanceof AbstractRPSJob)) {
            return;
        }
        AbstractRPSJob job = (AbstractRPSJob) o;
        // A null argument or a finished monitor schedules the job; a monitor still running, or any
        // other argument type, is ignored.
        if (arg == null || (arg instanceof FlashJobMonitor && ((FlashJobMonitor) arg).isFinished())) {
            // Passes triggerByJob as true; scheduleJob still applies the plan-enable and pause
            // checks before anything is scheduled.
            scheduleJob(job.getDataStoreUUID(), job.getD2duuid(), true);
        }
    }
}
